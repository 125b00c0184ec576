package unnamed;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Gets files from a folder of a web server through an HTTP proxy that asks for NTLM
 * authorization; the JDK answers the proxy's challenge with the proxy endpoint's username and
 * password.
 *
 */
public final class SftpProxyClient extends FolderClient {

   /**
    * @param p the proxy <b>FtpEndpoint</b> object.
    * @param s the server <b>FtpEndpoint</b> object.
    * @param folder the folder on the server, with a trailing slash.
    */
   public SftpProxyClient(FtpEndpoint p, FtpEndpoint s, String folder) {
      super(p, s, folder);
   }

   @Override
   protected HttpURLConnection openConnection(URL url) throws IOException {
      HttpURLConnection connection = openThroughProxy(url);
      connection.setAuthenticator(new Authenticator() {
         @Override
         protected PasswordAuthentication getPasswordAuthentication() {
            if (getRequestorType() != RequestorType.PROXY) {
               return null;
            }
            return new PasswordAuthentication(proxy.getUsername(), proxy.getPassword().toCharArray());
         }
      });
      return connection;
   }
}
