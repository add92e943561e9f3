/*
 * The two ways WHERE conditions can be joined: And, Or.
 */
package ZenvaRio;

public enum LogicalOperator
{
  And, Or
}
