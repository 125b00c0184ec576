package unnamed;

/**
 * Thrown when logging out of an FTP server failed.
 *
 */
public class FtpLogoutException extends LogoutException {

   public FtpLogoutException() {
      super();
   }

   public FtpLogoutException(String message) {
      super(message);
   }
}
