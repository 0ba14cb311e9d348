/*
 * Notification, with no arguments, that a contact selection has changed.
 */
package com.miveren.qixin.ui.listener;

public interface OnContactSelectionChangedListener {
    void onContactSelectionChanged();
}
