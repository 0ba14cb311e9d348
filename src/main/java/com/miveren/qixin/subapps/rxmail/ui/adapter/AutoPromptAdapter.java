/*
 * Backs a suggestion list of mail contacts for address entry. Each row shows the mail address,
 * followed by the real name in parentheses when one exists. The first case-insensitive match of
 * the compose screen's shared static keyword inside the address is painted in the navigation
 * color. The list is stored as passed, so the caller changes it and refreshes the adapter.
 */
package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailContacts;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;

import java.util.List;

public class AutoPromptAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shown in list order; getCount and getView read it directly, so it must not be null.
     */
    private List<RMDBMailContacts> mBeans;

    public AutoPromptAdapter(Context mContext, List<RMDBMailContacts> mBeans) {
        this.mContext = mContext;
        this.mBeans = mBeans;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // A recycled row reuses the holder kept in its tag, which skips inflation and the view
        // lookup.
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.rm_autoprompt_list_item, null);
            mHolder.promptName = view.findViewById(AppResources.IdRes2.promptName);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        RMDBMailContacts contacts = mBeans.get(i);
        String mailId = contacts.getMailId();
        SpannableStringBuilder ssb;
        if (contacts.getMailRealname() == null) {
            ssb = new SpannableStringBuilder(mailId);
        } else {
            ssb = new SpannableStringBuilder(mailId + "(" + contacts.getMailRealname() + ")");
        }
        // 改变文字的颜色
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, AppResources.Color2.bg_nav));
        ForegroundColorSpan whiteSpan1 = new ForegroundColorSpan(ContextCompat.getColor(mContext, AppResources.Color2.white));

        // Both sides are lowercased and only the address is searched. Keyword "AB" in "xab@y"
        // starts at index 1 and colors characters 1 to 3; the name in parentheses is never
        // highlighted.
        String lowerKeyword = RMComposeActivity.keywords.toLowerCase();
        String lowerMailId = mailId.toLowerCase();
        if (lowerMailId.contains(lowerKeyword)) {
            int firstMatch = lowerMailId.indexOf(lowerKeyword);
            ssb.setSpan(highlightSpan, firstMatch, firstMatch + RMComposeActivity.keywords.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mHolder.promptName.setText(ssb);
        return view;
    }

    static class ViewHolder {
        private TextView promptName;
    }


}
