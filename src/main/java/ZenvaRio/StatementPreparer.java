/*
 * Turns SQL text into a ready SqlStatement. prepareStatement handles the command type, optional
 * backslash escaping and splitting into one or several parsed statements. buildStatement picks a
 * concrete statement class for each parsed statement. Both methods first ask any StatementHook
 * registered in ExtensionRegistry under ConnectionProperty.StatementFactory and return its result
 * when that result is not null. Otherwise the chosen statement is bound to the connection options,
 * given its parsed SQL and initialized, and in buildStatement it may also be finished.
 */
package ZenvaRio;

public class StatementPreparer implements StatementHook
{

	public StatementPreparer()
	{
	}

	@Override
	public SqlStatement prepareStatement(ConnectionOptions connectionoptions, int commandType, String sql)
		throws Exception
	{
		SqlStatement sqlstatement = null;
		// A registered hook gets the first chance. If it returns null, the built-in handling below
		// runs.
		StatementHook statementhook = (StatementHook)ExtensionRegistry.registry.get(ConnectionProperty.StatementFactory, null);
		if(statementhook != null)
		{
			sqlstatement = statementhook.prepareStatement(connectionoptions, commandType, sql);
			if(sqlstatement != null)
				return sqlstatement;
		}
		// autoCommit is read before the text is rewritten and is used only by the parse-error
		// check after the statement is chosen.
		boolean autoCommit = connectionoptions.isAutoCommit();
		// When EscapedSQL is false, every backslash is doubled. For example, a\b becomes a\\b.
		// With the default of true the text is left unchanged.
		if(!connectionoptions.getBoolean("EscapedSQL", true) && sql != null)
		{
			StringBuilder stringbuilder = new StringBuilder();
			for(int j = 0; j < sql.length(); j++)
			{
				char c = sql.charAt(j);
				if(c == '\\')
					stringbuilder.append('\\');
				stringbuilder.append(c);
			}

			sql = stringbuilder.toString();
		}
		ParsedSql parsedsql = null;
		ParserContext parsercontext = connectionoptions.getParserContext();
		// Command type 1 parses the text and type 4 treats it as a stored procedure call. Any
		// other value leaves sqlstatement null, which raises the invalid-statement error below.
		if(commandType == 1)
		{
			ParsedSql parsedStatements[] = null;
			// In raw mode with ParseSql turned off, the whole text is kept as one UNPARSED
			// statement and the parser is skipped.
			if(connectionoptions.isRawMode() && !connectionoptions.getBoolean(ConnectionProperty.ParseSql, true))
				parsedStatements = (new ParsedSql[] {
					new ParsedSql(sql, null, ParseType.UNPARSED)
				});
			else
				parsedStatements = ParsedSql.parse(sql, parsercontext);
			// If parsing returns zero statements, neither branch runs and the null check below
			// throws.
			if(parsedStatements.length == 1)
			{
				parsedsql = parsedStatements[0];
				sqlstatement = createStatement(connectionoptions, parsedStatements[0]);
			} else
			if(parsedStatements.length > 1)
				if(connectionoptions.hasOption("multistatements") && connectionoptions.isRawMode())
				{
					// With the multistatements option in raw mode, the whole text is sent as one
					// unparsed statement instead of being split.
					parsedsql = new ParsedSql(sql, null, ParseType.UNPARSED);
					sqlstatement = createStatement(connectionoptions, parsedsql);
				} else
				{
					// Otherwise each part gets its own statement, and all of them are wrapped in a
					// MultiStatement. Only the first parsed part is recorded as currentStatement.
					parsedsql = parsedStatements[0];
					SqlStatement statements[] = new SqlStatement[parsedStatements.length];
					for(int k = 0; k < statements.length; k++)
						statements[k] = createStatement(connectionoptions, parsedStatements[k]);

					sqlstatement = new MultiStatement(connectionoptions, statements);
				}
		} else
		if(commandType == 4)
		{
			// Text such as {call p(1)} is checked for a leading brace after trimming and a
			// trailing brace without trimming. The inner text, call p(1), is then parsed as a
			// single statement. Any other text is kept whole as type SP.
			sqlstatement = new NoOpStatement();
			if(sql != null && sql.length() > 2 && sql.trim().startsWith("{") && sql.endsWith("}"))
				parsedsql = ParsedSql.parseSingle(sql.substring(sql.indexOf('{') + 1, sql.length() - 1).trim(), parsercontext);
			else
				parsedsql = new ParsedSql(sql, null, ParseType.SP);
		}
		if(sqlstatement == null)
			throw SqlErrors.create("CDataStatement", (new StringBuilder()).append("Invalid statement for the command type specified. ").append(sql).toString(), new Object[0]);
		// A parse error that was held back is thrown only when auto-commit is off, raw mode is
		// off, the first token is not a SpecialCommand, an error exists and the type is not SP.
		if(!autoCommit && !connectionoptions.isRawMode() && !(parsedsql.getFirstToken() instanceof SpecialCommand) && parsedsql != null && parsedsql.getError() != null && parsedsql.getType() != ParseType.SP)
			throw parsedsql.getError();
		// These steps apply only to built-in statements. A statement returned by the hook above
		// skips binding and the currentStatement and commandType fields.
		sqlstatement.bind(connectionoptions);
		sqlstatement.currentStatement = parsedsql;
		sqlstatement.commandType = commandType;
		return sqlstatement;
	}

	@Override
	public SqlStatement createStatement(ConnectionOptions connectionoptions, ParsedSql parsedsql)
		throws Exception
	{
		// The normal path never forces TransactionBoundStatement.
		return buildStatement(connectionoptions, parsedsql, false);
	}

	/**
	 * Picks the statement class from the first matching check, so the order of the branches
	 * decides the class. For example, a statement with a returning clause becomes
	 * ReturningStatement before its other parts are looked at. forceTransactionBound forces
	 * TransactionBoundStatement, but only when that branch is reached and the text is not a
	 * select.
	 */
	public SqlStatement buildStatement(ConnectionOptions connectionoptions, ParsedSql parsedsql, boolean forceTransactionBound)
		throws Exception
	{
		boolean autoCommit = connectionoptions.isAutoCommit();
		// allowupdategrams defaults to false, so ReturningStatement is chosen only when it is
		// turned on.
		boolean allowUpdategrams = connectionoptions.getBoolean("allowupdategrams", false);
		boolean flag3 = false;
		SqlStatement sqlstatement = null;
		StatementHook statementhook = (StatementHook)ExtensionRegistry.registry.get(ConnectionProperty.StatementFactory, null);
		if(statementhook != null)
		{
			sqlstatement = statementhook.createStatement(connectionoptions, parsedsql);
			if(sqlstatement != null)
			{
				// Unlike the built-in path, a hook statement is initialized here but not bound and
				// not given the parsed SQL.
				sqlstatement.initialize(1);
				// finishSetup runs when lazy close is on or bit 2 of the flags is clear. For
				// example, flags of 3 with lazy close off skip it.
				if(connectionoptions.isLazyClose() || (sqlstatement.getFlags() & 2) == 0)
					sqlstatement.finishSetup();
				return sqlstatement;
			}
		}
		if(allowUpdategrams && parsedsql.getReturning() != null)
			sqlstatement = new ReturningStatement();
		else
		if(parsedsql.getTransaction() != null && !connectionoptions.getBoolean(ConnectionProperty.SupportTransaction, false))
			sqlstatement = new TransactionStatement();
		else
		if(parsedsql.getProcedure() != null)
			sqlstatement = new ProcedureStatement();
		else
		if(parsedsql.getCall() != null)
			sqlstatement = new CallStatement();
		else
		if(parsedsql.getExecute() != null)
			sqlstatement = new ExecuteStatement();
		else
		if(parsedsql.getBatch() != null)
			sqlstatement = new BatchStatement();
		else
		if(parsedsql.getDeclare() != null)
			sqlstatement = new DeclareStatement();
		else
		if(parsedsql.getOutput() != null)
			sqlstatement = new OutputStatement();
		else
		if(isSequenceQuery(connectionoptions, parsedsql))
			sqlstatement = new SequenceStatement();
		else
		if(autoCommit)
			sqlstatement = new AutoCommitStatement();
		else
		if(!flag3)
			if(isSelectQuery(parsedsql))
				sqlstatement = new IdentityStatement();
			else
			if(isUpdateQuery(parsedsql) || forceTransactionBound)
				sqlstatement = new TransactionBoundStatement();
			else
			if(parsedsql.getCache() != null)
				sqlstatement = new CacheStatement();
			else
			if(parsedsql.getTempTable() != null)
				sqlstatement = new TempTableStatement();
			else
			if(parsedsql.getSelect() != null)
			{
				// Within a select, a count-only query wins first, then SCOPE_IDENTITY, then a
				// dual-table query, but the dual-table check applies only when IncludeDualTable is
				// true.
				if(parsedsql.getSelect().isCountOnly())
					sqlstatement = new CountStatement();
				else
				if(isScopeIdentityQuery(parsedsql, parsedsql.getSelect().getText()))
					sqlstatement = new ScopeIdentityStatement();
				else
				if(connectionoptions.getBoolean("IncludeDualTable", false) && SequenceUtil.isDualTable(null, null, parsedsql.getSelect().getText()))
					sqlstatement = new DualTableStatement();
				else
					sqlstatement = new SelectStatement();
			} else
			if(parsedsql.getInsert() != null)
				sqlstatement = new InsertStatement();
			else
			if(parsedsql.getDelete() != null)
				sqlstatement = new DeleteStatement();
			else
			if(parsedsql.getCreate() != null)
				sqlstatement = new CreateStatement();
			else
			if(parsedsql.getDrop() != null)
				sqlstatement = new DropStatement();
			else
			if(parsedsql.getAlter() != null)
				sqlstatement = new AlterStatement();
			else
			if(parsedsql.getView() != null)
				sqlstatement = new ViewStatement();
			else
			if(parsedsql.getIndex() != null)
				sqlstatement = new IndexStatement();
			else
			if(parsedsql.getTruncate() != null)
				sqlstatement = new TruncateStatement();
			else
			if(parsedsql.getLocalView() != null)
			{
				// The name "LOCAL VIEW", compared without case, selects LocalViewStatement. Any
				// other name selects ViewQueryStatement.
				if(StringUtil.equalsIgnoreCase(parsedsql.getLocalView().getName(), "LOCAL VIEW"))
					sqlstatement = new LocalViewStatement();
				else
					sqlstatement = new ViewQueryStatement();
			} else
			if(parsedsql.getGrant() != null)
				sqlstatement = new GrantStatement();
			else
			if(connectionoptions.getBoolean("autocache", false))
				sqlstatement = new CacheStatement();
			else
			if(parsedsql.isNoOp())
				sqlstatement = new NoOpStatement();
			else
			if(parsedsql.getSet() != null || parsedsql.getShow() != null)
				sqlstatement = new LocalViewStatement();
			else
			if(connectionoptions.isRawMode() || parsedsql.getFirstToken() instanceof SpecialCommand)
				sqlstatement = new EmptyStatement();
			else
			if(parsedsql.getDefaultValue() != null)
				sqlstatement = new DefaultValueStatement();
		// When no branch matched, a parse error stored on parsedsql is rethrown in preference to
		// the generic message that quotes the SQL text.
		if(sqlstatement == null)
		{
			if(parsedsql.error != null)
				throw parsedsql.error;
			else
				throw SqlErrors.create("CDataStatement", (new StringBuilder()).append("Invalid statement for the command type specified. ").append(parsedsql.getSqlText()).toString(), new Object[0]);
		} else
		{
			// Binding comes first, then the parsed SQL is attached, then initialize(1) runs, and
			// finishSetup runs last under the same rule used for hook statements.
			sqlstatement.bind(connectionoptions);
			sqlstatement.setStatement(parsedsql);
			sqlstatement.initialize(1);
			if(connectionoptions.isLazyClose() || (sqlstatement.getFlags() & 2) == 0)
				sqlstatement.finishSetup();
			return sqlstatement;
		}
	}

	private static boolean isSequenceQuery(ConnectionOptions connectionoptions, ParsedSql parsedsql)
	{
		// True only for a select whose FROM target has a non-empty name that SequenceUtil accepts,
		// checked together with the target's catalog and schema.
		if(parsedsql.getSelect() != null)
		{
			TableReference fromTable = parsedsql.getSelect().getFromTable();
			if(fromTable != null)
			{
				TableReference target = fromTable.getTarget();
				String tableName = target.getName();
				if(!StringUtil.isEmpty(tableName) && SequenceUtil.isSequenceName(target.getCatalog(), target.getSchema(), tableName))
					return true;
			}
		}
		return false;
	}

	private static boolean isScopeIdentityQuery(ParsedSql parsedsql, String tableName)
	{
		// tableName here is the select text passed by the caller. The check needs that text to be
		// non-null and empty, exactly one column that is an IdentityFunction, and a column name
		// equal to SCOPE_IDENTITY ignoring case.
		return tableName != null && tableName.equals("") && parsedsql.getSelect() != null && parsedsql.getSelect().getColumns().size() == 1 && (parsedsql.getSelect().getColumns().get(0) instanceof IdentityFunction) && parsedsql.getSelect().getColumns().get(0).getName().toUpperCase().equals("SCOPE_IDENTITY");
	}

	private static boolean isSelectQuery(ParsedSql parsedsql)
	{
		// With no first token, the statement counts as neither a select nor an update and falls
		// through to the later branches.
		if(parsedsql.getFirstToken() == null)
			return false;
		String tokenText = parsedsql.getFirstToken().getText();
		return tokenText != null && StatementClassifier.isSelect(tokenText);
	}

	private static boolean isUpdateQuery(ParsedSql parsedsql)
	{
		// Same null rule as isSelectQuery, and a true result here leads buildStatement to
		// TransactionBoundStatement.
		if(parsedsql.getFirstToken() == null)
			return false;
		String tokenText = parsedsql.getFirstToken().getText();
		return tokenText != null && StatementClassifier.isUpdate(tokenText);
	}
}
