package ZenvaRio;

/**
 * The error factory under the name the SQL layer uses; see QueryErrors.
 */
public class SqlErrors extends QueryErrors
{
}
