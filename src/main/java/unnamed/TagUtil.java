/*
 * Strips one leading opening tag and one trailing closing tag of a given name from a string.
 */
package unnamed;

/**
 * Html/XML tag parser
 *
 */
public final class TagUtil {

    /**
     * Method for  removing begin and end tags from a String
     * @param in String to process
     * @param tag Name of the tag to remove
     * @return String from which tag is removed
     */
    public static String unwrapTag(String in, String tag){
        // The two checks are independent: "<b>x" loses only its opening tag, while "<b>x</b>"
        // becomes "x". Tags with attributes or tags in the middle stay.
        String result = in;
        String beginTag = "<" + tag + ">";
        String endTag = "</" + tag + ">";
        if ( result.startsWith(beginTag) )
            result = result.substring( beginTag.length());
        if ( result.endsWith( endTag ))
            result = result.substring( 0, result.lastIndexOf( endTag ));
        
        return result;
    }
}
