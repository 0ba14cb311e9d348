/*
 * Wraps a JDBC Connection held in the protected delegate field and forwards each call it
 * implements unchanged to it, returning the delegate's own statements, metadata and savepoints
 * rather than wrapped ones. Subclasses extend it to replace chosen calls while the rest pass
 * through. With the no-argument constructor the field stays null, so setDelegate has to run before
 * any forwarding method, which would otherwise throw NullPointerException.
 */
package app.jdbc.wrapper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

public abstract class DelegatingConnection implements Connection {

    /**
     * Every forwarding method reads this field and subclasses can reach it; setDelegate can
     * replace it at any time, and all later calls then go to the new connection.
     */
    protected Connection delegate;

   public DelegatingConnection(Connection delegate) {
        this.delegate = delegate;
    }   
    
    /**
     * Leaves delegate null for subclasses or callers that attach the connection afterwards through
     * setDelegate.
     */
    public DelegatingConnection() {
    }

    public void clearWarnings() throws SQLException {
        delegate.clearWarnings();
    }

    /**
     * Closes the wrapped connection but keeps the reference, so getDelegate still returns it and
     * isClosed reports that connection's state.
     */
    public void close() throws SQLException {
        delegate.close();
    }

    public void commit() throws SQLException {
        delegate.commit();
    }

    /**
     * The statement is returned as the delegate built it; this class keeps no reference to the
     * statements it hands out.
     */
    public Statement createStatement() throws SQLException {
        return delegate.createStatement();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws
            SQLException {
        return delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return delegate.createStatement(resultSetType, resultSetConcurrency);
    }

    public Connection getDelegate() {
        return delegate;
    }

    public boolean getAutoCommit() throws SQLException {
        return delegate.getAutoCommit();
    }

    public String getCatalog() throws SQLException {
        return delegate.getCatalog();
    }

    public int getHoldability() throws SQLException {
        return delegate.getHoldability();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return delegate.getMetaData();
    }

    public int getTransactionIsolation() throws SQLException {
        return delegate.getTransactionIsolation();
    }

    public Map getTypeMap() throws SQLException {
        return delegate.getTypeMap();
    }

    public SQLWarning getWarnings() throws SQLException {
        return delegate.getWarnings();
    }

    public boolean isClosed() throws SQLException {
        return delegate.isClosed();
    }

    public boolean isReadOnly() throws SQLException {
        return delegate.isReadOnly();
    }

    /**
     * Accepts null and does no check that the connection is open; a swap during a transaction
     * leaves commit and rollback acting only on the new connection.
     */
    public void setDelegate(Connection connection) {
        delegate = connection;
    }

    public String nativeSQL(String string) throws SQLException {
        return delegate.nativeSQL(string);
    }

    public CallableStatement prepareCall(String string) throws SQLException {
        return delegate.prepareCall(string);
    }

    /**
     * Arguments keep their order, so i, i0 and i1 reach the driver as result set type, concurrency
     * and holdability, the order Connection defines for this overload.
     */
    public CallableStatement prepareCall(
            String string, int i, int i0, int i1) throws SQLException {
        return delegate.prepareCall(string, i, i0, i1);
    }

    public CallableStatement prepareCall(String string, int i, int i0) throws SQLException {
        return delegate.prepareCall(string, i, i0);
    }

    public PreparedStatement prepareStatement(String string) throws SQLException {
        return delegate.prepareStatement(string);
    }

    public PreparedStatement prepareStatement(
            String string, int i, int i0, int i1) throws SQLException {
        return delegate.prepareStatement(string, i, i0, i1);
    }

    public PreparedStatement prepareStatement(String string, int i) throws SQLException {
        return delegate.prepareStatement(string, i);
    }

    /**
     * Asks the driver to make generated keys available from the listed column positions; the
     * String[] overload below names the columns instead.
     */
    public PreparedStatement prepareStatement(String string, int[] ints) throws SQLException {
        return delegate.prepareStatement(string, ints);
    }

    public PreparedStatement prepareStatement(String string, String[] strings) throws SQLException {
        return delegate.prepareStatement(string, strings);
    }

    public PreparedStatement prepareStatement(String string, int i, int i0) throws SQLException {
        return delegate.prepareStatement(string, i, i0);
    }

    public void releaseSavepoint(Savepoint sp) throws SQLException {
        delegate.releaseSavepoint(sp);
    }

    public void rollback() throws SQLException {
        delegate.rollback();
    }

    public void rollback(Savepoint sp) throws SQLException {
        delegate.rollback(sp);
    }

    public void setAutoCommit(boolean bln) throws SQLException {
        delegate.setAutoCommit(bln);
    }

    public void setCatalog(String string) throws SQLException {
        delegate.setCatalog(string);
    }

    public void setHoldability(int i) throws SQLException {
        delegate.setHoldability(i);
    }

    public void setReadOnly(boolean bln) throws SQLException {
        delegate.setReadOnly(bln);
    }

    public Savepoint setSavepoint() throws SQLException {
        return delegate.setSavepoint();
    }

    public Savepoint setSavepoint(String string) throws SQLException {
        return delegate.setSavepoint(string);
    }

    public void setTransactionIsolation(int i) throws SQLException {
        delegate.setTransactionIsolation(i);
    }

    public void setTypeMap(Map map) throws SQLException {
        delegate.setTypeMap(map);
    }
}
