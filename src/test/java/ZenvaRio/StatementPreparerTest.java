/*
 * Checks StatementPreparer, which turns SQL text into a SqlStatement tree. A SELECT becomes a
 * SelectStatement carrying columns, table, a criteria tree, sort items, limit and offset; EXEC
 * becomes an ExecuteStatement; semicolon-separated text becomes a MultiStatement. Auto-commit
 * picks the statement wrapper and decides whether unsupported text fails at once or keeps its
 * error on the parsed text. The escapedsql option decides whether a backslash in a string escapes
 * the next character.
 */
package ZenvaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StatementPreparerTest
{
  private static SqlStatement prepare(ConnectionOptions options, String sql) throws Exception
  {
    // The helper always passes command type 1; the braced procedure case calls the preparer
    // directly with 4.
    return new StatementPreparer().prepareStatement(options, 1, sql);
  }

  private static ConnectionOptions autoCommit(boolean on)
  {
    ConnectionOptions options = new ConnectionOptions();
    options.setAutoCommit(on);
    return options;
  }

  @Test
  void selectCarriesItsPartsUnderEitherAutoCommit() throws Exception
  {
    // One text covers bracket and double-quote identifiers, a doubled quote inside either kind of
    // quote, a negative decimal, NOT, nested AND and OR, and every trailing clause.
    String sql = "SELECT Id, [Full Name] FROM dbo.\"Acc\"\"ts\" WHERE Id IN (1, 2) AND (Name = 'O''Neil' OR NOT Amount >= -2.5) ORDER BY Id DESC, Name LIMIT 10 OFFSET 5";
    // Auto-commit on gives an AutoCommitStatement and off gives an IdentityStatement, and both are
    // SelectStatements for this text.
    assertInstanceOf(AutoCommitStatement.class, prepare(autoCommit(true), sql));
    SelectStatement s = (SelectStatement) prepare(autoCommit(false), sql);
    assertInstanceOf(IdentityStatement.class, s);
    // currentStatement keeps the whole original text and its parse type, and commandType is the 1
    // passed in.
    assertEquals(sql, s.currentStatement.getSqlText());
    assertEquals(ParseType.SELECT, s.currentStatement.getType());
    assertEquals(1, s.commandType);

    assertEquals(2, s.getColumns().size());
    assertEquals("Full Name", s.getColumns().get(1).getColumnName());
    // The select clause's items are the very list that getColumns returns, not a copy.
    assertSame(s.getColumns(), s.getSelectClause().getItems());
    assertEquals("dbo", s.getTable().getSchema());
    // The doubled quote in "Acc""ts" becomes a single quote in the name.
    assertEquals("Acc\"ts", s.getTable().getName());

    CompoundCriteria and = (CompoundCriteria) s.getWhereClause();
    assertEquals(LogicalOperator.And, and.getOperator());
    InCriteria in = (InCriteria) and.getLeft();
    assertEquals(FilterOperator.IN, in.getOperator());
    // IN values are BigDecimal, and BigDecimal.equals also compares scale, so 1 must stay exactly
    // 1.
    assertEquals(Arrays.asList(new BigDecimal("1"), new BigDecimal("2")), in.getValues());
    // The parentheses make the OR the right operand of the AND.
    CompoundCriteria or = (CompoundCriteria) and.getRight();
    assertEquals(LogicalOperator.Or, or.getOperator());
    SimpleCriteria name = (SimpleCriteria) or.getLeft();
    assertEquals("Name", name.getColumnName());
    assertEquals(FilterOperator.EQUAL, name.getOperator());
    assertEquals("O'Neil", name.getValue());
    assertInstanceOf(NegatedCriteria.class, or.getRight());

    List<SortOrder> sort = s.getSortItems();
    assertEquals(2, sort.size());
    assertEquals("Id", ((ColumnReference) sort.get(0).getExpression()).getName());
    assertEquals(SortDirection.Desc, sort.get(0).getDirection());
    // Name has no direction and defaults to ascending.
    assertEquals(SortDirection.Asc, sort.get(1).getDirection());
    assertEquals(10, s.getLimit());
    assertEquals(5, s.getOffset());
  }

  @Test
  void wildcardAndMissingClauses() throws Exception
  {
    // Lowercase keywords are accepted.
    SelectStatement s = (SelectStatement) prepare(autoCommit(true), "select * from T");
    assertInstanceOf(WildcardItem.class, s.getSelectClause().getItems().get(0));
    assertNull(s.getWhereClause());
    assertNull(s.getTable().getSchema());
    assertTrue(s.getSortItems().isEmpty());
    assertEquals(0, s.getLimit());
    assertEquals(0, s.getOffset());
  }

  @Test
  void redundantSubqueryConditionIsRemoved() throws Exception
  {
    // The subquery names the same table and column and has no filter or limit of its own, so it is
    // dropped. The other side of the AND, Name = 'x', becomes the whole where clause.
    SelectStatement s = (SelectStatement) prepare(autoCommit(true), "SELECT Id FROM T WHERE Id IN (SELECT Id FROM T) AND Name = 'x'");
    SimpleCriteria left = (SimpleCriteria) s.getWhereClause();
    assertEquals("Name", left.getColumnName());

    // Table and column names compare without case (id and t against Id and T). When the redundant
    // subquery is the whole condition, no where clause is left.
    assertNull(((SelectStatement) prepare(autoCommit(true), "SELECT Id FROM T WHERE Id IN (SELECT id FROM t)")).getWhereClause());

    // Kept: the subquery filters, names another table or column, or the predicate sits under OR.
    for (String where : new String[] { "Id IN (SELECT Id FROM T WHERE Name = 'y')", "Id IN (SELECT Id FROM U)",
        "Id IN (SELECT Id FROM T LIMIT 3)", "Id IN (SELECT Name FROM T)", "Id IN (SELECT Id FROM T) OR Name = 'x'" })
    {
      SelectStatement kept = (SelectStatement) prepare(autoCommit(true), "SELECT Id FROM T WHERE " + where + " AND Name = 'x'");
      assertInstanceOf(CompoundCriteria.class, kept.getWhereClause(), where);
    }
    // A kept subquery is reachable through the predicate's right side. Evaluating the predicate
    // against a row still fails with a MetadataException that mentions the subquery.
    Predicate p = (Predicate) ((CompoundCriteria) ((SelectStatement) prepare(autoCommit(true), "SELECT Id FROM T WHERE Id IN (SELECT Id FROM U) AND Name = 'x'")).getWhereClause()).getLeft();
    assertEquals("U", ((SubqueryExpression) p.getRight()).getQuery().getTable().getName());
    MetadataException e = assertThrows(MetadataException.class, () -> p.evaluate(new EvaluationContext(Map.of()), null));
    assertTrue(e.getMessage().contains("subquery"));
  }

  @Test
  void execGivesProcedureAndArguments() throws Exception
  {
    // Arguments are name = 'value' pairs separated by commas, and they come back as a map from
    // names to unquoted values.
    SqlStatement s = prepare(autoCommit(false), "EXEC Proc A = 'x', B = 'y'");
    ExecuteStatement exec = assertInstanceOf(ExecuteStatement.class, s);
    assertEquals("Proc", exec.getProcedureName());
    assertEquals("{A=x, B=y}", exec.getArguments().toString());
    assertEquals(ParseType.EXECUTE, s.currentStatement.getType());
    // Procedure text (command type 4) in braces, even after white space, is the statement inside.
    SqlStatement braced = new StatementPreparer().prepareStatement(autoCommit(false), 4, " {EXEC Proc A = 'x'}");
    // The braces and the leading space are stripped from the stored text.
    assertEquals("EXEC Proc A = 'x'", braced.currentStatement.getSqlText());
    assertEquals(ParseType.EXECUTE, braced.currentStatement.getType());

    // EXECUTE works as EXEC, a bracketed procedure name may hold a space, and with no arguments
    // the map is empty.
    ExecuteStatement bare = (ExecuteStatement) prepare(autoCommit(true), "execute [My Proc]");
    assertEquals("My Proc", bare.getProcedureName());
    assertTrue(bare.getArguments().isEmpty());
  }

  @Test
  void semicolonsSplitIntoMultiStatement() throws Exception
  {
    ConnectionOptions options = autoCommit(true);
    // With escapedsql off, a backslash inside a string literal is an ordinary character.
    options.set("escapedsql", "false");
    // The semicolon inside the quoted string does not split the text, and the trailing semicolon
    // after EXEC P adds no empty third part.
    MultiStatement m = (MultiStatement) prepare(options, "SELECT Id FROM T WHERE Name = 'a\\b;c'; EXEC P ;");
    SqlStatement[] parts = m.getStatements();
    assertEquals(2, parts.length);
    // The stored text of each part has the backslash doubled, while the parsed value keeps the
    // single one.
    assertEquals("SELECT Id FROM T WHERE Name = 'a\\\\b;c'", parts[0].currentStatement.getSqlText());
    // The MultiStatement takes its currentStatement from the first part and keeps the options
    // object it was given.
    assertSame(parts[0].currentStatement, m.currentStatement);
    assertEquals("a\\b;c", ((SimpleCriteria) ((SelectStatement) parts[0]).getWhereClause()).getValue());
    assertInstanceOf(ExecuteStatement.class, parts[1]);
    assertSame(options, m.getOptions());

    // With escapes on, a backslash in a string takes the next character as it is.
    SelectStatement escaped = (SelectStatement) prepare(autoCommit(true), "SELECT Id FROM T WHERE Name = 'it\\'s'");
    assertEquals("it's", ((SimpleCriteria) escaped.getWhereClause()).getValue());
  }

  @Test
  void unsupportedTextFailsWithTheParserError() throws Exception
  {
    // Each text fails at a different point: an unsupported verb, no verb, an empty column list, an
    // unclosed string, a column compared with a column, a non-integer LIMIT, ORDER without BY, and
    // trailing words.
    for (String sql : new String[] { "INSERT INTO T VALUES (1)", "nonsense", "SELECT FROM T", "SELECT Id FROM T WHERE Name = 'x",
        "SELECT Id FROM T WHERE Id = Name", "SELECT Id FROM T LIMIT 1.5", "SELECT Id FROM T ORDER Id", "SELECT Id FROM T extra" })
    {
      MetadataException e = assertThrows(MetadataException.class, () -> prepare(autoCommit(false), sql), sql);
      assertTrue(e.getMessage().startsWith("The SQL statement '" + sql + "' is not supported."), e.getMessage());
    }
    // Under auto-commit the error is kept on the parsed text, not raised.
    SqlStatement s = prepare(autoCommit(true), "INSERT INTO T VALUES (1)");
    // The INSERT still comes back cast as a SelectStatement, with null columns, type UNPARSED and
    // its parse error kept.
    assertNotNull(s.currentStatement.getError());
    assertEquals(ParseType.UNPARSED, s.currentStatement.getType());
    assertNull(((SelectStatement) s).getColumns());

    // Text holding only a semicolon and spaces yields no statement and fails with a different
    // message.
    MetadataException blank = assertThrows(MetadataException.class, () -> prepare(autoCommit(false), " ; "));
    assertTrue(blank.getMessage().startsWith("Invalid statement"));
  }

  @Test
  void notEvaluatesAgainstRows() throws Exception
  {
    Criteria not = ((SelectStatement) prepare(autoCommit(true), "SELECT Name FROM T WHERE NOT (Name = 'a')")).getWhereClause();
    // Column names match the row's keys without case, so both name and NAME find Name.
    assertEquals(Boolean.FALSE, not.evaluate(new EvaluationContext(Map.of("name", "a")), null));
    assertEquals(Boolean.TRUE, not.evaluate(new EvaluationContext(Map.of("NAME", "b")), null));
  }
}
