package ZenvaRio;

/**
 * Something whose life follows a scope of its owner. The scope reports each change of its state,
 * true while it is active and false once it has ended.
 */
public abstract class ScopeBase
{
  protected final Object owner;
  protected boolean state = false;
  
  protected ScopeBase(Object owner)
  {
    this.owner = owner;
  }
  
  public void onStateChanged(boolean state)
  {
    this.state = state;
  }
}
