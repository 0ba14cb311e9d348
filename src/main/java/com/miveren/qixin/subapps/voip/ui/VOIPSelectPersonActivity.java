/*
 * Hosts a ContactSelectorView set up for choosing VOIP participants, with search, a selection box,
 * an alphabet index, selection enabled and a cap of AppConstants.maxItemCount. onCreate builds the
 * selector model, seeds its list with one entry, passes along any "jids" from the intent and adds
 * the resulting view to the container. onRestart refreshes that view when the screen comes back.
 */
package com.miveren.qixin.subapps.voip.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miveren.qixin.R;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.contactselector.ContactSelectorManagerModel;
import com.miveren.qixin.ui.widget.contactselector.ContactSelectorView;
import com.miveren.qixin.utils.AppApplication;
import com.miveren.qixin.utils.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class VOIPSelectPersonActivity extends BaseFingerprintActivity {
    private RelativeLayout rlBack;
    private List<UserInfo> users = new ArrayList<>();
    private CharSequence[] usernames;
    private LinearLayout voipSelectPersonContainer;
    private ContactSelectorView view;
    private Context mContext;
    private ContactSelectorManagerModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voip_selectperson);
        mContext = this;
        // Registers this screen with AppApplication under the name "VOIPSelectPersonActivity".
        AppApplication.registerActivity(this,"VOIPSelectPersonActivity");

        usernames = getIntent().getCharSequenceArrayExtra("jids");

        voipSelectPersonContainer = findViewById(R.id.voip_selectperson_container);

        rlBack = findViewById(R.id.voip_rl_back);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        model = new ContactSelectorManagerModel();
        model.setShowSearch(true);
        model.setShowselectContactBox(true);
        model.setShowAlpha(true);
        model.setSelectable(true);

        // The list starts with a single type-2 entry whose search text is the tongxunlu string,
        // with alpha and sort key "#" and active flag "0".
        UserInfo userInfo = new UserInfo();
        userInfo.setType(2);
        userInfo.setSearchText(getResources().getString(R.string.tongxunlu));
        userInfo.setAlpha("#");
        userInfo.setSortKey("#");
        userInfo.setIsActive("0");
        List<UserInfo> userInfoList = new ArrayList<>();
        userInfoList.add(userInfo);
        model.setContactList(userInfoList);
        model.setType(ContactSelectorManagerModel.Type.VOIP);
        model.setMaxCount(AppConstants.maxItemCount);

        // An empty jids array is treated like a missing one, so the view gets null instead.
        if(usernames != null && usernames.length > 0)
            view = new ContactSelectorView(mContext, model, usernames);
        else
            view = new ContactSelectorView(mContext,model,null);
        voipSelectPersonContainer.addView(view.getView());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // view is always assigned in onCreate, so it is non-null by the time onRestart runs.
        view.refreshView();
    }
}
