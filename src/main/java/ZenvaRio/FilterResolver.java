/*
 * Turns parsed WHERE conditions into values an API call can carry, then builds request paths from
 * them. resolve fills two FilterValue holders, one for the column's API name and one for the value
 * or list. buildFilterString puts named values into a path template, and validateAll then checks
 * that no {name} placeholder was left unfilled.
 */
package ZenvaRio;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves WHERE conditions into API filters and fills the {name} placeholders of resource paths.
 */
public class FilterResolver
{
  public enum ValueKind
  {
    SINGLE, LIST
  }

  /**
   * Matches {word} placeholders; group 1 is the name inside the braces.
   */
  private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");

  /**
   * Resolves a column = value or column IN (list) condition: the column, named by nameAttribute
   * (else its internal name, else its name), and the value or list. An unknown column is an error.
   * Other operators and a NULL value give false: the API cannot take them.
   */
  public static boolean resolve(SimpleCriteria criteria, FilterValue columnValue, FilterValue valueValue, MetadataItem registry, FilterOperator operator, String nameAttribute)
    throws MetadataException
  {
    ColumnDefinition column = registry.getColumn(criteria.getColumnName());
    String name = column.getAttribute(nameAttribute);
    // Example: with no nameAttribute value and other:internalname "UserId", column "Id" resolves
    // to "UserId"; with neither present, it resolves to "Id".
    if (StringUtil.isEmpty(name))
      name = StringUtil.isEmpty(column.getAttribute("other:internalname")) ? column.getName() : column.getAttribute("other:internalname");
    // The column side is set before any check below, so it is filled even when resolve returns
    // false.
    columnValue.setColumn(column, name);
    if (operator == FilterOperator.IN && criteria instanceof InCriteria)
    {
      List<String> values = new ArrayList<String>();
      for (Object value : ((InCriteria) criteria).getValues())
      {
        // Checked item by item, so the list side stays unset when any item is null.
        if (value == null)
          return false;
        values.add(value.toString());
      }
      valueValue.setList(values);
      return true;
    }
    // An IN written against a plain SimpleCriteria also ends here and gives false.
    if (operator != FilterOperator.EQUAL || criteria.getValue() == null)
      return false;
    valueValue.setValue(criteria.getValue().toString());
    return true;
  }

  /**
   * The first resource path with each {name} placeholder replaced by the value of that name.
   */
  public static String buildFilterString(List<ParamValue> values, String[] resourcePaths, boolean encode)
  {
    // Only the first template is used; with none, the result is an empty string.
    String path = resourcePaths.length > 0 ? resourcePaths[0] : "";
    for (ParamValue value : values)
      path = path.replace("{" + value.name + "}", encode ? StringUtil.encodeUrl(value.value) : value.value);
    return path;
  }

  /**
   * A placeholder left in a query means a value the path needs was not given.
   */
  public static void validateAll(String[] queries)
    throws MetadataException
  {
    for (String query : queries)
    {
      Matcher matcher = PLACEHOLDER.matcher(query);
      // Only the first leftover placeholder of the first failing query is reported.
      if (matcher.find())
        throw QueryErrors.create("500", "Column {0} is required", matcher.group(1));
    }
  }
}
