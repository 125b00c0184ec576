/*
 * Logs in to an FTP server through an FTP-aware proxy. connect opens a socket to the proxy and
 * logs in with the proxy credentials, sends SITE host:port so the proxy reaches the target server,
 * then logs in with the server credentials, checking the reply code after every command.
 * retrieveFileStream sends PASV, parses the data host and port from the 227 reply into the
 * inherited passive fields and then hands the transfer to FtpClientBase. The socket, reader,
 * writer, endpoints and passive fields are all inherited state, and connect must succeed before
 * files are retrieved.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * Implements FTP access via a proxy that understands FTP.
 *
 */
public final class ProxyFtpClient extends FtpClientBase {

   /**
    * Creates a new {ProxyFtpClient} object.
    *
    * @param p the proxy <b>FtpEndpoint</b> object.
    * @param s the server <b>FtpEndpoint</b> object.
    *
    */
   public ProxyFtpClient(FtpEndpoint p, FtpEndpoint s) {
      // The proxy and server endpoints are kept by the base class and read by connect.
      super(p,s);
   }


   /* ----------- connect() --------------------------- */

   @Override
   public boolean connect() throws FtpConnectException {

      // A non-null socket means a session is already open, so connecting twice is refused.
      if (socket != null) {
         throw new FtpConnectException("FTP is already connected. " + "Disconnect first.");
      }

      try {
         try {
            // The socket goes to the proxy, not the server; the Long port is narrowed with
            // intValue.
            socket = new Socket(proxy.getHostname(), proxy.getPort().intValue());
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
         } catch (IOException e) {
            e.printStackTrace();
            throw new FtpConnectException("Wrong proxy hostname:port!");
         }

         try {
            // 220 is the greeting; a false result means the reply did not carry the expected code.
            if (!expectResponse("220")) {
               throw new FtpConnectException("Received an unknown response when connecting to the proxy: ");
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw new FtpConnectException("Can't read line");
         }

         try {
            sendLine("USER " + proxy.getUsername());
         } catch (IOException e) {
            e.printStackTrace();
            throw new FtpConnectException("Send Proxy Username error");
         }

         try {
            // 331 means the user name was accepted and a password is required.
            if (!expectResponse("331")) {
               throw new FtpConnectException("Received an unknown response after sending the proxy Username: ");
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw new FtpConnectException("Can't read line");
         }

         try {
            sendLine("PASS " + proxy.getPassword());
         } catch (IOException e) {
            e.printStackTrace();
            throw new FtpConnectException("Send Proxy Password error");
         }

         try {
            // 230 confirms that the proxy login succeeded.
            if (!expectResponse("230")) {
               throw new FtpConnectException("Unable to login onto the Proxy with the supplied usarname-password: ");
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw new FtpConnectException("Can't read line");
         }

         try {
            // SITE host:port tells the proxy which server to connect to, and the reply checked
            // next is that server's 220 greeting.
            sendLine("SITE " + server.getHostname() + ":" + server.getPort().intValue());
         } catch (IOException e) {
            throw new FtpProxyException();
         }

         try {
            if (!expectResponse("220")) {
               throw new FtpConnectException("Received an unknown response when connecting to the FTP Server: ");
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw new FtpProxyException("Can't read line");
         }

         try {
            // The server login repeats the USER, 331, PASS, 230 sequence with the server
            // credentials.
            sendLine("USER " + server.getUsername());
         } catch (IOException e) {
            throw new FtpServerException();
         }

         try {
            if (!expectResponse("331")) {
               throw new FtpConnectException("Received an unknown response after sending the Server Username: ");
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw new FtpServerException("Can't read line");
         }

         try {
            sendLine("PASS " + server.getPassword());
         } catch (IOException e) {
            throw new FtpServerException();
         }

         try {
            if (!expectResponse("230")) {
               throw new FtpConnectException("Unable to login onto the Server with the " + "supplied usarname-password: ");
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw new FtpServerException("Can't read line");
         }
      } catch (FtpConnectException e) {
         // dropSocket releases the partly opened connection before the exception is passed on.
         if (socket != null) {
            dropSocket();
         }
         throw e;
      }

      return true;
   }



   /* ----------- retrieveFileStream() --------------------------- */

   @Override
   public InputStream retrieveFileStream(String file) throws FtpRetrieveException {
      String response;

      try {
         // PASV asks the server to open a data port for the client to connect to.
         sendLine("PASV ");
      } catch (IOException e) {
         e.printStackTrace();
         throw new FtpRetrieveException("Can't send PASV to ftp server");
      }

      try {
         response = readLine();
      } catch (IOException e) {
         e.printStackTrace();
         throw new FtpRetrieveException("Can't read line");
      }
      // When no reply line is read, the passive fields keep their earlier values and the base
      // retrieval still runs.
      if (response != null) {
         System.out.println(response);
         if (!response.startsWith("227")) {
            throw new FtpRetrieveException("FTP received an unknown " + "response when connecting to the FTP server: ");
         }
         // passive mode reply: (h1,h2,h3,h4,p1,p2)
         passiveFields = response.substring(response.indexOf('(') + 1, response.indexOf(')')).split(",");
         passiveHost = passiveFields[0] + "." + passiveFields[1] + "." + passiveFields[2] + "." + passiveFields[3];
         passivePort = (Integer.parseInt(passiveFields[4]) << 8) + Integer.parseInt(passiveFields[5]);
      }

      // The base implementation is called after the passive host and port have been set.
      return super.retrieveFileStream(file);
   }

}
