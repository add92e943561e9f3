/*
 * Classifies a statement's first word; INSERT, UPDATE and DELETE all count as updates. Both
 * methods need a non-null word.
 */
package ZenvaRio;

/**
 * Tells statement kinds apart by the first word of the text, in any case.
 */
public class StatementClassifier
{
	public static boolean isSelect(String s)
	{
		return s.equalsIgnoreCase("SELECT");
	}

	public static boolean isUpdate(String s)
	{
		return s.equalsIgnoreCase("INSERT") || s.equalsIgnoreCase("UPDATE") || s.equalsIgnoreCase("DELETE");
	}
}
