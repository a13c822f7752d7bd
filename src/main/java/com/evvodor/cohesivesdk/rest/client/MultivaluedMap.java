package com.evvodor.cohesivesdk.rest.client;

import java.util.List;
import java.util.Map;

/**
 * one-to-many mapping of <i>{key, value*}</i> entries;
 * where the one <i>key</i> maps to one or more <i>value</i> entities
 */
public interface MultivaluedMap<K, V> extends Map<K, List<V>>	{

	/**
	 * Returns the first item in the list of values that yields the key k.
	 * 
	 * @param key The converted key.
	 * @return The first item of the associated value.
	 * @see java.util.Map#get(java.lang.Object) 
	 */
	V getFirst(K key);

	/**
	 * Adds the specified value to the end of the list for the specified key.
	 * 
	 * @param key The key.
	 * @param value The value to be added.
	 */
	void add(K key, V value);
	
	/**
	 * Adds the specified value to the list for the specified key,
	 * unless that value is already present.
	 * 
	 * @param key The key.
	 * @param value The value to be added.
	 */
	void addNoDuplicateValue(K key, V value);
	
	/**
	 * Sets the specified value as the single value for the specified key.
	 * 
	 * @param key The key.
	 * @param value The value to be set.
	 */
	void putSingle(K key, V value);

}
