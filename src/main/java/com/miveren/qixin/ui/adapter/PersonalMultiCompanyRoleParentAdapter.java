/*
 * Lists the companies a person belongs to, with each row holding a nested ListView of that
 * company's roles. For every bound row it builds a new PersonalMultiCompanyRoleChildAdapter from
 * the company name and role list, then adjusts the nested list with a helper from
 * RMSettingActivity.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.subapps.rxmail.ui.setting.RMSettingActivity;

import java.util.List;

public class PersonalMultiCompanyRoleParentAdapter extends BaseAdapter {

    private Context mContext;
    private List<VCardManager.VcardMultiCompany> companies;

    public  PersonalMultiCompanyRoleParentAdapter(List<VCardManager.VcardMultiCompany> companies, Context context) {
        this.mContext = context;
        this.companies = companies;
    }

    public static class ViewHolder {
        private ListView roleList;

    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return  companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PersonalMultiCompanyRoleParentAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new PersonalMultiCompanyRoleParentAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.item_personal_multi_company_role_parent, null);
            holder.roleList = convertView.findViewById(AppResources.IdRes2.lv_multi_role_list);


            convertView.setTag(holder);
        }else{
            holder=(PersonalMultiCompanyRoleParentAdapter.ViewHolder) convertView.getTag();
        }

        // When a company has no role list, no adapter is set, so a recycled row's inner list keeps
        // the adapter it was last given.
        if (companies.get(position).getMultiRoles() != null) {
            PersonalMultiCompanyRoleChildAdapter adapter = new PersonalMultiCompanyRoleChildAdapter(mContext,companies.get(position).getCompanyName(), companies.get(position).getMultiRoles());
            holder.roleList.setAdapter(adapter);
            // Called after setAdapter so the helper works from this company's roles rather than
            // the adapter the recycled row had before.
            RMSettingActivity.setListViewHeightBasedOnChildren(holder.roleList);
        }

        return convertView;

    }



}
