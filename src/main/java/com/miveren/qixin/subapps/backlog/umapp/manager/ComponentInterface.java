/*
 * Contract for a component that can add and remove its sub-view.
 */
package com.miveren.qixin.subapps.backlog.umapp.manager;

public abstract interface ComponentInterface {

    public abstract void addSubView();

    public abstract void removeSubView();

}
