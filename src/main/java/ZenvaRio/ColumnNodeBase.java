/*
 * Subclasses create a node through the full constructor, or clone one through the copy
 * constructor, and implement copy to return a new node of their own type. Every field is final and
 * set only by a constructor. A copy therefore refers to the same owner, source, type and query
 * node objects as the node it was made from.
 */
package ZenvaRio;

/**
 * The common part of a column node: where it comes from, its name and alias, its type and the
 * query node it belongs to. The type name is the type reference's name, or the base type name
 * when there is no type reference.
 */
public abstract class ColumnNodeBase
  implements ColumnNode
{
  protected static final String baseType = "string";
  
  private final SchemaElement owner;
  private final SchemaElement source;
  private final String name;
  private final TableReference type;
  private final String alias;
  private final String typeName;
  private final QueryNode node;
  
  protected ColumnNodeBase(SchemaElement owner, SchemaElement source, String name, TableReference type, String alias, String typeName, QueryNode node)
  {
    this.owner = owner;
    this.source = source;
    this.name = name;
    this.type = type;
    this.alias = alias;
    this.typeName = typeName;
    this.node = node;
  }
  
  protected ColumnNodeBase(ColumnNodeBase source)
    throws Exception
  {
    // Copies the fields one by one; the objects they refer to are shared, not duplicated.
    this(source.owner, source.source, source.name, source.type, source.alias, source.typeName, source.node);
  }
  
  protected abstract ColumnNode copy()
    throws Exception;
  
  protected String getTypeName()
  {
    // With type null and typeName "int" the result is "int". Whenever a type reference is present,
    // its name is used instead.
    return type == null ? typeName : type.getName();
  }
}
