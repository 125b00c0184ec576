package unnamed;

import java.io.InputStream;
import java.util.Date;

/**
 * What a FileClient asks of the connection it wraps.
 *
 */
public interface FileTransport {

   /**
    * @return the download progress.
    */
   public int getStatus();

   /**
    * @param progress the download progress.
    */
   public void setProgress(int progress);

   public boolean connect() throws LoginException;

   public boolean disconnect() throws LogoutException;

   /**
    * @param fileName the file's name under the connection's folder.
    * @return the file's content.
    */
   public InputStream download(String fileName) throws DownloadException;

   /**
    * @return the file's modification date.
    */
   public Date getFileDate(String fileName) throws FileDateException;

   /**
    * @return the file's size, 0 when the file is not there.
    */
   public long getFileSize(String fileName) throws FileSizeException;
}
