/*
 * Wraps the list of subscription items that the database cache loads and stores, adding node-based
 * removal and an expiry test driven by the timestamp stamped on each item at store time.
 */
package com.miveren.qixin.pubsub.cache;

import com.miveren.qixin.cache.loader.Cacheable;
import com.miveren.qixin.service.service.aidl.bean.PubSubItemV2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PubSubList implements Cacheable {

    private List<PubSubItemV2> items;

    public List<PubSubItemV2> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }


    public void removeItem(String nodeid) {
        if (items != null) {
            Iterator<PubSubItemV2> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().nodeid.equals(nodeid)) {
                    iterator.remove();
                }
            }
        }

    }


    /**
     * Copies the given elements into the list this object owns, so later changes to the caller's
     * list are not seen; the argument must not be null.
     */
    public void setItems(List<PubSubItemV2> list) {

        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        items.addAll(list);
    }

    @Override
    public boolean isExpired() {

        // An unset or empty list counts as expired; otherwise only the first item's intotime
        // decides, e.g. stored at 1,000,000 ms it is fresh at 1,400,000 and expired at 1,600,000.
        if (items == null || items.size() <= 0) {
            return true;
        } else {
            long expiretime=500000;
            long cachetime = items.get(0).intotime;

            long currentTime = System.currentTimeMillis();

            return currentTime - cachetime > expiretime;
        }
    }

    @Override
    public String toString() {
        return "PubSubList{" +
                "list=" + items +
                '}';
    }


    @Override
    public boolean shouldUpdateDB() {
        return true;
    }

}
