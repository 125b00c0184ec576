package unnamed;

/**
 * Thrown when logging in to the FTP server behind the proxy failed.
 *
 */
public class FtpServerException extends FtpConnectException {

   public FtpServerException() {
      super();
   }

   public FtpServerException(String message) {
      super(message);
   }
}
