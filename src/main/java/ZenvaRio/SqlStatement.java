/*
 * Holds one prepared statement's state between preparation and execution. bind stores the options,
 * setStatement stores the parsed text and, for a SELECT, its table and WHERE, and initialize
 * stores the flags. finishSetup then runs RedundantConditionRemover on the statement. execute only
 * reports why the statement can't run: the recorded parse error if there is one, else a
 * not-supported error.
 */
package ZenvaRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A prepared statement: its options, the parsed text, its flags and its WHERE tree. The statement
 * rules run once in finishSetup.
 */
public class SqlStatement
{
	/**
	 * Package-visible, so callers such as StatementContext read the parsed text directly.
	 */
	ParsedSql currentStatement;
	int commandType;
	private ConnectionOptions options;
	private int flags;
	private Condition where;
	private TableReference table;

	public SqlStatement()
	{
	}

	public void bind(ConnectionOptions connectionoptions)
	{
		options = connectionoptions;
	}

	public ConnectionOptions getOptions()
	{
		return options;
	}

	/**
	 * Takes the parsed text; a SELECT's table and WHERE become the statement's own.
	 */
	public void setStatement(ParsedSql parsedsql)
	{
		currentStatement = parsedsql;
		// A statement without a SELECT leaves the table and WHERE as they were.
		if (parsedsql.getSelect() != null)
		{
			table = parsedsql.getSelect().getTable();
			where = parsedsql.getSelect().getWhere();
		}
	}

	/**
	 * Bit 2 of the flags defers finishSetup to the caller unless lazy close is on.
	 */
	public void initialize(int flags)
	{
		this.flags = flags;
	}

	public int getFlags()
	{
		return flags;
	}

	public void finishSetup()
		throws Exception
	{
		List<Exception> errors = new ArrayList<Exception>();
		new RedundantConditionRemover(null, errors).apply(this, new QueryParameters());
	}

	public Condition getWhere()
	{
		return where;
	}

	public void setWhere(Condition condition)
	{
		where = condition;
	}

	public TableReference getTable()
	{
		return table;
	}

	/**
	 * Runs the statement on the connection; statements of the kinds the driver does not run throw.
	 */
	public ResultSetMetadata execute(ConnectionContext context)
		throws Exception
	{
		if (currentStatement.getError() != null)
			throw currentStatement.getError();
		throw SqlErrors.create("500", "The SQL statement '{0}' is not supported.", currentStatement.getSqlText());
	}
}
