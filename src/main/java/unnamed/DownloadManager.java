/*
 * Copies update files from a remote directory tree into local folders and counts what was copied.
 * downloadUpdates reads the comma-separated list in Counter.files. For each name it calls
 * downloadJar under the SilentPrefix property first and, if nothing was copied, under
 * VerbosePrefix. downloadJar skips a file whose local copy is not older than the remote one and
 * asks the user once per instance before copying paths marked verbose. It returns the copied
 * bytes, so a non-empty result means a file was written. The field downloadChoice carries over
 * between calls, so one answer to the prompt affects every later file.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * <p/>
 * Download updated files
 *
 *
 */
public class DownloadManager {

    /**
     * Folder that files are written into, relative to the working directory by default.
     * downloadJar uses a client repository folder instead for a path with the client suffix.
     */
    private String localPath = "."; // local update path
    /**
     * Prefix of every source path. The one-argument constructor always gives it a trailing slash;
     * with the default constructor it stays empty and downloadJar copies nothing.
     */
    private String remotePath = ""; // remote update path

    /**
     * A remote path containing this substring goes through the yes/no prompt in downloadJar
     * instead of being copied directly.
     */
    private static final String verboseMarker = new String("verbose");
    private static final String pathSeparator = new String("/");

    /**
     * When true, verbose paths are copied like any other, without a prompt.
     */
    private boolean skipVerbose = false;
    /**
     * Chooses which AppConfig property gives the base folder for client paths:
     * ClassicClientRepositoryPath when true, NetClientRepositoryPath otherwise.
     */
    private boolean classicMode  = false;

    /**
     * Marks a remote path whose subfolder after this marker is recreated under a client repository
     * folder instead of localPath. Such files never earn the extra 100 in downloadUpdates.
     */
    private static final String clientSuffix = new String("_client");

    private static final Logger log = Logger.getLogger(DownloadManager.class);

    /**
     * Answer state of the verbose prompt: first means not asked yet, and yes and no are the
     * remembered answers.
     */
    public enum DownloadChoice {first, no , yes};

    /**
     * Shared by all downloadJar calls of this instance, so the user is asked at most once per
     * instance unless it is changed from outside.
     */
    public DownloadChoice downloadChoice;

    /**
     * Default constructor
     */
    public DownloadManager() {
        // Starts in the not-asked state so that the first verbose file triggers the prompt.
        downloadChoice  = DownloadChoice.first;
    }

    /**
     * @param outputPath remote update path
     */
    public DownloadManager(String outputPath) {
        // Adds a trailing slash so that remotePath + filePath forms a path, e.g. "upd" becomes
        // "upd/". The trim applies only to the check; the stored value keeps any spaces. A null
        // argument throws.
        if ( !outputPath.trim().endsWith("/")) {
            outputPath += "/";
        }
        remotePath = outputPath;

        downloadChoice  = DownloadChoice.first;
    }

    /** Download JAR file from the server and save it to the application folder
     * @param filePath - remote file path
     * @param fileName - local file path
     * @param parent - the GUI container
     * @return the downloaded content, empty if nothing was downloaded
     */
    public ByteArrayOutputStream downloadJar(String filePath, String fileName, JDialog parent) {
        // Result buffer. It stays empty on every skip or failure, which is how callers tell that
        // no copy happened.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // All three inputs must be present; otherwise nothing is copied and an empty buffer is
        // returned.
        if ( (remotePath != "") && (filePath != null) && (fileName != null)) {
            try {
                String localPath = this.localPath;
                String baseDir = localPath;
                // For client paths, the text between the suffix and the last slash becomes a
                // subfolder of the client repository. E.g. filePath "p/app_client/lib/x.jar" with
                // fileName "app_client/lib/x.jar" gives "/lib", fileName "x.jar" and localPath =
                // base + "/lib". If the last slash comes before the suffix ends, substring throws
                // and the outer catch returns an empty buffer.
                if (filePath.contains(clientSuffix)) {
                    String tmpfilePath = filePath;

                    int begInd = filePath.indexOf(clientSuffix);

                    int endInd = tmpfilePath.lastIndexOf(pathSeparator);

                    tmpfilePath = tmpfilePath.substring(begInd + clientSuffix.length(), endInd);

                    endInd = fileName.lastIndexOf(pathSeparator);

                    fileName = fileName.substring(endInd + 1, fileName.length());

                    if (classicMode) { // check application version type
                        baseDir = AppConfig.getInstance().getProperty("ClassicClientRepositoryPath");
                    }
                    else {
                        baseDir = AppConfig.getInstance().getProperty("NetClientRepositoryPath");
                    }
                    // Only this call's localPath is replaced; later calls start again from the field.
                    localPath = baseDir + tmpfilePath;
                }

                // Canonical paths reject a target that resolves outside baseDir, such as a name
                // with ".." segments; nothing is copied then.
                if (!isWithinDirectory(baseDir, localPath + pathSeparator + fileName)) {
                    log.debug("File path outside of the update folder: " + localPath + pathSeparator + fileName);
                    return out;
                }

                log.debug("Putanja na serveru :: " + localPath);

                // Only an existing local file is date-checked; a missing one is copied, subject to
                // the verbose prompt below.
                if ( new File(localPath + pathSeparator + fileName).exists() ) {

                    log.debug("Putanja lokalnog fajla :: " + localPath + pathSeparator + fileName);
                    log.debug("Putanja remote fajla :: " + remotePath + filePath);

                    // Used only for the debug lines below.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");

                    Date localFileDate = new Date(new File(localPath + pathSeparator + fileName).lastModified());
                    // File.lastModified yields 0 for a missing file, so this reads as the epoch
                    // when the remote file is absent.
                    Date remoteFileDate = new Date(new File(remotePath + filePath).lastModified());

                    log.debug("Local file date: " + sdf.format(localFileDate) + "time: " + localFileDate.getTime());
                    log.debug("Remote file date: " + sdf.format(remoteFileDate) + "time: " + remoteFileDate.getTime());

                    // A remote time not after the epoch, meaning a missing file or an unknown
                    // time, leaves nothing to copy.
                    if (!remoteFileDate.after(new Date(0))) {
                        return out;

                    } else if(!localFileDate.before(remoteFileDate)) {

                        // Reached when the local copy is as new as or newer than the remote one,
                        // e.g. with equal timestamps; the file is left alone.
                        log.debug("File newer than the file on CD!!!");
                        return out;
                    }
                }

                // Paths with the verbose marker follow the remembered yes/no answer. All other
                // paths fall through to the copy at the end.
                if (filePath.contains(verboseMarker) && (!skipVerbose)) { // verbose update logic

                    //custom title, warning icon
                    Object[] options = { "Da", "Ne" };

                    // Already answered yes, so the file is copied without asking again.
                    if (DownloadChoice.yes == downloadChoice) {

                        File in = new File(remotePath + filePath);

                        try (InputStream is = new FileInputStream(in)) {

                            File outputDirectory = new File(localPath+pathSeparator);

                            // Creates the whole folder chain, since a client subfolder may not
                            // exist yet.
                            if (!outputDirectory.exists()) {
                                outputDirectory.mkdirs();
                            }

                            // canWrite is false for a file that does not exist yet, so this only
                            // logs; the write below is attempted regardless.
                            if (!new File(localPath + pathSeparator + fileName).canWrite()){
                                log.debug("File couldn't be written!!!");
                            }

                            // Reads the whole source into memory in 8 KB chunks before the target
                            // is opened, so the target is touched only after a complete read.
                            byte[] buf = new byte[8192];

                            int len;

                            while (-1 != (len = is.read(buf))) {
                                out.write(buf, 0, len);
                            }

                            // Closing a ByteArrayOutputStream has no effect, so toByteArray below
                            // still returns the bytes.
                            out.close();

                            is.close();

                            // Overwrites any existing local file with the buffered content.
                            try (FileOutputStream fo = new FileOutputStream(new File(localPath+pathSeparator+fileName))) {

                                fo.write(out.toByteArray());

                            }
                            log.debug("File copied.");
                            // The non-empty buffer tells downloadUpdates that this file was
                            // copied.
                            return out;

                        }  catch (FileNotFoundException ex) {
                            log.debug(ex.getMessage() + " in the specified directory.");
                        }  catch (IOException e){
                            log.debug(e.getMessage());
                        }

                        // Reached only after a failed copy. The buffer is emptied, so the file is
                        // not counted as copied.
                        downloadChoice = DownloadChoice.yes;
                        log.debug("Downloading... Size: " + out.size());
                        out.reset();
                        return out;

                    } else if (DownloadChoice.first == downloadChoice) {

                        // Modal prompt that blocks on the parent dialog; option 0, the first
                        // button, is the default.
                        int n = JOptionPane.showOptionDialog(parent,
                            "Da li \u017eelite da a\u017eurirate va\u0161u aplikaciju sa\n novijom verzijom sa servera ?",
                            "Upozorenje",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            options,
                            options[0]);

                        // Only 0 counts as yes. Any other result, including -1 when the window is
                        // closed, is treated as no.
                        if (0 == n) {

                            // Yes is remembered before copying, so later verbose files skip the
                            // prompt even if this copy fails.
                            downloadChoice = DownloadChoice.yes;

                            File in = new File(remotePath+filePath);

                            try (InputStream is = new FileInputStream(in)) {


                                File outputDirectory = new File(localPath+pathSeparator);

                                if (!outputDirectory.exists()) {
                                    outputDirectory.mkdirs();
                                }

                                if (!new File(localPath+pathSeparator+fileName).canWrite()){
                                    log.debug("File couldn't be written!!!");
                                }

                                byte[] buf = new byte[8192];

                                int len;

                                while (-1 != (len = is.read(buf))) {
                                    out.write(buf, 0, len);
                                }

                                out.close();

                                is.close();

                                try (FileOutputStream fo = new FileOutputStream(new File(localPath+pathSeparator+fileName))) {

                                    fo.write(out.toByteArray());

                                }
                                log.debug("File copied.");
                                return out;

                            }

                            catch (FileNotFoundException ex) {
                                log.debug(ex.getMessage() + " in the specified directory.");
                                out.reset();
                                return out;
                            }

                            catch (IOException e){
                                log.debug(e.getMessage());
                                out.reset();
                                return out;
                            }

                        } else {
                            // No is remembered, so later verbose files in this instance are
                            // skipped without asking.
                            downloadChoice  = DownloadChoice.no;
                            return out;
                        }

                    } else if ( DownloadChoice.no == downloadChoice ) {
                        // A remembered no skips every later verbose file.
                        log.debug("No download !!! ");
                    }
                    return out;
                }

                // Non-verbose path: copies whenever none of the checks above returned.
                File in = new File(remotePath+filePath);
                try (InputStream is = new FileInputStream(in)) {

                    log.debug("Pravimo fajl :: " + localPath + pathSeparator + fileName);
                    File outputDirectory = new File(localPath+pathSeparator);

                    if (!outputDirectory.exists()) {
                        outputDirectory.mkdirs();
                    }

                    if (!new File(localPath+pathSeparator+fileName).canWrite()){
                        log.debug("File couldn't be written!!!");
                    }

                    byte[] buf = new byte[8192];
                    int len;

                    while (-1 != (len = is.read(buf))) {
                        out.write(buf, 0, len);
                    }

                    out.close();

                    is.close();

                    try (FileOutputStream fo = new FileOutputStream(new File(localPath+pathSeparator+fileName))) {
                        fo.write(out.toByteArray());
                    }
                    log.debug("File copied.");
                    return out;

                } catch (FileNotFoundException ex) {
                    log.debug(ex.getMessage() + " in the specified directory.");
                } catch (IOException e){
                    log.debug(e.getMessage());
                }

                // Reached only when the copy threw; the buffer is emptied, so the file is not
                // counted as copied.
                log.debug("Downloading... Size: " + out.size());
                out.reset();

            } catch (Exception e) {
                // Any other failure, such as a substring index out of range, is printed, and the
                // empty or partial buffer is returned.
                e.printStackTrace();
            }

        } else {
             log.debug("Uncompleted parameters for JAR download!!! ");
        }
        return out;
    }

    
    /**
     * True when target resolves to base itself or to something beneath it. The separator is
     * appended before the prefix test so that a sibling such as /data/upd2 does not pass for base
     * /data/upd. Canonical resolution follows "." and ".." and can throw IOException.
     */
    private static boolean isWithinDirectory(String base, String target) throws IOException {
        String basePath = new File(String.valueOf(base)).getCanonicalPath();
        String targetPath = new File(target).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /** Main method for download updates
     * @param parent - the GUI container
     * @param updatePane GUI panel for displaying status messages
     * @return number of downloaded files, plus 100 for each main application file
     */
    public int downloadUpdates (JDialog parent, JTextArea updatePane) {
        // Counts copied files, plus 100 extra for each of the three names checked below when the
        // path lacks the client suffix. E.g. copying one of those names and one other file gives
        // 101 + 1 = 102.
        int downloaded = 0;

        try{
            String files;

            // An empty list returns 0 without copying anything.
            if ((files = Counter.files).length() > 0) {

                StringTokenizer st = new StringTokenizer(files,",");
                int num = st.countTokens();
                String[] JARs = new String[num];

                System.out.println("JARs for download");

                for (int i = 0; i < num; i++) {
                    // Names are trimmed so that spaces after commas do not become part of the
                    // path.
                    JARs[i] = st.nextToken().trim();
                    System.out.println(JARs[i]);
                }

                for (int i = 0; i < num; i++) {

                    if (i == (num - 1)){
                        log.debug("get last file: " + JARs[i] + "\n\n\n");
                    }
                    // The silent prefix is tried first. downloadJar prompts only if the resulting
                    // path contains the verbose marker.
                    String realPath = AppConfig.getInstance().getProperty("SilentPrefix") + JARs[i];

                    // A non-empty buffer is the only sign of a copy, so a zero-byte file counts as
                    // not copied.
                    if (downloadJar(realPath, JARs[i], parent).size()>0) {

                        if (!(realPath.contains(clientSuffix))) {

                            if ((JARs[i].contains("ParagrafLexFX.jar")) || (JARs[i].contains("config.properties")) || (JARs[i].contains("resource_classic.properties"))) {
                                downloaded = downloaded + 100;
                            }
                        }
                        downloaded ++;
                        log.debug("Downloaded silent JAR");

                        // A new updater.properties reloads Counter and runs a whole pass over the
                        // new list instead of the rest of the old one; its count is added.
                        if (JARs[i].contains("updater.properties")) {
                            try {

                                Counter.reload();
                                return downloaded + downloadUpdates(parent, updatePane);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                            log.debug("Empty silent folder or old file");
 
                            // Falls back to the verbose prefix only when that property is set.
                            if ((AppConfig.getInstance().getProperty("VerbosePrefix")!=null)) {

                                String realPathVerbose = AppConfig.getInstance().getProperty("VerbosePrefix") + JARs[i];

                                if (downloadJar(realPathVerbose, JARs[i], parent).size()>0) {

                                    if (!(realPathVerbose.contains(clientSuffix))) {

                                        if ((JARs[i].contains("ParagrafLexFX.jar")) || (JARs[i].contains("config.properties")) || (JARs[i].contains("resource_classic.properties"))) {
                                            downloaded = downloaded + 100;
                                        }
                                    }
                                    downloaded ++;

                                    log.debug("Downloaded verbose JAR");

                                    // Only verbose copies are reported in the status pane.
                                    updatePane.append("\nDownloaded: " + JARs[i]);

                                    if (JARs[i].contains("updater.properties")) {
                                        try {

                                            Counter.reload();
                                            return downloaded + downloadUpdates(parent, updatePane);

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                         log.debug("Empty verbose folder or old file");
                                    }

                            } else {
                                log.debug("Server update only silent !");
                            }
                    }
                }
            }
        } catch(Exception e){
            // A failure here abandons the rest of the list, and the count reached so far is
            // returned.
            e.printStackTrace();
        }
        return downloaded;
    }
}
