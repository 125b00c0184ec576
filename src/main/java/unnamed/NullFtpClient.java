package unnamed;

import java.io.InputStream;
import java.util.Date;

/**
 * A null FtpClient class. Returns empty values for all methods.
 *
 */
public final class NullFtpClient extends DefaultFtpClient {

   /**
    * Creates a new {NullFtpClient} object.
    *
    * @param p the proxy Values
    * @param s the server Values
    */
   public NullFtpClient(FtpEndpoint p, FtpEndpoint s) {
      super(p, s);
   }


   @Override
   public boolean connect() throws FtpConnectException {
      return false;
   }


   @Override
   public boolean logout() throws FtpLogoutException {
      return false;
   }


   @Override
   public InputStream retrieveFileStream(String file) throws FtpRetrieveException {
      return null;
   }


   @Override
   public Date getModificationDate(String file) throws FtpDateException {
      return null;
   }


   @Override
   public long getSize(String file) throws FtpSizeException {
      return 0;
   }
}
