/*
 * Immutable pair of an organization's id and display name, both set in the constructor; Approver
 * carries the same orgId.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

/**
 * An organization that groups approvers.
 */
public class Organization {
    private final String orgId;
    private final String orgName;

    public Organization(String orgId, String orgName) {
        this.orgId = orgId;
        this.orgName = orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }
}
