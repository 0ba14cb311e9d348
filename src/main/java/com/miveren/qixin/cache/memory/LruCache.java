/*
 * Keeps at most capacity key-value pairs and evicts the least recently used one when a new key
 * arrives at a full cache. Nodes are preallocated, one per slot. Recency is a doubly linked list
 * over slot numbers held in the next and prev arrays: -1 ends it, head is the most recent slot and
 * tail the least. The HashMap maps each key to its node. The slots in use are always 0..size-1,
 * which remove keeps by moving the last slot's pair into the freed slot. Both put and get move the
 * touched slot to the front.
 */
package com.miveren.qixin.cache.memory;

import java.util.HashMap;

public class LruCache<K, V> implements Cache<K, V> {

    private HashMap<K, Node2<K, V>> map = null;
    /**
     * Indexed by slot number, like prev; a value of -1 means no neighbour on that side.
     */
    private int[] next = null;
    private int[] prev = null;
    private Node2[] entries = null;
    private int head = 0;
    private int tail = 0;
    private int size = 0;
    /**
     * Stays at 50 when the constructor is given zero or less.
     */
    protected int capacity = 50;

    public LruCache(int lruCapacity) {
        if (lruCapacity > 0) {
            capacity = lruCapacity;
        }

        next = new int[capacity];
        prev = new int[capacity];

        entries = new Node2[capacity];
        Node2 entry = null;
        for (int index = 0; index < capacity; index++) {
            entry = new Node2<K, V>();
            entry.index = index;
            entries[index] = entry;
        }
        map = new HashMap<K, Node2<K, V>>();
    }

    private boolean isFull() {
        // Counts map entries, which match the slots in use.
        return capacity <= map.size();
    }

    // unlinks the slot and makes it the most recently used one
    private void moveToFront(int index) {
        if (index >= capacity) {
            return;
        }

        if (head == index) {
            return;
        }

        int next_ = next[index];
        int prev_ = prev[index];
        // prev_ is never -1 here, since only the head slot has no predecessor.
        next[prev_] = next_;
        if (next_ >= 0) {
            prev[next_] = prev_;
        } else {
            tail = prev_;
        }

        prev[index] = -1;

        next[index] = head;
        prev[head] = index;
        head = index;
    }

    @Override
    public void put(K key, V value) {
        CacheEntry<K, V> entry = map.get(key);

        if (entry != null) {
            entry.setValue(value);
            entry.setKey(key);
            moveToFront(entry.index);
            return;
        }

        if (!isFull()) {
            // The first pair goes to slot 0, which head and tail already name. Later pairs take
            // slot size, linked after the tail and then moved to the front.
            if (size > 0) {
                prev[size] = tail;
                next[size] = -1;
                moveToFront(size);
            }
            size++;
        } else {// full
            // Example: capacity 2, with A in slot 0 as tail and B in slot 1 as head. put C drops A
            // from the map, makes slot 0 the head and slot 1 the tail, then writes C into slot 0.
            map.remove(entries[tail].getKey());
            moveToFront(tail);
        }

        // In every path that reaches this line, head is the slot to fill.
        entries[head].setValue(value);
        entries[head].setKey(key);
        map.put(key, entries[head]);
    }

    @Override
    public CacheEntry<K, V> get(K key) {
        CacheEntry<K, V> entry = map.get(key);
        if (entry != null) {
            // A read refreshes recency, so lookups change the eviction order.
            moveToFront(entry.index);
        }
        return entry;
    }

    /**
     * A stored null value and a missing key both give null.
     */
    public V getValue(K key) {
        CacheEntry<K, V> entry = get(key);
        if (entry != null) {
            return entry.getValue();
        }
        return null;
    }

    @Override
    public void remove(K key) {
        Node2<K, V> entry = map.remove(key);
        if (entry == null) {
            return;
        }
        int index = entry.index;
        // last is the highest slot still in use after the decrement.
        int last = --size;
        // Emptying the cache resets head and tail to slot 0 for the next put.
        if (size == 0) {
            head = 0;
            tail = 0;
            return;
        }

        // Splice the slot out of the list.
        int next_ = next[index];
        int prev_ = prev[index];
        if (prev_ >= 0) {
            next[prev_] = next_;
        } else {
            head = next_;
        }
        if (next_ >= 0) {
            prev[next_] = prev_;
        } else {
            tail = prev_;
        }

        // Keep slots 0..size-1 in use: the last slot's pair takes the freed slot and its place.
        if (index != last) {
            // Example: with A, B and C in slots 0, 1 and 2, removing A puts C's pair in slot 0 and
            // points the map and C's neighbours at slot 0. Slot 2 is left free for the next put.
            Node2<K, V> moved = entries[last];
            entries[index].setKey(moved.getKey());
            entries[index].setValue(moved.getValue());
            map.put(moved.getKey(), entries[index]);
            prev[index] = prev[last];
            next[index] = next[last];
            if (prev[index] >= 0) {
                next[prev[index]] = index;
            } else {
                head = index;
            }
            if (next[index] >= 0) {
                prev[next[index]] = index;
            } else {
                tail = index;
            }
        }
    }

    public class Node2<E, T> extends CacheEntry<K, V> {

    }
}
