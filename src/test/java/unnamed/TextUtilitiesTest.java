/*
 * Checks Cyrillic to Latin transliteration in both directions, and that DateUtil gives stable
 * results while two threads format at the same time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * CyrillicTransliterator and DateUtil.
 */
public class TextUtilitiesTest {

    /** Latin and back gives the Cyrillic text again, the capital digraphs too. */
    @Test
    public void transliterationRoundTrip() {
        String cyrillic = "Љубав Њива Џеп ЉУБАВ љубав њива џеп";
        // Љ, Њ and Џ each become two Latin letters; in an all-capital word only the first of the
        // two is capital, as in "LjUBAV".
        assertEquals("Ljubav Njiva D\u017Eep LjUBAV ljubav njiva d\u017Eep", CyrillicTransliterator.toLatinString(cyrillic));
        assertEquals(cyrillic, CyrillicTransliterator.toCyrillicString(CyrillicTransliterator.toLatinString(cyrillic)));
        // A digraph in full capitals, such as "LJ", also maps back to Љ.
        assertEquals(cyrillic, CyrillicTransliterator.toCyrillicString("Ljubav Njiva D\u017Eep LJUBAV ljubav njiva d\u017Eep"));
    }

    /** Two threads formatting at once each get their own pattern. */
    @Test
    public void datesFormatFromTwoThreads() throws Exception {
        final Date date = new Date(0);
        // The expected day text is computed once, before the other thread starts.
        final String day = DateUtil.formatDate(date);
        final List<String> wrong = new ArrayList<String>();
        Thread other = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 20000; i++) {
                    if (DateUtil.formatDateWithPattern(date, "HH:mm").length() != 5) {
                        synchronized (wrong) {
                            wrong.add("HH:mm");
                        }
                    }
                }
            }
        };
        PrintStream out = System.out;
        // Output is silenced during the loops and restored in the finally block even if a check
        // throws.
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        try {
            other.start();
            // Both threads format 20000 times at once; a result of the wrong length or text is
            // recorded in wrong while holding its lock.
            for (int i = 0; i < 20000; i++) {
                if (!day.equals(DateUtil.formatDate(date))) {
                    synchronized (wrong) {
                        wrong.add("yyyy-MM-dd");
                    }
                }
            }
            other.join();
        } finally {
            System.setOut(out);
        }
        // An empty list means that neither thread saw a bad result.
        assertEquals(new ArrayList<String>(), wrong);
    }
}
