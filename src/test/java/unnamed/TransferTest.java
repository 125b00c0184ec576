/*
 * Runs FileClient, FtpManager.checkAlarm and Registration against services on this machine, on
 * fixed ports: an HTTP update server, an HTTP proxy, an FTP server and an FTP proxy. Endpoints are
 * either built from the settings by FtpEndpoint.fromServerSettings or made directly from a port,
 * user, password and type number. Tests change single settings through TestSettings, and the
 * defaults are written back after each test, so a changed password or port does not carry over.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FileClient, FtpManager.checkAlarm and Registration against the update server, the HTTP proxy,
 * the FTP server and the FTP proxy on this machine.
 */
public class TransferTest {
    /**
     * The local copy of the served package; downloads are compared with it byte for byte.
     */
    private static final File PACKAGE = new File("/tmp/program-server/user1/43.pkg");
    private static final FtpEndpoint FTP_PROXY = new FtpEndpoint("localhost", 18121L, "proxyuser", "proxypass", 1);

    @BeforeClass
    public static void settings() throws IOException {
        TestSettings.write();
        Counter.reload();
    }

    @After
    public void restore() throws IOException {
        TestSettings.write();
    }

    /**
     * The tests pass type 101 or 102 for the HTTP proxy, 1 for the FTP proxy, 100 for the FTP
     * server and 0 for the direct HTTP server.
     */
    private static FtpEndpoint httpProxy(String password, int type) {
        return new FtpEndpoint("localhost", 18888L, "proxyuser", password, type);
    }

    private static FtpEndpoint ftpServer(String password) {
        return new FtpEndpoint("localhost", 18021L, "ftpuser", password, 100);
    }

    /** Connects, checks the bytes, size and date of 43.pkg and the size of the missing 45.pkg, disconnects. */
    private static void assertServes(FileClient client, String prefix) throws IOException {
        client.connect();
        assertEquals(PACKAGE.length(), client.getFileSize(prefix + "43.pkg"));
        // A missing file reports size 0 instead of throwing.
        assertEquals(0, client.getFileSize(prefix + "45.pkg"));
        // Both times are divided by 1000, so the dates are compared to the second.
        assertEquals(PACKAGE.lastModified() / 1000, client.getFileDate(prefix + "43.pkg").getTime() / 1000);
        InputStream in = client.download(prefix + "43.pkg");
        assertArrayEquals(Files.readAllBytes(PACKAGE.toPath()), in.readAllBytes());
        in.close();
        assertTrue(client.disconnect());
    }

    @Test
    public void httpAtTheRoot() throws IOException {
        // With an empty folder, the user folder is given in each file name instead.
        assertServes(new FileClient(new FtpEndpoint("localhost", 18080L, "user1", "secret1", 0), ""), "user1/");
    }

    @Test
    public void userFolder() throws IOException {
        assertServes(new FileClient(FtpEndpoint.fromServerSettings(), "user1/"), "");
    }

    @Test
    public void throughHttpProxy() throws IOException {
        assertServes(new FileClient(httpProxy("proxypass", 101), FtpEndpoint.fromServerSettings(), "user1/"), "");
    }

    @Test
    public void throughHttpProxyAskingAuthenticator() throws IOException {
        assertServes(new FileClient(httpProxy("proxypass", 102), FtpEndpoint.fromServerSettings(), "user1/"), "");
    }

    @Test
    public void throughFtpProxy() throws IOException {
        assertServes(new FileClient(FTP_PROXY, ftpServer("ftppass"), ""), "");
    }

    @Test
    public void checkAlarm() throws IOException {
        // The result changes with PacketNumber 44 and again with the proxy setting; with
        // FTPProxyUse removed it matches the case without a proxy.
        assertTrue(new FtpManager().checkAlarm());
        TestSettings.write("PacketNumber", "44");
        assertFalse(new FtpManager().checkAlarm());
        TestSettings.write("FTPProxyUse", "yes");
        assertTrue(new FtpManager().checkAlarm());
        // no proxy-use setting at all: no proxy
        TestSettings.write("FTPProxyUse", null);
        assertTrue(new FtpManager().checkAlarm());
        assertEquals(Arrays.asList(42, 43, 44), Registration.fetchCalcValues());
    }

    @Test
    public void registrationRefusedAndCalcValues() throws IOException {
        // The server refuses these keys with "# -3", and deactivate returns -1.
        assertEquals("# -3", new Registration("1", "2").register());
        assertEquals("# -3", new Registration("1", "2").registerAppType());
        assertEquals(-1, new Registration("1", "2").deactivate());
        assertEquals(Arrays.asList(42, 43, 44), Registration.fetchCalcValues());
        TestSettings.write("FTPProxyUse", "yes");
        assertEquals("# -3", new Registration("1", "2").register());
        assertEquals(Arrays.asList(42, 43, 44), Registration.fetchCalcValues());
    }

    /** A wrong password of the server or of a proxy, and a missing file. */
    @Test
    public void refusals() throws IOException {
        TestSettings.write("Password", "wrong");
        // A wrong password gives the single value -6, the same as a server that does not answer.
        assertEquals(Arrays.asList(-6), Registration.fetchCalcValues());
        assertDownloadFails(new FileClient(FtpEndpoint.fromServerSettings(), "user1/"), "43.pkg");
        TestSettings.write();
        assertDownloadFails(new FileClient(httpProxy("wrong", 101), FtpEndpoint.fromServerSettings(), "user1/"), "43.pkg");
        assertDownloadFails(new FileClient(FtpEndpoint.fromServerSettings(), "user1/"), "45.pkg");
        FileClient ftp = new FileClient(FTP_PROXY, ftpServer("ftppass"), "");
        ftp.connect();
        assertDownloadFails(ftp, "45.pkg");
        ftp.disconnect();
        try {
            // With a wrong FTP server password, connect throws LoginException.
            new FileClient(FTP_PROXY, ftpServer("wrong"), "").connect();
            fail("logged in with a wrong password");
        } catch (LoginException expected) {
        }
        // a refused login leaves the client free to log in again
        FileClient refused = new FileClient(new FtpEndpoint("localhost", 18121L, "proxyuser", "wrong", 1), ftpServer("ftppass"), "");
        // Each of the two attempts must fail as a login, not as an existing connection, so a
        // refused login leaves no session open.
        for (int i = 0; i < 2; i++) {
            try {
                refused.connect();
                fail("logged in with a wrong proxy password");
            } catch (LoginException expected) {
                assertFalse(expected.getMessage().contains("already connected"));
            }
        }
    }

    private static void assertDownloadFails(FileClient client, String name) {
        try {
            client.download(name).close();
            fail("downloaded " + name);
        } catch (IOException expected) {
            // A failed download must be a DownloadException, not just any IOException.
            assertTrue(expected instanceof DownloadException);
        }
    }

    @Test
    public void serverNotAnswering() throws IOException {
        TestSettings.write("FTPPort", "18999");
        assertEquals("# -6", new Registration("1", "2").register());
        assertEquals(Arrays.asList(-6), Registration.fetchCalcValues());
        try {
            // A closed proxy port also makes connect throw LoginException.
            new FileClient(new FtpEndpoint("localhost", 18999L, "proxyuser", "proxypass", 1), ftpServer("ftppass"), "").connect();
            fail("connected to a closed port");
        } catch (LoginException expected) {
        }
    }
}
