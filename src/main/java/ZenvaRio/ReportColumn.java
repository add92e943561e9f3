/*
 * Column node for a report whose type reference can be set after construction; until it is set,
 * getDisplayName falls back to the base type name. Copies share the source's type reference, and
 * new columns start from one static default reference built from baseType.
 */
package ZenvaRio;

public class ReportColumn
  extends ColumnNodeBase
  implements TypedElement
{
  /**
   * One instance shared by all columns, while the per-column type field starts null.
   */
  private static TableReference defaultType = new TableReference(baseType);
  
  private TableReference type;
  
  ReportColumn(SchemaTable table, QueryNode node, String name)
  {
    this(table, node, name, name);
  }
  
  protected ReportColumn(SchemaElement element, QueryNode node, String name, String alias)
  {
    super(element, element, name, defaultType, alias, baseType, node);
  }
  
  protected ReportColumn(ReportColumn source) throws Exception
  {
    super(source);
    
    type = source.type;
  }
  
  @Override
  protected ColumnNode copy()
    throws Exception
  {
    return new ReportColumn(this);
  }
  
  protected String getDisplayName()
  {
    return type == null ? super.getTypeName() : type.getName();
  }
  
  @Override
  public void setType(TableReference tableReference)
  {
    type = tableReference;
  }
}
