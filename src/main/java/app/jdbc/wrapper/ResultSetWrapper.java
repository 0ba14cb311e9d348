/*
 * Decorates a JDBC ResultSet by forwarding every method shown here to the ResultSet held in the
 * protected field, leaving arguments, results and exceptions unchanged. Every method except the
 * constructors is synchronized on the wrapper instance, so calls from different threads run one at
 * a time, and a setResultSet swap cannot land in the middle of a forwarded call. Subclasses change
 * behaviour by overriding single methods. Each index overload and its label overload forward on
 * their own and never call each other, so overriding one leaves the other as it was. Because the
 * class is abstract, a concrete subclass must supply any ResultSet methods not forwarded here.
 */
package app.jdbc.wrapper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Decorator class that wraps the given ResultSet object. Extending classes
 * can override certain methods to customise the behaviour of this ResultSet. 
 *
 */
public abstract class ResultSetWrapper implements ResultSet {
	
	/** The original resultSet object */
	protected ResultSet resultSet;
	
	/**
	 * Creates a new instance of the ResultSetWrapper class.
	 *
	 * @param resultSet the result Set
	 */
	public ResultSetWrapper(ResultSet resultSet) {
		// Stores the reference as given, with no null check; a null only shows up as a
		// NullPointerException on the first forwarded call.
		this.resultSet = resultSet;
	}
	
	/**
	 * Retrieves the wrapped ResultSet
	 * @return this.resultSet
	 */
	public synchronized ResultSet getResultSet() {
		// Returns the inner object itself, so calls made on it directly skip the wrapper's lock
		// and any behaviour a subclass adds by overriding.
		return resultSet;
	}
	
	/**
	 * Changes the ResultSet that this class wraps
	 * @param resultSet : ResultSet
	 */
	public synchronized void setResultSet(ResultSet resultSet) {
		// Later calls go to the new object at once. The old ResultSet is not closed here, so
		// whoever swaps it stays responsible for closing it; close() reaches only the one held at
		// that moment.
		this.resultSet = resultSet;
	}
	
	/**
	 * @see java.sql.ResultSet#absolute(int)
	 */
	public synchronized boolean absolute(int row) throws SQLException {
		// JDBC rows are numbered from 1 and negative values count from the end: absolute(1) is the
		// first row and absolute(-1) the last. A value past either end leaves the cursor before
		// the first or after the last row and returns false.
		return resultSet.absolute(row);
	}

	/**
	 * @see java.sql.ResultSet#afterLast()
	 */
	public synchronized void afterLast() throws SQLException {
		// A previous() after this lands on the last row. As with the other scrolling calls, a
		// forward-only result set rejects it with SQLException.
		resultSet.afterLast();
	}

	/**
	 * @see java.sql.ResultSet#beforeFirst()
	 */
	public synchronized void beforeFirst() throws SQLException {
		// After this, next() returns the first row again, which lets a scrollable result be read a
		// second time.
		resultSet.beforeFirst();
	}

	/**
	 * @see java.sql.ResultSet#cancelRowUpdates()
	 */
	public synchronized void cancelRowUpdates() throws SQLException {
		// Drops pending updateXxx values for the current row. It only has an effect before
		// updateRow(), because after that the changes are already written.
		resultSet.cancelRowUpdates();
	}

	/**
	 * @see java.sql.ResultSet#clearWarnings()
	 */
	public synchronized void clearWarnings() throws SQLException {
		resultSet.clearWarnings();
	}

	/**
	 * @see java.sql.ResultSet#close()
	 */
	public synchronized void close() throws SQLException {
		// Only the inner ResultSet is closed and the field still points at it, so most later calls
		// through the wrapper reach a closed object and throw SQLException.
		resultSet.close();
	}

	/**
 	 *	@see java.sql.ResultSet#deleteRow()
	 */
	public synchronized void deleteRow() throws SQLException {
		// Removes the current row from the result and from the database; it is not allowed while
		// the cursor is on the insert row.
		resultSet.deleteRow();
	}

	/**
	 * @see java.sql.ResultSet#findColumn(java.lang.String)
	 */
	public synchronized int findColumn(String columnLabel) throws SQLException {
		// Turns a label into the 1-based index that the int overloads take. Under JDBC, label
		// matching ignores case, and if two columns share a label the first one is used.
		return resultSet.findColumn(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#first()
	 */
	public synchronized boolean first() throws SQLException {
		// Returns false on an empty result, so the return value tells a caller whether any row
		// exists before reading.
		return resultSet.first();
	}

	/**
	 * @see java.sql.ResultSet#getArray(java.lang.String)
	 */
	public synchronized Array getArray(String columnLabel) throws SQLException {
		return resultSet.getArray(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getAsciiStream(java.lang.String)
	 */
	public synchronized InputStream getAsciiStream(String columnLabel) throws SQLException {
		return resultSet.getAsciiStream(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getBigDecimal(int)
	 */
	public synchronized BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return resultSet.getBigDecimal(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#getBinaryStream(int)
	 */
	@SuppressWarnings("deprecation")
	public synchronized InputStream getBinaryStream(int columnIndex) throws SQLException {
		// Under JDBC, the returned stream must be fully read before any other column of the row is
		// fetched, because the driver may reuse it.
		return resultSet.getBinaryStream(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#getBlob(java.lang.String)
	 */
	public synchronized Blob getBlob(String columnLabel) throws SQLException {
		return resultSet.getBlob(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getBoolean(int)
	 */
	public synchronized boolean getBoolean(int columnIndex) throws SQLException {
		// SQL NULL comes back as false, so wasNull() must be called right after to tell NULL from
		// a real false.
		return resultSet.getBoolean(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#getByte(java.lang.String)
	 */
	public synchronized byte getByte(String columnLabel) throws SQLException {
		return resultSet.getByte(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getBytes(java.lang.String)
	 */
	public synchronized byte[] getBytes(String columnLabel) throws SQLException {
		return resultSet.getBytes(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getCharacterStream(int)
	 */
	public synchronized Reader getCharacterStream(int columnIndex) throws SQLException {
		return resultSet.getCharacterStream(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#getClob(java.lang.String)
	 */
	public synchronized Clob getClob(String columnLabel) throws SQLException {
		return resultSet.getClob(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getConcurrency()
	 */
	public synchronized int getConcurrency() throws SQLException {
		return resultSet.getConcurrency();
	}

	/**
	 * @see java.sql.ResultSet#getCursorName()
	 */
	public synchronized String getCursorName() throws SQLException {
		return resultSet.getCursorName();
	}

	/**
	 * @see java.sql.ResultSet#getDate(java.lang.String)
	 */
	public synchronized Date getDate(String columnLabel) throws SQLException {
		return resultSet.getDate(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getDouble(int)
	 */
	public synchronized double getDouble(int columnIndex) throws SQLException {
		// SQL NULL comes back as 0.0, which is indistinguishable from a stored zero without
		// wasNull().
		return resultSet.getDouble(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#getFetchDirection()
	 */
	public synchronized int getFetchDirection() throws SQLException {
		return resultSet.getFetchDirection();
	}

	/**
	 * @see java.sql.ResultSet#getFetchSize()
	 */
	public synchronized int getFetchSize() throws SQLException {
		return resultSet.getFetchSize();
	}

	/**
	 * @see java.sql.ResultSet#getFloat(java.lang.String)
	 */
	public synchronized float getFloat(String columnLabel) throws SQLException {
		return resultSet.getFloat(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getInt(java.lang.String)
	 */
	public synchronized int getInt(String columnLabel) throws SQLException {
		// Overriding this label overload does not affect getInt(int); both forward on their own,
		// so a subclass that wants the same behaviour for both must override both.
		return resultSet.getInt(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getLong(int)
	 */
	public synchronized long getLong(int columnIndex) throws SQLException {
		return resultSet.getLong(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#getMetaData()
	 */
	public synchronized ResultSetMetaData getMetaData() throws SQLException {
		// The metadata gives the column count and labels behind the 1-based indexes used by the
		// int overloads.
		return resultSet.getMetaData();
	}

	/**
	 * @see java.sql.ResultSet#getObject(int)
	 */
	public synchronized Object getObject(int columnIndex) throws SQLException {
		// Unlike the primitive getters, this returns null for SQL NULL, so no wasNull() check is
		// needed.
		return resultSet.getObject(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#getRef(java.lang.String)
	 */
	public synchronized Ref getRef(String columnLabel) throws SQLException {
		return resultSet.getRef(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getRow()
	 */
	public synchronized int getRow() throws SQLException {
		// Returns 0 when there is no current row, for example before the first next() or after the
		// last row.
		return resultSet.getRow();
	}

	/**
	 * @see java.sql.ResultSet#getShort(java.lang.String)
	 */
	public synchronized short getShort(String columnLabel) throws SQLException {
		return resultSet.getShort(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getStatement()
	 */
	public synchronized Statement getStatement() throws SQLException {
		return resultSet.getStatement();
	}

	/**
	 * @see java.sql.ResultSet#getString(java.lang.String)
	 */
	public synchronized String getString(String columnLabel) throws SQLException {
		return resultSet.getString(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getTime(int, java.util.Calendar)
	 */
	public synchronized Time getTime(int columnIndex, Calendar cal) throws SQLException {
		// The Calendar's time zone is used to build the Time when the stored value carries no zone
		// of its own.
		return resultSet.getTime(columnIndex, cal);
	}

	/**
	 * @see java.sql.ResultSet#getTimestamp(int)
	 */
	public synchronized Timestamp getTimestamp(int columnIndex) throws SQLException {
		return resultSet.getTimestamp(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#getType()
	 */
	public synchronized int getType() throws SQLException {
		return resultSet.getType();
	}

	/**
	 * @see java.sql.ResultSet#getURL(int)
	 */
	public synchronized URL getURL(int columnIndex) throws SQLException {
		return resultSet.getURL(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#getUnicodeStream(java.lang.String)
	 */
	@SuppressWarnings("deprecation")
	public synchronized InputStream getUnicodeStream(String columnLabel) throws SQLException {
		// This call is deprecated in JDBC, which is why the deprecation warning is suppressed on
		// this forwarder.
		return resultSet.getUnicodeStream(columnLabel);
	}

	/**
	 * @see java.sql.ResultSet#getWarnings()
	 */
	public synchronized SQLWarning getWarnings() throws SQLException {
		// Under JDBC, the warning chain is cleared each time a new row is read, so warnings must
		// be fetched before the cursor moves on.
		return resultSet.getWarnings();
	}

	/**
	 * @see java.sql.ResultSet#insertRow()
	 */
	public synchronized void insertRow() throws SQLException {
		// Valid only after moveToInsertRow() and after the row's columns have been set with
		// updateXxx calls; it writes the new row to the database.
		resultSet.insertRow();
	}

	/**
	 * @see java.sql.ResultSet#isAfterLast()
	 */
	public synchronized boolean isAfterLast() throws SQLException {
		// A result with no rows never reports after-last, so this cannot be used alone to detect
		// the end of an empty result.
		return resultSet.isAfterLast();
	}

	/**
	 * @see java.sql.ResultSet#isBeforeFirst()
	 */
	public synchronized boolean isBeforeFirst() throws SQLException {
		return resultSet.isBeforeFirst();
	}

	/**
	 * @see java.sql.ResultSet#isFirst()
	 */
	public synchronized boolean isFirst() throws SQLException {
		return resultSet.isFirst();
	}

	/**
	 * @see java.sql.ResultSet#isLast()
	 */
	public synchronized boolean isLast() throws SQLException {
		return resultSet.isLast();
	}

	/**
	 * @see java.sql.ResultSet#last()
	 */
	public synchronized boolean last() throws SQLException {
		return resultSet.last();
	}

	/**
	 * @see java.sql.ResultSet#moveToCurrentRow()
	 */
	public synchronized void moveToCurrentRow() throws SQLException {
		// Returns from the insert row to the row that was current when moveToInsertRow() was
		// called; on any other row it has no effect.
		resultSet.moveToCurrentRow();
	}

	/**
	 * @see java.sql.ResultSet#moveToInsertRow()
	 */
	public synchronized void moveToInsertRow() throws SQLException {
		// The insert row is a buffer for building a new row. Only updateXxx, getXxx and
		// insertRow() apply there until moveToCurrentRow() is called.
		resultSet.moveToInsertRow();
	}

	/**
	 * @see java.sql.ResultSet#next()
	 */
	public synchronized boolean next() throws SQLException {
		// The first call moves onto the first row. Once past the last row it returns false, which
		// ends the usual while (next()) read loop.
		return resultSet.next();
	}

	/**
	 * @see java.sql.ResultSet#previous()
	 */
	public synchronized boolean previous() throws SQLException {
		return resultSet.previous();
	}

	/**
	 * @see java.sql.ResultSet#refreshRow()
	 */
	public synchronized void refreshRow() throws SQLException {
		resultSet.refreshRow();
	}

	/**
	 * @see java.sql.ResultSet#relative(int)
	 */
	public synchronized boolean relative(int rows) throws SQLException {
		// Moves relative to the current row: relative(0) leaves the cursor in place, relative(-1)
		// acts like previous(), and moving past either end returns false.
		return resultSet.relative(rows);
	}

	/**
	 * @see java.sql.ResultSet#rowDeleted()
	 */
	public synchronized boolean rowDeleted() throws SQLException {
		// Whether a deleted row is reported depends on the driver being able to detect deletions;
		// otherwise this returns false.
		return resultSet.rowDeleted();
	}

	/**
	 * @see java.sql.ResultSet#rowInserted()
	 */
	public synchronized boolean rowInserted() throws SQLException {
		return resultSet.rowInserted();
	}

	/**
	 * @see java.sql.ResultSet#rowUpdated()
	 */
	public synchronized boolean rowUpdated() throws SQLException {
		return resultSet.rowUpdated();
	}

	/**
	 * @see java.sql.ResultSet#setFetchDirection(int)
	 */
	public synchronized void setFetchDirection(int direction) throws SQLException {
		resultSet.setFetchDirection(direction);
	}

	/**
	 * @see java.sql.ResultSet#setFetchSize(int)
	 */
	public synchronized void setFetchSize(int rows) throws SQLException {
		// The value is only a hint to the driver for how many rows to fetch per round trip; 0
		// leaves the choice to the driver.
		resultSet.setFetchSize(rows);
	}

	/**
	 * @see java.sql.ResultSet#updateArray(java.lang.String, java.sql.Array)
	 */
	public synchronized void updateArray(String columnLabel, Array x) throws SQLException {
		resultSet.updateArray(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateAsciiStream(java.lang.String, java.io.InputStream, int)
	 */
	public synchronized void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		// The length is a count of bytes to read from the stream.
		resultSet.updateAsciiStream(columnLabel, x, length);
	}

	/**
	 * @see java.sql.ResultSet#updateBigDecimal(int, java.math.BigDecimal)
	 */
	public synchronized void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		resultSet.updateBigDecimal(columnIndex, x);
	}

	/**
	 * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream, int)
	 */
	public synchronized void updateBinaryStream(int columnIndex, InputStream x,	int length) throws SQLException {
		// The length is a count of bytes to read from the stream.
		resultSet.updateBinaryStream(columnIndex, x, length);
	}

	/**
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.sql.Blob)
	 */
	public synchronized void updateBlob(String columnLabel, Blob x) throws SQLException {
		resultSet.updateBlob(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateBoolean(int, boolean)
	 */
	public synchronized void updateBoolean(int columnIndex, boolean x) throws SQLException {
		resultSet.updateBoolean(columnIndex, x);
	}

	/**
	 * @see java.sql.ResultSet#updateByte(int, byte)
	 */
	public synchronized void updateByte(int columnIndex, byte x) throws SQLException {
		resultSet.updateByte(columnIndex, x);
	}

	/**
	 * @see java.sql.ResultSet#updateBytes(int, byte[])
	 */
	public synchronized void updateBytes(int columnIndex, byte[] x) throws SQLException {
		resultSet.updateBytes(columnIndex, x);
	}

	/**
	 * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader, int)
	 */
	public synchronized void updateCharacterStream(int columnIndex,	Reader x, int length) throws SQLException {
		// The length here counts characters read from the Reader, not bytes.
		resultSet.updateCharacterStream(columnIndex, x, length);
	}

	/**
	 * @see java.sql.ResultSet#updateClob(int, java.sql.Clob)
	 */
	public synchronized void updateClob(int columnIndex, Clob x) throws SQLException {
		resultSet.updateClob(columnIndex, x);
	}

	/**
	 * @see java.sql.ResultSet#updateDate(java.lang.String, java.sql.Date)
	 */
	public synchronized void updateDate(String columnLabel, Date x) throws SQLException {
		resultSet.updateDate(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateDouble(java.lang.String, double)
	 */
	public synchronized void updateDouble(String columnLabel, double x) throws SQLException {
		resultSet.updateDouble(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateFloat(java.lang.String, float)
	 */
	public synchronized void updateFloat(String columnLabel, float x) throws SQLException {
		resultSet.updateFloat(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateInt(java.lang.String, int)
	 */
	public synchronized void updateInt(String columnLabel, int x) throws SQLException {
		resultSet.updateInt(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateLong(int, long)
	 */
	public synchronized void updateLong(int columnIndex, long x) throws SQLException {
		resultSet.updateLong(columnIndex, x);
	}

	/**
	 * @see java.sql.ResultSet#updateNull(int)
	 */
	public synchronized void updateNull(int columnIndex) throws SQLException {
		// Sets the column to SQL NULL in the current or insert row; nothing is written until
		// updateRow() or insertRow().
		resultSet.updateNull(columnIndex);
	}

	/**
	 * @see java.sql.ResultSet#updateObject(java.lang.String, java.lang.Object)
	 */
	public synchronized void updateObject(String columnLabel, Object x) throws SQLException {
		resultSet.updateObject(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateRef(java.lang.String, java.sql.Ref)
	 */
	public synchronized void updateRef(String columnLabel, Ref x) throws SQLException {
		resultSet.updateRef(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateRow()
	 */
	public synchronized void updateRow() throws SQLException {
		// Writes the pending updateXxx values of the current row to the database; it is not
		// allowed on the insert row.
		resultSet.updateRow();
	}

	/**
	 * @see java.sql.ResultSet#updateShort(int, short)
	 */
	public synchronized void updateShort(int columnIndex, short x) throws SQLException {
		resultSet.updateShort(columnIndex, x);
	}

	/**
	 * @see java.sql.ResultSet#updateString(java.lang.String, java.lang.String)
	 */
	public synchronized void updateString(String columnLabel, String x) throws SQLException {
		resultSet.updateString(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateTime(java.lang.String, java.sql.Time)
	 */
	public synchronized void updateTime(String columnLabel, Time x) throws SQLException {
		resultSet.updateTime(columnLabel, x);
	}

	/**
	 * @see java.sql.ResultSet#updateTimestamp(int, java.sql.Timestamp)
	 */
	public synchronized void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		resultSet.updateTimestamp(columnIndex, x);
	}

	/**
	 * @see java.sql.ResultSet#wasNull()
	 */
	public synchronized boolean wasNull() throws SQLException {
		// Reports on the most recent getter call on the inner object, whether it went through this
		// wrapper or was made directly on it, since the state lives in the inner ResultSet.
		return resultSet.wasNull();
	}

    /**
     * Leaves resultSet null, so setResultSet must be called before any other method; otherwise
     * every forwarded call throws NullPointerException.
     */
    public ResultSetWrapper() {
        super();
    }

    public synchronized Array getArray(int columnIndex) throws SQLException {
        // The Array returned is whatever the driver builds for the column; its elements are read
        // through the Array's own methods.
        return resultSet.getArray(columnIndex);

    }

    public synchronized InputStream getAsciiStream(int columnIndex) throws SQLException {
        // As with the other stream getters, the stream must be read before the next column is
        // fetched.
        return resultSet.getAsciiStream(columnIndex);
    }

    public synchronized BigDecimal getBigDecimal(String columnLabel,
                                                 int scale) throws SQLException {
        // Deprecated in JDBC. The scale is the number of digits kept after the decimal point, so a
        // scale of 2 on 3.14159 gives 3.14.
        return resultSet.getBigDecimal(columnLabel, scale);
    }

    @SuppressWarnings("deprecation")
    public synchronized InputStream getBinaryStream(String columnLabel) throws SQLException {
        // The stream must be fully read before another column of the same row is fetched.
        return resultSet.getBinaryStream(columnLabel);
    }

    public synchronized Blob getBlob(int columnIndex) throws SQLException {
        return resultSet.getBlob(columnIndex);
    }

    public synchronized boolean getBoolean(String columnLabel) throws SQLException {
        // SQL NULL comes back as false; check wasNull() to tell it apart from a stored false.
        return resultSet.getBoolean(columnLabel);
    }

    public synchronized byte getByte(int columnIndex) throws SQLException {
        return resultSet.getByte(columnIndex);
    }

    public synchronized byte[] getBytes(int columnIndex) throws SQLException {
        return resultSet.getBytes(columnIndex);
    }

    public synchronized Reader getCharacterStream(String columnLabel) throws SQLException {
        return resultSet.getCharacterStream(columnLabel);
    }

    public synchronized Clob getClob(int columnIndex) throws SQLException {
        return resultSet.getClob(columnIndex);
    }

    public synchronized Date getDate(int columnIndex) throws SQLException {
        return resultSet.getDate(columnIndex);
    }

    public synchronized double getDouble(String columnLabel) throws SQLException {
        // SQL NULL comes back as 0.0, just like the index overload.
        return resultSet.getDouble(columnLabel);
    }

    public synchronized float getFloat(int columnIndex) throws SQLException {
        return resultSet.getFloat(columnIndex);
    }

    public synchronized int getInt(int columnIndex) throws SQLException {
        // SQL NULL comes back as 0, so a stored 0 and NULL look alike without wasNull().
        return resultSet.getInt(columnIndex);
    }

    public synchronized long getLong(String columnLabel) throws SQLException {
        return resultSet.getLong(columnLabel);
    }

    public synchronized Object getObject(String columnLabel,
                                         Map<String, Class<?>> map) throws SQLException {
        // The map links SQL user-defined type names to Java classes and is used in place of the
        // connection's type map for this call.
        return resultSet.getObject(columnLabel, map);
    }

    public synchronized Ref getRef(int columnIndex) throws SQLException {
        return resultSet.getRef(columnIndex);
    }

    public synchronized short getShort(int columnIndex) throws SQLException {
        return resultSet.getShort(columnIndex);
    }

    public synchronized String getString(int columnIndex) throws SQLException {
        // Returns null for SQL NULL, so no wasNull() check is needed.
        return resultSet.getString(columnIndex);
    }

    public synchronized Time getTime(String columnLabel) throws SQLException {
        return resultSet.getTime(columnLabel);
    }

    public synchronized Timestamp getTimestamp(String columnLabel) throws SQLException {
        return resultSet.getTimestamp(columnLabel);
    }

    public synchronized URL getURL(String columnLabel) throws SQLException {
        return resultSet.getURL(columnLabel);
    }

    @SuppressWarnings("deprecation")
    public synchronized InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return resultSet.getUnicodeStream(columnIndex);
    }

    public synchronized void updateArray(int columnIndex,
                                         Array x) throws SQLException {
        resultSet.updateArray(columnIndex, x);
    }

    public synchronized void updateAsciiStream(int columnIndex, InputStream x,
                                               int length) throws SQLException {
        // The length is in bytes; the value is only buffered until updateRow() or insertRow().
        resultSet.updateAsciiStream(columnIndex, x, length);
    }

    public synchronized void updateBigDecimal(String columnLabel,
                                              BigDecimal x) throws SQLException {
        resultSet.updateBigDecimal(columnLabel, x);
    }

    public synchronized void updateBinaryStream(String columnLabel, InputStream x,
                                                int length) throws SQLException {
        resultSet.updateBinaryStream(columnLabel, x, length);
    }

    public synchronized void updateBlob(int columnIndex,
                                        Blob x) throws SQLException {
        resultSet.updateBlob(columnIndex, x);
    }

    public synchronized void updateBoolean(String columnLabel,
                                           boolean x) throws SQLException {
        resultSet.updateBoolean(columnLabel, x);
    }

    public synchronized void updateByte(String columnLabel,
                                        byte x) throws SQLException {
        resultSet.updateByte(columnLabel, x);
    }

    public synchronized void updateBytes(String columnLabel,
                                         byte[] x) throws SQLException {
        resultSet.updateBytes(columnLabel, x);
    }

    public synchronized void updateCharacterStream(String columnLabel, Reader reader,
                                                   int length) throws SQLException {
        // The length counts characters read from the Reader.
        resultSet.updateCharacterStream(columnLabel, reader, length);
    }

    public synchronized void updateClob(String columnLabel,
                                        Clob x) throws SQLException {
        resultSet.updateClob(columnLabel, x);
    }

    public synchronized void updateDate(int columnIndex,
                                        Date x) throws SQLException {
        resultSet.updateDate(columnIndex, x);
    }

    public synchronized void updateDouble(int columnIndex,
                                          double x) throws SQLException {
        resultSet.updateDouble(columnIndex, x);
    }

    public synchronized void updateFloat(int columnIndex,
                                         float x) throws SQLException {
        resultSet.updateFloat(columnIndex, x);
    }

    public synchronized void updateInt(int columnIndex, int x) throws SQLException {
        // Only changes the buffered row: updateInt(1, 42) followed by updateRow() stores 42 in the
        // first column, while cancelRowUpdates() before updateRow() discards it.
        resultSet.updateInt(columnIndex, x);
    }

    public synchronized void updateLong(String columnLabel,
                                        long x) throws SQLException {
        resultSet.updateLong(columnLabel, x);
    }

    public synchronized void updateNull(String columnLabel) throws SQLException {
        resultSet.updateNull(columnLabel);
    }

    public synchronized void updateObject(int columnIndex,
                                          Object x) throws SQLException {
        // The driver chooses the SQL type from the Java type of x.
        resultSet.updateObject(columnIndex, x);
    }

    public synchronized void updateRef(int columnIndex,
                                       Ref x) throws SQLException {
        resultSet.updateRef(columnIndex, x);
    }

    public synchronized void updateShort(String columnLabel,
                                         short x) throws SQLException {
        resultSet.updateShort(columnLabel, x);
    }

    public synchronized void updateString(int columnIndex, String x) throws SQLException {
        resultSet.updateString(columnIndex, x);
    }

    public synchronized void updateTime(int columnIndex,
                                        Time x) throws SQLException {
        resultSet.updateTime(columnIndex, x);
    }

    public synchronized void updateTimestamp(String columnLabel,
                                             Timestamp x) throws SQLException {
        resultSet.updateTimestamp(columnLabel, x);
    }

    @Override
    public synchronized BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        // Deprecated in JDBC; the scale sets the digits kept after the decimal point, as in the
        // label overload.
        return resultSet.getBigDecimal(columnIndex, scale);
    }

    public synchronized Date getDate(int columnIndex,
                                     Calendar cal) throws SQLException {
        // The Calendar's time zone is used to build the Date when the database stores no zone.
        return resultSet.getDate(columnIndex, cal);
    }

    public synchronized Object getObject(String columnLabel) throws SQLException {
        return resultSet.getObject(columnLabel);
    }

    public synchronized Time getTime(int columnIndex) throws SQLException {
        return resultSet.getTime(columnIndex);
    }

    public synchronized Timestamp getTimestamp(int columnIndex,
                                               Calendar cal) throws SQLException {
        // The Calendar supplies the time zone used to build the Timestamp when the stored value
        // carries none.
        return resultSet.getTimestamp(columnIndex, cal);
    }

    public synchronized void updateObject(int columnIndex, Object x,
                                          int scaleOrLength) throws SQLException {
        // For DECIMAL and NUMERIC values scaleOrLength is the number of digits after the decimal
        // point, and for stream or Reader values it is their length; for other types it is
        // ignored.
        resultSet.updateObject(columnIndex, x, scaleOrLength);
    }

    public synchronized BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return resultSet.getBigDecimal(columnLabel);
    }

    public synchronized Date getDate(String columnLabel,
                                     Calendar cal) throws SQLException {
        // The Calendar's time zone is used to build the Date when the stored value has no zone.
        return resultSet.getDate(columnLabel, cal);
    }

    public synchronized Object getObject(int columnIndex,
                                         Map<String, Class<?>> map) throws SQLException {
        // The map links SQL user-defined type names to Java classes for this call only.
        return resultSet.getObject(columnIndex, map);
    }

    public synchronized Time getTime(String columnLabel,
                                     Calendar cal) throws SQLException {
        // The Calendar's time zone is used to build the Time when the stored value has no zone.
        return resultSet.getTime(columnLabel, cal);
    }

    public synchronized Timestamp getTimestamp(String columnLabel,
                                               Calendar cal) throws SQLException {
        // The Calendar supplies the time zone used to build the Timestamp when the stored value
        // carries none.
        return resultSet.getTimestamp(columnLabel, cal);
    }

    public synchronized void updateObject(String columnLabel, Object x, int scale) throws SQLException {
        // For DECIMAL and NUMERIC values the scale is the number of digits kept after the decimal
        // point; for other types it is ignored.
        resultSet.updateObject(columnLabel, x, scale);
    }
}
