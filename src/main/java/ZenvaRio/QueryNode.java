/*
 * Node in a query tree. A node knows its parent, children, depth and index, and carries flags for
 * visibility, selection, editing and defaults, plus links to other nodes, a key, a label and a
 * caption. Nodes also build a query plan and a count plan from options, run against an
 * ExecutionContext, accept or reject other nodes and reset themselves. The interface sets no
 * required order for these calls.
 */
package ZenvaRio;

import java.util.List;

public abstract interface QueryNode
  extends QueryElement
{
  public abstract String getLabel();
  
  public abstract QueryNode getParent();
  
  public abstract void addLink(NodeLink source, NodeLink target);
  
  public abstract List<NodeLink> getLinks();
  
  public abstract boolean isLeaf();
  
  public abstract boolean isHidden();
  
  public abstract boolean isRequired();
  
  public abstract boolean isReadOnly();
  
  public abstract boolean isSelectable();
  
  public abstract boolean isExpandable();
  
  public abstract boolean isVisible();
  
  public abstract boolean isEnabled();
  
  public abstract boolean isDefault();
  
  public abstract void setFormat(NodeFormat format);
  
  public abstract String getKey();
  
  public abstract String getCaption();
  
  public abstract int getDepth();
  
  public abstract void setDepth(int depth);
  
  public abstract int getIndex();
  
  public abstract void setIndex(int index);
  
  public abstract ColumnInfo getColumnAt(int row, int column);
  
  public abstract void execute(ExecutionContext context)
    throws Exception;
  
  public abstract QueryPlan buildQuery(QueryOptions options)
    throws Exception;
  
  public abstract QueryPlan buildCountQuery(QueryOptions options)
    throws Exception;
  
  public abstract QueryNode[] getChildren();
  
  public abstract boolean accept(QueryNode node, ExecutionContext context)
    throws Exception;
  
  public abstract QueryPlan getQuery();
  
  public abstract void reset()
    throws Exception;
}
