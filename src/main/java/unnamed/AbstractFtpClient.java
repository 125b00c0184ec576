package unnamed;

import java.io.InputStream;
import java.util.Date;

/**
 * Base of the FTP clients: a FileTransport in FTP's words.
 *
 */
public abstract class AbstractFtpClient extends ServerConnection {

   /**
    * The download progress of the current file.
    */
   private int downloadProgress;

   /**
    * @param p the proxy <b>FtpEndpoint</b> object.
    * @param s the server <b>FtpEndpoint</b> object.
    */
   public AbstractFtpClient(FtpEndpoint p, FtpEndpoint s) {
      super(p, s);
   }

   @Override
   public abstract boolean connect() throws FtpConnectException;

   public abstract boolean logout() throws FtpLogoutException;

   public abstract InputStream retrieveFileStream(String file) throws FtpRetrieveException;

   public abstract Date getModificationDate(String file) throws FtpDateException;

   public abstract long getSize(String file) throws FtpSizeException;

   public int getDownloadProgress() {
      return downloadProgress;
   }

   public void setDownloadProgress(int downloadProgress) {
      this.downloadProgress = downloadProgress;
   }

   /**
    * Logs out; the idle timer's thread ends with it.
    */
   public boolean disconnect() throws FtpLogoutException {
      idleTimer.cancel();
      return logout();
   }

   public InputStream download(String fileName) throws FtpRetrieveException {
      return retrieveFileStream(fileName);
   }

   public Date getFileDate(String fileName) throws FtpDateException {
      return getModificationDate(fileName);
   }

   public long getFileSize(String fileName) throws FtpSizeException {
      return getSize(fileName);
   }

   public int getStatus() {
      return getDownloadProgress();
   }

   public void setProgress(int progress) {
      setDownloadProgress(progress);
   }
}
