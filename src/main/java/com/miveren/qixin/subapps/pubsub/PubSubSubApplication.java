/*
 * Opens one pub-sub node as a sub-application and reports that node's unread count. The node id
 * and account come from the two-argument constructor or, through setSubApplication and init, from
 * the application record, where the node id is read from a JSON remarks string.
 * enterSubApplication loads the node entity asynchronously through PubSubManager. It then opens
 * the chat screen for a subscribed node, or otherwise routes to the node's info page.
 * getUnreadMsgCount reads the count through the same manager, so it reports nothing until
 * enterSubApplication has stored the manager in pubSubManager.
 */
package com.miveren.qixin.subapps.pubsub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.SubApplicationAdapter;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.ui.activity.RuixinPubSubChatActivity;
import com.miveren.qixin.ui.fragment.ApplicationFragment;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PubSubSubApplication extends SubApplicationAdapter {
    /**
     * True for instances configured from an application record; the two-argument constructor
     * clears it so that entering does not record a statistics call.
     */
    private Boolean subAppFlag = true;
    private String mAccountJid;
    private String mNodeId;
    private PubSubEntity mPubSubItem;
    private PubSubManager pubSubManager;
    public PubSubSubApplication() {
    }

    public PubSubSubApplication(String accountJid, String nodeId) {
        this.mAccountJid = accountJid;
        this.mNodeId = nodeId;
        this.subAppFlag = false;
    }

    /**
     * Needs applicationInfo, which super.setSubApplication fills first. For remarks such as
     * {"nodeId":"n1"}, mNodeId becomes "n1". Since org.json's optString returns "" for a missing
     * key, valid JSON without nodeId gives an empty id that still passes the later null checks.
     * Malformed JSON is only logged, and mNodeId keeps its previous value.
     */
    private  void init(){
        subAppFlag = true;
        String remarks = applicationInfo.getRemarks();
        if(!TextUtils.isEmpty(remarks)){
            try {
                JSONObject jobj = new JSONObject(remarks);
                mNodeId = jobj.optString("nodeId");
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        mAccountJid = applicationInfo.getAccount();
        // A record without an account falls back to the currently logged-in account name.
        if(mAccountJid==null){
            mAccountJid = RuixinApp.getInstance().getAccountName();
        }
    }
    @Override
    public void enterSubApplication(final Context context) {
        // Entering is skipped entirely while ApplicationFragment.isRefresh is true, including the
        // statistics call.
        if(ApplicationFragment.isRefresh){
            return;
        }
        if(subAppFlag){
            SubApplicationManager.getInstance().statisticsApplicationClient(applicationInfo);
        }
        // Stored in a field because getUnreadMsgCount treats a null manager as "not ready" and
        // shows no count.
        pubSubManager = RuixinManagerLocator.getInstance().getPubsubManager();
        if(mAccountJid==null||mNodeId==null){
            return;
        }
        // The result arrives in a callback, so the captured context is used only after the entity
        // has loaded.
        pubSubManager.loadEntityByNode(mNodeId, new ResultCallback<PubSubEntity>() {
            @Override
            public void onResult(PubSubEntity pubSubEntity) {
                mPubSubItem = pubSubEntity;
                if (pubSubManager!=null) {
                    // 已订阅时直接进入会话，否则打开详情页
                    if (1==mPubSubItem.getSubState()) {
                        Intent intent = new Intent();
                        intent.setClass(context, RuixinPubSubChatActivity.class);
                        intent.putExtra("NODEID", mNodeId);
                        intent.putExtra("originPage","PubSubSubApplication");
                        context.startActivity(intent);
                    } else {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("nodeId", mNodeId);
                        mBundle.putString("originPage", "PubSubSubApplication");
                        // The node type is appended to "" to store it as a string in the bundle.
                        mBundle.putString("NODETYPE",mPubSubItem.getNodeType()+"");
                        ARouter.getInstance().build(RoutePaths.getPubsubInfoPath())
                                .with(mBundle)
                                .navigation();
                    }
                }
            }

            // Load errors are swallowed, so the user sees nothing happen.
            @Override
            public void onError(int i, String s) {

            }
        });
    }

    @Override
    public SubApplicationUnreadNumEntity getUnreadMsgCount(Context context) {
        SubApplicationUnreadNumEntity subApplicationUnreadNumEntity = super.getUnreadMsgCount(context);
        // Until enter has run, or when the account or node is missing, display type 0 is returned
        // with no count set.
        if(pubSubManager == null|| mAccountJid ==null || mNodeId ==null){
            subApplicationUnreadNumEntity.setDisplayType(0);
            return subApplicationUnreadNumEntity;
        }
        int unRead = pubSubManager.countUnread(mNodeId);
        subApplicationUnreadNumEntity.setDisplayType(1);
        subApplicationUnreadNumEntity.setUnreadMessageCount(unRead);
        // The same entity is cached under the sub-app id before the unread manager is told the new
        // number, so both hold the same count.
        SubApplicationUnreadManager.getInstance(context).setUnreadMessageModel(applicationInfo.getSubAppId(), subApplicationUnreadNumEntity);
        SubApplicationUnreadManager.getInstance(context).updateUnreadNum(this,unRead,context);
        return subApplicationUnreadNumEntity;
    }
    @Override
    public void setSubApplication(SubApplication subApplication) {
        // super must run first because init reads the applicationInfo that it sets.
        super.setSubApplication(subApplication);
        init();
    }
}
