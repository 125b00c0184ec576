/*
 * Stand-in for the FTP proxy: logs the client in with USER/PASS, then on
 * "SITE host:port" connects to that FTP server and relays the control
 * connection both ways. Data connections are not relayed.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * FTP proxy stand-in on loopback.
 *
 * <p>Usage: {@code java stubs/standin/FtpProxyRelay.java <port> <username> <password>}.
 * Binds 127.0.0.1:&lt;port&gt;, one thread per client.
 */
public class FtpProxyRelay {

    /** Proxy username. */
    private final String username;

    /** Proxy password. */
    private final String password;

    /**
     * Creates the relay for a proxy login.
     *
     * @param username the proxy username
     * @param password the proxy password
     */
    public FtpProxyRelay(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Starts the relay and accepts clients forever.
     *
     * @param args port, username, password
     * @throws IOException if the port cannot be bound
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: FtpProxyRelay <port> <username> <password>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        FtpProxyRelay relay = new FtpProxyRelay(args[1], args[2]);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("FtpProxyRelay listening on 127.0.0.1:" + port);
            while (true) {
                Socket client = server.accept();
                new Thread(() -> relay.serve(client), "ftp-proxy-client").start();
            }
        }
    }

    /**
     * Serves one client: proxy login, SITE, then relay.
     *
     * @param client the client socket
     */
    private void serve(Socket client) {
        Socket upstream = null;
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            reply(out, "220 FTP proxy ready");
            String user = null;
            boolean loggedIn = false;
            String line;
            while ((line = readLine(in)) != null) {
                int space = line.indexOf(' ');
                String verb = (space < 0 ? line : line.substring(0, space)).toUpperCase();
                String arg = space < 0 ? "" : line.substring(space + 1).trim();
                if (verb.equals("USER")) {
                    user = arg;
                    loggedIn = false;
                    reply(out, "331 Password required");
                } else if (verb.equals("PASS")) {
                    if (username.equals(user) && password.equals(arg)) {
                        loggedIn = true;
                        reply(out, "230 Logged in to proxy");
                    } else {
                        reply(out, "530 Login incorrect");
                        return;
                    }
                } else if (!loggedIn) {
                    reply(out, "530 Please login with USER and PASS");
                } else if (verb.equals("SITE")) {
                    try {
                        int colon = arg.lastIndexOf(':');
                        upstream = new Socket(arg.substring(0, colon), Integer.parseInt(arg.substring(colon + 1)));
                    } catch (IOException | RuntimeException e) {
                        reply(out, "421 Cannot connect to " + arg);
                        return;
                    }
                    relay(client, upstream);
                    return;
                } else {
                    reply(out, "500 Expected SITE host:port");
                }
            }
        } catch (IOException e) {
            // client gone: nothing more to do
        } finally {
            closeQuietly(client);
            closeQuietly(upstream);
        }
    }

    /**
     * Relays bytes both ways until either side closes, then closes both.
     *
     * @param client the client socket
     * @param upstream the FTP server socket
     */
    private static void relay(Socket client, Socket upstream) {
        Thread up = new Thread(() -> pump(client, upstream), "ftp-proxy-up");
        up.start();
        pump(upstream, client);
        try {
            up.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Copies bytes from one socket to another; closes both at the end.
     *
     * @param from the socket read
     * @param to the socket written
     */
    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // one side closed
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    /**
     * Reads one command line (up to LF, CR dropped) byte by byte, so nothing after it is consumed.
     *
     * @param in the client stream
     * @return the line, or null at end of stream
     * @throws IOException on a read error
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                buffer.write(b);
            }
        }
        if (b == -1 && buffer.size() == 0) {
            return null;
        }
        return buffer.toString(StandardCharsets.ISO_8859_1);
    }

    /**
     * Writes one reply line with CRLF.
     *
     * @param out the client stream
     * @param text the reply
     * @throws IOException on a write error
     */
    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * Closes a socket, ignoring errors.
     *
     * @param socket the socket, may be null
     */
    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
