/*
 * Base for line-based socket clients: it keeps the endpoints, socket, reader and writer that
 * subclasses open and offers helpers that write CRLF-terminated lines and read lines, headers or
 * raw responses. An idle timer closes the socket once 1000000 ms pass after the last sendLine;
 * every read helper cancels that timer. Because only sendLine re-arms it, the idle close is armed
 * between a write and the next read. The timer thread is a daemon, so it never keeps the program
 * running.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class ServerConnection implements FileTransport {

    /**
     * Inner class so it can close the outer instance's socket; it swallows every Throwable because
     * it runs on the timer thread.
     */
    final class IdleCloseTask extends TimerTask {
        @Override
        public void run() {
            try {
                if(ServerConnection.this.socket != null && !ServerConnection.this.socket.isClosed()){
                    logger.debug("Closing connection from client side");
                    ServerConnection.this.socket.close();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    protected static final Logger logger = Logger.getLogger(ServerConnection.class);
    protected FtpEndpoint server;
    protected FtpEndpoint proxy;
    protected Socket socket = null;
    protected BufferedReader reader = null;
    protected BufferedWriter writer = null;
    protected String[] passiveFields;
    protected String passiveHost;
    protected int passivePort = 0;
    /**
     * Replaced on every sendLine, because a cancelled Timer cannot schedule new tasks.
     */
    protected Timer idleTimer = new Timer(true);

    /**
     *
     * @param server FtpEndpoint
     */
    public ServerConnection(FtpEndpoint server) {
        this.server = server;
    }

    /**
     *
     * @param proxy FtpEndpoint
     * FtpEndpoint are needed when we use Proxy server
     * @param server FtpEndpoint
     */
    public ServerConnection(FtpEndpoint proxy, FtpEndpoint server) {
        this.proxy = proxy;
        this.server = server;
    }

    /**
     *
     * @param line String
     * @throws IOException if there is no connection to server
     */
    protected void sendLine(String line) throws IOException {
        // Cancel, purge and recreate restart the countdown; a task left from an earlier send is
        // dropped.
        idleTimer.cancel();
        idleTimer.purge();
        idleTimer = new Timer(true);
        idleTimer.schedule(new IdleCloseTask(),1000000);
        if (this.socket != null) {
            try {
                logger.debug(line);
                this.writer.write(line + "\r\n");
                this.writer.flush();
            } catch (IOException e) {
                // Closing and dropping the socket on a write failure makes later sendLine calls
                // fail with "Client is not connected." until a subclass reconnects.
                dropSocket();
                throw e;
            }
        } else {
            throw new IOException("Client is not connected.");
        }
    }

    /**
     * Closes the socket, ignoring a failure to close, and drops it, so that a later connect opens
     * a new one.
     */
    protected void dropSocket() {
        try {
            this.socket.close();
        } catch (IOException ignore) {
        }
        this.socket = null;
    }

    /**
     * Reads header lines up to the first empty line and returns the value of the given header.
     * @return String
     */
    protected String readHeader(String headerName) throws IOException {
        // Consumes the whole header block up to a blank line or end of stream. It skips one
        // separator character after the name, so "Content-Length: 42" looked up as
        // "Content-Length" gives " 42". If several lines match, the last one wins, and null means
        // no match or no reader.
        idleTimer.cancel();
        String result = null;
        if (this.reader != null) {
                logger.debug("reader :: "+this.reader);
                String line = this.reader.readLine();
                while (line != null && ! line.trim().isEmpty()) {
                    logger.debug("reader :: "+line);
                    if (line.trim().startsWith(headerName)) {
                        result = line.trim().substring(headerName.length()+1);
                    }
                    line = this.reader.readLine();
                }
        }
        logger.debug("Response :: "+result);
        return result;
    }

    protected String readLine() throws IOException {
        idleTimer.cancel();
        String line = null;
        if (this.reader != null) {
                logger.debug("reader :: "+this.reader);
                line = this.reader.readLine();
        }
        logger.debug("Response :: "+line);
        return line;
    }

    /**
     * Skips n-1 lines and returns the n-th: n=3 discards two lines and returns the third; any n
     * below 2 returns the next line. Unlike readLine, it does not check for a null reader.
     */
    protected String readLineAt(int n) throws IOException {
      idleTimer.cancel();
      String line = null;
      if(n>=2) {
        for(int i=0;i<n-1;i++) {
          line = this.reader.readLine();
          logger.debug("Response :: "+line);
        }
      }
      line = this.reader.readLine();
      logger.debug("Response :: "+line);
      return line;
    }

    /**
     * Reads from the stream up to the first carriage return.
     * @return String
     */
    protected String readResponse(InputStream in) throws IOException {
        // Stops at the first '\r' or end of stream; the '\r' is consumed but a following '\n'
        // stays in the stream. Bytes are decoded with the platform default charset.
        idleTimer.cancel();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n;
        while(-1 != (n = in.read()) && n!='\r'){
           out.write(n);
        }
        out.close();
        String result = new String(out.toByteArray());
        logger.debug("!!!!!!!!!!! RESULT - MASALA: " + result);
        logger.debug("!!!!!!!!!!!! RESULT SIZE: "+result.length() + " !!!!!!!!!!!!");
        return result;
    }

    /**
     * Matches if the text appears anywhere in the response, not only at its start.
     */
    protected boolean responseContains(String command,InputStream in) throws IOException {
        boolean result = false;
        if(readResponse(in).indexOf(command)>=0) result = true;
        return result;
    }
}
