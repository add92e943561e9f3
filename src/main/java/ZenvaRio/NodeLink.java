package ZenvaRio;

/**
 * One end of a link between query nodes.
 */
public interface NodeLink
{
}
