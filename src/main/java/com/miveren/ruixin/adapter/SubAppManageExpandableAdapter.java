package com.miveren.ruixin.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.model.SubAppManageEntity;
import com.miveren.qixin.ui.widget.MyGridView;
import com.miveren.ruixin.activity.SubAppManageActivity;

import java.util.List;

public class SubAppManageExpandableAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener{

    private SubAppManageActivity activity;
    private List<SubAppManageEntity> groups;
    private boolean editMode;
    private SubAppManageChildAdapter childAdapter;

    private LayoutInflater inflater;
    private MyGridView gridView;

    public SubAppManageExpandableAdapter(SubAppManageActivity activity, List<SubAppManageEntity> groups){
        this.activity = activity;
        this.groups = groups;
        inflater = LayoutInflater.from(activity);
    }

    public void exitEditMode(){
        editMode = false;
        notifyDataSetChanged();
    }

    public SubAppManageChildAdapter getChildAdapter() {
        return childAdapter;
    }

    public void enterEditMode(){
        editMode = true;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChilds();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.items_drag_grid_child,null);
        gridView = convertView.findViewById(R.id.gv_child);
        gridView.setNumColumns(5);
        gridView.setGravity(Gravity.CENTER);
        childAdapter = new SubAppManageChildAdapter(activity, groups.get(groupPosition).getChilds(), editMode);
        gridView.setAdapter(childAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.items_all_apps_parent_manager, null);
            holder = new GroupViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.titleView.setText(groups.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * 分组标题栏
     */
    class GroupViewHolder {
        TextView titleView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View mView, int position, long l) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }
}
