package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets files from a folder of a web server through an HTTP proxy that asks for Basic
 * authorization.
 *
 */
public final class FtpProxyClient extends FolderClient {

   /**
    * @param p the proxy <b>FtpEndpoint</b> object.
    * @param s the server <b>FtpEndpoint</b> object.
    * @param folder the folder on the server, with a trailing slash.
    */
   public FtpProxyClient(FtpEndpoint p, FtpEndpoint s, String folder) {
      super(p, s, folder);
   }

   @Override
   protected HttpURLConnection openConnection(URL url) throws IOException {
      HttpURLConnection connection = openThroughProxy(url);
      connection.setRequestProperty("Proxy-Authorization", basic(proxy.getUsername(), proxy.getPassword()));
      return connection;
   }
}
