/*
 * Base for per-database providers: each wraps a fixed SqlDialect and carries option strings that
 * start empty. Each can also name itself and make a fresh instance.
 */
package ZenvaRio;

/**
 * Provides the SQL dialect of one database, with its options.
 */
abstract class DialectProvider
{
  protected final SqlDialect dialect;
  protected String[] options = new String[0];
  
  protected DialectProvider(SqlDialect dialect)
  {
    this.dialect = dialect;
  }
  
  protected void setOptions(String[] options)
  {
    // Stores the given array itself, not a copy of it.
    this.options = options;
  }
  
  public abstract String getName();
  
  public abstract DialectProvider newInstance();
}
