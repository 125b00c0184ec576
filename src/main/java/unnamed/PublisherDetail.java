package unnamed;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <code>PublisherDetail</code>
 *
 * The type of a publisher.
 */
public class PublisherDetail implements Serializable {
	public static final long	serialVersionUID	= 2009L;

	private int					publisherTypeId		= 0;

	public PublisherDetail() {
	}

	public PublisherDetail(int publisherTypeId) {
		this.publisherTypeId = publisherTypeId;
	}

	/**
	 * Load the attributes from the ResultSet object - ResultSet must be in correct position
	 */
	public void loadFromResultSet(ResultSet rs) throws SQLException {
		this.publisherTypeId = rs.getInt("PublisherTypeID");
	}
}
