/*
 * Serializes host, client name, password, counter and expiry values into a builder property file,
 * and the constructor does all of it, so main only creates an instance. A reader must call
 * readObject in the same order: three Strings, an Integer, then a Date.
 */
package com.synevio.paragraph.tools;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * <code>BuilderPropertyGenerator</code> Writes the builder property file
 * 
 */

public class BuilderPropertyGenerator {	
	protected String				host = "";
	protected String				clientName ="";
    protected String				password = "";
    protected Date					expiryDate = null;
	protected Integer				counter =0;

	
	BuilderPropertyGenerator(){
        try {
	        this.host = "192.168.223.252";
            this.clientName = "browser";
            this.password = "123";
			this.expiryDate = new Date();
			this.counter = 0;
			// The deprecated Date setters count years from 1900 and months from zero, so these
			// calls keep the current time of day but move the day to the first of a year's first
			// month.
			this.expiryDate.setYear(108);
			this.expiryDate.setMonth(0);
			this.expiryDate.setDate(1);

            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("./conf/browser/builder.property"));
            out.writeObject(this.host);
            out.writeObject(this.clientName);
            out.writeObject(this.password);
            out.writeObject(this.counter);
			out.writeObject(this.expiryDate);
            out.close();
        }catch(Exception e){
            e.printStackTrace();
        }
	}

	public static void main(String[] args) {
		try {
			new BuilderPropertyGenerator();
			
		}catch(Exception e){
            e.printStackTrace();
        }
	}
}
