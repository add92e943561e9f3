/*
 * The two directions an ORDER BY item can take; the parser defaults to Asc.
 */
package ZenvaRio;

public enum SortDirection
{
  Asc, Desc
}
