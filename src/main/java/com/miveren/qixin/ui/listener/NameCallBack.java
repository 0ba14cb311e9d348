/*
 * Single-method callback through which an implementer receives a name string.
 */
package com.miveren.qixin.ui.listener;

public interface NameCallBack {
    void setName(String name);
}
