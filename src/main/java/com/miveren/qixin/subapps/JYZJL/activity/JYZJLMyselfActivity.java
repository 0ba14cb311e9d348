/*
 * Loads the sub-app's whole topic list page by page through the HSE middle-service request,
 * keeping only topics whose user id matches the login_id extra, ignoring case. The base list
 * activity calls startLoadData, and each page's matches are handed back through addData. minId
 * carries the last topic id seen into the next request. Whether the page came back full decides if
 * pull-to-load-more stays enabled. Item clicks open JYZJLDetailActivity with the topic's ids.
 */
package com.miveren.qixin.subapps.JYZJL.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.JYZJL.adapter.JYZJLListAdapter;
import com.miveren.qixin.subapps.JYZJL.bean.JYZJLTopic;
import com.miveren.qixin.subapps.JYZJL.utils.ModelConvertUtiles;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatHttpResponse;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatServiceHttpPost;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseListActivity;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The topics of one person (extras "login_id", "realName", "subAppId"): the sub-app's topic list
 * read page by page, keeping the topics that person wrote.
 */
public class JYZJLMyselfActivity extends ITCommunityBaseListActivity<JYZJLTopic> {

    /**
     * Topics requested per page; a page returning at least this many counts as possibly followed
     * by another.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Both come from the intent extras: loginId selects the topics kept, and subAppId goes into
     * every request and detail intent.
     */
    private String loginId;
    private String subAppId;

    /**
     * Any message closes the progress dialog; startLoadData sends one after every page, whether or
     * not it matched anything.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JYZJLMyselfActivity.this.closeProgressDialog();
        }
    };

    @Override
    protected void setContentView() {
        setContentView(AppResources.LayoutRes2.jyzjl_activity_list);
        Intent intent = getIntent();
        loginId = intent.getStringExtra("login_id");
        subAppId = intent.getStringExtra("subAppId");
        String realName = intent.getStringExtra("realName");
        TextView title = findViewById(AppResources.IdRes2.organization_title);
        if (!TextUtils.isEmpty(realName)) {
            title.setText(realName);
        }
        // The own-topics and take-photo entries are hidden on this screen.
        findViewById(AppResources.IdRes2.rl_jyzjl_myself).setVisibility(View.GONE);
        findViewById(AppResources.IdRes2.rl_jcxc_takephoto).setVisibility(View.GONE);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(v -> finish());
        setItemClick();
    }

    private void setItemClick() {
        getListView().setOnItemClickListener((parent, view, position, id) -> {
            // List positions are offset by one: position 1 is beanList index 0, and position 0 or
            // any position past the list is ignored.
            if (position < 1 || position > beanList.size()) {
                return;
            }
            JYZJLTopic bean = beanList.get(position - 1);
            Intent intent = new Intent(this, JYZJLDetailActivity.class);
            // Numeric ids are sent as strings by appending an empty string.
            intent.putExtra("topicId", bean.getTopicID() + "");
            intent.putExtra("subAppId", subAppId);
            intent.putExtra("mediumType", bean.getMediumType() + "");
            intent.putExtra("userId", bean.getUserID());
            startActivity(intent);
        });
    }

    @Override
    protected ITCommunityBaseAdapter<JYZJLTopic> createAdapter(List<JYZJLTopic> beanList) {
        return new JYZJLListAdapter(this, beanList);
    }

    @Override
    protected void startLoadData(int currPage, int lastFeedID) {
        Map<String, String> param = new HashMap<>();
        param.put("accessToken", RuixinManagerLocator.getInstance().getAccountInterface().token());
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        // minId is not declared here; each page sets it to the id of its last topic, and it is
        // sent with the next request.
        param.put("minID", minId);
        param.put("jid", RuixinApp.getInstance().getAccountName());
        param.put("subAppId", subAppId);
        HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("getAllTopicList", param, "hse", true);
        List<JYZJLTopic> mine = new ArrayList<>();
        boolean more = false;
        if (response.getInformation() != null) {
            JSONArray jsonArray = response.getInformation().optJSONArray("result");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JYZJLTopic bean = ModelConvertUtiles.toJYZJLTopic(jsonArray.optJSONObject(i));
                    // Set for every topic, not only the kept ones, so after the loop it holds the
                    // page's last topic even when none matched.
                    minId = bean.getTopicID() + "";
                    // Matching ignores case, and a null loginId keeps nothing.
                    if (loginId != null && loginId.equalsIgnoreCase(bean.getUserID())) {
                        mine.add(bean);
                    }
                }
                // More pages are judged from the unfiltered count: 30 topics with 2 matches still
                // enables load-more, while 12 topics disables it.
                more = jsonArray.length() >= PAGE_SIZE;
            }
        }
        // addData gets the matches even when there are none.
        addData(mine);
        handler.sendEmptyMessage(1);
        final boolean loadMore = more;
        // The load-more switch is set through runOnUiThread.
        runOnUiThread(() -> listView.setPullLoadEnable(loadMore));
    }
}
