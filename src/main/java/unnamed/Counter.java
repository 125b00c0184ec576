/*
 * The updater's state, read from ./conf/updater.properties: the last calc value received
 * (Counter), the comma-separated list of files DownloadManager copies (Files) and the zone id of
 * DateUtil.formatDateTime (TimeZone).
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TimeZone;

public final class Counter {
    private static final String updaterFile = "./conf/updater.properties";

    /**
     * Set by init and reload.
     */
    public static Counter instance = null;
    public static String files = "";
    /**
     * The JVM's default zone id until the file gives one.
     */
    public static String timeZone = TimeZone.getDefault().getID();

    private final int value;

    private Counter(int value) {
        this.value = value;
    }

    /**
     * @return the last calc value received
     */
    public int getValue() {
        return value;
    }

    /**
     * Reads the updater file unless it was read already.
     */
    public static synchronized void init() throws IOException {
        if (instance == null) {
            reload();
        }
    }

    /**
     * Reads the updater file again, e.g. after a new one was copied.
     */
    public static synchronized void reload() throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(updaterFile);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        instance = new Counter(Integer.parseInt(properties.getProperty("Counter", "0").trim()));
        files = properties.getProperty("Files", "");
        timeZone = properties.getProperty("TimeZone", timeZone);
    }
}
