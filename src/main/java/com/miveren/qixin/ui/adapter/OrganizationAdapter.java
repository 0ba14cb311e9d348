/*
 * Backs a list of organizations in which each entry renders either as a section title or as an
 * organization row, chosen by whether the bean has a title. Rows are recycled through a ViewHolder
 * stored in the view tag, and setLi swaps the whole data list and asks the list to redraw.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;

import java.util.List;

public class OrganizationAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrganizationBean> organizationList;



    public OrganizationAdapter(List<OrganizationBean> data,Context context) {
        mContext = context;
        organizationList = data;
    }

    public int getCount() {
        return organizationList.size();
    }

    public Object getItem(int position) {
        return organizationList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views so recycled rows skip findViewById; layout wraps the organization name
     * and arrow, while saveTitle is the alternative header text.
     */
    public static class ViewHolder {

        private TextView organizationName;
        private ImageView right_arrow;

        private TextView saveTitle;

        private RelativeLayout layout;//常用单位和组织机构切换布局

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.organization_item, null);
            holder.organizationName = convertView.findViewById(AppResources.IdRes2.organization_name);
            holder.right_arrow = convertView.findViewById(AppResources.IdRes2.right_arrow);
            holder.saveTitle = convertView.findViewById(AppResources.IdRes2.save_title);
            holder.layout = convertView.findViewById(AppResources.IdRes2.organization_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrganizationBean organizationBean = organizationList.get(position);
        // Both branches set both visibilities, because a recycled view may last have shown the
        // other kind of row.
        if(!TextUtils.isEmpty(organizationBean.getTitle())) {
            //设置常用单位标题生效
            holder.saveTitle.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
        }else {
            //使单位条目生效
            holder.saveTitle.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            // has_child is compared as a string, so only the exact text "true" shows the arrow; a
            // null value throws NullPointerException here.
            if (organizationBean.getHas_child().equals("true")) {
                holder.right_arrow.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE rather than GONE keeps the arrow's space in the row layout.
                holder.right_arrow.setVisibility(View.INVISIBLE);
            }
            holder.organizationName.setText(organizationBean.getOrg_name());
        }


        return convertView;

    }


    public List<OrganizationBean> getLi() {
        return organizationList;
    }


    /**
     * Replaces the list reference rather than its contents, then calls notifyDataSetChanged so
     * visible rows are rebuilt from the new data.
     */
    public void setLi(List<OrganizationBean> li) {
        this.organizationList = li;
        notifyDataSetChanged();
    }




}
