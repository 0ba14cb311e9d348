/*
 * Wraps one page of backlog items with a more-pages flag and a message. Only items has a setter,
 * so hasMore and message come from the three-argument constructor or stay false and null.
 */
package com.miveren.qixin.service.network.model;

import java.util.List;

public class BacklogResult {
    private List<BacklogBean> items;
    private boolean hasMore;
    private String message;

    public List<BacklogBean> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public BacklogResult(List<BacklogBean> items, boolean hasMore, String message) {
        this.items = items;
        this.hasMore = hasMore;
        this.message = message;
    }

    public void setItems(List<BacklogBean> items) {
        this.items = items;
    }

    public BacklogResult() {
    }
}
