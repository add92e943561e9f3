/*
 * Pairs a one-character kind code with the token text. Package code reads kind directly; text is
 * read through getText.
 */
package ZenvaRio;

/**
 * A token of SQL text. The text of a quoted identifier or string literal is its unquoted value.
 */
public class Token
{
  static final char WORD = 'w';
  static final char NAME = 'q';
  static final char TEXT = 's';
  static final char NUMBER = 'n';
  static final char SYMBOL = 'p';
  
  final char kind;
  private final String text;
  
  public Token(char kind, String text)
  {
    this.kind = kind;
    this.text = text;
  }
  
  public String getText()
  {
    return text;
  }
}
