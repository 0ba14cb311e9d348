/*
 * Implements JDBC Connection by forwarding each call unchanged to a held delegate connection and
 * returning the delegate's result as is. Every method is synchronized on the wrapper instance, so
 * calls made through one wrapper run one at a time. The delegate comes from the one-argument
 * constructor or from setDelegate. The no-argument constructor leaves it null, so setDelegate must
 * run before any forwarding call or that call throws NullPointerException. Statements, metadata
 * and savepoints handed back are the delegate's own objects, so later calls on them do not take
 * the wrapper's lock.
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

/**
 * Provides a wrapper for instances of {@link java.sql.Connection}.
 */
public abstract class ConnectionWrapper implements Connection {
  /**
   * Constructor.
   * @param delegate 
   * 	The underlying {@link java.sql.Connection} that will provide the functionality for the wrapper.
   */
  public ConnectionWrapper(Connection delegate) {
    // Stores the delegate without a null check, so a null argument only fails at the first
    // forwarded call.
    this.delegate = delegate;
  }
  
  @Override
  public synchronized void clearWarnings() throws SQLException {
    delegate.clearWarnings();
  }
  
  /**
   * Closes only the delegate; the wrapper keeps its reference, so isClosed afterwards reports the
   * delegate's state until setDelegate installs another connection.
   */
  @Override
  public synchronized void close() throws SQLException {
    delegate.close();
  }
  
  @Override
  public synchronized void commit() throws SQLException {
    delegate.commit();
  }

  @Override
  public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    return delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  /**
   * The raw connection returned here is not guarded by this wrapper's lock, so calls made on it
   * directly can run alongside calls made through the wrapper.
   */
  public synchronized Connection getDelegate() {
    return delegate;
  }

  @Override
  public synchronized boolean getAutoCommit() throws SQLException {
    return delegate.getAutoCommit();
  }

  @Override
  public synchronized String getCatalog() throws SQLException {
    return delegate.getCatalog();
  }

  @Override
  public synchronized int getHoldability() throws SQLException {
    return delegate.getHoldability();
  }

  @Override
  public synchronized DatabaseMetaData getMetaData() throws SQLException {
    return delegate.getMetaData();
  }

  @Override
  public synchronized int getTransactionIsolation() throws SQLException {
    return delegate.getTransactionIsolation();
  }

  /**
   * Uses the raw Map type, so the delegate's map is returned without any generic type checking.
   */
  @Override
  public synchronized Map getTypeMap() throws SQLException {
    return delegate.getTypeMap();
  }

  @Override
  public synchronized SQLWarning getWarnings() throws SQLException {
    return delegate.getWarnings();
  }

  @Override
  public synchronized boolean isClosed() throws SQLException {
    return delegate.isClosed();
  }
  
  @Override
  public synchronized boolean isReadOnly() throws SQLException {
    return delegate.isReadOnly();
  }

  /**
   * Takes the same lock as the forwarding methods, so a swap waits for any call in progress on
   * another thread and later calls go to the new connection. Statements already created from the
   * old delegate stay bound to it.
   */
  public synchronized void setDelegate(Connection delegate) {
    this.delegate = delegate;
  }

  @Override
  public synchronized String nativeSQL(String sql) throws SQLException {
    return delegate.nativeSQL(sql);
  }

  @Override
  public synchronized CallableStatement prepareCall(String sql, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return delegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  @Override
  public synchronized PreparedStatement prepareStatement(String sql, String[] columnNames)
      throws SQLException {
    return delegate.prepareStatement(sql, columnNames);
  }

  @Override
  public synchronized void releaseSavepoint(Savepoint savepoint) throws SQLException {
    delegate.releaseSavepoint(savepoint);
  }

  /**
   * The savepoint goes to whatever delegate is current, so one obtained before a setDelegate call
   * still belongs to the earlier connection.
   */
  @Override
  public synchronized void rollback(Savepoint savepoint) throws SQLException {
    delegate.rollback(savepoint);
  }

  /**
   * The flag is passed straight through. Under JDBC rules, turning auto-commit on while a
   * transaction is open commits that transaction on the delegate.
   */
  @Override
  public synchronized void setAutoCommit(boolean autoCommit) throws SQLException {
    delegate.setAutoCommit(autoCommit);
  }
  
  @Override
  public synchronized void setCatalog(String catalog) throws SQLException {
    delegate.setCatalog(catalog);
  }
  
  @Override
  public synchronized void setHoldability(int holdability) throws SQLException {
    delegate.setHoldability(holdability);
  }
  
  @Override
  public synchronized void setReadOnly(boolean readOnly) throws SQLException {
    delegate.setReadOnly(readOnly);
  }

  @Override
  public synchronized Savepoint setSavepoint() throws SQLException {
    return delegate.setSavepoint();
  }
  
  @Override
  public synchronized void setTransactionIsolation(int level) throws SQLException {
    delegate.setTransactionIsolation(level);
  }
  
  @Override
  public synchronized void setTypeMap(Map map) throws SQLException {
    delegate.setTypeMap(map);
  }

  /**
   * The underlying {@link java.sql.Connection} that will provide the functionality for the wrapper.
   */
  protected Connection delegate;

  /**
   * Constructor.
   */
  public ConnectionWrapper() {

  }

  /**
   * Type and concurrency are ResultSet constants passed through unchanged, so the delegate's
   * driver decides whether it supports the combination or downgrades it.
   */
  @Override
  public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency)
      throws SQLException {
    return delegate.createStatement(resultSetType, resultSetConcurrency);
  }

  @Override
  public synchronized CallableStatement prepareCall(String sql, int resultSetType,
      int resultSetConcurrency) throws SQLException {
    return delegate.prepareCall(sql, resultSetType, resultSetConcurrency);
  }

  @Override
  public synchronized PreparedStatement prepareStatement(String sql) throws SQLException {
    return delegate.prepareStatement(sql);
  }
  
  @Override
  public synchronized void rollback() throws SQLException {
    delegate.rollback();
  }
  
  /**
   * The name is handed to the delegate as is; any naming rules or duplicate handling are the
   * driver's.
   */
  @Override
  public synchronized Savepoint setSavepoint(String name) throws SQLException {
    return delegate.setSavepoint(name);
  }

  @Override
  public synchronized Statement createStatement() throws SQLException {
    return delegate.createStatement();
  }

  @Override
  public synchronized CallableStatement prepareCall(String sql) throws SQLException {
    return delegate.prepareCall(sql);
  }

  @Override
  public synchronized PreparedStatement prepareStatement(String sql, int resultSetType,
      int resultSetConcurrency) throws SQLException {
    return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency);
  }

  @Override
  public synchronized PreparedStatement prepareStatement(String sql, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  /**
   * The flag is forwarded untouched, for example Statement.RETURN_GENERATED_KEYS, and the
   * resulting PreparedStatement is the delegate's own object.
   */
  @Override
  public synchronized PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
      throws SQLException {
    return delegate.prepareStatement(sql, autoGeneratedKeys);
  }

  @Override
  public synchronized PreparedStatement prepareStatement(String sql, int[] columnIndexes)
      throws SQLException {
    // The column indexes array is passed by reference to the delegate, so any change to it before
    // the driver reads it would reach the driver.
    return delegate.prepareStatement(sql, columnIndexes);
  }

}
