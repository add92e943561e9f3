/*
 * Options live in a case-insensitive map, so "RawMode" and "rawmode" name the same option. The
 * auto-commit flag and the ParserContext are kept apart from that map.
 */
package ZenvaRio;

import java.util.Map;
import java.util.TreeMap;

/**
 * A connection's options by name, in any case, and its JDBC auto-commit flag (on by default).
 */
public class ConnectionOptions
{
	private final Map<String, String> options = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final ParserContext parserContext = new ParserContext();
	/**
	 * Kept outside the map, so setting an option named autocommit does not change it.
	 */
	private boolean autoCommit = true;

	public ConnectionOptions()
	{
	}

	public void set(String name, String value)
	{
		// A later set of the same name, in any case, replaces the earlier value.
		options.put(name, value);
	}

	public String get(String name)
	{
		return options.get(name);
	}

	public boolean hasOption(String name)
	{
		return options.containsKey(name);
	}

	public boolean getBoolean(String name, boolean def)
	{
		return StringUtil.getBoolean(get(name), def);
	}

	public boolean isAutoCommit()
	{
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit)
	{
		this.autoCommit = autoCommit;
	}

	public boolean isRawMode()
	{
		// Off unless the option is set; LazyClose below follows the same rule.
		return getBoolean("RawMode", false);
	}

	public boolean isLazyClose()
	{
		return getBoolean("LazyClose", false);
	}

	public ParserContext getParserContext()
	{
		return parserContext;
	}
}
