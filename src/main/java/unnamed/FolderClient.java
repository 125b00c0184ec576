package unnamed;

/**
 * Gets files from a folder of a web server: <code>http://host:port/folder+name</code>.
 *
 */
public class FolderClient extends HttpClient {

   /**
    * @param s the server <b>FtpEndpoint</b> object.
    * @param folder the folder on the server, with a trailing slash.
    */
   public FolderClient(FtpEndpoint s, String folder) {
      super(null, s, folder);
   }

   /**
    * @param p the proxy <b>FtpEndpoint</b> object.
    * @param s the server <b>FtpEndpoint</b> object.
    * @param folder the folder on the server, with a trailing slash.
    */
   protected FolderClient(FtpEndpoint p, FtpEndpoint s, String folder) {
      super(p, s, folder);
   }
}
