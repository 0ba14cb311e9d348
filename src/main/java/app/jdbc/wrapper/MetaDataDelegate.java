/*
 * Forwards each DatabaseMetaData method it defines to a single target object held in a field,
 * returning the target's result and letting any SQLException pass through. Every forwarding
 * method, plus getDelegate and setDelegate, is synchronized on the wrapper instance. Per wrapper,
 * only one of them runs at a time, and a setDelegate call waits until any running forwarded call
 * has returned. The no-argument constructor leaves the target null, so setDelegate must run first
 * or the next forwarded call throws NullPointerException. A subclass can override any one method
 * and inherit plain pass-through for the rest.
 */
package app.jdbc.wrapper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Declared abstract, so it cannot be instantiated directly, and a concrete subclass must supply
 * any DatabaseMetaData method this class does not define. The lock is the instance's own monitor.
 * Synchronized methods in a subclass, and synchronized(this) blocks in other code, queue behind
 * the same lock as the forwarding calls.
 */
public abstract class MetaDataDelegate implements DatabaseMetaData {

    /**
     * The current forwarding target. It may be null, both after the no-argument constructor and
     * after setDelegate(null), and any forwarding call in that state fails with
     * NullPointerException rather than SQLException. Because the field is protected, a subclass
     * can read or assign it directly. Such access outside synchronized code is not ordered with
     * the synchronized accessors under the Java memory model, so another thread may keep seeing
     * the previous target.
     */
    protected DatabaseMetaData delegate;

    /**
     * Stores the given target without any check. A null argument is accepted here and only fails
     * later, at the first forwarded call. Every later call goes to this object until setDelegate
     * replaces it.
     */
    public MetaDataDelegate(DatabaseMetaData delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the target reference itself, read under the lock so it reflects the most recent
     * setDelegate. Code that then calls the returned object directly skips both this wrapper's
     * lock and any behaviour a subclass has overridden. It also keeps using that object even if
     * setDelegate later swaps the target.
     */
    public synchronized DatabaseMetaData getDelegate() {
        return delegate;
    }

    @Override
    public synchronized boolean allProceduresAreCallable() throws SQLException {
        // The target call runs while the lock is held. A slow metadata query on one thread
        // therefore makes every other thread using this wrapper wait, even for a cheap boolean
        // check like this one. If the target throws, the lock is released as the exception leaves
        // the method.
        return delegate.allProceduresAreCallable();
    }

    @Override
    public synchronized boolean allTablesAreSelectable() throws SQLException {
        return delegate.allTablesAreSelectable();
    }

    /**
     * Replaces the target for all later calls. It needs the same monitor, so it blocks while
     * another thread is inside a forwarding method. For example, if thread A is in getColumns and
     * thread B calls setDelegate(other), B waits until A has returned its result from the old
     * target, and A's next call goes to other. The old target is not closed or otherwise touched
     * here. Null is accepted, which makes every later forwarding call throw NullPointerException.
     */
    public synchronized void setDelegate(DatabaseMetaData delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return delegate.dataDefinitionCausesTransactionCommit();
    }

    @Override
    public synchronized boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return delegate.dataDefinitionIgnoredInTransactions();
    }

    @Override
    public synchronized boolean deletesAreDetected(int type) throws SQLException {
        // The int is passed on unvalidated. JDBC expects a ResultSet type constant such as
        // ResultSet.TYPE_FORWARD_ONLY, and an unknown value is left for the target to reject or
        // answer.
        return delegate.deletesAreDetected(type);
    }

    @Override
    public synchronized boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        // Goes with getMaxRowSize. The two answers come from separate locked calls, so a caller
        // combining them could get one from each of two targets if setDelegate runs in between.
        return delegate.doesMaxRowSizeIncludeBlobs();
    }

    @Override
    public synchronized ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        // The ResultSet returned is whatever the target produced, with no wrapping added here. The
        // lock ends when this method returns, so reading, scrolling and closing that ResultSet are
        // not serialized by this wrapper. Closing it is left to whoever receives it.
        return delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
    }

    @Override
    public synchronized ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        // scope is an int meant to be one of the DatabaseMetaData bestRow constants, and nullable
        // is a boolean. Both pass through unchecked, together with the exact-name catalog, schema
        // and table.
        return delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable);
    }

    @Override
    public synchronized String getCatalogSeparator() throws SQLException {
        // Nothing is cached. Each call asks the current target again, so this answer, like every
        // other one here, can change after setDelegate.
        return delegate.getCatalogSeparator();
    }

    @Override
    public synchronized String getCatalogTerm() throws SQLException {
        return delegate.getCatalogTerm();
    }

    @Override
    public synchronized ResultSet getCatalogs() throws SQLException {
        return delegate.getCatalogs();
    }

    @Override
    public synchronized ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        // Unlike getColumns, the schema and table here are plain names, not patterns, while
        // columnNamePattern is a pattern. The wrapper forwards all four as given, without escaping
        // or trimming.
        return delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
    }

    @Override
    public synchronized ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        // The pattern arguments reach the target as given, and under JDBC '%' and '_' are
        // wildcards. For example, tableNamePattern MY_TABLE also matches a table named MYXTABLE
        // unless the underscore is prefixed with the string from getSearchStringEscape; no
        // escaping is applied here. A null catalog or schemaPattern is forwarded as null, which
        // JDBC reads as not narrowing the search by that argument.
        return delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    }

    @Override
    public synchronized Connection getConnection() throws SQLException {
        // Returns the connection the target reports, with no wrapping added here. Code that goes
        // from this metadata back to its connection reaches whatever object the target holds, not
        // anything tied to this wrapper.
        return delegate.getConnection();
    }

    @Override
    public synchronized ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        // The three parent arguments come before the three foreign ones. All six are Strings, so
        // swapping the groups still compiles and silently asks about the opposite side of the key.
        return delegate.getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
    }

    @Override
    public synchronized int getDatabaseMajorVersion() throws SQLException {
        // Major and minor versions come from two separate locked calls, so reading both is not
        // atomic. A setDelegate between them can mix the versions of two different targets.
        return delegate.getDatabaseMajorVersion();
    }

    @Override
    public synchronized int getDatabaseMinorVersion() throws SQLException {
        return delegate.getDatabaseMinorVersion();
    }

    @Override
    public synchronized String getDatabaseProductName() throws SQLException {
        return delegate.getDatabaseProductName();
    }

    @Override
    public synchronized String getDatabaseProductVersion() throws SQLException {
        return delegate.getDatabaseProductVersion();
    }

    @Override
    public synchronized int getDefaultTransactionIsolation() throws SQLException {
        // The value is one of the Connection.TRANSACTION_* constants, exactly as the target
        // reports it.
        return delegate.getDefaultTransactionIsolation();
    }

    @Override
    public synchronized int getDriverMajorVersion() {
        // The interface declares no SQLException here, so the method has no throws clause. With a
        // null target it still fails, with an unchecked NullPointerException, and it still takes
        // the lock like the rest.
        return delegate.getDriverMajorVersion();
    }

    @Override
    public synchronized int getDriverMinorVersion() {
        return delegate.getDriverMinorVersion();
    }

    @Override
    public synchronized String getDriverName() throws SQLException {
        return delegate.getDriverName();
    }

    @Override
    public synchronized String getDriverVersion() throws SQLException {
        return delegate.getDriverVersion();
    }

    @Override
    public synchronized ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        return delegate.getExportedKeys(catalog, schema, table);
    }

    @Override
    public synchronized String getExtraNameCharacters() throws SQLException {
        return delegate.getExtraNameCharacters();
    }

    /**
     * Under JDBC a single space means identifier quoting is unsupported. The string is handed back
     * as the target gives it, so callers must test for that case themselves.
     */
    @Override
    public synchronized String getIdentifierQuoteString() throws SQLException {
        return delegate.getIdentifierQuoteString();
    }

    @Override
    public synchronized ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        return delegate.getImportedKeys(catalog, schema, table);
    }

    @Override
    public synchronized ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        // unique and approximate are both boolean and passed in that order. Swapping them still
        // compiles but changes what the target is asked to return.
        return delegate.getIndexInfo(catalog, schema, table, unique, approximate);
    }

    @Override
    public synchronized int getJDBCMajorVersion() throws SQLException {
        return delegate.getJDBCMajorVersion();
    }

    @Override
    public synchronized int getJDBCMinorVersion() throws SQLException {
        return delegate.getJDBCMinorVersion();
    }

    @Override
    public synchronized int getMaxBinaryLiteralLength() throws SQLException {
        // Here and in the other getMax methods, JDBC uses 0 to mean no limit or unknown. The value
        // passes through unchanged, so a caller checking lengths must treat 0 as that case rather
        // than as a limit of zero.
        return delegate.getMaxBinaryLiteralLength();
    }

    @Override
    public synchronized int getMaxCatalogNameLength() throws SQLException {
        return delegate.getMaxCatalogNameLength();
    }

    @Override
    public synchronized int getMaxCharLiteralLength() throws SQLException {
        return delegate.getMaxCharLiteralLength();
    }

    @Override
    public synchronized int getMaxColumnNameLength() throws SQLException {
        return delegate.getMaxColumnNameLength();
    }

    @Override
    public synchronized int getMaxColumnsInGroupBy() throws SQLException {
        return delegate.getMaxColumnsInGroupBy();
    }

    @Override
    public synchronized int getMaxColumnsInIndex() throws SQLException {
        return delegate.getMaxColumnsInIndex();
    }

    @Override
    public synchronized int getMaxColumnsInOrderBy() throws SQLException {
        return delegate.getMaxColumnsInOrderBy();
    }

    @Override
    public synchronized int getMaxColumnsInSelect() throws SQLException {
        return delegate.getMaxColumnsInSelect();
    }

    @Override
    public synchronized int getMaxColumnsInTable() throws SQLException {
        return delegate.getMaxColumnsInTable();
    }

    @Override
    public synchronized int getMaxConnections() throws SQLException {
        return delegate.getMaxConnections();
    }

    @Override
    public synchronized int getMaxCursorNameLength() throws SQLException {
        return delegate.getMaxCursorNameLength();
    }

    @Override
    public synchronized int getMaxIndexLength() throws SQLException {
        return delegate.getMaxIndexLength();
    }

    @Override
    public synchronized int getMaxProcedureNameLength() throws SQLException {
        return delegate.getMaxProcedureNameLength();
    }

    @Override
    public synchronized int getMaxRowSize() throws SQLException {
        return delegate.getMaxRowSize();
    }

    @Override
    public synchronized int getMaxSchemaNameLength() throws SQLException {
        return delegate.getMaxSchemaNameLength();
    }

    @Override
    public synchronized int getMaxStatementLength() throws SQLException {
        return delegate.getMaxStatementLength();
    }

    @Override
    public synchronized int getMaxStatements() throws SQLException {
        return delegate.getMaxStatements();
    }

    @Override
    public synchronized int getMaxTableNameLength() throws SQLException {
        return delegate.getMaxTableNameLength();
    }

    @Override
    public synchronized int getMaxTablesInSelect() throws SQLException {
        return delegate.getMaxTablesInSelect();
    }

    @Override
    public synchronized int getMaxUserNameLength() throws SQLException {
        return delegate.getMaxUserNameLength();
    }

    @Override
    public synchronized String getNumericFunctions() throws SQLException {
        return delegate.getNumericFunctions();
    }

    @Override
    public synchronized ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        // Takes exact names, not patterns, so wildcard characters are not expanded. The arguments
        // go to the target exactly as received.
        return delegate.getPrimaryKeys(catalog, schema, table);
    }

    @Override
    public synchronized ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        return delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
    }

    @Override
    public synchronized String getProcedureTerm() throws SQLException {
        return delegate.getProcedureTerm();
    }

    @Override
    public synchronized ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        // The schema and procedure arguments are patterns, so the same wildcard and escaping rules
        // as getColumns apply. The catalog is a plain name.
        return delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
    }

    @Override
    public synchronized int getResultSetHoldability() throws SQLException {
        return delegate.getResultSetHoldability();
    }

    @Override
    public synchronized String getSQLKeywords() throws SQLException {
        // The keyword list comes back as the target's comma-separated string. It is not split,
        // cached or merged with any list here.
        return delegate.getSQLKeywords();
    }

    @Override
    public synchronized int getSQLStateType() throws SQLException {
        // The result is meant to be DatabaseMetaData.sqlStateXOpen or sqlStateSQL. It passes
        // through unchecked, so an unexpected int from the target reaches the caller as is.
        return delegate.getSQLStateType();
    }

    @Override
    public synchronized String getSchemaTerm() throws SQLException {
        return delegate.getSchemaTerm();
    }

    @Override
    public synchronized ResultSet getSchemas() throws SQLException {
        return delegate.getSchemas();
    }

    @Override
    public synchronized String getSearchStringEscape() throws SQLException {
        // This is the escape string to put before '%' or '_' in the pattern arguments of the
        // methods here. With the getColumns example, if the target reports a backslash, the
        // pattern MY\_TABLE matches only MY_TABLE.
        return delegate.getSearchStringEscape();
    }

    @Override
    public synchronized String getStringFunctions() throws SQLException {
        return delegate.getStringFunctions();
    }

    @Override
    public synchronized ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
    }

    @Override
    public synchronized ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        return delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
    }

    @Override
    public synchronized String getSystemFunctions() throws SQLException {
        return delegate.getSystemFunctions();
    }

    @Override
    public synchronized ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
    }

    @Override
    public synchronized ResultSet getTableTypes() throws SQLException {
        return delegate.getTableTypes();
    }

    @Override
    public synchronized ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        // The types array is handed to the target by reference, with no copy or check here. Under
        // JDBC a null array means all table types, and the valid names come from getTableTypes.
        return delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
    }

    @Override
    public synchronized String getTimeDateFunctions() throws SQLException {
        return delegate.getTimeDateFunctions();
    }

    @Override
    public synchronized ResultSet getTypeInfo() throws SQLException {
        return delegate.getTypeInfo();
    }

    @Override
    public synchronized ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        // The int[] of java.sql.Types codes is forwarded by reference like the String[] in
        // getTables. Under JDBC, null there means no filtering by type.
        return delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
    }

    @Override
    public synchronized String getURL() throws SQLException {
        return delegate.getURL();
    }

    @Override
    public synchronized String getUserName() throws SQLException {
        return delegate.getUserName();
    }

    @Override
    public synchronized ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        return delegate.getVersionColumns(catalog, schema, table);
    }

    @Override
    public synchronized boolean insertsAreDetected(int type) throws SQLException {
        return delegate.insertsAreDetected(type);
    }

    @Override
    public synchronized boolean isCatalogAtStart() throws SQLException {
        return delegate.isCatalogAtStart();
    }

    @Override
    public synchronized boolean isReadOnly() throws SQLException {
        // Reports whether the target's database is read-only. Nothing in this wrapper blocks
        // writes on that basis.
        return delegate.isReadOnly();
    }

    @Override
    public synchronized boolean locatorsUpdateCopy() throws SQLException {
        return delegate.locatorsUpdateCopy();
    }

    @Override
    public synchronized boolean nullPlusNonNullIsNull() throws SQLException {
        return delegate.nullPlusNonNullIsNull();
    }

    @Override
    public synchronized boolean nullsAreSortedAtEnd() throws SQLException {
        // nullsAreSortedAtEnd, AtStart, High and Low are four independent locked calls. A caller
        // that reads several to work out where NULLs sort should not assume they all came from one
        // target if other threads may call setDelegate meanwhile.
        return delegate.nullsAreSortedAtEnd();
    }

    @Override
    public synchronized boolean nullsAreSortedAtStart() throws SQLException {
        return delegate.nullsAreSortedAtStart();
    }

    @Override
    public synchronized boolean nullsAreSortedHigh() throws SQLException {
        return delegate.nullsAreSortedHigh();
    }

    @Override
    public synchronized boolean nullsAreSortedLow() throws SQLException {
        return delegate.nullsAreSortedLow();
    }

    @Override
    public synchronized boolean othersDeletesAreVisible(int type) throws SQLException {
        // Each of the others and own visibility checks takes one ResultSet type constant and
        // answers for that type only. Asking with TYPE_SCROLL_SENSITIVE and with TYPE_FORWARD_ONLY
        // are two separate calls whose answers may differ.
        return delegate.othersDeletesAreVisible(type);
    }

    @Override
    public synchronized boolean othersInsertsAreVisible(int type) throws SQLException {
        return delegate.othersInsertsAreVisible(type);
    }

    @Override
    public synchronized boolean othersUpdatesAreVisible(int type) throws SQLException {
        return delegate.othersUpdatesAreVisible(type);
    }

    @Override
    public synchronized boolean ownDeletesAreVisible(int type) throws SQLException {
        return delegate.ownDeletesAreVisible(type);
    }

    @Override
    public synchronized boolean ownInsertsAreVisible(int type) throws SQLException {
        return delegate.ownInsertsAreVisible(type);
    }

    @Override
    public synchronized boolean ownUpdatesAreVisible(int type) throws SQLException {
        return delegate.ownUpdatesAreVisible(type);
    }

    @Override
    public synchronized boolean storesLowerCaseIdentifiers() throws SQLException {
        return delegate.storesLowerCaseIdentifiers();
    }

    @Override
    public synchronized boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return delegate.storesLowerCaseQuotedIdentifiers();
    }

    @Override
    public synchronized boolean storesMixedCaseIdentifiers() throws SQLException {
        return delegate.storesMixedCaseIdentifiers();
    }

    @Override
    public synchronized boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return delegate.storesMixedCaseQuotedIdentifiers();
    }

    @Override
    public synchronized boolean storesUpperCaseIdentifiers() throws SQLException {
        return delegate.storesUpperCaseIdentifiers();
    }

    @Override
    public synchronized boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return delegate.storesUpperCaseQuotedIdentifiers();
    }

    @Override
    public synchronized boolean supportsANSI92EntryLevelSQL() throws SQLException {
        // The entry, intermediate and full ANSI92 levels are separate questions. Each is answered
        // by the target alone; the wrapper derives none of them from the others.
        return delegate.supportsANSI92EntryLevelSQL();
    }

    @Override
    public synchronized boolean supportsANSI92FullSQL() throws SQLException {
        return delegate.supportsANSI92FullSQL();
    }

    @Override
    public synchronized boolean supportsANSI92IntermediateSQL() throws SQLException {
        return delegate.supportsANSI92IntermediateSQL();
    }

    @Override
    public synchronized boolean supportsAlterTableWithAddColumn() throws SQLException {
        return delegate.supportsAlterTableWithAddColumn();
    }

    @Override
    public synchronized boolean supportsAlterTableWithDropColumn() throws SQLException {
        return delegate.supportsAlterTableWithDropColumn();
    }

    @Override
    public synchronized boolean supportsBatchUpdates() throws SQLException {
        return delegate.supportsBatchUpdates();
    }

    @Override
    public synchronized boolean supportsCatalogsInDataManipulation() throws SQLException {
        return delegate.supportsCatalogsInDataManipulation();
    }

    @Override
    public synchronized boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return delegate.supportsCatalogsInIndexDefinitions();
    }

    @Override
    public synchronized boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return delegate.supportsCatalogsInPrivilegeDefinitions();
    }

    @Override
    public synchronized boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return delegate.supportsCatalogsInProcedureCalls();
    }

    @Override
    public synchronized boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return delegate.supportsCatalogsInTableDefinitions();
    }

    @Override
    public synchronized boolean supportsColumnAliasing() throws SQLException {
        return delegate.supportsColumnAliasing();
    }

    @Override
    public synchronized boolean supportsConvert() throws SQLException {
        // The no-argument form asks about CONVERT in general. The two-argument overload at the end
        // of the class asks about one specific pair of types.
        return delegate.supportsConvert();
    }

    @Override
    public synchronized boolean supportsCoreSQLGrammar() throws SQLException {
        return delegate.supportsCoreSQLGrammar();
    }

    @Override
    public synchronized boolean supportsCorrelatedSubqueries() throws SQLException {
        return delegate.supportsCorrelatedSubqueries();
    }

    @Override
    public synchronized boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return delegate.supportsDataDefinitionAndDataManipulationTransactions();
    }

    @Override
    public synchronized boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return delegate.supportsDataManipulationTransactionsOnly();
    }

    @Override
    public synchronized boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return delegate.supportsDifferentTableCorrelationNames();
    }

    @Override
    public synchronized boolean supportsExpressionsInOrderBy() throws SQLException {
        return delegate.supportsExpressionsInOrderBy();
    }

    @Override
    public synchronized boolean supportsExtendedSQLGrammar() throws SQLException {
        return delegate.supportsExtendedSQLGrammar();
    }

    @Override
    public synchronized boolean supportsFullOuterJoins() throws SQLException {
        return delegate.supportsFullOuterJoins();
    }

    @Override
    public synchronized boolean supportsGetGeneratedKeys() throws SQLException {
        return delegate.supportsGetGeneratedKeys();
    }

    @Override
    public synchronized boolean supportsGroupBy() throws SQLException {
        return delegate.supportsGroupBy();
    }

    @Override
    public synchronized boolean supportsGroupByBeyondSelect() throws SQLException {
        return delegate.supportsGroupByBeyondSelect();
    }

    @Override
    public synchronized boolean supportsGroupByUnrelated() throws SQLException {
        return delegate.supportsGroupByUnrelated();
    }

    @Override
    public synchronized boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return delegate.supportsIntegrityEnhancementFacility();
    }

    @Override
    public synchronized boolean supportsLikeEscapeClause() throws SQLException {
        return delegate.supportsLikeEscapeClause();
    }

    @Override
    public synchronized boolean supportsLimitedOuterJoins() throws SQLException {
        return delegate.supportsLimitedOuterJoins();
    }

    @Override
    public synchronized boolean supportsMinimumSQLGrammar() throws SQLException {
        return delegate.supportsMinimumSQLGrammar();
    }

    @Override
    public synchronized boolean supportsMixedCaseIdentifiers() throws SQLException {
        return delegate.supportsMixedCaseIdentifiers();
    }

    @Override
    public synchronized boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return delegate.supportsMixedCaseQuotedIdentifiers();
    }

    @Override
    public synchronized boolean supportsMultipleOpenResults() throws SQLException {
        return delegate.supportsMultipleOpenResults();
    }

    @Override
    public synchronized boolean supportsMultipleResultSets() throws SQLException {
        return delegate.supportsMultipleResultSets();
    }

    @Override
    public synchronized boolean supportsMultipleTransactions() throws SQLException {
        return delegate.supportsMultipleTransactions();
    }

    @Override
    public synchronized boolean supportsNamedParameters() throws SQLException {
        return delegate.supportsNamedParameters();
    }

    @Override
    public synchronized boolean supportsNonNullableColumns() throws SQLException {
        return delegate.supportsNonNullableColumns();
    }

    @Override
    public synchronized boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return delegate.supportsOpenCursorsAcrossCommit();
    }

    @Override
    public synchronized boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return delegate.supportsOpenCursorsAcrossRollback();
    }

    @Override
    public synchronized boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return delegate.supportsOpenStatementsAcrossCommit();
    }

    @Override
    public synchronized boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return delegate.supportsOpenStatementsAcrossRollback();
    }

    @Override
    public synchronized boolean supportsOrderByUnrelated() throws SQLException {
        return delegate.supportsOrderByUnrelated();
    }

    @Override
    public synchronized boolean supportsOuterJoins() throws SQLException {
        return delegate.supportsOuterJoins();
    }

    @Override
    public synchronized boolean supportsPositionedDelete() throws SQLException {
        return delegate.supportsPositionedDelete();
    }

    @Override
    public synchronized boolean supportsPositionedUpdate() throws SQLException {
        return delegate.supportsPositionedUpdate();
    }

    @Override
    public synchronized boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        // type and concurrency are both int, in that order, for example
        // (ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE). Swapping them still
        // compiles but asks a different question, and no check here catches it.
        return delegate.supportsResultSetConcurrency(type, concurrency);
    }

    @Override
    public synchronized boolean supportsResultSetHoldability(int holdability) throws SQLException {
        // holdability is expected to be ResultSet.HOLD_CURSORS_OVER_COMMIT or
        // ResultSet.CLOSE_CURSORS_AT_COMMIT. The default itself comes from
        // getResultSetHoldability.
        return delegate.supportsResultSetHoldability(holdability);
    }

    @Override
    public synchronized boolean supportsResultSetType(int type) throws SQLException {
        return delegate.supportsResultSetType(type);
    }

    @Override
    public synchronized boolean supportsSavepoints() throws SQLException {
        return delegate.supportsSavepoints();
    }

    @Override
    public synchronized boolean supportsSchemasInDataManipulation() throws SQLException {
        return delegate.supportsSchemasInDataManipulation();
    }

    @Override
    public synchronized boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return delegate.supportsSchemasInIndexDefinitions();
    }

    @Override
    public synchronized boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return delegate.supportsSchemasInPrivilegeDefinitions();
    }

    @Override
    public synchronized boolean supportsSchemasInProcedureCalls() throws SQLException {
        return delegate.supportsSchemasInProcedureCalls();
    }

    @Override
    public synchronized boolean supportsSchemasInTableDefinitions() throws SQLException {
        return delegate.supportsSchemasInTableDefinitions();
    }

    @Override
    public synchronized boolean supportsSelectForUpdate() throws SQLException {
        return delegate.supportsSelectForUpdate();
    }

    @Override
    public synchronized boolean supportsStatementPooling() throws SQLException {
        return delegate.supportsStatementPooling();
    }

    @Override
    public synchronized boolean supportsStoredProcedures() throws SQLException {
        return delegate.supportsStoredProcedures();
    }

    @Override
    public synchronized boolean supportsSubqueriesInComparisons() throws SQLException {
        return delegate.supportsSubqueriesInComparisons();
    }

    @Override
    public synchronized boolean supportsSubqueriesInExists() throws SQLException {
        return delegate.supportsSubqueriesInExists();
    }

    @Override
    public synchronized boolean supportsSubqueriesInIns() throws SQLException {
        return delegate.supportsSubqueriesInIns();
    }

    @Override
    public synchronized boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return delegate.supportsSubqueriesInQuantifieds();
    }

    @Override
    public synchronized boolean supportsTableCorrelationNames() throws SQLException {
        return delegate.supportsTableCorrelationNames();
    }

    @Override
    public synchronized boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        // level should be one of the Connection.TRANSACTION_* constants, such as the value from
        // getDefaultTransactionIsolation. Any int is passed on unchecked.
        return delegate.supportsTransactionIsolationLevel(level);
    }

    @Override
    public synchronized boolean supportsTransactions() throws SQLException {
        return delegate.supportsTransactions();
    }

    @Override
    public synchronized boolean supportsUnion() throws SQLException {
        return delegate.supportsUnion();
    }

    @Override
    public synchronized boolean supportsUnionAll() throws SQLException {
        return delegate.supportsUnionAll();
    }

    @Override
    public synchronized boolean updatesAreDetected(int type) throws SQLException {
        return delegate.updatesAreDetected(type);
    }

    @Override
    public synchronized boolean usesLocalFilePerTable() throws SQLException {
        return delegate.usesLocalFilePerTable();
    }

    @Override
    public synchronized boolean usesLocalFiles() throws SQLException {
        return delegate.usesLocalFiles();
    }

    /**
     * Leaves the target null, so the instance is only usable once setDelegate has run. Until then
     * getDelegate returns null and every forwarding method throws NullPointerException. Any
     * subclass constructor chaining here must arrange that setDelegate call.
     */
    public MetaDataDelegate() {
    }

    @Override
    public synchronized boolean supportsConvert(int fromType, int toType) throws SQLException {
        // fromType and toType are java.sql.Types codes, in that order. For example,
        // (Types.INTEGER, Types.VARCHAR) asks about converting an integer to a varchar, and the
        // reverse pair is a separate question. Both ints are forwarded unchecked.
        return delegate.supportsConvert(fromType, toType);
    }
}
