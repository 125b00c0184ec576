package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class that implements features for the backup of User Data.
 */
public final class DatabaseBackup {

   /**
    * Runs a text file with many SQL commands.
    *
    * @param plikIn the input file.
    */
   public static void importQueries(File plikIn) {

      Database database = new Database();
      try {
         database.open();
         FileInputStream fis = new FileInputStream(plikIn);
         BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF8"));

         while (reader.ready()) {
            try {
               String query = reader.readLine();
               System.out.println(query);
               if (query != null) {
                  database.executeUpdate(query);
               }
            } catch (SQLException sqle) {
               sqle.printStackTrace();
            }
         }
         reader.close();
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException ioe) {
         ioe.printStackTrace();
      } finally {
         database.close();
      }
   }

   /**
    * Exports the contents of a specified table into a text file. If the query has more than one table,
    * uses only the first one.
    *
    * @param resultSet contains the queried table.
    * @param output  the output file.
    */
   public static void exportTable(ResultSet resultSet, PrintStream output) {
      try {
         if (resultSet.isAfterLast()) {
            return;
         }
         StringBuffer insertHead = new StringBuffer("INSERT INTO " + resultSet.getMetaData().getTableName(1) + " (");
         for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
            insertHead.append(resultSet.getMetaData().getColumnName(i) + ", ");
         }
         insertHead.deleteCharAt(insertHead.lastIndexOf(", "));
         insertHead.append(") ");
         while (resultSet.next()) {
            try {
               StringBuffer currentRow = new StringBuffer("VALUES( ");
               for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                  if (resultSet.getString(i) != null) {
                     // backslashes, quotes and line breaks are escaped so the value stays one SQL literal on one line
                     currentRow.append("'" + resultSet.getString(i).replace("\\", "\\\\").replace("'", "''").replace("\n", "\\n").replace("\r", "\\r") + "', ");
                  } else {
                     currentRow.append("NULL, ");
                  }
               }
               currentRow.deleteCharAt(currentRow.lastIndexOf(", "));
               currentRow.append(");\n");
               output.append(insertHead.toString() + currentRow);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Exports the user tables of the database into a text file.
    *
    * @param file the output file.
    */
   public static void exportUserData(File file) {
      String filename = file.getAbsolutePath();
      if (!file.getAbsolutePath().endsWith(".plk")) {
         filename += ".plk";
      }
      Database database = new Database();
      PrintStream output = null;
      try {
         try {
            output = new PrintStream(new FileOutputStream(filename), true, "UTF8");
         } catch (UnsupportedEncodingException e) {
            output = new PrintStream(new FileOutputStream(filename));
            e.printStackTrace();
         }
         exportTable(database.queryTable("UserComment"), output);
         exportTable(database.queryTable("RelationDocumentList"), output);
         exportTable(database.queryTable("RelationUpdateList"), output);
         exportTable(database.queryTable("MyLists"), output);
         exportTable(database.queryTable("GUIHistory"), output);
      } catch (FileNotFoundException fnfe) {
         fnfe.printStackTrace();
      } catch (SQLException sqle) {
         sqle.printStackTrace();
      } finally {
         if (output != null) {
            output.close();
         }
         database.close();
      }
   }
}
