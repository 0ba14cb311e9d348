/*
 * Gives a service a version string; Contact carries "V2".
 */
package com.miveren.qixin.utils;

public enum ServiceModel {
    Contact("V2");

    private String versionStr;

    ServiceModel(String versionStr) {
        this.versionStr = versionStr;
    }

    public String getVersionStr() {
        return versionStr;
    }

}
