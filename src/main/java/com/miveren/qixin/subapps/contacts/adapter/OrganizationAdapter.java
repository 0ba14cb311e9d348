/*
 * Lists OrganizationBean items as rows that show either a title view or the organization name,
 * reusing each row's views through a tagged ViewHolder. setLi swaps in a new list and refreshes.
 */
package com.miveren.qixin.subapps.contacts.adapter;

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

    private List<OrganizationBean> li;
    private Context mContext;

    public OrganizationAdapter(List<OrganizationBean> li, Context mContext) {
        this.mContext = mContext;
        this.li = li;
    }

    @Override
    public int getCount() {
        return li.size();
    }

    @Override
    public Object getItem(int position) {
        return li.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live backing list; changes made through it only show after notifyDataSetChanged.
     */
    public List<OrganizationBean> getLi() {
        return li;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(AppResources.LayoutRes2.c_organization_item, null);
            holder.organizationName = rowView.findViewById(AppResources.IdRes2.organization_name);
            holder.right_arrow = rowView.findViewById(AppResources.IdRes2.right_arrow);
            holder.saveTitle = rowView.findViewById(AppResources.IdRes2.save_title);
            holder.layout = rowView.findViewById(AppResources.IdRes2.organization_layout);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        OrganizationBean bean = li.get(position);

        // A non-empty title switches the row to the title view and hides the name layout. The
        // title text is never set here, so the title view shows whatever its layout defines.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.saveTitle.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.saveTitle.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            // The name is set only in this branch, because the other branch hides the layout that
            // holds it.
            holder.organizationName.setText(bean.getOrg_name());
        }

        return rowView;
    }

    public static class ViewHolder {
        private TextView organizationName;
        private ImageView right_arrow;
        private TextView saveTitle;
        private RelativeLayout layout;
    }

    /**
     * Keeps the given list itself as the backing list rather than a copy, and refreshes at once.
     */
    public void setLi(List<OrganizationBean> l){
        li=l;
        this.notifyDataSetChanged();
    }

}
