/*
 * A HashMap whose get returns a fixed default instead of null for a missing key.
 */
package com.miveren.qixin.subapps.rxmail.utils;

import java.util.HashMap;

public class HashMapWithDefault<K,V> extends HashMap<K,V> {
	private static final long serialVersionUID = -6633814864181238524L;
	private V defaultValue;  
	public HashMapWithDefault(V defaultValue){  
	    super();  
	    this.defaultValue = defaultValue;  
	} 
	@Override
	public V get(Object key) {
 
		V value = super.get(key);
		// A missing key and a stored null are treated alike, and get also inserts the default, so
		// containsKey is true afterwards.
		if (value == null) {
			put((K)key, defaultValue);
			value = defaultValue;
		}
		return value;
	}
 
	
}
