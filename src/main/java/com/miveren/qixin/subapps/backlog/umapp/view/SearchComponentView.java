/*
 * Builds a tappable search bar from an inflated layout and lets a caller attach it to, or detach
 * it from, a given FrameLayout. The view is inflated once, in the constructor, so addSubView and
 * removeSubView only move that same child in and out of the parent. Tapping the search row opens
 * SearchActivity and passes along the remarks string given at construction.
 */
package com.miveren.qixin.subapps.backlog.umapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.SearchActivity;
import com.miveren.qixin.subapps.backlog.umapp.manager.ComponentInterface;

/**
 * 功能描述：本地搜索组件
 */
public class SearchComponentView implements ComponentInterface, View.OnClickListener {

    private String remarks;

    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private FrameLayout parentLayout;//父布局
    private LinearLayout childLayout;//本身的子布局
    private RelativeLayout searchRelativeLayout;

    public SearchComponentView(Context c, FrameLayout parentLayout, String remarks) {
        this.context = c;
        // The Context passed in must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.parentLayout = parentLayout;
        inflater = LayoutInflater.from(context);
        this.remarks = remarks;
        this.initView();
    }

    @Override
    public void addSubView() {
        // Calling this twice without removeSubView in between fails, because a View can have only
        // one parent.
        parentLayout.addView(childLayout);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Inflated with a null root, so the view stays unattached until addSubView.
        childLayout = (LinearLayout) inflater.inflate(AppResources.LayoutRes2.backlog_search_component_view, null);
        childLayout.setGravity(Gravity.TOP);

        searchRelativeLayout = childLayout.findViewById(AppResources.IdRes2.rl_search);
        searchRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("remarks", remarks);
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void removeSubView() {
        parentLayout.removeView(childLayout);
    }
}
