package ZenvaRio;

/**
 * The parser settings of a connection. The parser has none to take yet.
 */
public class ParserContext
{
}
