/*
 * Shows a group's name and its managers to a user who is about to join, then joins the group or
 * opens its chat when the verify button is pressed. onCreate finds the views first and then reads
 * the intent extras, so the listeners and getGroupInfo have their views ready. getGroupInfo and
 * the verify handler both wrap a callback-based manager call in an Observable, do the mapping on
 * an io thread and update the UI on the main thread. Both read the shared groupId, and the verify
 * path also reads groupName, which only getGroupInfo sets.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入群
 */
public class GroupJoinActivity extends BaseFingerprintActivity {

    /**
     * Read from the "groupId" extra in initData and null if the extra is absent; it is the session
     * key in getGroupInfo and the group that is checked or joined on verify.
     */
    String groupId = null;
    // 创建者
    String codeCreator = null;
    // 创建时间
    String codeCreateTime = null;
    private SimpleDraweeView groupImg;
    TextView groupNameTextView,groupGuanliyuan;
    private Button verifyBtn;
    private RelativeLayout backLayout;
    private Handler handler =new Handler();
    /**
     * Set in the map step on an io thread once group info arrives, then read on the main thread
     * for the title and as the chat's displayName; a join tapped before that passes null.
     */
    String groupName = null;
    String groupCreator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_group_join);
        // Must run before initData, which attaches listeners to these views and starts
        // getGroupInfo, whose results write into them.
        initView();
        initData();
    }

    private void getGroupInfo(){
        // The session is bound to groupId, so initData must have read the extra before this call.
        GroupService mGroupService = RuixinManagerLocator.getInstance().getGroupManager().createSession(groupId,this);
        // The callback is bridged into a one-shot stream: a result emits a single value and is
        // never completed, and an error is forwarded to the logging handler below.
        Observable.<GroupInfo>create(emitter -> mGroupService.loadGroupInfo(new ResultCallback<GroupInfo>() {
            @Override
            public void onError(int code, String errMsg) {
                // Both labels are blanked on failure, so no stale name or manager list stays
                // shown.
                groupNameTextView.setText("");
                groupGuanliyuan.setText("");
                emitter.onError(new Throwable(errMsg));
            }

            @Override
            public void onResult(GroupInfo groupInfo) {
                emitter.onNext(groupInfo);
            }
        })).map(g -> {
            groupName = g.getGroup_name();
            // Managers are the members whose role is 1; their names are collected in member-list
            // order.
            List<IRuixinGroupApi.Member> list = JSON.parseArray(g.getUserListJson(), IRuixinGroupApi.Member.class);
            VCardManager mSipVCardManager = RuixinManagerLocator.getInstance().getVCardManager();
            List<String> mGroupManagerList = new ArrayList<>();
            for (IRuixinGroupApi.Member member : list) {
                if (member.getRole() == 1) {
                    // The display name comes from the VCard manager's user info for each member
                    // id, not from the group JSON.
                    mGroupManagerList.add(mSipVCardManager.getUserInfo(member.getId()).getRealName());
                }
            }
            return mGroupManagerList;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(k -> {
            // Names are joined with "、" and the trailing separator is removed; for ["A","B"] the
            // buffer becomes "A、B、" and then "A、B". An empty list leaves an empty label, which the
            // length check guards.
            StringBuffer appendName = new StringBuffer();
            for (int i = 0; i < k.size(); i++) {
                appendName.append(k.get(i));
                appendName.append("、");
            }
            // 去掉末尾的分隔符
            if (appendName.length() > 0) {
                appendName.deleteCharAt(appendName.length() - 1);
            }
            groupNameTextView.setText(groupName);
            groupGuanliyuan.setText(appendName);
        }, f -> {
            LogUtils.e("GroupJoinActivity", "GetGroupManagerList Fail: " + f.getMessage());
        });
    }


    private void initData() {
        Intent intent = getIntent();
        if(intent.hasExtra("groupId")){
            groupId = intent.getStringExtra("groupId");
        }
        // 创建者
        if(intent.hasExtra("codeCreator")){
            codeCreator = intent.getStringExtra("codeCreator");
        }

        if(intent.hasExtra("codeCreateTime")){
            codeCreateTime = intent.getStringExtra("codeCreateTime");
        }

        backLayout.setOnClickListener(mOnClickListener);
        verifyBtn.setOnClickListener(mOnClickListener);
        getGroupInfo();
    }
    private void initView(){
        groupImg = findViewById(AppResources.IdRes2.group_img);
        groupNameTextView = findViewById(AppResources.IdRes2.group_name);
        groupGuanliyuan = findViewById(AppResources.IdRes2.group_guanliyuan_textview);
        verifyBtn = findViewById(AppResources.IdRes2.group_verify_join_button);
        backLayout = findViewById(AppResources.IdRes2.rl_back);
    }


    @SuppressLint("CheckResult")
    View.OnClickListener mOnClickListener = v -> {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back) {
            finish();
        } else if (id == AppResources.IdRes2.group_verify_join_button) {
            GroupChatManager groupChatManager = RuixinManagerLocator.getInstance().getGroupManager();
            // The current group list is loaded first, so a user who is already a member goes
            // straight to the chat without calling addMember.
            Observable.<List<GroupInfo>>create(emitter -> {
                groupChatManager.loadGroupList(new ResultCallback<List<GroupInfo>>() {
                    @Override
                    public void onError(int code, String errMsg) {
                        emitter.onError(new Throwable(errMsg));
                    }

                    @Override
                    public void onResult(List<GroupInfo> groupInfoList) {
                        emitter.onNext(groupInfoList);
                    }
                });
            }).map(g -> {
                for (GroupInfo groupInfo : g) {
                    // An exact id match with groupId counts as membership and yields true with no
                    // server call.
                    if (groupInfo.getGroup_id().equals(groupId)) {
                        return true;
                    }
                }
                String reason = RuixinManagerLocator.getInstance().getAccountInterface().userId();
                String user = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName();
                // The current account's user id and real name go to addMember together with the
                // code creator; its boolean result chooses between opening the chat and showing a
                // toast.
                return groupChatManager.addMember(groupId, codeCreator, reason, user);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(k -> {
                if (k) {
                    Intent intent = new Intent();
                    intent.setClass(this, RuiXinGroupChatActivity.class);
                    intent.putExtra("username", groupId);
                    intent.putExtra("displayName", groupName);
                    intent.putExtra("groupOrigin",GroupListActivity.class.getSimpleName());
                    startActivity(intent);
                    // The chat opens with the same extras and slide animation as a tap on a row in
                    // GroupListActivity.
                    overridePendingTransition(AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.slide_left_out);
                } else {
                    RFToast.show(this, "操作失败，请稍后再试");
                }
            }, f -> {
               LogUtils.e(f.getMessage());
            }, () -> {
            }, s -> {
                // The subscription is kept in the inherited disposableList once the subscriber
                // attaches.
                disposableList.add(s);
            });
        }
    };
}
