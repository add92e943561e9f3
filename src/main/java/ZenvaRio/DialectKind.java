/*
 * Lists the supported dialects, each with its identifier quote pair; ORACLE uses a double quote on
 * both sides.
 */
package ZenvaRio;

/**
 * The database dialects. A dialect's options are its opening and closing identifier quotes.
 */
enum DialectKind
{
  ORACLE("\"", "\"");
  
  private final String[] options;
  
  DialectKind(String... options)
  {
    this.options = options;
  }
  
  /**
   * A copy, so a provider that changes its options leaves the dialect's own as they are.
   */
  public String[] getOptions()
  {
    return options.clone();
  }
}
