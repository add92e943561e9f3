package ZenvaRio;

/**
 * A session held for an owner, under an optional parent. It is opened, then marked active and
 * ready; release ends it for good, so a released session cannot be opened again.
 */
public class Session
{
  protected final Object parent;
  protected final Object owner;
  protected boolean open = false;
  protected boolean active = false;
  protected boolean ready = false;
  protected boolean released = false;
  
  public Session(Object parent, Object owner)
  {
    this.parent = parent;
    this.owner = owner;
  }
  
  public void open()
    throws EngineException
  {
    if (released) {
      throw new EngineException("The session has been released.");
    }
    open = true;
  }
  
  public void setActive(boolean active)
  {
    this.active = active;
  }
  
  public void setReady(boolean ready)
  {
    this.ready = ready;
  }
  
  /**
   * Closes the session and clears its flags.
   */
  public void release()
  {
    open = false;
    active = false;
    ready = false;
    released = true;
  }
}
