package unnamed;

/**
 * Thrown when connecting or logging in to an FTP server failed.
 *
 */
public class FtpConnectException extends LoginException {

   public FtpConnectException() {
      super();
   }

   public FtpConnectException(String message) {
      super(message);
   }
}
