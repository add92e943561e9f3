package ZenvaRio;

/**
 * The base SQL dialect a provider starts from; nothing calls a member of it.
 */
class SqlDialect
{
}
