/*
 * An enum of value kinds whose only constant is BOOLEAN.
 */
package ZenvaRio;

public enum ValueType
{
  BOOLEAN
}
