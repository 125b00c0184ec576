/*
 * Asks through a native-looking Yes/No dialog whether to save user data, and on the first option
 * exports it via DatabaseBackup into a directory one level above the working directory. main
 * initialises Counter first, only printing any failure and carrying on, and then ends the JVM.
 */
package com.synevio.paragraph.tools;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import unnamed.Counter;
import unnamed.DatabaseBackup;
import unnamed.LookAndFeelUtil;

public class ExportUserData extends JDialog{

/**
 * Export User Data 
 */
public void exportUserData() {
    
        Object[] options = { "Da", "Ne" };
        LookAndFeelUtil.applyNativeLookAndFeel();
        int selectedOption= JOptionPane.showOptionDialog(null, "Da li zelite da sacuvate korisnicke podatke ?", " Export Data", JOptionPane.YES_NO_OPTION, 
                JOptionPane.QUESTION_MESSAGE, null, options, "Da");
                              
        // Index 0 is the first option ("Da"); closing the dialog yields -1, so nothing is
        // exported.
        if(selectedOption==0){
            DatabaseBackup.exportUserData(new File("../KorisnickiPodaci"));
        }
}

/**
 * main method
 * @param args
 */
public static void main(String[] args) {

    try {
        Counter.init();
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    ExportUserData eusd=new ExportUserData();
    System.out.println(" Molimo Vas sacekajte da se snime korisnicki podaci !");
    eusd.exportUserData();
    System.out.println(" Korisnicki podaci su uspesno snimljeni !");
    System.exit(0);
  }
}
