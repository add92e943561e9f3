/*
 * Statement for procedure calls. Its name and arguments are read from the parsed EXEC held by the
 * inherited currentStatement, and execute hands the whole statement to the connection's
 * executeProcedure.
 */
package ZenvaRio;

import java.util.Map;

/**
 * EXEC/EXECUTE name A = 'x', ...: the procedure and its arguments.
 */
public class ExecuteStatement extends SqlStatement
{

	public ExecuteStatement()
	{
	}

	public String getProcedureName()
	{
		return currentStatement.getExecute().getName();
	}

	/**
	 * The arguments in written order, values unquoted.
	 */
	public Map<String, String> getArguments()
	{
		return currentStatement.getExecute().getArguments();
	}

	@Override
	public ResultSetMetadata execute(ConnectionContext context)
		throws Exception
	{
		return context.executeProcedure(this);
	}
}
