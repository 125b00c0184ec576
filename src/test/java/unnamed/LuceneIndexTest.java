package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of LuceneIndex over Document rows 1000-1004 (pointing at the sample files of ./repository)
 * in the database of the settings.
 */
public class LuceneIndexTest {

    @BeforeClass
    public static void insertRows() throws Exception {
        TestSettings.write();
        deleteRows();
        Database db = new Database();
        try {
            db.executeUpdate("INSERT INTO Document (ID, DocumentTypeID, Path, RecordID) VALUES"
                    + " (1000, 1, 'zakon.html', NULL), (1001, 2, 'uredba.html', NULL),"
                    + " (1002, 104000, 'odluka.html', 1502), (1003, 1, 'nema.html', NULL),"
                    + " (1004, 100000, 'zakon.html', NULL)");
        } finally {
            db.close();
        }
    }

    @AfterClass
    public static void deleteRows() throws Exception {
        Database db = new Database();
        try {
            db.executeUpdate("DELETE FROM Document WHERE ID BETWEEN 1000 AND 1004");
        } finally {
            db.close();
        }
    }

    /** Rebuild then search: text of the files, Latin and Cyrillic, RecordID for 104000, no tags. */
    @Test
    public void rebuildIndexesTheRows() throws Exception {
        LuceneIndex.rebuildIndex();
        // "</h1><p>Ugovor": a tag parts the words on its sides
        assertTrue(LuceneIndex.search("radu AND ugovor").contains(1000));
        assertTrue(LuceneIndex.search("Уредба AND пословање").contains(1001));
        assertTrue(LuceneIndex.search("osnivanju").contains(1502));
        assertFalse(LuceneIndex.search("osnivanju").contains(1002));
        // the tags are not text
        assertFalse(LuceneIndex.search("body OR title OR html").contains(1000));
        // the row without a file is skipped, the type 100000 row is not indexed
        assertTrue(LuceneIndex.search("id:1003").isEmpty());
        assertFalse(LuceneIndex.search("radu").contains(1004));
        // each search closes what it opened
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            LuceneIndex.search("radu");
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    /** A rebuild whose query fails reports it and keeps the index it had. */
    @Test
    public void failedRebuildKeepsTheIndex() throws Exception {
        LuceneIndex.rebuildIndex();
        TestSettings.write("DatabaseURL", "jdbc:mariadb://localhost:3306/programdb?user=nobody");
        try {
            LuceneIndex.rebuildIndex();
            fail("rebuildIndex did not report the failed query");
        } catch (IOException expected) {
        } finally {
            TestSettings.write();
        }
        assertTrue(LuceneIndex.search("radu").contains(1000));
    }

    /** deleteById (with no writer open), deleteByPath and addDocument change what the search finds. */
    @Test
    public void deleteAndAddChangeTheSearch() throws Exception {
        LuceneIndex.rebuildIndex();
        Database db = new Database();
        try {
            ResultSet row = db.executeQuery("SELECT * FROM Document WHERE ID=1004");
            row.next();
            IndexDocument doc = new IndexDocument();
            doc.populate(row);
            LuceneIndex.deleteById("1000");
            LuceneIndex.deleteByPath("uredba.html");
            LuceneIndex.addDocument(doc);
            LuceneIndex.closeIndexWriter();
        } finally {
            db.close();
        }
        assertFalse(LuceneIndex.search("radu").contains(1000));
        assertTrue(LuceneIndex.search("radu").contains(1004));
        assertFalse(LuceneIndex.search("пословање").contains(1001));
        assertTrue(LuceneIndex.search("osnivanju").contains(1502));
    }
}
