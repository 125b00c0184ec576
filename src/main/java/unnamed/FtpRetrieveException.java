package unnamed;

/**
 * Thrown when an FTP download failed.
 *
 */
public class FtpRetrieveException extends DownloadException {

   public FtpRetrieveException() {
      super();
   }

   public FtpRetrieveException(String message) {
      super(message);
   }
}
