/*
 * A HashMap whose String keys are lowered with toLowerCase under one fixed locale before every
 * put, putAll, containsKey, get and remove. As a result, put("Content-Length", v) followed by
 * get("content-LENGTH") returns v, and iteration yields the lowered keys.
 */
package cn.com.quarinix.agrinews.zlibrary.util.net;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaseInsensitiveMap<V> extends HashMap<String, V> {

	private final Locale locale;
	
	public CaseInsensitiveMap() {
		this(null);
	}
	
	public CaseInsensitiveMap(Locale locale) {
		// A null locale falls back to the JVM default when the map is built, and that locale then
		// stays fixed, because lowering rules differ between locales.
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public CaseInsensitiveMap(int initialCapacity) {
		this(initialCapacity, null);
	}

	public CaseInsensitiveMap(int initialCapacity, Locale locale) {
		super(initialCapacity);
		this.locale = locale == null ? Locale.getDefault() : locale;
	}
	
	@Override
	public V put(String key, V value) {
		return super.put(convertKey(key), value);
	}
	
	@Override
	public void putAll(Map<? extends String, ? extends V> t) {
		if (t.isEmpty()) {
			return;
		}
		for (Map.Entry<? extends String, ? extends V> e : t.entrySet()) {
			// Each entry goes through put so that its key is lowered. Source keys that differ only
			// in case collapse into one entry, and the later value wins.
			this.put(e.getKey(), e.getValue());
		}
	}
 
	@Override
	public boolean containsKey(Object key) {
		return (key instanceof String) && super.containsKey(convertKey((String) key));
	}
 
	@Override
	public V get(Object key) {
		return super.get(convertKey((String) key));
	}
	
	@Override
	public V remove(Object key) {
		if (key instanceof String) {
			return super.remove(convertKey((String) key));
		} else {
			return null;
		}
	}
 
	protected String convertKey(String key) {
		// A null key stays null, which HashMap accepts as a key of its own.
		return key != null ? key.toLowerCase(locale) : key;
	}
}
