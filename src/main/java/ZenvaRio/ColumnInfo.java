/*
 * A read-only view of a column, implemented by ColumnDefinition; callers look up attributes by
 * name.
 */
package ZenvaRio;

/**
 * A table column: its name and its attributes, such as "other:internalname".
 */
public interface ColumnInfo
{
  public abstract String getName();
  
  public abstract String getAttribute(String name);
}
