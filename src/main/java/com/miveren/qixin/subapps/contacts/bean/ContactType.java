/*
 * Two contact kinds; ContactBean.setType maps strings onto them and falls back to USER.
 */
package com.miveren.qixin.subapps.contacts.bean;

public enum ContactType {
    USER,
    ORG;
}
