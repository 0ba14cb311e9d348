/*
 * Receives the item count after a full reload has been put into the adapter.
 */
package com.miveren.qixin.ui.search.widget;

public interface RuixinBaseListListener {
    void notifyDataRefreshed(int dataCount);
}
