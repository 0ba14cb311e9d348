/*
 * Wraps a JDBC PreparedStatement held in a replaceable field and passes each call on to it, so a
 * subclass can build on a statement without reimplementing the interface. Control always goes from
 * the caller, through one method here, to the same-named method on the current delegate. Results
 * and SQLExceptions come back unchanged. The one piece of shared state is the delegate reference.
 * setStatement can swap it at any time, and the no-argument constructor leaves it unset, so
 * setStatement must run before any forwarded call.
 */
package app.jdbc.wrapper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Every method shown except cancel() forwards to statement while holding this wrapper's monitor,
 * so those calls made through one wrapper never overlap. Declared abstract, so any PreparedStatement method not
 * defined here must come from a subclass.
 */
public abstract class DelegatingPreparedStatement implements PreparedStatement
{
	/**
	 * Every forwarding method uses this field without a null check, so a null delegate shows up as
	 * a NullPointerException on the first call. Because the field is protected, subclasses can
	 * read or write it directly, and those accesses skip the monitor that getStatement and
	 * setStatement take.
	 */
	protected PreparedStatement statement;

	/**
	 * Stores the given statement as it is, with no null check or copy; the wrapper and its caller
	 * then share one underlying statement object.
	 */
	public DelegatingPreparedStatement(PreparedStatement paramPreparedStatement)
	{
		this.statement = paramPreparedStatement;
	}

	/**
	 * Each call is atomic on its own, but a sequence of setX calls followed by addBatch is not, so
	 * threads sharing one wrapper need their own lock around that whole sequence.
	 */
	public synchronized void addBatch()
        throws SQLException
	{
		this.statement.addBatch();
	}

	/**
	 * cancel() does not take the wrapper's monitor, so it can reach the underlying statement while
	 * an execute call on this wrapper is still running.
	 */
	public void cancel()
        throws SQLException {
		// This call is left unsynchronized because an execute call holds the monitor for as long
		// as it runs; if cancel took the monitor too, it would wait until the execution it is
		// meant to stop had already finished.
		this.statement.cancel();
	}

	public synchronized void clearBatch()
        throws SQLException {
		this.statement.clearBatch();
	}

	public synchronized void clearParameters()
        throws SQLException {
		this.statement.clearParameters();
	}

	public synchronized void clearWarnings()
        throws SQLException {
		this.statement.clearWarnings();
	}

	/**
	 * Closing the wrapper closes the shared delegate but keeps the reference, so any later call
	 * still reaches the closed statement, and what happens then is up to the driver.
	 */
	public synchronized void close()
        throws SQLException {
		this.statement.close();
	}

	/**
	 * Returns the live delegate. Calls made directly on it do not take this wrapper's monitor and
	 * so can overlap with calls made through the wrapper.
	 */
	public synchronized PreparedStatement getStatement() { return this.statement; }

    /**
     * The monitor is held for the whole execution, so every other synchronized call on this
     * wrapper blocks until the driver returns.
     */
    @Override
    public synchronized boolean execute()
        throws SQLException {
        return this.statement.execute();
    }

	public synchronized int[] executeBatch()
        throws SQLException {
		return this.statement.executeBatch();
	}

	/**
	 * The ResultSet comes from the delegate and is not wrapped, so its own getStatement reports
	 * the underlying statement, not this wrapper.
	 */
	public synchronized ResultSet executeQuery()
        throws SQLException {
		return this.statement.executeQuery();
	}

	public synchronized int executeUpdate()
        throws SQLException {
		return this.statement.executeUpdate();
	}

	/**
	 * Passes back the delegate's connection unchanged; closing that connection affects every
	 * statement created on it, including this one.
	 */
	public synchronized Connection getConnection() throws SQLException {
		return this.statement.getConnection();
	}

	public synchronized int getFetchDirection() throws SQLException {
		return this.statement.getFetchDirection();
	}

	public synchronized int getFetchSize() throws SQLException {
		return this.statement.getFetchSize();
	}

	public synchronized ResultSet getGeneratedKeys() throws SQLException {
		return this.statement.getGeneratedKeys();
	}

	public synchronized int getMaxFieldSize() throws SQLException {
		return this.statement.getMaxFieldSize();
	}

	public synchronized int getMaxRows() throws SQLException {
		return this.statement.getMaxRows();
	}

	public synchronized ResultSetMetaData getMetaData()
        throws SQLException {
		return this.statement.getMetaData();
	}

	/**
	 * Moves the delegate to its next result; read it afterwards with getResultSet or
	 * getUpdateCount, which also go through this wrapper.
	 */
	public synchronized boolean getMoreResults() throws SQLException {
		return this.statement.getMoreResults();
	}

	public synchronized ParameterMetaData getParameterMetaData()
        throws SQLException {
		return this.statement.getParameterMetaData();
	}

	public synchronized int getQueryTimeout() throws SQLException {
		return this.statement.getQueryTimeout();
	}

	public synchronized ResultSet getResultSet() throws SQLException {
		return this.statement.getResultSet();
	}

	public synchronized int getResultSetConcurrency()
        throws SQLException {
		return this.statement.getResultSetConcurrency();
	}

	public synchronized int getResultSetHoldability()
        throws SQLException {
		return this.statement.getResultSetHoldability();
	}

	public synchronized int getResultSetType() throws SQLException {
		return this.statement.getResultSetType();
	}

	public synchronized int getUpdateCount() throws SQLException {
		return this.statement.getUpdateCount();
	}

	public synchronized SQLWarning getWarnings()
        throws SQLException {
		return this.statement.getWarnings();
	}

	/**
	 * Taking the monitor means a swap never lands in the middle of another synchronized call on
	 * this wrapper, though cancel can still read either the old or the new delegate. Parameters
	 * and batches already set on the old statement stay with it, and it is not closed here.
	 */
	public synchronized void setStatement(PreparedStatement paramPreparedStatement) { this.statement = paramPreparedStatement; }

	/**
	 * Parameter indexes are 1-based as in JDBC, and the driver checks them, not this wrapper.
	 */
	public synchronized void setArray(int paramInt, Array paramArray)
        throws SQLException {
		this.statement.setArray(paramInt, paramArray);
	}

	/**
	 * The int length is passed through as given; the driver reads that many bytes from the stream
	 * when it executes, not at this call.
	 */
	public synchronized void setAsciiStream(int paramInt1, InputStream paramInputStream, int paramInt2)
        throws SQLException {
		this.statement.setAsciiStream(paramInt1, paramInputStream, paramInt2);
	}

	public synchronized void setBigDecimal(int paramInt, BigDecimal paramBigDecimal) throws SQLException {
		this.statement.setBigDecimal(paramInt, paramBigDecimal);
	}

	public synchronized void setBinaryStream(int paramInt1, InputStream paramInputStream, int paramInt2)
        throws SQLException {
		this.statement.setBinaryStream(paramInt1, paramInputStream, paramInt2);
	}

	public synchronized void setBlob(int paramInt, Blob paramBlob)
        throws SQLException {
		this.statement.setBlob(paramInt, paramBlob);
	}

	public synchronized void setBoolean(int paramInt, boolean paramBoolean) throws SQLException {
		this.statement.setBoolean(paramInt, paramBoolean);
	}

	public synchronized void setByte(int paramInt, byte paramByte) throws SQLException {
		this.statement.setByte(paramInt, paramByte);
	}

	public synchronized void setBytes(int paramInt, byte[] paramArrayOfByte) throws SQLException {
		this.statement.setBytes(paramInt, paramArrayOfByte);
	}

	public synchronized void setCharacterStream(int paramInt1, Reader paramReader, int paramInt2)
        throws SQLException {
		this.statement.setCharacterStream(paramInt1, paramReader, paramInt2);
	}

	public synchronized void setClob(int paramInt, Clob paramClob)
        throws SQLException {
		this.statement.setClob(paramInt, paramClob);
	}

	public synchronized void setCursorName(String paramString) throws SQLException {
		this.statement.setCursorName(paramString);
	}

	/**
	 * The Calendar lets the driver apply a time zone when it converts the date; setDate(int, Date)
	 * further down passes no Calendar.
	 */
	public synchronized void setDate(int paramInt, Date paramDate, Calendar paramCalendar)
        throws SQLException {
		this.statement.setDate(paramInt, paramDate, paramCalendar);
	}

	public synchronized void setDouble(int paramInt, double paramDouble) throws SQLException {
		this.statement.setDouble(paramInt, paramDouble);
	}

	public synchronized void setEscapeProcessing(boolean paramBoolean) throws SQLException {
		this.statement.setEscapeProcessing(paramBoolean);
	}

	public synchronized void setFetchDirection(int paramInt) throws SQLException {
		this.statement.setFetchDirection(paramInt);
	}

	public synchronized void setFetchSize(int paramInt) throws SQLException {
		this.statement.setFetchSize(paramInt);
	}

	public synchronized void setFloat(int paramInt, float paramFloat) throws SQLException {
		this.statement.setFloat(paramInt, paramFloat);
	}

	public synchronized void setInt(int paramInt1, int paramInt2) throws SQLException {
		this.statement.setInt(paramInt1, paramInt2);
	}

	public synchronized void setLong(int paramInt, long paramLong) throws SQLException {
		this.statement.setLong(paramInt, paramLong);
	}

	public synchronized void setMaxFieldSize(int paramInt) throws SQLException {
		this.statement.setMaxFieldSize(paramInt);
	}

	public synchronized void setMaxRows(int paramInt) throws SQLException {
		this.statement.setMaxRows(paramInt);
	}

	/**
	 * The typeName is used for user-defined and REF types and sits alongside the two-argument
	 * setNull further down.
	 */
	public synchronized void setNull(int paramInt1, int paramInt2, String paramString)
        throws SQLException {
		this.statement.setNull(paramInt1, paramInt2, paramString);
	}

	public synchronized void setObject(int paramInt, Object paramObject)
        throws SQLException {
		this.statement.setObject(paramInt, paramObject);
	}

	public synchronized void setQueryTimeout(int paramInt) throws SQLException {
		this.statement.setQueryTimeout(paramInt);
	}

	public synchronized void setRef(int paramInt, Ref paramRef) throws SQLException {
		this.statement.setRef(paramInt, paramRef);
	}

	public synchronized void setShort(int paramInt, short paramShort) throws SQLException {
		this.statement.setShort(paramInt, paramShort);
	}

	public synchronized void setString(int paramInt, String paramString) throws SQLException {
		this.statement.setString(paramInt, paramString);
	}

	public synchronized void setTime(int paramInt, Time paramTime) throws SQLException {
		this.statement.setTime(paramInt, paramTime);
	}

	public synchronized void setTimestamp(int paramInt, Timestamp paramTimestamp, Calendar paramCalendar)
        throws SQLException {
		this.statement.setTimestamp(paramInt, paramTimestamp, paramCalendar);
	}

	public synchronized void setURL(int paramInt, URL paramURL)
        throws SQLException {
		this.statement.setURL(paramInt, paramURL);
	}

	public synchronized void setUnicodeStream(int paramInt1, InputStream paramInputStream, int paramInt2)
        throws SQLException {
		this.statement.setUnicodeStream(paramInt1, paramInputStream, paramInt2);
	}

    /**
     * Leaves statement null, so setStatement must supply the delegate before any other method is
     * called.
     */
    public DelegatingPreparedStatement()
    {
    }

    /**
     * This and the other SQL-string overloads forward without checking anything, so whether a
     * driver accepts them on a prepared statement is left to the delegate.
     */
    @Override
    public synchronized void addBatch(String sql)
        throws SQLException {
        this.statement.addBatch(sql);
    }

    @Override
    public synchronized boolean execute(String sql, int autoGeneratedKeys)
        throws SQLException {
        return this.statement.execute(sql, autoGeneratedKeys);
    }

    @Override
    public synchronized ResultSet executeQuery(String sql)
        throws SQLException {
        return this.statement.executeQuery(sql);
    }

    @Override
    public synchronized int executeUpdate(String sql, int autoGeneratedKeys)
        throws SQLException {
        return this.statement.executeUpdate(sql, autoGeneratedKeys);
    }

    /**
     * current is a Statement constant that tells the delegate whether to keep or close the
     * ResultSet that is currently open.
     */
    @Override
    public synchronized boolean getMoreResults(int current)
        throws SQLException {
        return this.statement.getMoreResults(current);
    }

    @Override
    public synchronized void setDate(int parameterIndex, Date x)
        throws SQLException {
        this.statement.setDate(parameterIndex, x);
    }

    @Override
    public synchronized void setNull(int parameterIndex, int sqlType)
        throws SQLException {
        this.statement.setNull(parameterIndex, sqlType);
    }

    /**
     * scaleOrLength means digits after the decimal point for numeric target types and a length for
     * stream or reader types, as the driver interprets it.
     */
    @Override
    public synchronized void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
        throws SQLException {
        this.statement.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    @Override
    public synchronized void setTime(int parameterIndex, Time x, Calendar cal)
        throws SQLException {
        this.statement.setTime(parameterIndex, x, cal);
    }

    @Override
    public synchronized void setTimestamp(int parameterIndex, Timestamp x)
        throws SQLException {
        this.statement.setTimestamp(parameterIndex, x);
    }

    @Override
    public synchronized boolean execute(String sql) throws SQLException {
        return this.statement.execute(sql);
    }

    /**
     * The column names pick which generated columns getGeneratedKeys will return afterwards.
     */
    @Override
    public synchronized int executeUpdate(String sql, String[] columnNames)
        throws SQLException {
        return this.statement.executeUpdate(sql, columnNames);
    }

    @Override
    public synchronized void setObject(int parameterIndex, Object x, int targetSqlType)
        throws SQLException {
        this.statement.setObject(parameterIndex, x, targetSqlType);
    }

    /**
     * Column indexes here are 1-based positions in the target table, used to pick generated key
     * columns.
     */
    @Override
    public synchronized boolean execute(String sql, int[] columnIndexes)
        throws SQLException {
        return this.statement.execute(sql, columnIndexes);
    }

    @Override
    public synchronized int executeUpdate(String sql, int[] columnIndexes)
        throws SQLException {
        return this.statement.executeUpdate(sql, columnIndexes);
    }

    @Override
    public synchronized boolean execute(String sql, String[] columnNames)
        throws SQLException {
        return this.statement.execute(sql, columnNames);
    }

    @Override
    public synchronized int executeUpdate(String sql) throws SQLException {
        return this.statement.executeUpdate(sql);
    }
}
