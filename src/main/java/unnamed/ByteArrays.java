/*
 * Joins two byte arrays into a new array, with the left bytes first.
 */
package unnamed;

public final class ByteArrays {
    /**
     * Utility  method  to concat two byte arrays
     * @param left byte array
     * @param right byte array
     * @return  combined byte array
     */
    public static byte[] concatArrays( byte[] left, byte[] right){
        // Both arrays must be non-null. E.g. {1,2} and {3} give a result of length 3, with right
        // copied in from index 2.
        byte [] result = new byte [left.length + right.length];
        int iterator;
        for ( iterator = 0; iterator < left.length; iterator++ ) {
            result[iterator] = left[iterator];
        }
        for ( iterator = left.length; iterator < left.length+right.length; iterator++ )
            result[iterator] = right [ iterator - left.length ];
        return result;
    }
}
