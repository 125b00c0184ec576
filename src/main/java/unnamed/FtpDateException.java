package unnamed;

/**
 * Thrown when an FTP file's modification date could not be read.
 *
 */
public class FtpDateException extends FileDateException {

   public FtpDateException() {
      super();
   }

   public FtpDateException(String message) {
      super(message);
   }
}
