/*
 * Shows an open-file dialog rooted at ../DBFiles and prints the chosen path to standard output. It
 * exits with status 0 whether or not a file was picked, so a caller can tell a cancel apart only
 * by the empty output.
 */
package com.synevio.paragraph.tools.ant;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * FileChooser
 *
 * Lets the user pick an SQL file from ../DBFiles
 *
 */
public class FileChooser 
{	
	public static void main(String[] args)
	{
		JFileChooser chooser=new JFileChooser();
		chooser.setCurrentDirectory(new File("../DBFiles"));
		chooser.setFileFilter(new FileFilter() 
		{
			@Override
			public boolean accept(File f) 
			{
				// Directories pass so the user can navigate; other files pass only when the name
				// ends in .sql, ignoring case.
				if (!f.getName().toLowerCase().endsWith(".sql") && !f.isDirectory()) 
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			
			@Override
			public String getDescription() 
			{
				return "SQL Files";
			}
		});
		JFrame f= new JFrame();
		int r = chooser.showOpenDialog(f);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		if(r==JFileChooser.APPROVE_OPTION)
		{					
			File file = chooser.getSelectedFile();
			String pathName = file.getPath();	
			System.out.println(pathName);
			System.exit(0);
		}
		else
		{
			System.exit(0);
		}		
	}
}
