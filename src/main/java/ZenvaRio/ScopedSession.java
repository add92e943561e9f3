/*
 * Ties a Session to a scope owner: the session is created in the constructor, opened and marked
 * active and ready by start, and released on every state change before the base class handles it.
 */
package ZenvaRio;

public class ScopedSession
  extends ScopeBase
{
  private Session session = null;
  private ScopeHandler handler = null;
  
  public ScopedSession(Object handlerSource, Object owner)
  {
    super(owner);
    
    if ((handlerSource instanceof ScopeHandler)) {
      handler = ((ScopeHandler)handlerSource);
    }
    session = new Session(null, owner);
  }
  
  @Override
  public void onStateChanged(boolean state)
  {
    if (session != null) {
      session.release();
    }
    super.onStateChanged(state);
  }
  
  public void start()
    throws EngineException
  {
    initSession();
  }
  
  private void initSession() throws EngineException {
    session.open();
    session.setActive(true);
    session.setReady(true);
  }
}
