/*
 * Formats and parses dates through one shared static SimpleDateFormat, whose time zone and pattern
 * every method resets before use; the methods are synchronized, so one call uses it at a time. A
 * null date yields a fixed placeholder string, or null from parseDate, instead of an exception.
 * formatDateTime alone uses the zone id in Counter.timeZone; the other methods use the JVM default
 * zone.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility class to format dates
 *
 */
public final class DateUtil {

    /**
     * Shared by all methods, so its pattern and zone are whatever the last call set; each method
     * sets both before use.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat();
    
    /**
     * Utility method for formatting dates
     * @param date input data
     * @return dates in the yyyy-MM-dd format
     */
    public static synchronized String formatDate(Date date) {
        
    	if (date == null){
            // Placeholder with the same shape as the yyyy-MM-dd output.
            return "0000-00-00";
        }
        
    	// Prints the zone left by the previous call, before it is reset.
    	System.out.println("DATEUtiltiy::format " + formatter.getTimeZone().getDisplayName());
        
    	
        formatter.setTimeZone(TimeZone.getDefault());
        
        formatter.applyPattern("yyyy-MM-dd");
        
        return formatter.format(date);
    }
    
    /**
     * Utility method for formatting dates-time
     * @param date input data-timedate
     * @return dates in the yyyy-MM-dd HH:mm:ss format
     */
    public static synchronized String formatDateTime(Date date) {
    	if (date == null) {
            return "0000-00-00 00:00:00";
        }
    	
        System.out.println("DATEUtiltiy::format " + formatter.getTimeZone().getDisplayName());
        
        // TimeZone.getTimeZone falls back to GMT for an unrecognised id, so an unknown
        // Counter.timeZone still formats, in GMT.
        formatter.setTimeZone(TimeZone.getTimeZone(Counter.timeZone));
        
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        
        return formatter.format(date);
    }
    
    /**
     * Utility method for formatting calendar date with a given pattern
     * @param date input data
     * @param pattern Date & Time pattern
     * @return dates in the given format
     */
    public static synchronized String formatDateWithPattern(Date date, String pattern) {
    	if (date == null) {
            // Empty for null because the shape of the output depends on the caller's pattern.
            return "";
        }
    	
        System.out.println("DATEUtiltiy::format " + formatter.getTimeZone().getDisplayName());
        
        formatter.setTimeZone(TimeZone.getDefault());
        
        // An invalid pattern makes applyPattern throw IllegalArgumentException.
        formatter.applyPattern(pattern);
        
        return formatter.format(date);
    }
    
    /**
     * Utility method for parsing date strings
     * @param date String parsing data
     * @param pattern Date & Time pattern of the input String data
     * @return parsed date
     */
    public static synchronized Date parseDate(String date, String pattern) throws ParseException {
        
        if ( date == null ) {
            return null;
        }
        System.out.println("DATEUtiltiy::parse " + formatter.getTimeZone().getDisplayName());
        
        formatter.applyPattern(pattern);
        
        formatter.setTimeZone(TimeZone.getDefault());
        
        // Throws ParseException when the text does not match the pattern. The default lenient
        // parsing rolls out-of-range fields over, e.g. month 13 becomes January of the next year.
        return formatter.parse(date);
    }

}
