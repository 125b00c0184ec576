/*
 * Parses one line of a web server access log into fields and writes them as a row of the logs
 * table. parseLine walks the line field by field, with findFieldEnd giving the end of each field,
 * and accepts only GET requests for files ending in .pkg made by a named user. The fields stay in
 * the instance until insertLog binds them to a prepared INSERT. A rejected or partly parsed line
 * leaves the fields it never reached at their earlier values.
 */
package unnamed;

import com.synevio.paragraph.tools.ApacheLogParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A class for web server log parsing
 */
public final class LogEntry {
    
    /**
     * Never changed here, so insertLog binds it as NULL, as it does for any value not above 0.
     */
    private int recordId = 0;
    private String clientIp = new String();
    private String requestedFile = new String();
    private String appCode = new String();
    
    private Date logTime = null;
    private Date readTime = null;
    
    private int fileSize;
    private int responseCode;

    /**
     * parse single line of apache log
     * @param line single line of log file
     * @return true if line parsed OK
     */
    public boolean parseLine(String line) {
	
        // The first field is the client address. A line without a space makes findFieldEnd return
        // -1, and substring then throws.
        int position = findFieldEnd(line);
        
        this.clientIp = (line.substring(0, position)).trim();
        
        line = (line.substring(position)).trim();
        
        // The second, identity field is skipped.
        position = findFieldEnd(line);
        
        line = (line.substring(position)).trim();
        
        position = findFieldEnd(line);
        
        // The third field is the authenticated user; "-" means none, and the line is rejected.
        this.appCode = (line.substring(0, position)).trim();

        if (this.appCode.equalsIgnoreCase("-"))
            return false;

        line = (line.substring(position)).trim();
        
        position = findFieldEnd(line);
        
        try {
        	
        	// position is the index of ']', so substring(1, position) drops both brackets. A parse
        	// failure is printed, and the line is rejected.
        	logTime = ApacheLogParser.dateFormat.parse( (line.substring(1, position)) );
        	
        } catch (ParseException e) {
        	e.printStackTrace();
        	return false;
        }
        
        line = (line.substring(position + 1)).trim();
        
        // The moment of parsing is stored as the read time.
        this.readTime = new Date() ;
        
        position = findFieldEnd(line);
        // Drops the quotes, leaving e.g. "GET /a.pkg HTTP/1.1". When it has two or more words,
        // the second word is taken as the path.
        this.requestedFile = (line.substring(1, position)).trim();
        
        String requestWords[] = requestedFile.split(" ");
        
        if ( requestWords.length > 1) {
            this.requestedFile = requestWords[1];
        } 
        
        if ( (this.requestedFile.endsWith(".pkg") && requestWords[0].trim().equalsIgnoreCase("GET")) ) {
        	
            line = (line.substring(position+1)).trim();
            position = findFieldEnd(line);
            
            try {
            	
            	// A non-numeric status is printed, and responseCode keeps its earlier value.
            	this.responseCode = Integer.parseInt( (line.substring(0, position)).trim() );            	
            
            } catch (NumberFormatException e) {
            	e.printStackTrace();
            }
            
            line = (line.substring(position+1)).trim();
            // The size field is followed by a space when referrer and agent come next, and ends
            // the line otherwise. A "-" size fails parsing, is printed and stored as 0.
            position = findFieldEnd(line);
            if (position < 0)
                position = line.length();
            
            try {
            	
            	this.fileSize = Integer.parseInt( (line.substring(0, position)).trim() );

            } catch (NumberFormatException e) {
            	e.printStackTrace();
            	this.fileSize = 0;
            }
            
            line = (line.substring(position)).trim();
        } else {
            return false;
        }

        return true;
    }

    /** Utility method for parsing fields
     * @param line single line of log file
     * @return index where the first field of the line ends
     */
    private int findFieldEnd(String line) {

        // Returns the index of the closing ']' for a bracketed field, of the closing quote for a
        // quoted one, or of the first space otherwise; -1 if none is found. The quote search
        // starts at index 2, past the opening quote.
        if (line.startsWith("[")) {
            return line.indexOf(']');
        }

        if (line.startsWith("\"")) {
            return line.indexOf('"', 2);
        }

        return line.indexOf(' ');
    }

    /**
     * JDBC method for inserting of single logline into the SQL database
     * @param connection SQL server connection
     * @return  number of affected rows
     * @throws SQLException
     */
    public int insertLog(Connection connection) throws SQLException {
        
    	SimpleDateFormat sdf;
    	// Times are bound as yyyy-MM-dd HH:mm:ss text in the JVM default zone.
    	sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

        String q = "INSERT INTO logs "
                + " (id,log_time,read_time,ip,file_name,response_code,user,byte_size)" + " VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";

        PreparedStatement st = connection.prepareStatement(q);

        if ( recordId > 0 )
            st.setInt(1, recordId);
        else
            st.setNull(1, Types.INTEGER);

        if ( logTime != null )
            st.setString(2, sdf.format(logTime));
        else
            st.setNull(2, Types.VARCHAR);

        if ( readTime != null )
            st.setString(3, sdf.format(readTime));
        else
            st.setNull(3, Types.VARCHAR);

        if ( clientIp != null )
            st.setString(4, clientIp);
        else
            st.setNull(4, Types.VARCHAR);

        if ( requestedFile != null )
            st.setString(5, requestedFile);
        else
            st.setNull(5, Types.VARCHAR);

        // Binds 0 rather than NULL when the status is missing or not positive; the byte size below
        // is handled the same way.
        if ( responseCode > 0 )
            st.setInt(6, responseCode);
        else
            st.setInt(6, 0);

        if ( appCode != null )
            st.setString(7, appCode);
        else
            st.setNull(7, Types.VARCHAR);

        if ( fileSize > 0 )
            st.setInt(8, fileSize);
        else
            st.setInt(8, 0);
        
        // Returns the affected row count, 1 for a successful insert.
        try {
            return st.executeUpdate();
        } finally {
            st.close();
        }
    }

    /** Utility method for displaying logline data
     * @return String summary on log bean parsing
     */
    @Override
    public String toString() {
    	// Multi-line summary of every field; null dates print as "null".
    	String msg = " ---   Log Bean   ---";
        
    	msg = msg + "\nid: " + this.recordId;
        msg = msg + "\nip: " + this.clientIp;    	 
        msg = msg + "\nappCode: " + this.appCode;
        
        msg = msg + "\nLogTime: " + this.logTime;
        msg = msg + "\nReadTime: " + this.readTime;
        
        msg = msg + "\nResponseCode: " + this.responseCode;
        msg = msg + "\nFilename: " + this.requestedFile;
        msg = msg + "\nFileSize: " + this.fileSize;
        msg = msg + "\n--------------------";

        return msg;
    }
}
