/*
 * Lists sent mail with a checkbox per row. Each row shows the receiver account, send time, the
 * title or a placeholder, a decrypted body summary, and read and attachment styling. Selection
 * lives in the static isSelected map, which is read at position plus one and defaults to false.
 * The static isShowCheckBox string sets checkbox visibility, so other classes can drive both
 * without holding the adapter. Every holder built by getView is appended to the static holders
 * list until resetHolders or setList starts a new one.
 */
package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.utils.HashMapWithDefault;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RMSentListAdapter extends RMBaseAdapter {

    private Context context;
    private List<RMDBMailInfo> list;
    /**
     * Shared by all instances. It gains one entry for each getView call, including repeat binds of
     * the same position.
     */
    public static List<ViewHolder> holders = new ArrayList<>();
    public static String isShowCheckBox;
    private LayoutInflater inflater;
    /**
     * Static, yet reassigned by every constructor, so getIsSelected returns the map of the most
     * recently built adapter.
     */
    private static HashMap<Integer, Boolean> isSelected;


    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }


    public RMSentListAdapter(Context context, List<RMDBMailInfo> list) {
        this.context = context;
        this.list = list;
        // Built with Boolean.FALSE as its default value.
        this.isSelected = new HashMapWithDefault<>(Boolean.FALSE);
        this.inflater = LayoutInflater.from(context);

        initDate();
    }


    // 初始化isSelected的数据
    private void initDate() {
        // Seeds keys 0 through list.size() inclusive, one more than the row count. getView reads
        // key position+1, so for a list of 3 the keys 1 to 3 serve positions 0 to 2.
        for (int i = 0; i <= list.size(); i++) {
            getIsSelected().put(i, false);
        }

    }


    /**
     * Holder for one row. It is kept in holders rather than as a view tag, so other code can reach
     * each row's checkbox.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
        ImageView readstatusImg;
        TextView account;
        ImageView accatchImg;
        TextView dateTv;
        TextView titleTv;
        TextView contentTv;
        LinearLayout layout;

        void clear() {
            this.checkBox.setChecked(false);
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
     * Inflates a new row on every call, ignoring convertView, and fills it from the item at
     * position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View mView;


        holder = new ViewHolder();
        mView = inflater.inflate(AppResources.LayoutRes2.rm_list_item, null);
        holder.checkBox = mView.findViewById(AppResources.IdRes2.rm_listitem_cb);
        holder.readstatusImg = mView.findViewById(AppResources.IdRes2.rm_listitem_readstatus);
        holder.accatchImg = mView.findViewById(AppResources.IdRes2.rm_listitem_attach);
        holder.account = mView.findViewById(AppResources.IdRes2.rm_listitem_account);
        holder.dateTv = mView.findViewById(AppResources.IdRes2.rm_listitem_date);
        holder.titleTv = mView.findViewById(AppResources.IdRes2.rm_listitem_title);
        holder.contentTv = mView.findViewById(AppResources.IdRes2.rm_listitem_centent);
        holder.layout = mView.findViewById(AppResources.IdRes2.rm_list_item_ll);

        //get data
        RMDBMailInfo item = list.get(position);

        // text color & attachment flag
        if (item.getReadStatus() == 0 && item.getAccountId() != null && "true".equals(item.getAttachId())) {
            holder.account.setTextColor(Color.parseColor("#0060c4"));
            holder.accatchImg.setVisibility(View.VISIBLE);
        }
        if (item.getReadStatus() == 0 && item.getAccountId() != null && "false".equals(item.getAttachId())) {
            holder.account.setTextColor(Color.parseColor("#0060c4"));
        }
        if (item.getReadStatus() == 1 && item.getAccountId() != null && "true".equals(item.getAttachId())) {
            holder.account.setTextColor(Color.BLACK);
            holder.readstatusImg.setImageResource(AppResources.DrawableRes2.rm_listitem_attachment);
        }
        if (item.getReadStatus() == 1 && item.getAccountId() != null && "false".equals(item.getAttachId())) {
            holder.account.setTextColor(Color.BLACK);
            holder.readstatusImg.setVisibility(View.INVISIBLE);
        }


        //set date
        holder.dateTv.setText(DateUtils2.formatMailTime(item.getSendTime()));

        //set title
        if (item.getMailTitle() != null && item.getMailTitle().length() >= 1) {
            // A null or empty title shows the placeholder text instead.
            holder.titleTv.setText(item.getMailTitle());
        } else {
            holder.titleTv.setText("(无主题)");
        }

        //set mail body summary
        String mailBody = ThreeDesCrypto.getInstance().decrypt(RuixinApp.getInstance().getAccountName(), item.getMailBody());
        // decrypt gets the current account name and the stored body. A null result, an empty body,
        // or one opening with "<br/>" or two newlines shows the no-summary placeholder.
        if (mailBody == null || mailBody.startsWith("<br/>") || mailBody.startsWith("\n\n") || mailBody.length() < 1) {
            holder.contentTv.setText("(无摘要)");
        } else {
            holder.contentTv.setText(mailBody.replaceAll("<br/>", "\n").replaceAll("&nbsp", "\t"));
        }

        //set receiver
        if (item.getMailReceiver().contains(";")) {
            // Receivers joined by ';' show their second part, e.g. "Name;acct" shows "acct".
            holder.account.setText(item.getMailReceiver().split(";")[1]);
        } else {
            holder.account.setText(item.getMailReceiver());
        }


        // set Check box
        Boolean value = getIsSelected().get(position + 1);
        // Position 0 reads key 1. A null value unticks the box.
        holder.checkBox.setChecked(value == null ? false : value);


        // "show" reveals the checkbox, "close" and "closeactivity" both hide it, and null or any
        // other value leaves the layout's own visibility.
        if(null != isShowCheckBox && isShowCheckBox.equals("show") ){
            holder.checkBox.setVisibility(View.VISIBLE);
        } else if(null != isShowCheckBox && isShowCheckBox.equals("close"))
        {
            holder.checkBox.setVisibility(View.GONE);
        } else if(null != isShowCheckBox && isShowCheckBox.equals("closeactivity"))
        {
            holder.checkBox.setVisibility(View.GONE);
        }


        // Recorded so other code can walk the rows. Entries for views that have scrolled away stay
        // in the list.
        holders.add(holder);

        return mView;
    }

    /**
     * Starts an empty list instead of clearing the old one, so code still holding the previous
     * list keeps its contents.
     */
    public void resetHolders() {
        holders = new ArrayList<>();
    }

    /**
     * Replaces the data and drops the recorded holders. isSelected is not reseeded, so its keys
     * still match the list size at construction.
     */
    public void setList(List<RMDBMailInfo> list) {
        this.list = list;
        holders = new ArrayList<>();
    }

}
