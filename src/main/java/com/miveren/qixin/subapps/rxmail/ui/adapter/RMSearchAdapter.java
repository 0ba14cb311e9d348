/*
 * Builds rows for mail search results. Each row shows the send time, a folder label, the sender
 * account, the title with the first match of keyword highlighted, read and attachment styling, and
 * a cleaned summary. getView inflates a fresh row on every call and ignores convertView, so no
 * state carries over between rows and nothing has to be reset. setList swaps the backing list that
 * getCount, getItem and getView read.
 */
package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.utils.DateUtils2;

import java.util.List;

public class RMSearchAdapter extends RMBaseAdapter {

    private Context context;
    private List<RMDBMailInfo> list;
    /**
     * Text to highlight. contains and indexOf make the match case-sensitive and take only its
     * first occurrence.
     */
    private String keyword;
    public static String isShowCheckBox;
    private LayoutInflater inflater;

    public void setList(List<RMDBMailInfo> list) {
        this.list = list;
    }

    public RMSearchAdapter(Context context, List<RMDBMailInfo> list, String keyword) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.keyword = keyword;
    }

    /**
     * Holder for one row's views. It is never stored as a view tag, because each getView call
     * builds a new one.
     */
    public static class ViewHolder {
        ImageView readstatusImg;
        TextView account;
        ImageView accatchImg;
        TextView dateTv;
        TextView titleTv;
        TextView contentTv;
        LinearLayout layout;
        TextView from;

        /**
         * Blanks the two images and the four texts; visibility, colours and the from label are
         * left unchanged.
         */
        void clear() {
            this.readstatusImg.setImageBitmap(null);
            this.account.setText("");
            this.accatchImg.setImageBitmap(null);
            this.dateTv.setText("");
            this.titleTv.setText("");
            this.contentTv.setText("");
        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates rm_list_item anew and fills a new holder each time, so a recycled convertView is
     * discarded.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View mView;

        holder = new ViewHolder();
        mView = inflater.inflate(AppResources.LayoutRes2.rm_list_item, null);


        holder.readstatusImg = mView.findViewById(AppResources.IdRes2.rm_listitem_readstatus);
        holder.accatchImg = mView.findViewById(AppResources.IdRes2.rm_listitem_attach);
        holder.account = mView.findViewById(AppResources.IdRes2.rm_listitem_account);
        holder.from = mView.findViewById(AppResources.IdRes2.rm_listitem_from);

        holder.dateTv = mView.findViewById(AppResources.IdRes2.rm_listitem_date);
        holder.titleTv = mView.findViewById(AppResources.IdRes2.rm_listitem_title);
        holder.contentTv = mView.findViewById(AppResources.IdRes2.rm_listitem_centent);
        holder.layout = mView.findViewById(AppResources.IdRes2.rm_list_item_ll);


        //get data
        RMDBMailInfo item = list.get(position);

        //set date
        holder.dateTv.setText(DateUtils2.formatMailTime(item.getSendTime()));


        //set folder name
        int folderId = item.getFolderId();
        // Folder ids 1 to 5 each pick a string resource for the from label; any other id leaves
        // the label as the layout defines it.
        switch (folderId)
        {
            case 1:
                holder.from.setText(context.getResources().getString(AppResources.StringRes2.shoujianxiang));
                break;
            case 2:
                holder.from.setText(context.getResources().getString(AppResources.StringRes2.caogaoxiang));
                break;
            case 3:
                holder.from.setText(context.getResources().getString(AppResources.StringRes2.yifasong));
                break;
            case 4:
                holder.from.setText(context.getResources().getString(AppResources.StringRes2.daifasong));
                break;
            case 5:
                holder.from.setText(context.getResources().getString(AppResources.StringRes2.yishanchu));
                break;
            default:
                break;
        }


        //get account
        String account = null;
        // A sender is either a bare account or two parts joined by ';', and in the second case the
        // second part is shown: "Name;acct" gives "acct". The -1 limit keeps trailing empty parts,
        // so "Name;" yields an empty string instead of a one-element array.
        if (item.getMailSender().contains(";"))
        {
            account = item.getMailSender().split(";", -1)[1];
        } else {
            account = item.getMailSender();
        }

        //highlight keyword in account
        if(account.contains(keyword)){
            SpannableStringBuilder builder = new SpannableStringBuilder(account);
            ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#00CCFF"));
            builder.setSpan(red, account.indexOf(keyword), account.indexOf(keyword)+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.account.setText(builder);
        }else{
            holder.account.setText(account);
        }


        // text color & attachment flag
        if (item.getReadStatus() == 0 && item.getAccountId() != null  && "true".equals(item.getAttachId())) {
            holder.account.setTextColor(Color.parseColor("#0060c4"));
            holder.accatchImg.setVisibility(View.VISIBLE);
        }
        if (item.getReadStatus() == 0 && item.getAccountId() != null && "false".equals(item.getAttachId())) {
            holder.account.setTextColor(Color.parseColor("#0060c4"));
        }
        // Read mail with an attachment puts the attachment drawable in the read-status image slot.
        // Read mail without one hides that slot but keeps its space.
        if (item.getReadStatus() == 1 && item.getAccountId() != null  && "true".equals(item.getAttachId())) {
            holder.account.setTextColor(Color.BLACK);
            holder.readstatusImg.setImageResource(AppResources.DrawableRes2.rm_listitem_attachment);
        }
        if (item.getReadStatus() == 1 && item.getAccountId() != null  && "false".equals(item.getAttachId())) {
            holder.account.setTextColor(Color.BLACK);
            holder.readstatusImg.setVisibility(View.INVISIBLE);
        }

        //get title
        String title = item.getMailTitle();
        // A null title leaves the title view empty. Otherwise the same first-match highlighting as
        // for the account applies.
        if(title != null)
        {
            if(title.contains(keyword)){
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#00CCFF"));
                builder.setSpan(red, title.indexOf(keyword), title.indexOf(keyword)+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleTv.setText(builder);
            }else{
                holder.titleTv.setText(title);
            }

        }

        //get mailSummary
        String mailSummary = item.getMailSummary();
        // replaceAll takes a regular expression, but neither pattern has special characters, so
        // each "<br/>" becomes a newline and each "&nbsp" becomes a tab.
        mailSummary = mailSummary.replaceAll("<br/>","\n");
        mailSummary = mailSummary.replaceAll("&nbsp","\t");
        holder.contentTv.setText(mailSummary);

        return mView;
    }
}
