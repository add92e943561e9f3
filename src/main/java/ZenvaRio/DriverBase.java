/*
 * Base for driver entries that hold a driver class name, null until setDriverClassName is called,
 * and build fresh entries through createInstance.
 */
package ZenvaRio;

/**
 * Base of the driver entries: each names its driver class and makes new instances of itself.
 */
abstract class DriverBase implements DriverEntry
{
  protected String driverClassName = null;
  
  protected void setDriverClassName(String driverClassName)
  {
    this.driverClassName = driverClassName;
  }
  
  protected abstract DriverEntry createInstance();
}
