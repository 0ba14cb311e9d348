/*
 * Declares a hook that moves a list item from one position to another.
 */
package com.miveren.qixin.ui.widget.drag;

/**
 * 发起的滑动适配器（列表滑动）
 */
public interface DragAdapterInterface {

    public void reOrder(int from, int to);
}
