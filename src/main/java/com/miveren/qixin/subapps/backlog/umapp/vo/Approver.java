package com.miveren.qixin.subapps.backlog.umapp.vo;

/**
 * A person who can approve a backlog item, in an organization.
 */
public class Approver {
    private final String userId;
    private final String userName;
    private final String orgId;

    public Approver(String userId, String userName, String orgId) {
        this.userId = userId;
        this.userName = userName;
        this.orgId = orgId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrgId() {
        return orgId;
    }
}
