package ZenvaRio;

/**
 * The error factory under the name the library pieces use; see QueryErrors.
 */
public class ErrorFactory extends QueryErrors
{
}
