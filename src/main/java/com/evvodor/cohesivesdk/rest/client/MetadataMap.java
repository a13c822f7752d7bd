/*
 * Stores several values per key as ArrayLists inside a LinkedHashMap. add appends, making the list
 * on first use; putSingle replaces the whole list with one value; getFirst gives null both for a
 * missing key and for an empty list.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * MultivaluedMap kept in insertion order of its keys.
 */
public class MetadataMap<K, V> extends LinkedHashMap<K, List<V>> implements MultivaluedMap<K, V> {

	@Override
	public V getFirst(K key) {
		List<V> values = get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	@Override
	public void add(K key, V value) {
		List<V> values = get(key);
		if (values == null) {
			values = new ArrayList<V>();
			put(key, values);
		}
		values.add(value);
	}

	@Override
	public void addNoDuplicateValue(K key, V value) {
		List<V> values = get(key);
		// contains compares with equals, so adding the same value twice to one key keeps a single
		// entry.
		if (values == null || !values.contains(value)) {
			add(key, value);
		}
	}

	@Override
	public void putSingle(K key, V value) {
		List<V> values = new ArrayList<V>();
		values.add(value);
		put(key, values);
	}
}
