/*
 * Hosts a ContactSelectorView inside the layout's container. init configures a
 * ContactSelectorManagerModel with search, the selection box, the alphabet index and selection
 * turned on, the mail-contacts type and flag 1. It seeds the model with a single UserInfo entry
 * that carries the changyongbumen string under "#". initView then builds the view from that model,
 * and onRestart asks the view to refresh.
 */
package com.miveren.qixin.ui.widget.contactselector;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.miveren.qixin.R;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactSelectorActivity extends BaseFingerprintActivity {

    private Map<String, UserInfo> selectedMap;
    private ContactSelectorView view;
    private LinearLayout linearLayout;
    private List<UserInfo> contactList;
    private ContactSelectorManagerModel model;
    private ContactSelectorView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // init must run before initView, because the view is constructed from model.
        init();
        initView();
    }

    private void init() {
        model = new ContactSelectorManagerModel();
        model.setShowSearch(true);
        model.setShowselectContactBox(true);
        model.setShowAlpha(true);
        model.setSelectable(true);
        UserInfo contactBean = new UserInfo();
        contactBean.setType(5);
        contactBean.setSearchText(getResources().getString(R.string.changyongbumen));
        contactBean.setAlpha("#");
        List<UserInfo> contactLists = new ArrayList<>();
        contactLists.add(contactBean);
        model.setContactList(contactLists);
        model.setType(ContactSelectorManagerModel.Type.RMAILCONTACTS);
        model.setFlag(1);
    }

    private void initView() {
        linearLayout = findViewById(R.id.layout);
        view = new ContactSelectorView(this, model,null);
        linearLayout.addView(view.getView());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The view is refreshed on each return to this screen, so changes made in other screens
        // reach it.
        view.reFreshen();
    }

}
