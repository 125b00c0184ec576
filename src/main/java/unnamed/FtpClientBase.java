package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Speaks FTP on the connection a subclass opened and logged in.
 *
 */
public abstract class FtpClientBase extends AbstractFtpClient {

   /**
    * Creates a new {FtpClientBase} object.
    *
    * @param p the proxy <b>FtpEndpoint</b> object.
    * @param s the server <b>FtpEndpoint</b> object.
    */
   public FtpClientBase(FtpEndpoint p, FtpEndpoint s) {
      super(p, s);
   }

   /**
    * Reads a reply, the last line of a multi-line one.
    *
    * @return the reply, or <code>null</code> when the connection is closed.
    */
   protected String readReply() throws IOException {
      String line = readLine();
      if (line != null && line.length() > 3 && line.charAt(3) == '-') {
         String last = line.substring(0, 3) + " ";
         while (line != null && !line.startsWith(last)) {
            line = readLine();
         }
      }
      return line;
   }

   /**
    * Reads a reply.
    *
    * @param code the expected reply code.
    * @return <code>true</code> if the reply starts with the code.
    */
   protected boolean expectResponse(String code) throws IOException {
      String reply = readReply();
      return reply != null && reply.startsWith(code);
   }

   /**
    * Sends a command and reads its reply.
    */
   private String command(String line) throws IOException {
      sendLine(line);
      return readReply();
   }


   /* ----------- retrieveFileStream() --------------------------- */

   /**
    * Opens the data connection at the address of the last PASV reply and retrieves the file
    * through it; closing the stream reads the server's transfer reply.
    */
   @Override
   public InputStream retrieveFileStream(String file) throws FtpRetrieveException {
      try {
         final Socket data = new Socket(passiveHost, passivePort);
         String reply = command("TYPE I");
         if (reply == null || !reply.startsWith("200")) {
            data.close();
            throw new FtpRetrieveException("TYPE I refused: " + reply);
         }
         reply = command("RETR " + file);
         if (reply == null || !(reply.startsWith("150") || reply.startsWith("125"))) {
            data.close();
            throw new FtpRetrieveException("Can't retrieve " + file + ": " + reply);
         }
         return new FilterInputStream(data.getInputStream()) {
            @Override
            public void close() throws IOException {
               data.close();
               readReply();
            }
         };
      } catch (IOException e) {
         throw new FtpRetrieveException(e.getMessage());
      }
   }


   /* ------------  logout() ------------------------- */

   @Override
   public boolean logout() throws FtpLogoutException {
      try {
         boolean closed = command("QUIT") != null;
         socket.close();
         socket = null;
         return closed;
      } catch (IOException e) {
         throw new FtpLogoutException(e.getMessage());
      }
   }


   /* ------------  getModificationDate() ------------------------- */

   @Override
   public Date getModificationDate(String file) throws FtpDateException {
      try {
         String reply = command("MDTM " + file);
         if (reply == null || !reply.startsWith("213")) {
            throw new FtpDateException("No date of " + file + ": " + reply);
         }
         SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
         format.setTimeZone(TimeZone.getTimeZone("GMT"));
         return format.parse(reply.substring(4).trim());
      } catch (IOException e) {
         throw new FtpDateException(e.getMessage());
      } catch (ParseException e) {
         throw new FtpDateException(e.getMessage());
      }
   }


   /* ------------  getSize() ------------------------- */

   /**
    * @return the file's size, 0 when the server has no such file.
    */
   @Override
   public long getSize(String file) throws FtpSizeException {
      try {
         String reply = command("TYPE I");
         if (reply != null && reply.startsWith("200")) {
            reply = command("SIZE " + file);
         }
         if (reply != null && reply.startsWith("550")) {
            return 0;
         }
         if (reply == null || !reply.startsWith("213")) {
            throw new FtpSizeException("No size of " + file + ": " + reply);
         }
         return Long.parseLong(reply.substring(4).trim());
      } catch (IOException e) {
         throw new FtpSizeException(e.getMessage());
      }
   }
}
