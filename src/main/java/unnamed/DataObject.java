package unnamed;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;

/**
 * <code>DataObject</code>
 *
 * Base of the record beans: the version of the record and the command (1 ADD, 2 MODIFY,
 * 3 REMOVE) that brought it.
 */
public abstract class DataObject implements Serializable {
	public static final long	serialVersionUID	= 2000L;

	/**
	 * "No date": a record that has it stores NULL.
	 */
	public static Date			defaultDate			= new Date(0);

	private int					version				= 0;
	private int					command				= 0;

	public DataObject() {
	}

	/**
	 * Copies the version and the command.
	 */
	public DataObject(DataObject copy) {
		this.version = copy.getVersion();
		this.command = copy.getCommand();
	}

	public abstract int insert(Database db) throws SQLException;

	public abstract int update(Database db) throws SQLException;

	public abstract int delete(Database db) throws SQLException;

	/**
	 * equals: the same version and command
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DataObject)) {
			return false;
		}
		DataObject temp = (DataObject) obj;
		return (this.version == temp.getVersion()) && (this.command == temp.getCommand());
	}

	/**
	 * The document type to store: the mask when it is set, else the id, and -2 ("unset") when
	 * neither is.
	 */
	protected long computeDocumentType(int documentTypeId, long documentTypeMask) {
		if (documentTypeMask != -2L) {
			return documentTypeMask;
		}
		if (documentTypeId != -2) {
			return documentTypeId;
		}
		return -2L;
	}

	/**
	 * getVersion
	 */
	public int getVersion() {
		return this.version;
	}

	/**
	 * getCommand
	 */
	public int getCommand() {
		return this.command;
	}
}
