/*
 * Argument-free selection-change callback; its single method shares the contact listener's name.
 */
package com.miveren.qixin.ui.listener;

public interface OnPubSubSelectionChangedListener {
    void onContactSelectionChanged();
}
