/*
 * Maps one ActType row (id, title, sort order, version) to SQL. loadFromResultSet fills the fields
 * from a query's ActType-prefixed columns, while insert, update and delete build statements run
 * through Database.executeUpdate, always passing the title as a bound parameter. equals and
 * toString add a per-field comparison and a readable dump on top of DataObject.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <code>ActType</code>
 * 
 * 
 */
public class ActType extends DataObject {
	public static final long	serialVersionUID	= 2020L;

	private int							id;
	private String						title = new String(); // title of act type
	/**
	 * -1 means no sort was given, and update then leaves the Sort column out.
	 */
	private int							sort = -1; // sort number

	/**
	 * equals
	 * 
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ActType)) {
			return false;
		}
		ActType temp = (ActType) obj;
		if ((this.id == temp.getId()) &&
		    (this.title.equals(temp.getTitle())) &&
		    (this.sort == temp.getSort())) {
			return super.equals(temp);
		}
		return false;
	}

	/**
	 * Insert
	 * 
	 */
	@Override
	public int insert(Database db) throws SQLException {
		StringBuffer sb = new StringBuffer("INSERT INTO ActType ( ID, Title, Sort, Version ) VALUES ( ");
		sb.append("'" + id + "', ");
		sb.append("?, ");
		sb.append("'" + sort + "', ");
		sb.append("'" + getVersion() + "' ) ;");
		return db.executeUpdate(sb.toString(), title);
	}

	/**
	 * load attributes from the result set object - resultSet must be in correct
	 * position
	 */
	public void loadFromResultSet(ResultSet rs) throws SQLException {
		// A fresh result set is moved to its first row; otherwise the current row is read, so
		// callers stepping through rows must position the cursor themselves.
		if (rs.isBeforeFirst()){
			rs.next();
		}
		this.setId(rs.getInt("ActTypeID"));
		this.setTitle(rs.getString("ActTypeTitle"));
		this.setSort(rs.getInt("ActTypeSort"));
	}

	/**
	 * Update
	 * 
	 */
	@Override
	public int update(Database db) throws SQLException {
		StringBuffer sb = new StringBuffer("UPDATE ActType SET ");
		if (this.title != null) {
			sb.append("Title=?, ");
		}
		if (this.sort != -1) {
			sb.append("Sort=" + this.sort + ", ");
		}
		if (this.getVersion() != 0) {
			sb.append("Version=" + this.getVersion() + ", ");
		}
		// "UPDATE ActType SET " is 19 characters, so a longer buffer means at least one column was
		// added, and otherwise 0 is returned without running anything. Example: title "Decree",
		// sort -1, version 2 gives "UPDATE ActType SET Title=?, Version=2 " once the last comma is
		// removed, then "WHERE ID=5;".
		if (sb.toString().length() > 19) {
			sb.deleteCharAt(sb.lastIndexOf(","));
			sb.append("WHERE ID=" + this.id + ";");
			return this.title != null ? db.executeUpdate(sb.toString(), this.title) : db.executeUpdate(sb.toString());
		}
		return 0;
	}

	/**
	 * delete act type from DB
	 */
	@Override
	public int delete(Database db) throws SQLException {
		return db.executeUpdate("DELETE FROM ActType WHERE ID=" + this.id + " ;");
	}

	/**
	 * toString
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String str = super.toString();
		// Turns text like "unnamed.ActType@1b6d3586" into "ActType: 1b6d3586" by keeping the part
		// between the last dot and '@' and the part after '@'.
		str = str.substring(str.lastIndexOf('.') + 1, str.indexOf('@')) + ": "
		    + str.substring(str.indexOf('@') + 1);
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
		sb.append("Title: " + this.title + "\n");
		sb.append("Sort: " + this.sort + "\n");
		sb.append("version: " + this.getVersion() + "\n");
		sb.append("--------------------------------------------------");
		return sb.toString();
	}

	/**
	 * setId
	 */
	public void setId(int ID) {
		this.id = ID;
	}

	/**
	 * getId
	 * 
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * setTitle
	 * 
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * getTitle
	 * 
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * setSort
	 * 
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * getSort
	 */
	public int getSort() {
		return this.sort;
	}
}
