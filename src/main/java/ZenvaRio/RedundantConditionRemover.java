/*
 * Drops WHERE predicates of the form column IN (SELECT column FROM same table) when the subquery
 * has no WHERE, GROUP BY, LIMIT or OFFSET, and removes AND nodes left with an empty side. apply
 * walks the tree through simplifyTree, which tests each predicate with isRedundantCondition and
 * compares table names with sameTarget. Only AND chains are searched; a predicate under any other
 * binary operator or condition type is kept.
 */
package ZenvaRio;

import java.util.List;

public final class RedundantConditionRemover extends StatementRule
{

    public RedundantConditionRemover(StatementRule owner, List<Exception> errors) {
        super(owner, errors);
    }

    @Override
    public void apply(SqlStatement stmt, QueryParameters params) throws Exception
    {
        // A null WHERE passes through simplifyTree unchanged, since it matches neither instanceof
        // test, so nothing is set.
        Condition oldTree = stmt.getWhere();
        Condition newTree = simplifyTree(oldTree, stmt.getTable());
        // Identity comparison: simplifyTree returns the same object when nothing was removed, and
        // null when the whole clause was removed, which clears the WHERE.
        if (newTree != oldTree)
            stmt.setWhere(newTree);
    }

    private Condition simplifyTree(Condition tree, TableReference target)
    {
        if (tree instanceof BinaryCondition)
        {
            BinaryCondition bNode = (BinaryCondition) tree;
            if (bNode.getOperator() == LogicalOperator.And)
            {
                Expression l = bNode.getLeft();
                Expression r = bNode.getRight();

                Expression l2 = l;
                Expression r2 = r;

                if (l instanceof Condition)
                    l2 = simplifyTree((Condition) l, target);

                if (r instanceof Condition)
                    r2 = simplifyTree((Condition) r, target);

                boolean changed = false;

                if (l2 != l) changed = true;
                if (r2 != r) changed = true;

                // A node is rebuilt only when something changed, so untouched subtrees remain the
                // same objects; the identity test in apply relies on this. For example, a = 1 AND
                // id IN (SELECT id FROM t) on table t loses its right side and returns just a = 1.
                if (changed)
                {
                    // drop the operands that were removed
                    if (l2 == null && r2 == null)
                    {
                        return null;
                    }
                    else if (l2 == null)
                    {
                        return (Condition) r2;
                    }
                    else if (r2 == null)
                    {
                        return (Condition) l2;
                    }

                    // Both sides survived but at least one was rewritten, so a new AND node holds
                    // the rewritten operands.
                    return new BinaryCondition(l2, bNode.getOperator(), r2);
                }
            }
        }
        else if (tree instanceof Predicate)
        {
            Predicate pred = (Predicate) tree;

            if (isRedundantCondition(pred, target))
                return null;
        }

        return tree;
    }

    private boolean isRedundantCondition(Predicate pred, TableReference target)
    {
        if (pred == null || pred.getOperator() != ComparisonOperator.IN)
            return false;

        if (pred.getLeft() instanceof ColumnReference && pred.getRight() instanceof SubqueryExpression)
        {
            ColumnReference colRef = (ColumnReference) pred.getLeft();
            SubqueryExpression subqueryExpression = (SubqueryExpression) pred.getRight();

            SelectQuery subquery = subqueryExpression.getQuery();

            if (subquery.getWhere() != null)
                return false;

            if (subquery.getGroupBy() != null && subquery.getGroupBy().size() > 0)
                return false;

            // A subquery with a positive limit or offset is kept; zero or a negative value counts
            // as absent.
            if (subquery.getLimit() > 0)
                return false;

            if (subquery.getOffset() > 0)
                return false;

            ColumnList subqueryColumns = subquery.getColumns();

            if (subqueryColumns == null || subqueryColumns.size() != 1)
                return false;

            FunctionCall subqueryColumn = subqueryColumns.get(0);

            // The single selected item must have the same name as the outer column, compared with
            // StringUtil.namesEqual.
            if (!StringUtil.namesEqual(colRef.getName(), subqueryColumn.getName()))
                return false;

            if (sameTarget(target, subquery.getTable()))
                return true;
        }

        return false;
    }

    /**
     * Catalog, schema and name must all match under StringUtil.namesEqual; a null reference on
     * either side means no match.
     */
    private boolean sameTarget(TableReference target, TableReference otherTarget)
    {
        if (target == null || otherTarget == null)
            return false;

        if (!StringUtil.namesEqual(target.getCatalog(), otherTarget.getCatalog()))
            return false;

        if (!StringUtil.namesEqual(target.getSchema(), otherTarget.getSchema()))
            return false;

        if (!StringUtil.namesEqual(target.getName(), otherTarget.getName()))
            return false;

        return true;
    }
}
