/*
 * Turns one SQL string into a ParsedSql in two passes. tokenize first splits the whole text into
 * typed tokens; then the recursive-descent methods walk them through the shared pos cursor, each
 * consuming only what it recognises. Keywords and symbols are taken only through accept and
 * expect, names through identifier and values through literal. fail builds the error from the
 * token at pos, so pos must point at the offending token when it is called. tokens and pos are
 * never reset, so parse runs once per instance.
 */
package ZenvaRio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tokenizer and recursive-descent parser for one statement: SELECT (list or *, FROM
 * [schema.]table, WHERE, ORDER BY, LIMIT/OFFSET) and EXEC/EXECUTE name A = 'x', .... Any other
 * text fails with a "not supported" error.
 */
final class SqlParser
{
  /**
   * Words listed here can't be unquoted identifiers; [ORDER] or "Order" still can, because NAME
   * tokens skip this check. EXEC and EXECUTE are absent, so they stay usable as names.
   */
  private static final List<String> RESERVED = Arrays.asList("SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "IN", "ORDER", "BY", "ASC", "DESC", "LIMIT", "OFFSET", "NULL");
  
  private final String text;
  private final List<Token> tokens = new ArrayList<Token>();
  /**
   * Index of the next unread token; every consumer advances it, and fail reports the token it
   * points at.
   */
  private int pos;
  
  SqlParser(String text)
  {
    this.text = text;
  }
  
  /**
   * Parses the text into parsed. The first token is recorded even when parsing fails; the
   * statement parts only on success.
   */
  void parse(ParsedSql parsed)
    throws MetadataException
  {
    tokenize();
    // Set before parsing starts so it survives a thrown error; null for blank text.
    parsed.firstToken = tokens.isEmpty() ? null : tokens.get(0);
    // Keyword tests go through accept, so "select" or "Select" also match, but a quoted 'SELECT'
    // never does.
    if (accept("SELECT"))
    {
      SelectQuery select = select();
      // Leftover tokens fail here, e.g. "SELECT a FROM t x" stops at 'x'.
      expectEnd();
      parsed.select = select;
      parsed.type = ParseType.SELECT;
    }
    else if (accept("EXEC") || accept("EXECUTE"))
    {
      ExecuteQuery execute = execute();
      expectEnd();
      parsed.execute = execute;
      parsed.type = ParseType.EXECUTE;
    }
    else
    {
      throw fail();
    }
  }
  
  private void tokenize()
    throws MetadataException
  {
    int i = 0;
    while (i < text.length())
    {
      char c = text.charAt(i);
      // start keeps the first character of the token for substring and for the unclosed-quote
      // position.
      int start = i++;
      if (Character.isWhitespace(c))
        continue;
      // Examples: 'it''s' becomes it's, 'a\'b' becomes a'b, and [a]]b] becomes the name a]b.
      if (c == '\'' || c == '"' || c == '[')
      {
        // A doubled closing quote stands for itself; in a string literal a backslash takes the
        // next character as it is.
        char close = c == '[' ? ']' : c;
        StringBuilder value = new StringBuilder();
        while (true)
        {
          // start is the zero-based index of the opening quote.
          if (i >= text.length())
            throw SqlErrors.create("500", "The SQL statement '{1}' is not supported. Unclosed quote at position {0}.", start, text);
          char d = text.charAt(i++);
          if (d == '\\' && c == '\'' && i < text.length())
            d = text.charAt(i++);
          else if (d == close && (i >= text.length() || text.charAt(i) != close))
            break;
          else if (d == close)
            i++;
          value.append(d);
        }
        // Only single quotes make a TEXT literal; double quotes and brackets make a NAME, so they
        // serve only as identifiers.
        tokens.add(new Token(c == '\'' ? Token.TEXT : Token.NAME, value.toString()));
      }
      else if (Character.isDigit(c))
      {
        // Digits and dots are gathered without checking their form, so "1.2.3" is one NUMBER token
        // that fails only when literal parses it. A minus sign is never part of the token.
        while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
          i++;
        tokens.add(new Token(Token.NUMBER, text.substring(start, i)));
      }
      else if (Character.isLetter(c) || "_@#$".indexOf(c) >= 0)
      {
        // A word may start with a letter or one of _ @ # $ and continue with those or digits, so
        // @p1 is one WORD.
        while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || "_@#$".indexOf(text.charAt(i)) >= 0))
          i++;
        tokens.add(new Token(Token.WORD, text.substring(start, i)));
      }
      else
      {
        // Only these four pairs are joined; any other character, e.g. "(" or "=", becomes a
        // one-character SYMBOL, so "==" is two tokens.
        String two = text.substring(start, Math.min(start + 2, text.length()));
        if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!="))
          i++;
        tokens.add(new Token(Token.SYMBOL, text.substring(start, i)));
      }
    }
  }
  
  private SelectQuery select()
    throws MetadataException
  {
    ItemList items = new ItemList();
    do
    {
      // Each item is * or a plain column name; no expressions are accepted.
      items.add(accept("*") ? new WildcardItem() : new ColumnReference(identifier()));
    }
    while (accept(","));
    expect("FROM");
    String schema = null;
    String name = identifier();
    // A dot makes the first name the schema: "FROM s.t" gives schema s and table t.
    if (accept("."))
    {
      schema = name;
      name = identifier();
    }
    Condition where = accept("WHERE") ? or() : null;
    List<SortOrder> sortItems = new ArrayList<SortOrder>();
    if (accept("ORDER"))
    {
      expect("BY");
      do
      {
        Expression column = new ColumnReference(identifier());
        SortDirection direction = SortDirection.Asc;
        if (accept("DESC"))
          direction = SortDirection.Desc;
        else
          accept("ASC");
        sortItems.add(new SortOrder(column, direction));
      }
      while (accept(","));
    }
    // Zero stands for no LIMIT. OFFSET is read only right after LIMIT, so "OFFSET 5" alone is left
    // over and fails at expectEnd.
    int limit = 0;
    int offset = 0;
    if (accept("LIMIT"))
    {
      limit = integer();
      if (accept("OFFSET"))
        offset = integer();
    }
    // The second argument is the table's display text, s.t or just t.
    return new SelectQuery(new TableReference(schema, name), schema == null ? name : schema + "." + name, items, where, sortItems, limit, offset);
  }
  
  private ExecuteQuery execute()
    throws MetadataException
  {
    String name = identifier();
    Map<String, String> arguments = new LinkedHashMap<String, String>();
    // With nothing after the name there are no arguments; once anything follows, it must be name =
    // literal pairs.
    if (pos < tokens.size())
    {
      do
      {
        String argument = identifier();
        expect("=");
        Object value = literal();
        // Values are kept as text: a number keeps its BigDecimal form, e.g. -1.50 gives "-1.50",
        // and NULL gives a null entry. A repeated argument name overwrites the value but keeps its
        // first position.
        arguments.put(argument, value == null ? null : value.toString());
      }
      while (accept(","));
    }
    return new ExecuteQuery(name, arguments);
  }
  
  /**
   * or, and and not give NOT the tightest binding, then AND, then OR, all left-associative: a=1 OR
   * b=2 AND c=3 parses as a=1 OR (b=2 AND c=3).
   */
  private Criteria or()
    throws MetadataException
  {
    Criteria criteria = and();
    while (accept("OR"))
      criteria = new BinaryCondition(criteria, LogicalOperator.Or, and());
    return criteria;
  }
  
  private Criteria and()
    throws MetadataException
  {
    Criteria criteria = not();
    while (accept("AND"))
      criteria = new BinaryCondition(criteria, LogicalOperator.And, not());
    return criteria;
  }
  
  private Criteria not()
    throws MetadataException
  {
    if (accept("NOT"))
      return new NegatedCriteria(not());
    // Parentheses regroup by restarting at the OR level.
    if (accept("("))
    {
      Criteria criteria = or();
      expect(")");
      return criteria;
    }
    String column = identifier();
    if (accept("IN"))
    {
      expect("(");
      // IN (SELECT ...) nests a full select, with its own WHERE and ORDER BY, and becomes a
      // Predicate rather than an InCriteria.
      if (accept("SELECT"))
      {
        SelectQuery query = select();
        expect(")");
        return new Predicate(new ColumnReference(column), ComparisonOperator.IN, new SubqueryExpression(query));
      }
      // A list needs at least one literal; duplicates are kept as written.
      List<Object> values = new ArrayList<Object>();
      do
      {
        values.add(literal());
      }
      while (accept(","));
      expect(")");
      return new InCriteria(column, values);
    }
    // The column always comes first and a literal second, so "1 = a" or "a = b" fails.
    return new SimpleCriteria(column, comparison(), literal());
  }
  
  private FilterOperator comparison()
    throws MetadataException
  {
    // Order here does not matter: the tokenizer already made <=, >=, <> and != single tokens, and
    // accept matches a SYMBOL only exactly.
    String[] symbols = { "=", "<>", "!=", "<", "<=", ">", ">=" };
    FilterOperator[] operators = { FilterOperator.EQUAL, FilterOperator.NOT_EQUAL, FilterOperator.NOT_EQUAL, FilterOperator.LESS_THAN, FilterOperator.LESS_THAN_OR_EQUAL, FilterOperator.GREATER_THAN, FilterOperator.GREATER_THAN_OR_EQUAL };
    for (int i = 0; i < symbols.length; i++)
    {
      if (accept(symbols[i]))
        return operators[i];
    }
    throw fail();
  }
  
  /**
   * A quoted string, a number (optionally negative) or NULL.
   */
  private Object literal()
    throws MetadataException
  {
    // The minus applies only to a number: "-'x'" and "- NULL" fail.
    boolean negative = accept("-");
    Token token = pos < tokens.size() ? tokens.get(pos) : null;
    if (token != null && token.kind == Token.NUMBER)
    {
      pos++;
      try
      {
        BigDecimal number = new BigDecimal(token.getText());
        return negative ? number.negate() : number;
      }
      catch (NumberFormatException e)
      {
        // Stepping back makes the error name the malformed number, e.g. '1.2.3', instead of the
        // token after it.
        pos--;
        throw fail();
      }
    }
    if (!negative && token != null && token.kind == Token.TEXT)
    {
      pos++;
      return token.getText();
    }
    if (!negative && accept("NULL"))
      return null;
    throw fail();
  }
  
  private int integer()
    throws MetadataException
  {
    Object value = literal();
    // Only a non-negative number passes; text, NULL or -3 fail, and pos-- puts the error on that
    // value's token.
    if (!(value instanceof BigDecimal) || ((BigDecimal) value).signum() < 0)
    {
      pos--;
      throw fail();
    }
    try
    {
      // intValueExact rejects a fraction or a value beyond int range, so 2.5 fails while 3.0 gives
      // 3.
      return ((BigDecimal) value).intValueExact();
    }
    catch (ArithmeticException e)
    {
      pos--;
      throw fail();
    }
  }
  
  /**
   * An unquoted name that is not a keyword, or a [bracketed] or "quoted" name.
   */
  private String identifier()
    throws MetadataException
  {
    Token token = pos < tokens.size() ? tokens.get(pos) : null;
    // A NAME token (quoted or bracketed) is taken even if its text is a keyword; a WORD is checked
    // against RESERVED in upper case.
    if (token != null && (token.kind == Token.NAME || token.kind == Token.WORD && !RESERVED.contains(token.getText().toUpperCase())))
    {
      pos++;
      return token.getText();
    }
    throw fail();
  }
  
  /**
   * Takes the next token when it is the given keyword (any case) or symbol.
   */
  private boolean accept(String word)
  {
    if (pos < tokens.size())
    {
      Token token = tokens.get(pos);
      // TEXT, NAME and NUMBER tokens never match, so a keyword or symbol must appear bare.
      if (token.kind == Token.WORD && token.getText().equalsIgnoreCase(word) || token.kind == Token.SYMBOL && token.getText().equals(word))
      {
        pos++;
        return true;
      }
    }
    return false;
  }
  
  private void expect(String word)
    throws MetadataException
  {
    if (!accept(word))
      throw fail();
  }
  
  private void expectEnd()
    throws MetadataException
  {
    if (pos < tokens.size())
      throw fail();
  }
  
  private MetadataException fail()
  {
    // Past the last token the message reads "the end of the text".
    String found = pos < tokens.size() ? "'" + tokens.get(pos).getText() + "'" : "the end of the text";
    return SqlErrors.create("500", "The SQL statement '{1}' is not supported. Unexpected {0}.", found, text);
  }
}
