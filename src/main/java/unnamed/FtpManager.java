package unnamed;

import org.apache.log4j.Logger;

/**
 * Tests the user's FTP location to determine if
 * he has any packages pending download.
 *
 */
public class FtpManager {

   protected static final Logger logger = Logger.getLogger(FtpManager.class);

   private FileClient ftpConnection = null;

   /**
    * Creates a new {FTPManager} object.
    */
   public FtpManager() {
      initConnection();
   }

   /**
    * Initializes the FTP Connection (proxy- or non-proxy-based methods).
    */
   public void initConnection() {
      String userFolder = Settings.getInstance().get("UserFolder");
      if (("yes".equals(Settings.getInstance().get("FTPProxyUse"))) && (Settings.getInstance().get("FTPProxyHost") != null) && (Settings.getInstance().get("FTPProxyPort") != null) && (Settings.getInstance().get("FTPProxyUsername") != null) && (Settings.getInstance().get("FTPProxyPassword") != null) && (!Settings.getInstance().get("FTPProxyHost").trim().equals("")) && (!Settings.getInstance().get("FTPProxyPort").trim().equals(""))) {
         ftpConnection = new FileClient(FtpEndpoint.fromProxySettings(),
                 FtpEndpoint.fromServerSettings(), userFolder);
      } else {
         ftpConnection = new FileClient(FtpEndpoint.fromServerSettings(), userFolder);
      }
   }


   /**
    * Connects to the FTP and checks whether the package following the
    * last received one is present.
    *
    * @return <code>true</code> if the user has a pending package download; <code>false</code> if otherwise.
    */
   public boolean checkAlarm() throws LoginException,
           LogoutException,
           FileSizeException {
      logger.debug("alarm()--------------");
      boolean res = false;
      Settings.getInstance().reload();
      initConnection();
      String packetNumberStr = Settings.getInstance().get("PacketNumber");
      int packetNumber = Integer.valueOf(packetNumberStr);
      ftpConnection.connect();
      try {
         long fileSize = ftpConnection.getFileSize(++packetNumber + ".pkg");
         if (fileSize != 0) {
            res = true;
         }
      } finally {
         ftpConnection.disconnect();
      }

      return res;
   }
}
