/*
 * Declares callbacks that are told when a drag starts and ends at a position.
 */
package com.miveren.qixin.ui.widget.drag;

/**
 * 发起的滑动回调
 */
public interface DragCallback {

    public void startDrag(int position);

    public void endDrag(int position);
}
