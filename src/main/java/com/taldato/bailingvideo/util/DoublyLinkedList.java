/*
 * Keeps values in a doubly linked chain between two empty boundary nodes, so inserts and removals
 * never meet a null neighbor, and keeps a cursor that next() advances from the front. Every public
 * method is synchronized on the list. A removal that hits the cursor moves it back to the previous
 * node, so the following next() continues with the element after the removed one.
 */
package com.taldato.bailingvideo.util;

public class DoublyLinkedList<K> {
	private ListNode<K> sentinel;
	private ListNode<K> tail;
	private ListNode<K> cursor;
	private long size;

	public DoublyLinkedList() {
		sentinel = new ListNode<K>(null);
		tail = new ListNode<K>(null);
		sentinel.next = tail;
		tail.prev = sentinel;
		cursor = sentinel;
		size = 0;
	}

	private synchronized void linkLast(ListNode<K> e) {
		final ListNode<K> l = tail.prev;
		l.next = e;
		e.prev = l;
		tail.prev = e;
		e.next = tail;
		size++;
	}

	/**
	 * Returns null once the cursor's successor is the end boundary; resetCursor starts the walk
	 * again from the front.
	 */
	public synchronized ListNode<K> next() {
		if (cursor.next.equals(tail))
			return null;
		return (cursor = cursor.next);
	}

	public synchronized boolean hasItems() {
		return size > 0;
	}

	/**
	 * Detaches the node and reattaches it after the current last element; linkLast does not set
	 * the node's owner field.
	 */
	public synchronized void moveToLast(ListNode<K> node) {
		if (node == null) {
			return;
		}
		unlink(node);
		linkLast(node);
	}

	public synchronized long size() {
		return size;
	}

	public synchronized void resetCursor() {
		cursor = sentinel;
	}

	public synchronized ListNode<K> append(K val) {
		ListNode<K> node = new ListNode<K>(val);

		final ListNode<K> l = tail.prev;
		l.next = node;
		node.prev = l;
		tail.prev = node;
		node.next = tail;
		node.list = this;

		size++;
		return node;
	}

	/**
	 * Refuses null nodes, detached nodes (next cleared) and nodes owned by another list, returning
	 * false without changing anything.
	 */
	public synchronized boolean unlink(ListNode<K> node) {
		if (node == null) {
			return false;
		}
		if (node.next == null) {
			return false;
		}
		if (node.list != this) {
			return false;
		}
		if (cursor.equals(node)) {
			cursor = node.prev;
		}
		node.prev.next = node.next;
		node.next.prev = node.prev;
		node.prev = null;
		node.next = null;
		size--;
		return true;
	}

	public synchronized ListNode<K> removeFirst() {
		ListNode<K> ret;
		if (sentinel.next.equals(tail))
			return null;
		ret = sentinel.next;
		if (cursor.equals(ret))
			cursor = sentinel;
		ret.next.prev = sentinel;
		sentinel.next = ret.next;
		ret.next = null;
		ret.prev = null;
		size--;
		return ret;
	}

	public synchronized ListNode<K> removeLast() {
		ListNode<K> ret;
		if (tail.prev.equals(sentinel))
			return null;
		ret = tail.prev;
		if (cursor.equals(ret))
			cursor = ret.prev;
		ret.prev.next = tail;
		tail.prev = ret.prev;
		ret.next = null;
		ret.prev = null;
		size--;
		return ret;
	}

}
