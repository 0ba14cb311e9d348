/*
 * Maps keys to nodes in a DoublyLinkedList of values, so list order follows the latest put of each
 * key: put appends a fresh node and unlinks the one it replaces, and get leaves the order
 * unchanged. Each getOldest call moves the shared cursor one entry further from the oldest, until
 * resetCursor.
 */
package com.taldato.bailingvideo.util;

import java.util.HashMap;
import java.util.Set;

public class LruCache<K, V> {
	private DoublyLinkedList<V> list;
	private HashMap<K, ListNode<V>> map;

	public LruCache() {
		list = new DoublyLinkedList<V>();
		map = new HashMap<K, ListNode<V>>();
	}

	public Set<K> keys() {
		return map.keySet();
	}

	public synchronized void put(K key, V val) {
		ListNode<V> old = map.put(key, list.append(val));
		if (old != null)
			list.unlink(old);
	}

	public synchronized V get(K key) {
		ListNode<V> node = map.get(key);
		// A missing key and a stored null both give null.
		return (node == null || node.getValue() == null) ? null : node.getValue();
	}

	public long size() {
		return list.size();
	}

	public V getOldest() {
		ListNode<V> node = list.next();
		return (node == null || node.getValue() == null) ? null : node.getValue();
	}

	public void resetCursor() {
		list.resetCursor();
	}

	public synchronized ListNode<V> removeNode(K key) {
		ListNode<V> node = map.remove(key);
		list.unlink(node);
		return node;
	}

	public synchronized V remove(K key) {
		ListNode<V> node = map.get(key);
		removeNode(key);
		if (node == null)
			return null;
		else
			return node.getValue();
	}
}
