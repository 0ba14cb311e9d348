/*
 * Lays out the work bench as an expandable list in which each category is a group. The group's
 * title row shows the category name, and its single child row is a four-column grid of its
 * sub-applications. getChildView unwraps the group's ISubApplication entries into their
 * SubApplication records, dropping entries without one, and gives the grid a new
 * SubAppEntryAdapter on each bind. Groups are read from the list on every call, so a list passed
 * to setNewData shows after the data-changed notice.
 */
package com.miveren.qixin.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.model.SubAppGroupEntity;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.ui.widget.MyGridView;
import com.miveren.ruixin.adapter.SubAppEntryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台分组列表：每组一个标题行和一个子应用网格行。
 */
public class SubappFragmentParentAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    private List<SubAppGroupEntity> groups;

    public SubappFragmentParentAdapter(Activity activity, List<SubAppGroupEntity> groups) {
        this.activity = activity;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setNewData(List<SubAppGroupEntity> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Always 1: the whole group is shown as one grid row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Returns the group's whole sub-app list rather than one item, matching the single child per
     * group; childPosition is ignored.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getSubApps();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Group ids are positions and change when groups move, so they are reported as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.LayoutRes2.items_all_apps_parent, parent, false);
        }
        TextView title = convertView.findViewById(AppResources.IdRes2.tv_item_name);
        title.setText(groups.get(groupPosition).getSubAppCategoryName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.LayoutRes2.items_drag_grid_child, parent, false);
        }
        MyGridView grid = convertView.findViewById(AppResources.IdRes2.gv_child);
        // Column count and gravity are set on every bind because the row may come recycled from
        // another group.
        grid.setNumColumns(4);
        grid.setGravity(Gravity.CENTER);
        // A fresh list is built on each bind. A group with a null sub-app list, or with only
        // entries lacking a record, gives an empty grid.
        List<SubApplication> apps = new ArrayList<>();
        if (groups.get(groupPosition).getSubApps() != null) {
            for (ISubApplication subApp : groups.get(groupPosition).getSubApps()) {
                if (subApp.getSubApplication() != null) {
                    apps.add(subApp.getSubApplication());
                }
            }
        }
        grid.setAdapter(new SubAppEntryAdapter(apps, activity));
        return convertView;
    }

    /**
     * The grid row itself is not selectable; taps go to the grid's cells.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
