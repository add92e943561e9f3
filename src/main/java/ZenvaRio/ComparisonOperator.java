/*
 * The comparison operators a criterion can carry; IN is the only one.
 */
package ZenvaRio;

public enum ComparisonOperator
{
  IN
}
