package ZenvaRio;

/**
 * What kind of statement the parser found. UNPARSED is text the parser did not take apart (raw
 * mode, or a parse error); SP is procedure text kept whole.
 */
public enum ParseType
{
  SELECT, EXECUTE, SP, UNPARSED
}
