package ZenvaRio;

/**
 * The connection to the API that runs requests and carries the connection attributes.
 */
public class DataConnection
{
}
