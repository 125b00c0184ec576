package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Base64;
import java.util.Date;

/**
 * Gets files from a web server: <code>http://host:port/name</code>, with Basic authorization
 * when the server endpoint has a username.
 *
 */
public class HttpClient extends ServerConnection {

   /**
    * Prefix of every name, the user's folder on the server.
    */
   protected String folder = "";

   /**
    * The download progress of the current file.
    */
   private int downloadProgress;

   /**
    * @param s the server <b>FtpEndpoint</b> object.
    */
   public HttpClient(FtpEndpoint s) {
      super(s);
   }

   /**
    * @param p the proxy <b>FtpEndpoint</b> object.
    * @param s the server <b>FtpEndpoint</b> object.
    * @param folder the folder on the server.
    */
   protected HttpClient(FtpEndpoint p, FtpEndpoint s, String folder) {
      super(p, s);
      this.folder = folder;
   }

   /**
    * Opens the connection to the url; subclasses go through a proxy.
    */
   protected HttpURLConnection openConnection(URL url) throws IOException {
      return (HttpURLConnection) url.openConnection();
   }

   /**
    * Opens the connection to the url through the HTTP proxy of the proxy endpoint.
    */
   protected HttpURLConnection openThroughProxy(URL url) throws IOException {
      return (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
              new InetSocketAddress(proxy.getHostname(), proxy.getPort().intValue())));
   }

   /**
    * @return "Basic " and the base64 of username:password.
    */
   protected static String basic(String username, String password) {
      return "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes());
   }

   /**
    * Sends a request for the name under the folder.
    *
    * @return the answered connection.
    */
   private HttpURLConnection request(String method, String name) throws IOException {
      HttpURLConnection connection = openConnection(
              new URL("http", server.getHostname(), server.getPort().intValue(), "/" + folder + name));
      connection.setRequestMethod(method);
      if (server.getUsername() != null && !server.getUsername().equals("")) {
         connection.setRequestProperty("Authorization", basic(server.getUsername(), server.getPassword()));
      }
      logger.debug(method + " " + connection.getURL() + " :: " + connection.getResponseCode());
      return connection;
   }

   @Override
   public boolean connect() {
      return true;
   }

   /**
    * The idle timer's thread ends with it.
    */
   @Override
   public boolean disconnect() {
      idleTimer.cancel();
      return true;
   }

   @Override
   public InputStream download(String fileName) throws DownloadException {
      try {
         HttpURLConnection connection = request("GET", fileName);
         if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new DownloadException(connection.getResponseCode() + " " + fileName);
         }
         return connection.getInputStream();
      } catch (DownloadException e) {
         throw e;
      } catch (IOException e) {
         throw new DownloadException(e.getMessage());
      }
   }

   @Override
   public Date getFileDate(String fileName) throws FileDateException {
      try {
         HttpURLConnection connection = request("HEAD", fileName);
         if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new FileDateException(connection.getResponseCode() + " " + fileName);
         }
         return new Date(connection.getLastModified());
      } catch (FileDateException e) {
         throw e;
      } catch (IOException e) {
         throw new FileDateException(e.getMessage());
      }
   }

   /**
    * @return the file's size, 0 when the server has no such file.
    */
   @Override
   public long getFileSize(String fileName) throws FileSizeException {
      try {
         HttpURLConnection connection = request("HEAD", fileName);
         if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            return 0;
         }
         if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new FileSizeException(connection.getResponseCode() + " " + fileName);
         }
         return connection.getContentLengthLong();
      } catch (FileSizeException e) {
         throw e;
      } catch (IOException e) {
         throw new FileSizeException(e.getMessage());
      }
   }

   @Override
   public int getStatus() {
      return downloadProgress;
   }

   @Override
   public void setProgress(int progress) {
      this.downloadProgress = progress;
   }
}
