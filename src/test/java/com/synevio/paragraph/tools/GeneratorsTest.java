/*
 * Runs the two configuration generators from the working directory and reads their output back,
 * both through AppConfig and through Settings, which use one store. The class teardown runs the
 * parameters generator again with no arguments so that the default settings are in place for later
 * test classes.
 */
package com.synevio.paragraph.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Test;

import unnamed.AppConfig;
import unnamed.HardwareKey;
import unnamed.Settings;

/**
 * The generators as they run from the program's folder, the settings read back, and the
 * hardware key that this machine lacks.
 */
public class GeneratorsTest {

    @AfterClass
    public static void restore() throws Exception {
        // With no arguments the default settings are written again; this also covers the case
        // where settingsFileRoundTrip fails before it restores them itself.
        ParametersPropertiesGenerator.main(new String[0]);
    }

    @Test
    public void settingsFileRoundTrip() throws Exception {
        Files.createDirectories(Paths.get("conf/other"));
        // The "other" parameters hold only UserFolder, so after the reload any other key, such as
        // FTPServer, reads back as null.
        Files.write(Paths.get("conf/other/parameters.properties"), "UserFolder=other/\n".getBytes());
        ParametersPropertiesGenerator.main(new String[] {"other"});
        AppConfig.getInstance().reload();
        assertEquals("other/", AppConfig.getInstance().getProperty("UserFolder"));
        assertNull(Settings.getInstance().get("FTPServer"));

        ParametersPropertiesGenerator.main(new String[0]);
        // Reloading through Settings reloads the same AppConfig store, so the direct AppConfig
        // read two lines down sees the defaults too.
        Settings.getInstance().reload();
        assertEquals("user1/", Settings.getInstance().get("UserFolder"));
        assertEquals("18080", AppConfig.getInstance().getProperty("FTPPort"));
    }

    @Test
    public void builderPropertyFileReadsBack() throws Exception {
        BuilderPropertyGenerator.main(new String[0]);
        ObjectInputStream in = new ObjectInputStream(new FileInputStream("conf/browser/builder.property"));
        // The objects must be read in the order the generator wrote them; the first one is read
        // only to reach the next.
        in.readObject();
        assertEquals("browser", in.readObject());
        assertEquals("123", in.readObject());
        assertEquals(0, in.readObject());
        Calendar expiry = Calendar.getInstance();
        expiry.setTime((Date) in.readObject());
        in.close();
        assertEquals(2008, expiry.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, expiry.get(Calendar.MONTH));
        assertEquals(1, expiry.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void noHardwareKeyHere() {
        assertNull(HardwareKey.getHardwareId());
    }
}
