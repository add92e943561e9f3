/*
 * Minimal contract for anything a query can run in: it reports a name.
 */
package ZenvaRio;

/**
 * The context a query runs in, known by its name.
 */
public interface ExecutionContext
{
  public abstract String getName();
}
