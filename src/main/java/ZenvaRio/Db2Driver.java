/*
 * Driver entry that names one JDBC driver class both at construction and from getDriverName, and
 * creates fresh instances of itself.
 */
package ZenvaRio;

class Db2Driver extends DriverBase
{
  public Db2Driver()
  {
    super.setDriverClassName("cdata.jdbc.db2.DB2Driver");
  }
  
  @Override
  public String getDriverName() {
    return "cdata.jdbc.db2.DB2Driver";
  }
  
  @Override
  protected DriverEntry createInstance() {
    return new Db2Driver();
  }
}
