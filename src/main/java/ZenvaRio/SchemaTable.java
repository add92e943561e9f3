package ZenvaRio;

/**
 * A table of a schema.
 */
public interface SchemaTable
  extends SchemaElement
{
}
