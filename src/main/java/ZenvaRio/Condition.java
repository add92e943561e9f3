package ZenvaRio;

/**
 * An expression that is true, false or unknown; WHERE trees are built from these.
 */
public abstract class Condition
  extends Expression
{
}
