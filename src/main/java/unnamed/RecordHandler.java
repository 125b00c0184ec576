package unnamed;

import java.sql.SQLException;

/**
 * Interface for insert, update and remove operations to be performed on a record.
 *
 */
public interface RecordHandler {

   /**
    * Performs the insert operation on a record.
    *
    * @param database the <b>Database</b> object on which to execute the insert operation.
    * @exception <b>SQLException</b> if a database access error occurs.
    */
   public int insert(Database database) throws SQLException;


   /**
    * Performs the update operation on a record.
    *
    * @param database the <b>Database</b> object on which to execute the update operation.
    * @exception <b>SQLException</b> if a database access error occurs.
    */
   public int update(Database database) throws SQLException;


   /**
    * Performs the remove operation on a record.
    *
    * @param database the <b>Database</b> on which to execute the remove operation.
    * @exception <b>SQLException</b> if a database access error occurs.
    */
   public int remove(Database database) throws SQLException;
}
