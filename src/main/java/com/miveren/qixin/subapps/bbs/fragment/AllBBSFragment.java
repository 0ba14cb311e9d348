/*
 * Shows every topic of a forum category as a paged pull-to-refresh list built on
 * ITCommunityBaseListFragment. The adapter and the requests take their parameters from the host
 * activity's intent. Each page is fetched from BBSServiceEngine using pageSize and an offset, and
 * both outcomes are posted through handler. There the progress dialog closes, the page goes to
 * reloadData, paging stops when a page is null or short, and a failure steps currPage back. A
 * click on a row opens BBSItemInfoActivity for that topic and forwards containGroup.
 */
package com.miveren.qixin.subapps.bbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.bbs.activity.BBSIndexActivity;
import com.miveren.qixin.subapps.bbs.activity.BBSItemInfoActivity;
import com.miveren.qixin.subapps.bbs.adapter.BBSTopicAdapter;
import com.miveren.qixin.subapps.bbs.http.BBSServiceEngine;
import com.miveren.qixin.subapps.bbs.model.BBSTopic;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.subapps.itcommunity.fragment.ITCommunityBaseListFragment;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityCallback;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityResponse;

import java.util.List;

public class AllBBSFragment extends ITCommunityBaseListFragment<BBSTopic> {

    /**
     * new Handler() binds to the Looper of the thread that builds the fragment, and the callbacks
     * post their UI work to it.
     */
    Handler handler = new Handler();
    private String subAppId;
    /**
     * Stays "1" unless the intent supplies containGroup; it is also passed on to the detail
     * screen.
     */
    private String containGroup = "1";

    public static AllBBSFragment newInstance() {
        AllBBSFragment fragment = new AllBBSFragment();
        return fragment;
    }

    @Override
    protected ITCommunityBaseAdapter<BBSTopic> createAdapter(List<BBSTopic> list) {
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("subAppId")) {
            subAppId = intent.getStringExtra("subAppId");
        }
        if (intent.hasExtra("containGroup")) {
            containGroup = intent.getStringExtra("containGroup");
        }
        // The third argument is "0" here, while the featured-topics fragment passes "1".
        return new BBSTopicAdapter(getActivity(), list, "0", subAppId, containGroup);
    }

    @Override
    public String getTitle() {
        // Used when there is no app instance to read the localized string from.
        String all = "全部";
        if (RuixinApp.getInstance() != null) {
            all = RuixinApp.getContext().getResources().getString(AppResources.StringRes.quanbu);
        }
        return all;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        alwaysNeedRefresh = false;
        View view = inflater.inflate(AppResources.LayoutRes2.bbs_all_fragment, container, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void startLoadData(int offset, int pulltype) {
        Intent intent = getActivity().getIntent();
        String category_id = intent.getStringExtra("category_id");
        String inGroup = intent.getStringExtra("group_id");
        // category_id and group_id are null when the intent lacks them, and they are passed on
        // unchanged.
        BBSServiceEngine.getInstance().getTopicByCategory(pageSize, offset, category_id, inGroup, new ITCommunityCallback<List<BBSTopic>>() {
            @Override
            public void onFailure(ITCommunityResponse<List<BBSTopic>> response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BBSIndexActivity.needRefreshList = false;
                        closeProgressDialog();
                        showMessage(response.getErrMessage());
                        // This page did not load, so currPage goes back by one but never below
                        // zero.
                        if (currPage > 0) {
                            currPage--;
                        }
                    }
                });
            }

            @Override
            public void onSuccess(ITCommunityResponse<List<BBSTopic>> response) {


                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BBSIndexActivity.needRefreshList = false;
                        closeProgressDialog();
                        reloadData(response.getResult());
                        if (response.getResult() != null) {
                            onStopRefreshOrLoad();
                            // Example: with pageSize 20, a page of 12 topics means there are no
                            // more pages, so pull-to-load is turned off.
                            if (response.getResult().size() < pageSize) {
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        // The listener is set again after every successful load, and the most
                        // recent one replaces the earlier one.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Row positions are one ahead of beanList indexes, so row 1 maps
                                // to index 0; when the list is empty or null, an empty id is sent.
                                String topicid = beanList == null || beanList.size() <= 0 ? "" : beanList.get(position - 1).getTopic_id();
                                Intent intent = new Intent(AllBBSFragment.this.getActivity(), BBSItemInfoActivity.class);
                                intent.putExtra("topic_id", topicid);
                                intent.putExtra("containGroup", containGroup);
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        });
    }


}
