/*
 * Shows the people the current user has shared their schedule with, and lets the user add more or
 * open one to change it. onStart loads the list from SHARE_LIST_URL into sharedUsers, the one list
 * that ShareUserAdapter reads for both its count and its rows. Tapping the add row passes the
 * current people to SelectPeopleActivity. Tapping a row opens ScheduleAuthoritySettingActivity for
 * that entry, and a RESULT_OK from it loads the list again.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.util.ImMessageUtil;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.ScheduleShareUser;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScheduleAuthorityListActivity extends BaseFingerprintActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout addSharePeopleLayout;
    private RecyclerView recyclerView;
    /**
     * Request codes for the two screens started for a result; onActivityResult acts only on
     * settingRequestCode.
     */
    private final int selectPeopleRequestCode = 1;
    private final int settingRequestCode = 2;
    private ShareUserAdapter adapter;
    /**
     * The adapter keeps no copy, so this list is only refilled in place (clear, then addAll) and
     * the adapter always reads its current contents.
     */
    private List<ScheduleShareUser> sharedUsers = new ArrayList<>();

    private void initTitleBar() {
        backButton.setOnClickListener(this);
        titleView.setText(getText(AppResources.StringRes.share_permission));
    }

    /**
     * 联系人列表
     */
    private void openSelectPeople() {
        // Each shared entry becomes a bare UserInfo holding just the employee number (taken from
        // be_shared_user) and the login id, which is all the picker gets about them in the
        // "people" extra.
        ArrayList userInfos = new ArrayList();
        for (int i = 0; i < sharedUsers.size(); i++) {
            UserInfo userInfo = new UserInfo();
            userInfo.setEmployeeNumber(sharedUsers.get(i).getBe_shared_user());
            userInfo.setLoginid(sharedUsers.get(i).getBe_shared_user_login_id());
            userInfos.add(userInfo);
        }

        Intent intent = new Intent(this, SelectPeopleActivity.class);
        intent.putExtra("title", getString(AppResources.StringRes.add_share_people));
        // The request code also goes out as the "operator" extra, so the picker receives the value
        // 1 there.
        intent.putExtra("operator", selectPeopleRequestCode);
        intent.putExtra("people", userInfos);
        startActivityForResult(intent, selectPeopleRequestCode);
    }

    /**
     * 加载我分享的人
     */
    private void initData() {
        ScheduleRemoteHelper.getInstance(this).requestList(ScheduleApiUrls.SHARE_LIST_URL, null, new StringResultCallback() {
            @Override
            public void success(String data) {
                // A null or empty body returns before sharedUsers is touched, so the rows from the
                // previous load stay on screen.
                if(TextUtils.isEmpty(data)){
                    return;
                }
               List<ScheduleShareUser> users;
                // If fastjson cannot parse the body as an array of ScheduleShareUser, the
                // JSONException is swallowed and the old list stays. A null parse result clears
                // the list to empty.
                try{
                    users = JSON.parseArray(data, ScheduleShareUser.class);
                    final List<ScheduleShareUser> parsed = users;
                    // The list is refilled and the adapter notified on the UI thread because this
                    // callback may arrive on another thread.
                    runOnUiThread(() -> {
                        sharedUsers.clear();
                        if(parsed != null) {
                            sharedUsers.addAll(parsed);
                        }
                        adapter.notifyDataSetChanged();
                    });
                }catch (JSONException ignored){

                }
            }

            // A failed request is ignored; the list keeps whatever it last showed.
            @Override
            public void failure(String errMsg) {
            }
        });
    }

    private void initView() {
        backButton = findViewById(AppResources.IdRes2.iv_back);
        titleView = findViewById(AppResources.IdRes2.tv_title);
        addSharePeopleLayout = findViewById(AppResources.IdRes2.layout_add_share_people);
        recyclerView = findViewById(AppResources.IdRes2.recyclerview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the settings screen reloads here. A cancelled settings screen, or
        // any result from the picker, does nothing in this method. onStart still reloads whenever
        // this screen becomes visible again, so after a RESULT_OK the list is loaded by both.
        if(resultCode == RESULT_OK && requestCode == settingRequestCode){
            initData();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule_authority_list);
        initView();
        initTitleBar();
        addSharePeopleLayout.setOnClickListener(this);
        recyclerView.setLayoutManager( new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter must exist before onStart's first load, because the load callback calls
        // adapter.notifyDataSetChanged.
        adapter = new ShareUserAdapter();
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == AppResources.IdRes2.iv_back) {
            finish();
        } else if (vId == AppResources.IdRes2.layout_add_share_people) {
            // Tapping add first removes the message keyed "ClickRCMenu9" through ImMessageUtil,
            // then opens the picker.
            ImMessageUtil.deleteMessage("ClickRCMenu" + 9);
            openSelectPeople();
        }
    }

    public class ShareUserAdapter extends RecyclerView.Adapter<ShareUserViewHolder>{
        @NonNull
        @Override
        public ShareUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShareUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes2.item_share_people, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShareUserViewHolder holder, int position) {
            try {
                // The avatar is looked up by login id while the row is bound. If either exception
                // is thrown it is only printed, and setImageURI is not called for that row.
                UserInfo userInfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(sharedUsers.get(position).getBe_shared_user_login_id());
                holder.avatarView.setImageURI(userInfo.getAvatarUrl());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ServiceErrorException e) {
                e.printStackTrace();
            }
            holder.nameView.setText(sharedUsers.get(position).getBe_shared_user_name());
            // The server's permission code picks the label (BUSY, TITLE or EDIT). Any other code
            // leaves permissionView's text as it was.
            switch (sharedUsers.get(position).getPermission()){
                case "BUSY":
                    holder.permissionView.setText("查看闲忙");
                    break;
                case "TITLE":
                    holder.permissionView.setText(getString(AppResources.StringRes.schedule_permission_look_title));
                    break;
                case "EDIT":
                    holder.permissionView.setText(getString(AppResources.StringRes.schedule_permission_modify));
                    break;
            }
            // The listener captures this bind's position and sends that entry as the "shared_user"
            // Parcelable, under settingRequestCode, so a successful change reloads the list.
            holder.itemLayout.setOnClickListener(v -> {
                Intent intent = new Intent(ScheduleAuthorityListActivity.this, ScheduleAuthoritySettingActivity.class);
                intent.putExtra("shared_user", (Parcelable) sharedUsers.get(position));
                startActivityForResult(intent, settingRequestCode);
            });
        }


        @Override
        public int getItemCount() {
            return sharedUsers.size();
        }
    }

    public class ShareUserViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView permissionView;
        public ShareUserViewHolder(@NonNull View v) {
            super(v);
            itemLayout = v.findViewById(AppResources.IdRes2.layout);
            avatarView = v.findViewById(AppResources.IdRes2.photo);
            nameView = v.findViewById(AppResources.IdRes2.tv_name);
            permissionView = v.findViewById(AppResources.IdRes2.tv_permission);
        }
    }
}
