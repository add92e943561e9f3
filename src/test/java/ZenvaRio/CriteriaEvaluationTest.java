/*
 * Checks how a parsed WHERE condition evaluates against one row. eval wraps the condition in a
 * full SELECT, prepares it with StatementPreparer and evaluates the resulting where clause over an
 * EvaluationContext built from the row map. Each result is TRUE, FALSE or null, where null means
 * unknown. The last test checks ReportColumn's display name before a type is set, after it is set,
 * and after copy.
 */
package ZenvaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CriteriaEvaluationTest
{
  private static Object eval(String where, Map<String, Object> row) throws Exception
  {
    // Default ConnectionOptions and command type 1 are used; the cast holds because the text
    // always starts with SELECT.
    SelectStatement s = (SelectStatement) new StatementPreparer().prepareStatement(new ConnectionOptions(), 1, "SELECT Id FROM T WHERE " + where);
    return s.getWhereClause().evaluate(new EvaluationContext(row), null);
  }

  @Test
  void comparisonsAreNumericOnlyWhenBothSidesAreNumbers() throws Exception
  {
    Map<String, Object> row = new HashMap<String, Object>();
    row.put("N", "10");
    row.put("S", "b");
    // Z is present in the map but holds null, so any comparison with it is unknown (null) rather
    // than false.
    row.put("Z", null);
    assertEquals(Boolean.TRUE, eval("N > 9", row));
    assertEquals(Boolean.TRUE, eval("N = 10.0", row));
    assertEquals(Boolean.TRUE, eval("N > '9'", row));   // quoted digits still compare as numbers, though "10" < "9" as text
    assertEquals(Boolean.TRUE, eval("S > 'a'", row));
    assertEquals(Boolean.FALSE, eval("S = 'B'", row));
    assertEquals(Boolean.TRUE, eval("S <> 'B'", row));
    assertEquals(Boolean.TRUE, eval("N <= 10 AND N >= 10 AND N != 11 AND N < 11", row));
    assertNull(eval("Z = 1", row));
    assertNull(eval("S = NULL", row));
    assertEquals(Boolean.TRUE, eval("N IN ('x', 10)", row));
    assertEquals(Boolean.FALSE, eval("N IN (1, 2)", row));
    // With no match and a NULL in the list the result is unknown, whereas N IN ('x', 10) is TRUE
    // because one element matches.
    assertNull(eval("N IN (1, NULL)", row));
    assertNull(eval("Z IN (1)", row));
  }

  @Test
  void andOrFollowThreeValuedLogic() throws Exception
  {
    Map<String, Object> row = new HashMap<String, Object>();
    row.put("A", 1);
    row.put("Z", null);
    // FALSE AND unknown gives FALSE, and TRUE AND unknown gives unknown; OR mirrors this with TRUE
    // absorbing unknown.
    assertEquals(Boolean.FALSE, eval("Z = 1 AND A = 2", row));
    assertNull(eval("Z = 1 AND A = 1", row));
    assertEquals(Boolean.TRUE, eval("Z = 1 OR A = 1", row));
    assertNull(eval("Z = 1 OR A = 2", row));
    assertEquals(Boolean.FALSE, eval("A = 2 OR A = 3", row));
    // OR binds looser than AND; NOT of unknown does not match.
    assertEquals(Boolean.TRUE, eval("A = 1 OR A = 2 AND A = 3", row));
    assertEquals(Boolean.FALSE, eval("NOT Z = 1", row));
    // The right side is not evaluated once the left side decides.
    assertEquals(Boolean.FALSE, eval("A = 2 AND A IN (SELECT Id FROM U)", row));
    // Once the left side is true the subquery has to be evaluated, and that fails. So the FALSE in
    // the previous assertion comes only from skipping the right side.
    assertThrows(MetadataException.class, () -> eval("A = 1 AND A IN (SELECT Id FROM U)", row));
  }

  @Test
  void reportColumnTypeFallsBackAndSurvivesCopy() throws Exception
  {
    // With no type set, the display name falls back to "string".
    ReportColumn column = new ReportColumn(new SchemaTable() {}, null, "Clicks");
    assertEquals("string", column.getDisplayName());
    column.setType(new TableReference("integer"));
    assertEquals("integer", column.getDisplayName());
    assertEquals("integer", ((ReportColumn) column.copy()).getDisplayName());
  }
}
