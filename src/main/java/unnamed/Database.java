/*
 * The program's database: one JDBC connection to the DatabaseURL of the settings. Every query
 * method opens the connection when it is not open yet; close drops it.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class Database {
    private static final Logger logger = Logger.getLogger(Database.class);

    private Connection connection = null;

    /**
     * Opens the connection unless it is open; a failure is only logged, the next query reports
     * it.
     */
    public void open() {
        try {
            connection();
        } catch (SQLException e) {
            logger.error("Can't open the database: " + e.getMessage());
        }
    }

    /**
     * @return the connection, opened unless it is open
     */
    private Connection connection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(AppConfig.getInstance().getProperty("DatabaseURL"));
        }
        return connection;
    }

    /**
     * Closes the connection, and with it every ResultSet it gave; errors are only logged.
     */
    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            logger.debug("Can't close the database: " + e.getMessage());
        }
        connection = null;
    }

    /**
     * @param sql an INSERT, UPDATE, DELETE or other statement
     * @return the number of rows it changed
     */
    public int executeUpdate(String sql) throws SQLException {
        Statement statement = connection().createStatement();
        try {
            return statement.executeUpdate(sql);
        } finally {
            statement.close();
        }
    }

    /**
     * @param sql a statement with a ? for each value
     * @param values the values of the ?s, in order
     * @return the number of rows it changed
     */
    public int executeUpdate(String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection().prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            return statement.executeUpdate();
        } finally {
            statement.close();
        }
    }

    /**
     * @param sql a query
     * @return its rows, readable until the connection is closed
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        return connection().createStatement().executeQuery(sql);
    }

    /**
     * @param table the name of a table
     * @return every row of that table
     */
    public ResultSet queryTable(String table) throws SQLException {
        return executeQuery("SELECT * FROM " + table);
    }

    /**
     * @param documentId the ID of a Document row
     * @return the RecordID of that row
     * @throws SQLException when there is no such row
     */
    public int findRecordId(int documentId) throws SQLException {
        PreparedStatement statement = connection().prepareStatement("SELECT RecordID FROM Document WHERE ID=?");
        try {
            statement.setInt(1, documentId);
            ResultSet rs = statement.executeQuery();
            if (!rs.next()) {
                throw new SQLException("No Document with ID " + documentId);
            }
            return rs.getInt(1);
        } finally {
            statement.close();
        }
    }
}
