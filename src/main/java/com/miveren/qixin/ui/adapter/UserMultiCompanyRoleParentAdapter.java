package com.miveren.qixin.ui.adapter;

import android.content.Context;

import com.miveren.qixin.module.manager.contact.VCardManager;

import java.util.List;

/**
 * Companies and roles on a contact's card, shown like the user's own (one row per company, its
 * roles below). setUser names the contact whose card this is.
 */
public class UserMultiCompanyRoleParentAdapter extends PersonalMultiCompanyRoleParentAdapter {

    private String juName;
    private String userJid;
    private String fromTreeOrgId;

    public UserMultiCompanyRoleParentAdapter(List<VCardManager.VcardMultiCompany> companies, Context context) {
        super(companies, context);
    }

    public void setUser(String juName, String userJid, String fromTreeOrgId) {
        this.juName = juName;
        this.userJid = userJid;
        this.fromTreeOrgId = fromTreeOrgId;
    }
}
