/*
 * Backs an expandable list in which each group is an Organization and its children are that
 * group's Approvers, with the outer index of childList matching the group position. Each
 * constructor builds the static isSelected table, which has the same shape as childList and is
 * filled with false or with true depending on the overload used. getChildView reads that table to
 * set each row's checkbox, and getGroupView shows the organization name with an icon that follows
 * the expanded state. Because isSelected is static, creating another adapter replaces the table
 * for every reader.
 */
package com.miveren.qixin.subapps.backlog.umapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.umapp.vo.Approver;
import com.miveren.qixin.subapps.backlog.umapp.vo.Organization;

import java.util.ArrayList;
import java.util.List;

//审批人列表适配器
public class ApproverListAdapter extends BaseExpandableListAdapter {
    private List<Organization> groupList;
    private List<List<Approver>> childList;
    private LayoutInflater inflater = null; // 视图容器
    /** 所有标记信息的列表 */
    public static List<List<Boolean>> isSelected;


    //初始时全部未选中
    public ApproverListAdapter(Context context, List<Organization> groupList,
                               List<List<Approver>> childList) {
        this.groupList = groupList;
        this.childList = childList;
        inflater = LayoutInflater.from(context);
        init();
    }

    //初始时全部选中
    public ApproverListAdapter(Context context, List<Organization> groupList,
                               List<List<Approver>> childList, boolean selectAll) {
        // Does the same setup as the other constructor, except that every approver starts checked.
        this.groupList = groupList;
        this.childList = childList;
        inflater = LayoutInflater.from(context);
        initAllSelect();
    }

    /**
     * Sizes each inner list from childList as it is at construction. getChildView indexes both
     * structures with the same positions, so the two must keep matching sizes. For example, groups
     * of 2 and 3 approvers give [[false,false],[false,false,false]].
     */
    private void init() {

        // A new outer list replaces any table built earlier, so earlier selections are dropped.
        isSelected = new ArrayList<List<Boolean>>();
        // 初始化数据
        for (int i=0;i<childList.size();i++) {
            List<Boolean> list = new ArrayList<Boolean>();
            List<Approver> abc = childList.get(i);
            for(int j=0;j<abc.size();j++) {
                list.add(false);
            }
            isSelected.add(list);
        }



    }

    //将所有审批人标记为选中
    private void initAllSelect() {

        // Same shape rule as init, but every flag starts as true.
        isSelected = new ArrayList<List<Boolean>>();
        // 初始化数据
        for (int i=0;i<childList.size();i++) {
            List<Boolean> list = new ArrayList<Boolean>();
            List<Approver> abc = childList.get(i);
            for(int j=0;j<abc.size();j++) {
                list.add(true);
            }
            isSelected.add(list);
        }



    }

    /**
     * Returns the Approver at the same indexes that isSelected uses for its flag.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    /**
     * Child ids are always 0. hasStableIds returns false, so the list does not rely on these ids.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so rows are never recycled. The
     * holder is attached as the tag but is not read back here.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ApproverListViewHolder apprHolder = new ApproverListViewHolder();
        convertView = inflater.inflate(AppResources.LayoutRes2.backlog_approver_list_item, null);
        apprHolder.tv = convertView.findViewById(AppResources.IdRes2.approver_item_tv);
        apprHolder.cb = convertView.findViewById(AppResources.IdRes2.approver_item_cb);
        convertView.setTag(apprHolder);

        // The name and the checkbox state come from the same group and child indexes, so the box
        // shows whatever isSelected holds when the row is bound.
        Approver apprInfo = childList.get(groupPosition).get(childPosition);
        apprHolder.tv.setText(apprInfo.getUserName());
        //选中
        apprHolder.cb.setChecked(isSelected.get(groupPosition).get(childPosition));

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    public int getGroupCount() {
        return groupList.size();
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The group header is also inflated fresh on each call.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(AppResources.LayoutRes2.backlog_approver_group, null);
        TextView txt = convertView.findViewById(AppResources.IdRes2.backlog_approver_group_title);
        ImageView img = convertView.findViewById(AppResources.IdRes2.approver_group_img);
        txt.setText(groupList.get(groupPosition).getOrgName());
        // The icon is picked from the expanded flag passed in by the list, so it changes each time
        // a group opens or closes.
        if (isExpanded) { //true is Expanded or false is not isExpanded
            img.setBackgroundResource(AppResources.DrawableRes2.approver_select_org_icon_selected);
        } else {
            img.setBackgroundResource(AppResources.DrawableRes2.approver_select_org_icon_unselected);
        }
        return convertView;
    }







    /**
     * Keeps the row's name text and checkbox together; it is set as the row's tag.
     */
    public final class ApproverListViewHolder {
        public TextView tv = null;
        public CheckBox cb = null;
    }
}
