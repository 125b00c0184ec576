/*
 * Tests the database jobs against a live connection opened from the DatabaseURL setting: access
 * log loading through ApacheLogParser and LogEntry, export and re-import of user data and of the
 * schema through DatabaseBackup, and insert, update and delete on the record beans through one
 * shared Database. Rows are written and read over the raw JDBC connection by small helpers that
 * bind values by position. A cleanup after each test deletes every test key, so the tests do not
 * depend on their order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.synevio.paragraph.common.data.RelationCelexBean;
import com.synevio.paragraph.tools.ApacheLogParser;

/**
 * The database jobs on MariaDB: log loading, user data export and import, schema import and the
 * record beans. Rows are made with ID 9001 (Author 0, logs user "dbjobs") and deleted after.
 */
public class DatabaseJobsTest {
    /**
     * userRows reads the tables in this order, so the row lists taken before and after compare
     * element by element.
     */
    private static final String[] USER_TABLES = {"UserComment", "RelationDocumentList", "RelationUpdateList", "MyLists", "GUIHistory"};
    /**
     * A combined-format line in which a named user GETs a .pkg file, which parseLine accepts; the
     * rejected cases are made from it by replacing one part.
     */
    private static final String LINE = "127.0.0.1 - dbjobs [16/Dec/2026:10:15:32 +0100] \"GET /user1/42.pkg HTTP/1.1\" 200 1024 \"-\" \"Java/17\"";
    private static Connection db;
    /**
     * The bean tests share it, and it is closed once after the class.
     */
    private static final Database database = new Database();

    @BeforeClass
    public static void open() throws Exception {
        // The test settings are written first, so DatabaseURL can be read when the connection
        // opens.
        TestSettings.write();
        db = DriverManager.getConnection(AppConfig.getInstance().getProperty("DatabaseURL"));
    }

    @AfterClass
    public static void close() throws SQLException {
        database.close();
        db.close();
    }

    @After
    public void deleteRows() throws SQLException {
        // The list covers each key the tests use, including Author ID 0, the ID a new Author gets;
        // a DELETE that matches no row changes nothing, so this can run after any test.
        for (String where : new String[] {"ActType WHERE ID=9001", "Author WHERE ID=0", "Publisher WHERE ID=9001",
                "RelationCelex WHERE ActVersionID=9001", "UserComment WHERE ID=9001", "RelationDocumentList WHERE ListID=9001",
                "RelationUpdateList WHERE UpdateID=9001", "MyLists WHERE ID=9001", "GUIHistory WHERE ID=9001", "logs WHERE user='dbjobs'"}) {
            exec("DELETE FROM " + where);
        }
    }

    private static PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters count from 1, so values[0] binds to the first "?".
            st.setObject(i + 1, values[i]);
        }
        return st;
    }

    private static void exec(String sql, Object... values) throws SQLException {
        prepare(sql, values).executeUpdate();
    }

    private static ResultSet query(String sql, Object... values) throws SQLException {
        return prepare(sql, values).executeQuery();
    }

    /** @return each row as its values joined by "|" */
    private static List<String> rows(String sql, Object... values) throws SQLException {
        List<String> rows = new ArrayList<String>();
        ResultSet rs = query(sql, values);
        while (rs.next()) {
            String row = rs.getString(1);
            // Each column after the first is added after a "|"; a SQL NULL comes back from
            // getString as null and shows as the text "null", as in the publisher row
            // "9001|2|12'2026|null".
            for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                row += "|" + rs.getString(i);
            }
            rows.add(row);
        }
        return rows;
    }

    @Test
    public void apacheLogParserStoresPackageDownloads() throws Exception {
        Path log = Paths.get("conf/access.log");
        // The sample log is saved here and written back in the finally block, so the parser sees
        // only the two test lines and the shared file is left as it was.
        byte[] sample = Files.readAllBytes(log);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // On the second line the user is "-", which parseLine rejects, so exactly one row is
            // expected for dbjobs.
            Files.write(log, (LINE + "\n" + LINE.replace("dbjobs", "-") + "\n").getBytes());
            System.setOut(new PrintStream(printed, true));
            ApacheLogParser.main(new String[0]);
        } finally {
            System.setOut(out);
            Files.write(log, sample);
        }
        assertTrue(printed.toString().contains("Kraj"));
        // The expected log_time is the log timestamp parsed with the parser's own format and
        // printed in the database's layout, so the check holds in any default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ApacheLogParser.dateFormat.parse("16/Dec/2026:10:15:32 +0100"));
        assertEquals(Arrays.asList(time + "|127.0.0.1|/user1/42.pkg|200|1024"),
                rows("SELECT log_time, ip, file_name, response_code, byte_size FROM logs WHERE user=?", "dbjobs"));
    }

    @Test
    public void parseLineAcceptsOnlyPackageGetsByUsers() {
        assertTrue(new LogEntry().parseLine(LINE));
        // These three are rejected: the user "-", the HEAD method, and a name that does not end in
        // .pkg.
        assertFalse(new LogEntry().parseLine(LINE.replace("dbjobs", "-")));
        assertFalse(new LogEntry().parseLine(LINE.replace("GET", "HEAD")));
        assertFalse(new LogEntry().parseLine(LINE.replace(".pkg", ".pkg.txt")));
        // the common log format ends with the size
        assertTrue(new LogEntry().parseLine(LINE.substring(0, LINE.indexOf(" \"-\""))));
        LogEntry twoWords = new LogEntry();
        // Without the protocol the request has only two words; the file name must still be exactly
        // the path.
        assertTrue(twoWords.parseLine(LINE.replace(" HTTP/1.1", "")));
        assertTrue(twoWords.toString().contains("Filename: /user1/42.pkg\n"));
    }

    private static List<String> userRows() throws SQLException {
        List<String> rows = new ArrayList<String>();
        for (String table : USER_TABLES) {
            // Ordering by the first two columns gives a stable row order to compare before and
            // after.
            rows.addAll(rows("SELECT * FROM " + table + " ORDER BY 1, 2"));
        }
        return rows;
    }

    @Test
    public void userDataExportImportsBack() throws Exception {
        // The comment holds quotes, backslashes and a newline, so the export has to escape them
        // for the import to restore the same value.
        exec("INSERT INTO UserComment VALUES (9001, 1, ?)", "it's \"q\" C:\\new \\\nline 2");
        exec("INSERT INTO RelationDocumentList VALUES (9001, 1)");
        exec("INSERT INTO RelationUpdateList VALUES (9001, 1)");
        exec("INSERT INTO MyLists VALUES (9001, ?)", "Moja 'lista'");
        exec("INSERT INTO GUIHistory VALUES (9001, NULL, ?)", "2026-12-16 10:15:32");
        List<String> before = userRows();
        // exportUserData gets the name without an extension, and the file the test reads and
        // deletes is that name plus ".plk".
        File file = new File("../KorisnickiPodaci.plk");
        try {
            DatabaseBackup.exportUserData(new File("../KorisnickiPodaci"));
            // One line per exported row, so the line count equals the number of rows read before
            // the export.
            assertEquals(before.size(), Files.readAllLines(file.toPath()).size());
            for (String table : USER_TABLES) {
                // The tables are emptied completely, not only of the test rows, so the import
                // alone has to bring every row back.
                exec("DELETE FROM " + table);
            }
            DatabaseBackup.importQueries(file);
            assertEquals(before, userRows());
        } finally {
            file.delete();
        }
    }

    @Test
    public void schemaImportMakesTables() throws Exception {
        exec("DROP TABLE RelationCelex");
        // Importing the schema creates the dropped table again, empty.
        DatabaseBackup.importQueries(new File("../DBFiles/schema.sql"));
        assertEquals(0, rows("SELECT ActVersionID, CelexID, Version FROM RelationCelex").size());
    }

    @Test
    public void actTypeInsertUpdateDelete() throws SQLException {
        String load = "SELECT ID AS ActTypeID, Title AS ActTypeTitle, Sort AS ActTypeSort FROM ActType WHERE ID=?";
        ActType type = new ActType();
        type.setId(9001);
        // Titles with single quotes check that they reach the database unchanged.
        type.setTitle("Zakon o 'radu'");
        type.setSort(3);
        // insert, update and delete each return the number of changed rows, 1 here.
        assertEquals(1, type.insert(database));
        ActType loaded = new ActType();
        // The load query renames the columns to the names the bean reads, such as ID to ActTypeID.
        loaded.loadFromResultSet(query(load, 9001));
        assertEquals(type, loaded);
        type.setTitle("Uredba o 'poslovanju'");
        type.setSort(4);
        assertEquals(1, type.update(database));
        loaded.loadFromResultSet(query(load, 9001));
        assertEquals(type, loaded);
        assertEquals(1, type.delete(database));
        assertEquals(0, rows(load, 9001).size());
    }

    /** Author has no setters: its defaults are stored. */
    @Test
    public void authorInsertUpdateDelete() throws SQLException {
        Author author = new Author();
        assertEquals(1, author.insert(database));
        // A new Author is stored with its defaults: ID 0, an empty second column, then -2 and 0.
        assertEquals(Arrays.asList("0||-2|0"), rows("SELECT * FROM Author WHERE ID=0"));
        assertEquals(1, author.update(database));
        assertEquals(1, author.delete(database));
        assertEquals(0, rows("SELECT * FROM Author WHERE ID=0").size());
    }

    @Test
    public void publisherInsertUpdateDelete() throws SQLException {
        String load = "SELECT ID AS PublisherID, PublisherTypeID, Number AS PublisherNumber, Date AS PublisherDate FROM Publisher WHERE ID=?";
        Publisher publisher = new Publisher();
        publisher.setId(9001);
        publisher.setPublisherTypeId(2);
        publisher.setNumber("12'2026");
        assertEquals(1, publisher.insert(database));
        // The date was never set, so it is stored as NULL.
        assertEquals(Arrays.asList("9001|2|12'2026|null"), rows(load, 9001));
        Publisher loaded = new Publisher();
        loaded.loadFromResultSet(query(load, 9001));
        assertEquals(publisher, loaded);
        publisher.setNumber("13'2026");
        // GregorianCalendar counts months from 0, so 11 is the twelfth month.
        publisher.setDate(new GregorianCalendar(2026, 11, 16).getTime());
        assertEquals(1, publisher.update(database));
        loaded.loadFromResultSet(query(load, 9001));
        assertEquals(publisher, loaded);
        assertEquals(1, publisher.delete(database));
        assertEquals(0, rows(load, 9001).size());
    }

    @Test
    public void relationCelexInsertDelete() throws SQLException {
        RelationCelexBean relation = new RelationCelexBean();
        relation.setActiveVersionId(9001);
        relation.setCelexId(7);
        assertEquals(1, relation.insert(database));
        RelationCelexBean loaded = new RelationCelexBean();
        loaded.loadFromResultSet(query("SELECT * FROM RelationCelex WHERE ActVersionID=?", 9001));
        assertEquals(relation, loaded);
        // update on this bean changes no row and returns 0, while insert and delete return 1.
        assertEquals(0, relation.update(database));
        assertEquals(1, relation.delete(database));
        assertEquals(0, rows("SELECT * FROM RelationCelex WHERE ActVersionID=9001").size());
    }
}
