/*
 * Single shared key-to-object map, safe for concurrent reads; callers read it with a fallback
 * default.
 */
package ZenvaRio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extensions by key, shared by the whole engine. Nothing is registered by default.
 */
public class ExtensionRegistry
{
	public static final ExtensionRegistry registry = new ExtensionRegistry();

	private final Map<String, Object> entries = new ConcurrentHashMap<String, Object>();

	public Object get(String key, Object defaultValue)
	{
		// With no entry for the key this returns defaultValue; a null key throws
		// NullPointerException from ConcurrentHashMap.
		return entries.getOrDefault(key, defaultValue);
	}
}
