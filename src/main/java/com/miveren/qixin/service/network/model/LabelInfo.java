/*
 * Holds an id, a display label and a description as plain strings with no validation. Each field
 * stays null until its setter runs.
 */
package com.miveren.qixin.service.network.model;

public class LabelInfo {
    private String id;
    private String label;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
