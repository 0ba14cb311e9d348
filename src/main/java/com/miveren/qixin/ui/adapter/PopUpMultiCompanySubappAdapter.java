/*
 * Fills a popup list of the user's companies, marking the current company with a text colour and a
 * check image and flagging other companies that have unread messages. Rows are recycled through a
 * ViewHolder kept in the view tag, and currentCompanyId, fixed at construction, decides which row
 * counts as current.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.widget.PopUpMultiCompanySubapp;

import java.util.List;

public class PopUpMultiCompanySubappAdapter extends BaseAdapter {
    private List<PopUpMultiCompanySubapp.PopWindowUserMultiCompany> companies;
    private Context mContext;
    private LayoutInflater inflater;
    private String currentCompanyId;
    private String ruixinSubappGroupName;

    public PopUpMultiCompanySubappAdapter(Context context, List<PopUpMultiCompanySubapp.PopWindowUserMultiCompany> companies, String currentCompanyId, String rxSubappGroupName) {
        this.companies = companies;
        this.mContext = context;
        this.currentCompanyId = currentCompanyId;
        this.ruixinSubappGroupName = rxSubappGroupName;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.companies.size();
    }

    public Object getItem(int pos) {
        return this.companies.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        PopUpMultiCompanySubappAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(AppResources.LayoutRes2.item_popup_multi_company_subapp, null);
            holder = new PopUpMultiCompanySubappAdapter.ViewHolder();
            holder.textview_name = convertView.findViewById(AppResources.IdRes2.textview_name);
            holder.textview_unread = convertView.findViewById(AppResources.IdRes2.textview_unread_tv);
            holder.img_select = convertView.findViewById(AppResources.IdRes2.img_select);
            convertView.setTag(holder);
        } else {
            holder = (PopUpMultiCompanySubappAdapter.ViewHolder) convertView.getTag();
        }

        holder.textview_name.setText(companies.get(pos).getCompanyName());
        // TextUtils.equals treats two nulls as equal and a single null as unequal, so a null
        // currentCompanyId marks only companies whose id is also null.
        if (TextUtils.equals(this.currentCompanyId, companies.get(pos).getCompanyId())) {
            // Both branches set colour and visibility, since a recycled row may previously have
            // been the selected one.
            holder.textview_name.setTextColor(mContext.getResources().getColor(AppResources.Color2.ruixinBlueAndPBRed));
            holder.img_select.setVisibility(View.VISIBLE);
        } else {
            holder.textview_name.setTextColor(mContext.getResources().getColor(AppResources.Color2.text_dark_grey));
            // INVISIBLE keeps the check image's space, so selected and unselected rows share the
            // same layout.
            holder.img_select.setVisibility(View.INVISIBLE);
        }


        // The unread marker appears only for a company other than the current one with more than 0
        // unread; for example, the current company with 5 unread shows none. Unlike the check
        // above, this uses String.equals, so currentCompanyId must be non-null whenever a company
        // has unread messages.
        if (companies.get(pos).getUnreadNum() > 0 && !this.currentCompanyId.equals(companies.get(pos).getCompanyId())) {
            holder.textview_unread.setVisibility(View.VISIBLE);
        } else {
            holder.textview_unread.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView textview_name;
        TextView textview_unread;
        ImageView img_select;

        ViewHolder() {
        }
    }
}
