/*
 * Callback contract with one method that receives each message as a string.
 */
package ZenvaRio;

public interface MessageListener {

    public void onMessage (String message);
}
