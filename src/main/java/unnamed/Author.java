/*
 * Maps an Author row to SQL: insert writes all four columns by position, update writes only the
 * columns whose values differ from their unset markers, and delete removes by ID. The stored
 * BindToDocumentType value has no field of its own and is recomputed on each use by
 * computeDocumentType from documentTypeId and documentTypeMask.
 */
package unnamed;

import java.sql.SQLException;

/**
 * <code>Author</code>
 * 
 * @see DataObject
 */
public class Author extends DataObject {
	public static final long serialVersionUID = 2021L;

	private int								id;
	private String							name = new String();
	/**
	 * Both document-type fields start at -2, and update skips BindToDocumentType whenever
	 * computeDocumentType returns -2.
	 */
	private int								documentTypeId = -2;
	private long							documentTypeMask = -2L;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Author)) {
			return false;
		}
		Author temp = (Author) obj;
		
		// Compares id, name and documentTypeMask, then defers to DataObject.equals; documentTypeId
		// takes no part in the comparison.
		if ((this.id == temp.getId()) &&
		    		getName().equals(temp.getName()) && 
				this.documentTypeMask == temp.getDocumentTypeMask()) {
			return super.equals(temp);
		}
		return false;
	}

	/**
	 * insert
	 */
	@Override
	public int insert(Database db) throws SQLException {
		// With no column list, the value order id, name, BindToDocumentType, Version must match
		// the table's column order, and name is the single bound parameter.
		StringBuffer sb = new StringBuffer("INSERT INTO Author VALUES (");
		sb.append("'" + this.id + "', ");
		sb.append("?, ");
		sb.append("'" + computeDocumentType(this.documentTypeId,this.documentTypeMask) + "', ");		
		sb.append("'" + this.getVersion() + "' ) ;");
		return db.executeUpdate(sb.toString(), this.name);
	}

	/**
	 * update
	 */
	@Override
	public int update(Database db) throws SQLException {
		StringBuffer sb = new StringBuffer("UPDATE Author SET ");
		if (this.name != null) {
			sb.append("Name=?, ");
		}
		if (computeDocumentType(this.documentTypeId,this.documentTypeMask) != -2L) {
			sb.append("BindToDocumentType=" + computeDocumentType(this.documentTypeId,this.documentTypeMask) + ", ");
		}
		if (this.getVersion() != 0) {
			sb.append("Version=" + this.getVersion() + ", ");
		}
		// "UPDATE Author SET " is 18 characters, so a longer buffer means a column was added. The
		// last comma is then removed and the WHERE clause appended; otherwise 0 is returned
		// without touching the database.
		if (sb.toString().length() > 18) {
			sb.deleteCharAt(sb.lastIndexOf(","));
			sb.append("WHERE ID=" + this.id + ";");
			return this.name != null ? db.executeUpdate(sb.toString(), this.name) : db.executeUpdate(sb.toString());
		}
		return 0;
	}

	/**
	 * delete
	 */
	@Override
	public int delete(Database db) throws SQLException {
		return db.executeUpdate("DELETE FROM Author WHERE ID=" + this.id + ";");
	}
	
	/**
	 * toString
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String str = super.toString();
		str = str.substring(str.lastIndexOf('.') + 1, str.indexOf('@')) 
			+ ": " + str.substring(str.indexOf('@') + 1);
		str = "\n------------ " + str + " ------------\n";
		sb.append(str);
		int command = this.getCommand();
		switch (command) {
		case 1:
			sb.append("Command: ADD\n");
			break;
		case 2:
			sb.append("Command: MODIFY\n");
			break;
		case 3:
			sb.append("Command: REMOVE\n");
			break;
		default:
			break;
		}
		sb.append("ID: " + this.id + "\n");
		sb.append("Name: " + this.name + "\n");
		sb.append("BindToDocumentType: " + computeDocumentType(this.documentTypeId,this.documentTypeMask) + "\n");
		sb.append("version: " + this.getVersion() + "\n");
		sb.append("--------------------------------------------------\n");
		return sb.toString();
	}
	
	/**
	 * getId
	 * 
	 * @return id
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * getName
	 * 
	 * @return name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * getDocumentTypeMask
	 * 
	 * @return documentTypeMask
	 */	
	public long getDocumentTypeMask() {
		return this.documentTypeMask;
	}
	
}
