/*
 * Column reference marked as engine-supplied; it adds nothing beyond its name.
 */
package ZenvaRio;

/**
 * A column the engine supplies itself rather than the table; the parser builds none.
 */
public class SpecialColumn
  extends ColumnReference
{
  public SpecialColumn(String name)
  {
    super(name);
  }
}
