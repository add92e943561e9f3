package ZenvaRio;

/**
 * Marks an object that handles a scope; nothing calls a member of it.
 */
public interface ScopeHandler
{
}
