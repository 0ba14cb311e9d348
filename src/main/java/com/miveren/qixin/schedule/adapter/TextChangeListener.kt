/*
 * Callback telling whether the edited tag name is now blank.
 */
package com.miveren.qixin.schedule.adapter

interface TextChangeListener {
    fun onEmptyStateChanged(isEmpty: Boolean)
}
