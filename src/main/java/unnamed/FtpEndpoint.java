package unnamed;

/**
 * Contains values for an FTP Endpoint.
 *
 */
public final class FtpEndpoint {

   protected String hostname = "";
   protected Long port = 0L;
   protected String username = "";
   protected String password = "";
   protected int authorizationType = 100;

   /**
    * Creates an endpoints using the proxy values provided by the settings.
    * @return the FTP Endpoint
    */
   public static FtpEndpoint fromProxySettings() {
      int authorizationType = 101;
      if ((Settings.getInstance().get("ProxyAuthorizationType") != null) && (Settings.getInstance().
              get("ProxyAuthorizationType").equalsIgnoreCase("NTLM"))) {
         authorizationType = 102;
      }
      return new FtpEndpoint(Settings.getInstance().get("FTPProxyHost"),
              Long.parseLong(Settings.getInstance().get("FTPProxyPort")),
              Settings.getInstance().get("FTPProxyUsername"),
              Settings.getInstance().get("FTPProxyPassword"), authorizationType);
   }

   /**
    * Creates an endpoints using the server values provided by the settings.
    * @return the FTP Endpoint
    */
   public static FtpEndpoint fromServerSettings() {
      return new FtpEndpoint(Settings.getInstance().get("FTPServer"),
              Long.parseLong(Settings.getInstance().get("FTPPort")),
              Settings.getInstance().get("Username"),
              Settings.getInstance().get("Password"),
              100);
   }


   public FtpEndpoint() {
   }

   /**
    * Creates a new {FTPEndpoint}.
    *
    * @param hostname the hostname of the FTP server.
    * @param port the port number of the FTP server.
    * @param username the username.
    * @param password the user's password.
    * @param authorizationType the authorization type of the connection.
    *
    */
   public FtpEndpoint(String hostname, Long port, String username, String password, int authorizationType) {
      this.hostname = hostname;
      this.port = port;
      this.username = username;
      this.password = password;
      this.authorizationType = authorizationType;
   }

   /**
    * Retrieves the authorization type of the connection.
    *
    * @return the <i>authorization type</i>.
    */
   public int getAuthorizationType() {
      return authorizationType;
   }


   /**
    * Retrieves the FTP server hostname.
    *
    * @return the FTP server's <i>hostname</i>.
    */
   public String getHostname() {
      return hostname;
   }


   /**
    * Retrieves the user's password.
    *
    * @return the <i>password</i> of the user.
    */
   public String getPassword() {
      return password;
   }


   /**
    * Retrieves the FTP server's port number.
    *
    * @return the FTP server's <i>port number</i>.
    */
   public Long getPort() {
      return port;
   }


   /**
    * Retrieves the FTP server's username.
    *
    * @return the <i>username</i> of the user.
    */
   public String getUsername() {
      return username;
   }
}
