/*
 * Carries a name, a value and an int count. Count defaults to 0 when never set, so a missing count
 * looks the same as zero.
 */
package com.miveren.qixin.service.network.model;

public class ItemWithCount {
    private String name;
    private String value;
    private int count;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
