package com.synevio.paragraph.tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

import unnamed.LogEntry;

/**
 * <code>ApacheLogParser</code>
 *
 * Static tool for Apache log parsing
 *
 */
public class ApacheLogParser {
	private Properties properties = new Properties(); // Configuration data
	// Pattern for input timestamps
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z",Locale.ENGLISH);

	/**
	 * Constructor
	 * load configuration
	 * load driver
	 * 
	 * @throws Exception
	 */
	private ApacheLogParser() throws Exception {
		this.properties.load(new FileInputStream("./conf/parser.conf"));
		Class.forName(this.properties.getProperty("connection.driver")); 
	}
	 
	/**
	 * Try to connect with DB using connection string and return that connection as value 
	 * 
	 * @return Sql Connection
	 * 
	 * @throws SQLException
	 */
	private Connection openConnection() throws SQLException {
		return DriverManager.getConnection(this.properties.getProperty("connection.url"));
	}

	/**
	 * Try to disconnect DB
	 * 
	 * @param con Sql Connection to close
	 * 
	 * @throws SQLException
	 */
	private void closeConnection(Connection con) throws SQLException {
		con.close();
	}
	
	/**
	 * Main
	 * 
	 * @param args - command line parameters
	 */
	public static  void main(String args[]) {
		try {
			ApacheLogParser apacheLogParser = new ApacheLogParser();
			Connection con = apacheLogParser.openConnection();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(apacheLogParser.properties.getProperty("input.filename"))))) {
				String log = in.readLine();
				LogEntry entry = null;
				while(!(log == null)) {
					entry = new LogEntry();
					if(entry.parseLine(log)) {
						entry.insertLog(con);
					}
					log = in.readLine();
				}
			} finally {
				apacheLogParser.closeConnection(con);
			}
			System.out.println("Kraj");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
