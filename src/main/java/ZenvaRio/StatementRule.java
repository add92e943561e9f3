/*
 * Base for statement rewrites that chain through owner and share one error list;
 * SqlStatement.finishSetup starts the chain with a rule that has no owner.
 */
package ZenvaRio;

import java.util.List;

/**
 * A rewrite applied to a statement once it is set up. owner is the rule that runs this one (null
 * at the top) and errors collects what the rules report.
 */
public abstract class StatementRule
{
	protected final StatementRule owner;
	protected final List<Exception> errors;

	protected StatementRule(StatementRule owner, List<Exception> errors)
	{
		this.owner = owner;
		this.errors = errors;
	}

	public abstract void apply(SqlStatement stmt, QueryParameters params)
		throws Exception;
}
