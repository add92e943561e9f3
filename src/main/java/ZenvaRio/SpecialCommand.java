/*
 * A WORD token marking a command word the engine handles outside SQL.
 */
package ZenvaRio;

/**
 * A leading command word the engine handles itself rather than as SQL; the parser builds none.
 */
public class SpecialCommand
  extends Token
{
  public SpecialCommand(String text)
  {
    super(WORD, text);
  }
}
