/*
 * Dialect provider built on a SqlDialect with the options of DialectKind.ORACLE; newInstance and
 * clone both return a fresh provider, so nothing set after construction carries over.
 */
package ZenvaRio;

class OracleProvider extends DialectProvider
{
  public OracleProvider()
  {
    super(new SqlDialect());
    
    setOptions(DialectKind.ORACLE.getOptions());
  }
  
  @Override
  public String getName() {
    return "Oracle";
  }
  
  @Override
  public DialectProvider newInstance()
  {
    return new OracleProvider();
  }
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return newInstance();
  }
}
