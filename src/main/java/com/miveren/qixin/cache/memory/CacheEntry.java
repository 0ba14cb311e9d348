/*
 * Holds one key and one value, plus index and mark fields visible within the package. LruCache
 * sets index to the node's slot number. Equality and hash code use only the key, so two entries
 * with equal keys are equal whatever their values.
 */
package com.miveren.qixin.cache.memory;

public abstract class CacheEntry<K, V> {
    int index;
    int mark;

    private K key;
    private V value;

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public void setValue(V value) {
        this.value = value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object entry) {
        if (entry == null) {
            return false;
        }

        if (entry instanceof CacheEntry<?, ?>) {
            CacheEntry<K, V> other = (CacheEntry<K, V>) entry;
            return other.key.equals(key);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
