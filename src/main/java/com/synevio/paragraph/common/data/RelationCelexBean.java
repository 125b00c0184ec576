package com.synevio.paragraph.common.data;

import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.Database;
import unnamed.DataObject;

/**
* <code> RelationCelexBean </code>
* modela vezu Pravni Akt --> Celex Letter
* 
**/
public class RelationCelexBean extends DataObject {
	public static final long serialVersionUID = 5102L;

	private int					activeVersionId;    // podrazumeva id konkretne verzije Pravnog Akta
	private int					celexId;            // podrazumeva Celex slovo

	public RelationCelexBean() {
		super();
	}

	public RelationCelexBean(RelationCelexBean copy) {
		super(copy);
		setActiveVersionId(copy.getActiveVersionId());
		setCelexId(copy.getCelexId());
	}

	/**
	* Insert
	* 
	**/
	@Override
	public int insert(Database db) throws SQLException {
		StringBuffer sb = new StringBuffer("INSERT INTO RelationCelex VALUES ( ");
		sb.append("'" + getActiveVersionId() + "', ");
		sb.append("'" + getCelexId() + "', ");
		sb.append("'" + getVersion() + "' ) ;");
		return db.executeUpdate(sb.toString());
	}

	/**
	* Update is not supported for this table; always returns 0
	**/
	@Override
	public int update(Database db) throws SQLException {
		return 0;
	}

	/**
	 * delete RelationCelex from DB
	 */
	@Override
	public int delete(Database db) throws SQLException {
		return db.executeUpdate(
		    "DELETE FROM RelationCelex WHERE ActVersionID=" + activeVersionId + " AND CelexID=" + celexId + ";");
	}

	/**
	* equals
	* 
	**/
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RelationCelexBean)) {
			return false;
		}
		RelationCelexBean temp = (RelationCelexBean) obj;
		if ((this.activeVersionId == temp.getActiveVersionId()) && (this.celexId == temp.getCelexId())) {
			return super.equals(temp);
		}
		return false;
	}

	/**
	* Load the attributes from the ResultSet object -
	* ResultSet must be in correct position
	**/
	public void loadFromResultSet(ResultSet rs) throws SQLException {
		if (rs.isBeforeFirst()){
			rs.next();
		}
		this.setActiveVersionId(rs.getInt("ActVersionID"));
		this.setCelexId(rs.getInt("CelexID"));
	}

	@Override
	public String toString() {
		String str = super.toString();
		str = str.substring(str.lastIndexOf('.') + 1, str.indexOf('@')) + ": " + 
			str.substring(str.indexOf('@') + 1);
		str = "------------ " + str + " ------------\n";
		int command = this.getCommand();
		switch (command) {
		case 1:
			str += "Command: ADD\n";
			break;
		case 2:
			str += "Command: MODIFY\n";
			break;
		case 3:
			str += "Command: REMOVE\n";
			break;
		default:
			break;
		}
		str += "Act version ID: " + activeVersionId + "\n";
		str += "Celex ID: " + celexId + "\n";
		str += "version: " + getVersion() + "\n";
		return str;
	}

	/**
	 * @return the actVersionID
	 */
	public int getActiveVersionId() {
		return activeVersionId;
	}
	
	/**
	 * @param actVersionID the actVersionID to set
	 */
	public void setActiveVersionId(int actVersionID) {
		this.activeVersionId = actVersionID;
	}
	
	/**
	 * @return the celexID
	 */
	public int getCelexId() {
		return celexId;
	}
	
	/**
	 * @param celexID the celexID to set
	 */
	public void setCelexId(int celexID) {
		this.celexId = celexID;
	}
}
