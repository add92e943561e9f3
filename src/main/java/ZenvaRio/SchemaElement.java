package ZenvaRio;

/**
 * An element of a schema, such as a table.
 */
public interface SchemaElement
{
}
