package com.miveren.qixin.ui.widget.chatui.chatcell;

/**
 * Which part of a message cell was clicked.
 */
public enum ClickType {
    /** the cell's content */
    CONTENT
}
