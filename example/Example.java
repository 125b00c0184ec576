/*
 * One call of each library job, printing what comes back. Run from app/, with the services of
 * stubs/start-services.sh started and conf/config.properties written by
 * ParametersPropertiesGenerator:
 *   java -cp '../target/program.jar:../target/lib/*' Example [update source folder]
 */
import java.util.Date;

import javax.swing.JTextArea;

import unnamed.Counter;
import unnamed.CyrillicTransliterator;
import unnamed.DateUtil;
import unnamed.DownloadManager;
import unnamed.FtpManager;
import unnamed.HardwareKey;
import unnamed.LuceneIndex;
import unnamed.Registration;
import unnamed.TagUtil;

public class Example {

    /**
     * Counter.init comes first because it reads ./conf/updater.properties and sets Counter.files
     * and Counter.timeZone. A missing file throws IOException out of main, and a Counter value
     * that is not a number throws NumberFormatException.
     */
    public static void main(String[] args) throws Exception {
        Counter.init();
        LuceneIndex.rebuildIndex();
        System.out.println("search radu: " + LuceneIndex.search("radu"));
        System.out.println("search пословање: " + LuceneIndex.search("пословање"));
        System.out.println("search arhiva: " + LuceneIndex.search("arhiva"));
        System.out.println("checkAlarm: " + new FtpManager().checkAlarm());
        System.out.println("register: " + new Registration("1001", "A1B2").register());
        System.out.println("fetchCalcValues: " + Registration.fetchCalcValues());
        // The first argument, when given, names the update source folder. With no arguments,
        // "updates" is used.
        DownloadManager updates = new DownloadManager(args.length > 0 ? args[0] : "updates");
        System.out.println("downloadUpdates: " + updates.downloadUpdates(null, new JTextArea()));
        System.out.println("getHardwareId: " + HardwareKey.getHardwareId());
        System.out.println("toLatinString: " + CyrillicTransliterator.toLatinString("Уредба о пословању"));
        System.out.println("toCyrillicString: " + CyrillicTransliterator.toCyrillicString("Zakon o radu"));
        // new Date(0) is the epoch. Counter.timeZone holds the zone id, which stays the JVM's
        // default unless the updater file sets TimeZone.
        System.out.println("formatDateTime: " + DateUtil.formatDateTime(new Date(0)));
        // TagUtil.unwrapTag is given a sample string wrapped in a b tag.
        System.out.println("unwrapTag: " + TagUtil.unwrapTag("<b>Zakon</b>", "b"));
    }
}
