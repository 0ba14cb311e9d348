/*
 * Backs an expandable list in which every category group has exactly one child row. That row is a
 * four-column grid of the category's sub-apps, driven by its own AllSubAppChildAdapter. The edit
 * flag lives here. setEdit and endEdit flip it and refresh the list, which rebuilds each visible
 * grid with a fresh child adapter in the new mode. Group headers reuse their views through a
 * holder, but child grids are inflated anew every time.
 */
package com.miveren.qixin.ui.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.module.model.SubAppManageEntity;
import com.miveren.qixin.ui.activity.SubappManageActivity;
import com.miveren.qixin.ui.widget.MyGridView;

import java.util.List;

public class AllSubAppParentAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private SubappManageActivity activity;
    private List<SubAppManageEntity> subappGroupList;
    private MyGridView childGrid;
    private boolean IsEdit;
    /**
     * Holds the child adapter created by the most recent getChildView call, so it belongs to
     * whichever group was rendered last.
     */
    private AllSubAppChildAdapter childAdapter;
    private LayoutInflater inflater;

    public void setEdit() {
        this.IsEdit = true;
        // The refresh makes the list call getChildView again, and that call is the only route by
        // which the new flag reaches the child adapters.
        notifyDataSetChanged();
    }

    public void endEdit() {
        this.IsEdit = false;
        notifyDataSetChanged();
    }

    class GroupViewHolde {
        TextView tv_category_name;
    }

    public AllSubAppParentAdapter(SubappManageActivity activity, List<SubAppManageEntity> subappGroupList) {
        this.activity = activity;
        this.subappGroupList = subappGroupList;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Ignores childPosition and returns the group's whole child list, which matches the single
     * grid row per group.
     */
    public Object getChild(int grouPosition, int childPosition) {
        return subappGroupList.get(grouPosition).getChilds();
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is ignored. Each call inflates a new grid and builds a new child adapter so
        // that the grid picks up the current IsEdit value.
        View view = inflater.inflate(LayoutRes2.items_drag_grid_child, null);
        childGrid = view.findViewById(IdRes2.gv_child);
        childGrid.setNumColumns(4);
        childGrid.setGravity(Gravity.CENTER);
        childAdapter = new AllSubAppChildAdapter(activity, subappGroupList.get(groupPosition).getChilds(),
                IsEdit);
        childGrid.setAdapter(childAdapter);// 为选中子view设置adapter
        childGrid.setOnItemClickListener(this);
        childGrid.setOnItemLongClickListener(this);
        return view;
    }

    public int getChildrenCount(int groupPosition) {
        // Each group has one child, the grid itself. The sub-apps inside it are counted by the
        // grid's own adapter.
        return 1;
    }

    public Object getGroup(int grouPosition) {
        return subappGroupList.get(grouPosition);
    }

    public int getGroupCount() {
        return subappGroupList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolde holde;
        if (null == convertView) {

            convertView = inflater.inflate(LayoutRes2.items_all_apps_parent, null);

            holde = new GroupViewHolde();
            holde.tv_category_name = convertView.findViewById(IdRes2.tv_item_name);
            convertView.setTag(holde);
        } else {
            holde = (GroupViewHolde) convertView.getTag();
        }
        holde.tv_category_name.setText(subappGroupList.get(groupPosition).getTitle());
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected in the expandable list. Taps are handled by the listeners
        // set on each grid cell.
        return false;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    public AllSubAppChildAdapter getChildAdapter() {
        return childAdapter;
    }

}
