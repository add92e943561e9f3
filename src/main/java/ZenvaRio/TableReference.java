/*
 * Holds an optional schema and a name. The one-argument constructor leaves the schema null.
 */
package ZenvaRio;

/**
 * A named table, [schema.]name, or a named type. The parser takes at most two name parts, so
 * there is no catalog.
 */
public class TableReference
{
  private final String schema;
  private final String name;
  
  public TableReference(String name)
  {
    this(null, name);
  }
  
  public TableReference(String schema, String name)
  {
    this.schema = schema;
    this.name = name;
  }
  
  public String getName()
  {
    return name;
  }
  
  public String getSchema()
  {
    return schema;
  }
  
  /**
   * Always null, since only a schema and a name are kept.
   */
  public String getCatalog()
  {
    return null;
  }
  
  /**
   * The table a reference resolves to; a plain table is its own target.
   */
  public TableReference getTarget()
  {
    return this;
  }
}
