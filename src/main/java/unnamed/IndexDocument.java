package unnamed;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of the Document table, as the index reads it.
 *
 */
public final class IndexDocument {

   private int id;
   private int documentTypeId;
   private String path;

   /**
    * Reads the current row of the result set.
    *
    * @param rs a result set of the Document table.
    */
   public void populate(ResultSet rs) throws SQLException {
      id = rs.getInt("ID");
      documentTypeId = rs.getInt("DocumentTypeID");
      path = rs.getString("Path");
   }

   public int getId() {
      return id;
   }

   public int getDocumentTypeId() {
      return documentTypeId;
   }

   public String getPath() {
      return path;
   }

   /**
    * @return the document's file: its path under the repository.
    */
   public String getFilePath() {
      return new File(Repository.getPath(), path).getPath();
   }
}
