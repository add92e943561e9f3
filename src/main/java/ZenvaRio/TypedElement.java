/*
 * Implementers receive their type as a TableReference after construction.
 */
package ZenvaRio;

/**
 * An element whose type can be set after it is built.
 */
public interface TypedElement
{
  public abstract void setType(TableReference tableReference);
}
