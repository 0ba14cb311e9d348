package com.miveren.qixin.storage.db.entity;

/**
 * A number kept per type.
 */
public class TypeNumber {

    private Long tableId;
    private String type;
    private Integer number;

    public TypeNumber(Long tableId, String type, Integer number) {
        this.tableId = tableId;
        this.type = type;
        this.number = number;
    }

    public TypeNumber() {
    }

    public Long getTableId() {
        return this.tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getNumber() {
        return this.number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

}
