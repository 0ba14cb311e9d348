/*
 * Lists the featured topics of a category, following the same paging flow as the all-topics list
 * but fetching with getDistTopic and filtering by category_id alone. Callbacks are posted to
 * handler, where the progress dialog closes, the page is handed to reloadData and paging stops on
 * a null or short page, while a failure steps currPage back. A hint TextView from the layout
 * reports an empty result. Clicking a row opens BBSItemInfoActivity with just the topic id.
 */
package com.miveren.qixin.subapps.bbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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

public class CreamBBSFragment extends ITCommunityBaseListFragment<BBSTopic> {
    /**
     * Hint view found in onCreateView and toggled after each successful load.
     */
    private TextView tv;
    private String subAppId;
    /**
     * Stays "1" unless the intent supplies containGroup; here it reaches only the adapter.
     */
    private String containGroup = "1";

    public static CreamBBSFragment newInstance() {
        CreamBBSFragment fragment = new CreamBBSFragment();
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
        // Passes "1" where the all-topics fragment passes "0".
        return new BBSTopicAdapter(getActivity(), list, "1", subAppId, containGroup);
    }

    @Override
    public String getTitle() {
        // Used when there is no app instance to read the localized string from.
        String all = "精华";
        if (RuixinApp.getInstance() != null) {
            all = RuixinApp.getContext().getResources().getString(AppResources.StringRes.jinghua);
        }
        return all;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        alwaysNeedRefresh = false;
        View view = inflater.inflate(AppResources.LayoutRes2.bbs_all_fragment, container, false);
        // Must be bound here, because the success callback reads tv without a null check.
        tv = view.findViewById(AppResources.IdRes2.text_bbs_list_hint);
        return view;
    }

    @Override
    protected void startLoadData(int offset, int pulltype) {
        Intent intent = getActivity().getIntent();

        String category_id = intent.getStringExtra("category_id");

        // Takes no group filter, unlike the all-topics request.
        BBSServiceEngine.getInstance().getDistTopic(pageSize, offset, category_id, new ITCommunityCallback<List<BBSTopic>>() {
            @Override
            public void onFailure(ITCommunityResponse<List<BBSTopic>> response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BBSIndexActivity.needRefreshList = false;
                        closeProgressDialog();
                        showMessage(response.getErrMessage());
                        // The page failed to load, so currPage steps back by one and stays at zero
                        // or above.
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
                            // Example: with pageSize 20, a page of 5 topics means this was the
                            // last page, so pull-to-load is disabled.
                            if (response.getResult().size() < pageSize) {
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        // The hint is shown only while the list holds no topics. reloadData adds
                        // this page later through the handler, so beanList does not hold it yet.
                        if (beanList.isEmpty() && (response.getResult() == null || response.getResult().size() <= 0)) {
                            // Example: the first page comes back empty, so the hint is shown; an
                            // empty later page after earlier topics finds beanList non-empty and
                            // hides it.
                            tv.setText(getResources().getString(AppResources.StringRes.zwjhtz));
                            tv.setVisibility(View.VISIBLE);
                        } else {
                            tv.setVisibility(View.GONE);
                        }
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Row positions are one ahead of beanList indexes, so row 1 reads
                                // index 0.
                                String topicid = beanList.get(position - 1).getTopic_id();
                                Intent intent = new Intent(CreamBBSFragment.this.getActivity(), BBSItemInfoActivity.class);
                                intent.putExtra("topic_id", topicid);
                                // Only the topic id is forwarded; containGroup is not added to
                                // this intent.
                                startActivity(intent);
                            }
                        });

                    }
                });
            }
        });
    }

}
