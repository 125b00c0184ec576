/*
 * Runs DownloadManager.downloadUpdates against an update-source folder built by each test, with
 * the files to fetch listed in a rewritten conf/updater.properties, and checks both the count it
 * returns and the files it leaves in the working directory. Files under silent are copied without
 * asking; files under verbose follow the preset DownloadChoice. Each test starts with its outputs
 * deleted and ends with the sample updater file written back and Counter reloaded, so Counter
 * state does not carry over to the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DownloadManager.downloadUpdates on a source folder the test makes, copying into the working
 * directory; Counter and DateUtil on the updater file.
 */
public class DownloadManagerTest {
    private static final Path updater = Paths.get("conf/updater.properties");
    private static byte[] sampleUpdater;
    private final File source = new File("update-source");

    @BeforeClass
    public static void settings() throws IOException {
        TestSettings.write();
        // Saved once, so that restore can write it back after each test.
        sampleUpdater = Files.readAllBytes(updater);
    }

    @Before
    public void clean() throws IOException {
        // Removes the source and every target the tests can create, including net, where
        // app_client paths land.
        for (String name : new String[] {"update-source", "net", "a.txt", "b.txt", "v.txt", "resource_classic.properties"}) {
            delete(new File(name));
        }
    }

    @After
    public void restore() throws IOException {
        Files.write(updater, sampleUpdater);
        Counter.reload();
    }

    /**
     * Depth first, children before their folder, since a folder that is not empty cannot be
     * deleted; listFiles returns null for a plain or missing file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private File write(String path, String text) throws IOException {
        File file = new File(path);
        // getAbsoluteFile is needed because a bare name such as "a.txt" has a null parent.
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private int update(String files, DownloadManager.DownloadChoice choice) throws IOException {
        write(updater.toString(), "Counter=41\nFiles=" + files + "\nTimeZone=UTC\n");
        // Counter is reloaded after the file is written, so that it reads this Counter and Files
        // list.
        Counter.reload();
        DownloadManager manager = new DownloadManager(source.getPath());
        // The choice is preset, so verbose files are decided without a dialog.
        manager.downloadChoice = choice;
        return manager.downloadUpdates(null, new JTextArea());
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    @Test
    public void copiesMissingAndNewerFilesAndCountsMainNames() throws IOException {
        write("update-source/silent/a.txt", "new a");
        write("update-source/silent/resource_classic.properties", "k=v");
        // Neither file exists locally, so both are copied.
        assertEquals(102, update("a.txt, resource_classic.properties", DownloadManager.DownloadChoice.first));
        assertEquals("new a", read("a.txt"));

        // the local copy is newer: left alone
        write("a.txt", "local a");
        // The source is set one minute back, which makes the local copy newer, so nothing is
        // copied and the count is 0.
        new File("update-source/silent/a.txt").setLastModified(System.currentTimeMillis() - 60000);
        assertEquals(0, update("a.txt", DownloadManager.DownloadChoice.first));
        assertEquals("local a", read("a.txt"));

        // the source is newer: copied over it
        new File("a.txt").setLastModified(System.currentTimeMillis() - 120000);
        // The local file is now two minutes back, older than the source at one minute, so it is
        // overwritten and counted.
        assertEquals(1, update("a.txt", DownloadManager.DownloadChoice.first));
        assertEquals("new a", read("a.txt"));
    }

    @Test
    public void verboseFilesFollowTheAnswer() throws IOException {
        write("update-source/verbose/v.txt", "verbose");
        // The answer "no" skips the verbose file and counts 0; "yes" copies it and counts 1.
        assertEquals(0, update("v.txt", DownloadManager.DownloadChoice.no));
        assertFalse(new File("v.txt").exists());
        assertEquals(1, update("v.txt", DownloadManager.DownloadChoice.yes));
        assertEquals("verbose", read("v.txt"));
    }

    @Test
    public void clientPathsGoToTheClientRepositoryAndNothingLeavesTheTarget() throws IOException {
        write("update-source/silent/app_client/lib/x.jar", "jar");
        write("update-source/escape.txt", "out");
        // Only x.jar is counted, and it lands under net/ in place of app_client/; the "../" entry
        // creates nothing above the working directory.
        assertEquals(1, update("app_client/lib/x.jar, ../escape.txt", DownloadManager.DownloadChoice.first));
        assertEquals("jar", read("net/lib/x.jar"));
        assertFalse(new File("../escape.txt").exists());

        // a later file without the client suffix goes to the working directory again
        write("update-source/silent/app_client/lib/y.jar", "jar");
        write("update-source/silent/a.txt", "a");
        // Both are counted: y.jar under net/lib, then a.txt in the working directory.
        assertEquals(2, update("app_client/lib/y.jar, a.txt", DownloadManager.DownloadChoice.first));
        assertEquals("a", read("a.txt"));
    }

    /** The local folder sub is missing, so neither target can be written. */
    @Test
    public void aFileThatCannotBeWrittenIsNotCounted() throws IOException {
        write("update-source/silent/sub/s.txt", "s");
        write("update-source/verbose/sub/v.txt", "v");
        // The local sub folder is missing, so neither write succeeds and the count is 0 even with
        // "yes".
        assertEquals(0, update("sub/s.txt, sub/v.txt", DownloadManager.DownloadChoice.yes));
    }

    @Test
    public void aNewUpdaterFileIsReadAndWalked() throws IOException {
        write("update-source/silent/conf/updater.properties", "Counter=50\nFiles=b.txt\nTimeZone=Europe/Belgrade\n")
                .setLastModified(System.currentTimeMillis() + 60000);
        write("update-source/silent/b.txt", "b");
        // the new list replaces the rest of the old one, and its copies are counted
        write("update-source/silent/a.txt", "a");
        // Counts 2, the updater file and b.txt from its list; a.txt, which came after it on the
        // old list, is never fetched, and Counter takes 50 from the new file.
        assertEquals(2, update("conf/updater.properties, a.txt", DownloadManager.DownloadChoice.first));
        assertEquals(50, Counter.instance.getValue());
        assertTrue(new File("b.txt").exists());
        assertFalse(new File("a.txt").exists());
        // Time 0 formats as one o'clock, an hour ahead of UTC, so DateUtil now uses the zone of
        // the new updater file in place of the old UTC.
        assertEquals("1970-01-01 01:00:00", DateUtil.formatDateTime(new java.util.Date(0)));
    }
}
