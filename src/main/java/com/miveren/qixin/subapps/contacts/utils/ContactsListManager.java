/*
 * Holds only private string constants naming a contacts service, two user lookups (by name and by
 * org id), and adding or removing collected orgs.
 */
package com.miveren.qixin.subapps.contacts.utils;

public class ContactsListManager {
    private static final String TAG = "ContactsListManager";
    private static final String ADDCOLLECTORG = "addCollectOrg";
    private static final String DELCOLLECTORG = "delCollectOrg";
    private static final String SERVICE_NAME = "contacts";
    private static final String SEARCH_USERS_BY_NAME_INTERFACE = "getusersByName";
    private static final String SEARCH_USERS_BY_ORGID = "getusersByOrgid";
}
