package unnamed;

/**
 * Thrown when the FTP proxy did not reach the FTP server.
 *
 */
public class FtpProxyException extends FtpConnectException {

   public FtpProxyException() {
      super();
   }

   public FtpProxyException(String message) {
      super(message);
   }
}
