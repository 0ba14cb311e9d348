/*
 * Holds a username and category pair used as a pub-sub cache key; both are set only in the
 * constructor and read through getters.
 */
package com.miveren.qixin.pubsub.cache;

/**
 * Describe：CacheKey
 */
public class CacheKey {
    private String username;
    private String category;

    public CacheKey(String username, String category){
        this.username=username;
        this.category=category;
    }

    public String getUsername() {
        return username;
    }

    public String getCategory() {
        return category;
    }
}
