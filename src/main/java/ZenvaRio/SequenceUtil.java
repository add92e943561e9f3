package ZenvaRio;

/**
 * Sequence and dual-table checks. This engine keeps no sequences, so no name is a sequence; the
 * dual table is recognized by its name alone.
 */
public class SequenceUtil
{
	public static boolean isSequenceName(String catalog, String schema, String name)
	{
		return false;
	}

	public static boolean isDualTable(String catalog, String schema, String name)
	{
		return "DUAL".equalsIgnoreCase(name);
	}
}
