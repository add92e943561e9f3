/*
 * Casts the parser's Expression operands to Criteria; any other operand throws ClassCastException
 * here.
 */
package ZenvaRio;

/**
 * The AND/OR node the parser builds. Both operands are criteria.
 */
public class BinaryCondition
  extends CompoundCriteria
{
  public BinaryCondition(Expression left, LogicalOperator operator, Expression right)
  {
    super((Criteria) left, operator, (Criteria) right);
  }
}
