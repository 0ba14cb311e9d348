/*
 * Holds one value; DoublyLinkedList sets its package-private links and owning list.
 */
package com.taldato.bailingvideo.util;

public class ListNode<K> {
	ListNode<K> prev;
	ListNode<K> next;
	DoublyLinkedList<K> list;
	private K value;

	public ListNode(K v) {
		value = v;
	}

	public K getValue() {
		return value;
	}
}
