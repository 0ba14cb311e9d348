package com.miveren.qixin.module.manager.group;

/**
 * One entry of a group member change event: the member's user id and the operation applied to
 * the member ("2" removes the member from the group).
 */
public class Notify {
    private String userId;
    private String operation;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
