/*
 * Fills a list of the roles a person holds within one company: every row shows the same company
 * name passed to the constructor, plus the role's department and, when present, its position. The
 * company title text depends on the build-wide GlobalConfig.isPartyBuild flag, and rows are
 * recycled through a ViewHolder kept in the view tag. PersonalMultiCompanyRoleParentAdapter
 * creates one of these for each company row, so the list and name here belong to a single company.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.StringUtils;

import java.util.List;

public class PersonalMultiCompanyRoleChildAdapter extends BaseAdapter {

    private List<VCardManager.VcardMultiRole> multiRoles;
    private String companyName;

    private Context mContext;

    public  PersonalMultiCompanyRoleChildAdapter(Context mContext, String companyName, List<VCardManager.VcardMultiRole> multiRoles) {
        this.mContext = mContext;
        this.multiRoles = multiRoles;
        this.companyName = companyName;
    }

    public static class ViewHolder {

        private TextView companyTitle;

        private TextView company;

        private TextView dept;

        private TextView position;

        private RelativeLayout positionLayout;




    }

    @Override
    public int getCount() {
        return multiRoles.size();
    }

    @Override
    public Object getItem(int position) {
        return  multiRoles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new PersonalMultiCompanyRoleChildAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.item_personal_multi_company_role_child, null);
            holder.companyTitle = convertView.findViewById(AppResources.IdRes2.tv_personal_info_company_title);
            holder.company = convertView.findViewById(AppResources.IdRes2.tv_personal_info_company);
            holder.dept = convertView.findViewById(AppResources.IdRes2.tv_personal_info_dept);
            holder.position = convertView.findViewById(AppResources.IdRes2.tv_personal_info_position);
            holder.positionLayout = convertView.findViewById(AppResources.IdRes2.rl_personal_info_position_layout);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        // Every row repeats the same companyName; only the department and position differ from
        // role to role.
        holder.company.setText(companyName);
        holder.dept.setText(multiRoles.get(position).getRoleDepartment());


        // The position layout visibility set in this block is overwritten by the check below,
        // which decides it from whether the role has a position, so a non-empty position is shown
        // in either build.
        if (GlobalConfig.isPartyBuild) {
            //党建版：替换单位标题，隐藏职务布局
            holder.companyTitle.setText(mContext.getResources().getString(AppResources.StringRes.pb_party_origin));
            holder.positionLayout.setVisibility(View.GONE);
        } else {
            holder.companyTitle.setText(mContext.getResources().getString(AppResources.StringRes.danwei));
            holder.positionLayout.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, so a recycled row that showed a position is hidden again when this
        // role has none; for example, an empty position string leaves the layout GONE and the old
        // text unseen.
        if(StringUtils.isNotEmpty(multiRoles.get(position).getRolePosition())){
            holder.positionLayout.setVisibility(View.VISIBLE);
            holder.position.setText(multiRoles.get(position).getRolePosition());
        }else{
            holder.positionLayout.setVisibility(View.GONE);
        }


        return convertView;

    }

}
