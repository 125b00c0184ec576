/*
 * The program's settings: ./conf/config.properties, the DESede file that
 * ParametersPropertiesGenerator writes, decrypted with the same key and loaded as Properties.
 * One instance serves the whole program; reload reads the file again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public final class AppConfig {
    private static final Logger logger = Logger.getLogger(AppConfig.class);
    private static final String configFile = "./conf/config.properties";
    // placeholder: replace with the real 24-byte DESede key, the one ParametersPropertiesGenerator holds
    private final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static AppConfig instance = null;

    /**
     * The file's bytes as stored.
     */
    private ByteArrayOutputStream encryptedData = new ByteArrayOutputStream();
    private Properties properties = new Properties();

    private AppConfig() {
        reload();
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * @param key the name of the setting
     * @return its value, or null when the settings do not hold it
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * @return the settings file as stored, encrypted
     */
    public ByteArrayOutputStream getEncryptedData() {
        return encryptedData;
    }

    /**
     * Reads the settings file again. A file that can't be read or decrypted leaves no settings.
     */
    public synchronized void reload() {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        Properties loaded = new Properties();
        try {
            InputStream in = new FileInputStream(new File(configFile));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (-1 != (n = in.read(buffer))) {
                    stored.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            loaded.load(new ByteArrayInputStream(cipher.doFinal(stored.toByteArray())));
        } catch (IOException e) {
            logger.error("Can't read the settings " + configFile + ": " + e.getMessage());
        } catch (java.security.GeneralSecurityException e) {
            logger.error("Can't decrypt the settings " + configFile + ": " + e.getMessage());
        }
        encryptedData = stored;
        properties = loaded;
    }
}
