package unnamed;

import java.io.InputStream;
import java.util.Date;

public class DefaultFtpClient extends AbstractFtpClient {

   /**
    * The download progress of the current file.
    */
   private int downloadProgress;

   /**
    * Retrieves the download progress.
    *
    * @return the download progress.
    */
   @Override
   public int getDownloadProgress() {
      return downloadProgress;
   }

   /* ----------- setDownloadProgress() --------------------------- */

   /**
    * Sets the download progress for the current file.
    *
    * @param downloadProgress the download progress size.
    */
   @Override
   public void setDownloadProgress(int downloadProgress) {
      this.downloadProgress = downloadProgress;
   }


   public DefaultFtpClient(FtpEndpoint p, FtpEndpoint s) {
      super(p, s);
   }

   @Override
   public boolean connect() throws FtpConnectException {
      return false;
   }

   /* ------------  logout() ------------------------- */

   @Override
   public boolean logout() throws FtpLogoutException {
      return false;
   }


   /* ------------  retrieveFileStream() ------------------------- */

   @Override
   public InputStream retrieveFileStream(String file) throws FtpRetrieveException {
      return null;
   }


   /* ------------  getModificationDate() ------------------------- */

   @Override
   public Date getModificationDate(String file) throws FtpDateException {
      return null;
   }


   /* ------------  getSize() ------------------------- */

   @Override
   public long getSize(String file) throws FtpSizeException {
      return 0;
   }

}
