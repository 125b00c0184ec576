/*
 * Maps a Publisher row (id, publisher type, number, date, version) to SQL and keeps a
 * PublisherDetail loaded from the same result-set row. defaultDate stands for "no date": insert
 * and update write NULL for it, and loading leaves it in place when the column is NULL. The
 * PublisherDetail field is transient, so after deserialization getPublisher falls back to one
 * built from the publisher type id.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * <code>Publisher</code>
 * 
 *  
 */
public class Publisher extends DataObject {
	public static final long		serialVersionUID	= 2008L;

	private int									id;
	private int									publisherTypeId = 0;
	private String							number = new String();
	private Date								date = defaultDate;
	private transient PublisherDetail	publisher;

	/**
	 * insert
	 * 
	 */
	@Override
	public int insert(Database db) throws SQLException {
		// With no column list, the value order id, type, date, number, version must match the
		// table's columns; the number is the only bound parameter.
		StringBuffer sb = new StringBuffer("INSERT INTO Publisher VALUES (");
		sb.append("'" + id + "', ");
		sb.append("'" + publisherTypeId + "', ");
		if (date.equals(defaultDate)) {
			sb.append("NULL, ");
		} else {
			sb.append("'" + DateUtil.formatDate(date) + "', ");
		}
		sb.append("?, ");
		sb.append("'" + getVersion() + "' ) ;");
		return db.executeUpdate(sb.toString(), number);
	}

	/**
	 * equals
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Publisher)) {
			return false;
		}
		Publisher temp = (Publisher) obj;
		// Dates are compared by their toString text, so two dates that differ only in milliseconds
		// count as equal; all fields matching, the result comes from DataObject.equals.
		if ((this.id == temp.getId())
		    && (this.publisherTypeId == temp.getPublisherTypeId()) 
		    && (this.number.equals(temp.getNumber())) 
		    && (this.date.toString().equals(temp.getDate().toString()))) {
			return super.equals(temp);
		}
		return false;
	}

	/**
	 * Load the attributes from the ResultSet object - ResultSet must be in correct position
	 */
	public void loadFromResultSet(ResultSet rs) throws SQLException {
		// A fresh result set is moved to its first row; if the cursor sits after the last row, the
		// method returns with every field unchanged and no PublisherDetail.
		if (rs.isBeforeFirst())
			rs.next();
		if (rs.isAfterLast())
			return;
		this.setId(rs.getInt("PublisherID"));
		this.setPublisherTypeId(rs.getInt("PublisherTypeID"));
		this.setNumber(rs.getString("PublisherNumber"));
		// A NULL PublisherDate keeps the current date, which is defaultDate on a new object;
		// otherwise the SQL date is copied into a plain java.util.Date through its millisecond
		// value.
		if (rs.getDate("PublisherDate") != null) {
			this.setDate(new Date(rs.getDate("PublisherDate").getTime()));
		}
		publisher = new PublisherDetail();
		publisher.loadFromResultSet(rs);
	}

	/**
	 * update
	 * 
	 */
	@Override
	public int update(Database db) throws SQLException {
		StringBuffer sb = new StringBuffer("UPDATE Publisher SET ");
		if (this.getPublisherTypeId() != 0) {
			sb.append("PublisherTypeID=" + this.publisherTypeId + ", ");
		}
		if (this.getNumber() != null) {
			sb.append("Number=?, ");
		}
		if (this.date != null) {
			if (this.date.equals(defaultDate)) {
				sb.append("Date=NULL, ");
			} else {
				sb.append("Date='" + DateUtil.formatDate(this.date) + "', ");
			}
		}
		if (this.getVersion() != 0) {
			sb.append("Version=" + this.getVersion() + ", ");
		}
		// "UPDATE Publisher SET " is 21 characters, so a longer buffer means a column was added.
		// Type 0 and a null number or date are left out, while a date equal to defaultDate is
		// written as Date=NULL.
		if (sb.toString().length() > 21) {
			sb.deleteCharAt(sb.lastIndexOf(","));
			sb.append("WHERE ID=" + this.getId() + ";");
			return this.getNumber() != null ? db.executeUpdate(sb.toString(), this.number) : db.executeUpdate(sb.toString());
		}
		return 0;
	}

	/**
	 * delete publisher from DB
	 */
	@Override
	public int delete(Database db) throws SQLException {
		return db.executeUpdate("DELETE FROM Publisher WHERE ID=" + this.id + ";");
	}

	/**
	 * toString
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String str = super.toString();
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
		sb.append("publisher type ID: " + this.publisherTypeId + "\n");
		sb.append("number: " + this.number + "\n");
		sb.append("date: " + this.date + "\n");
		sb.append("version: " + this.getVersion() + "\n");
		sb.append("--------------------------------------------------");
		return sb.toString();
	}

	/**
	 * setId
	 * 
	 */
	public void setId(int iD) {
		id = iD;
	}

	/**
	 * getId
	 *  
	 */
	public int getId() {
		return id;
	}

	/**
	 * setPublisherTypeId
	 */
	public void setPublisherTypeId(int publisherTypeID) {
		this.publisherTypeId = publisherTypeID;
	}

	/**
	 * getPublisherTypeId
	 */
	public int getPublisherTypeId() {
		return this.publisherTypeId;
	}

	/**
	 * getPublisher
	 */
	public PublisherDetail getPublisher() {
		if (this.publisher == null) {
			// The fallback is built anew on each call and never stored, so repeated calls return
			// different instances.
			return new PublisherDetail(this.publisherTypeId);
		} else {
			return this.publisher;
		}
	}
	/**
	 * setNumber
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * getNumber
	 */
	public String getNumber() {
		return this.number;
	}

	/**
	 * setDate
	 */
	public void setDate(java.util.Date date) {
		this.date = date;
	}

	/**
	 * getDate
	 */
	public java.util.Date getDate() {
		return this.date;
	}

	
}
