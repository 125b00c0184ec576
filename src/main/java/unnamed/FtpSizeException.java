package unnamed;

/**
 * Thrown when an FTP file's size could not be read.
 *
 */
public class FtpSizeException extends FileSizeException {

   public FtpSizeException() {
      super();
   }

   public FtpSizeException(String message) {
      super(message);
   }
}
