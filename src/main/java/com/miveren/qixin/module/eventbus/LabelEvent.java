/*
 * Holds one label string from the constructor or setLabel; the no-arg constructor leaves it null.
 */
package com.miveren.qixin.module.eventbus;

public class LabelEvent {
    String label;


    public LabelEvent() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LabelEvent(String label) {
        this.label = label;
    }



}
