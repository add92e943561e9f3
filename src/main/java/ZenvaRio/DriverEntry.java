/*
 * Single lookup contract: getDriverName reports the driver's name.
 */
package ZenvaRio;

/**
 * A JDBC driver known by its class name.
 */
interface DriverEntry
{
  String getDriverName();
}
