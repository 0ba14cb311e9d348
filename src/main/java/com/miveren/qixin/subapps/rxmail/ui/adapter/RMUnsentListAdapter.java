/*
 * Fills list rows for unsent mail records: sender, date, subject, a decrypted body summary and a
 * selection checkbox, each row inflated fresh per getView call. Row state is shared through
 * statics. The constructor installs a new selection map that row p reads at key p + 1. The
 * externally set isShowCheckBox string decides checkbox visibility. Every bound row's ViewHolder
 * lands in the holders list until resetHolders or setList swaps in an empty one.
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

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.utils.HashMapWithDefault;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RMUnsentListAdapter extends RMBaseAdapter {

    /**
     * Static and public, so shared across instances and reachable from outside. Each getView call
     * appends one holder, repeats included.
     */
    public static List<ViewHolder> holders = new ArrayList<ViewHolder>();
    /**
     * Each new adapter overwrites this static map, so earlier instances and getIsSelected callers
     * see the newest one.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Read in getView only. "show" reveals checkboxes, "close" and "closeactivity" hide them, and
     * null or other strings change nothing.
     */
    public static String isShowCheckBox;
    private LayoutInflater inflater;
    private List<RMDBMailInfo> list;
    private Context context;

    public RMUnsentListAdapter(Context context, List<RMDBMailInfo> list) {
        this.context = context;
        this.list = list;
        isSelected = new HashMapWithDefault<Integer, Boolean>(
                false);
        inflater = LayoutInflater.from(context);
        initDate();
    }

    /**
     * Puts false under keys 0 to list.size() inclusive: a list of 2 yields keys 0, 1 and 2, with
     * rows reading keys 1 and 2. Called only from the constructor.
     */
    private void initDate() {
        for (int i = 0; i <= list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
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
        // Ids equal positions, so the same mail gets a different id if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are built on every call, whatever convertView holds.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(AppResources.LayoutRes2.rm_list_item, null);
        holder.checkBox = convertView.findViewById(AppResources.IdRes2.rm_listitem_cb);
        holder.readstatusImg = convertView.findViewById(AppResources.IdRes2.rm_listitem_readstatus);
        holder.accatchImg = convertView.findViewById(AppResources.IdRes2.rm_listitem_attach);
        holder.account = convertView.findViewById(AppResources.IdRes2.rm_listitem_account);
        holder.dateTv = convertView.findViewById(AppResources.IdRes2.rm_listitem_date);
        holder.titleTv = convertView.findViewById(AppResources.IdRes2.rm_listitem_title);
        holder.contentTv = convertView.findViewById(AppResources.IdRes2.rm_listitem_centent);
        holder.layout = convertView.findViewById(AppResources.IdRes2.rm_list_item_ll);
        RMDBMailInfo entity = list.get(position);
        // The branches compare the attach id against the exact strings "true" and "false" and
        // require a non-null account id. Unread (0) rows get the hex color and read (1) rows
        // black. Any other combination leaves the defaults.
        if (entity.getReadStatus() == 0 && entity.getAccountId() != null && "true".equals(entity.getAttachId())) {
            holder.account.setTextColor(Color.parseColor("#0060c4"));
            holder.accatchImg.setVisibility(View.VISIBLE);
        }
        if (entity.getReadStatus() == 0 && entity.getAccountId() != null && "false".equals(entity.getAttachId())) {
            holder.account.setTextColor(Color.parseColor("#0060c4"));
        }
        // For a read record with an attachment, the read-status image is replaced by the
        // attachment drawable.
        if (entity.getReadStatus() == 1 && entity.getAccountId() != null && "true".equals(entity.getAttachId())) {
            holder.account.setTextColor(Color.BLACK);
            holder.readstatusImg.setImageResource(AppResources.DrawableRes2.rm_listitem_attachment);
        }
        if (entity.getReadStatus() == 1 && entity.getAccountId() != null && "false".equals(entity.getAttachId())) {
            holder.account.setTextColor(Color.BLACK);
            holder.readstatusImg.setVisibility(View.INVISIBLE);
        }
        holder.dateTv.setText(DateUtils2.formatDate(entity.getSendTime()));
        // A sender containing ";" is cut to its second ";"-separated field, so "Bob;bob@x" shows
        // "bob@x". A null sender is not allowed here.
        if (entity.getMailSender().contains(";")) {
            holder.account.setText(entity.getMailSender().split(";", -1)[1]);
        } else {
            holder.account.setText(entity.getMailSender());
        }
        // An empty or null subject is replaced by the placeholder text.
        if (entity.getMailTitle() == null || entity.getMailTitle().length() < 1) {
            holder.titleTv.setText("(无主题)");
        } else {
            holder.titleTv.setText(entity.getMailTitle());
        }
        /**
         * 未发送邮件内容 {@line ThreeDesCrypto}
         */
        String content = ThreeDesCrypto.getInstance().decrypt(RuixinApp.getInstance().getAccountName(), entity.getMailBody());

        // The body is decrypted with the current account name. Null, empty, or bodies starting
        // with "<br/>" or "\n\n" show the no-summary placeholder. Otherwise "<br/>" becomes a
        // newline and "&nbsp" a tab.
        if (content == null || content.startsWith("<br/>") || content.startsWith("\n\n") || content.length() < 1) {
            holder.contentTv.setText("(无摘要)");
        } else {
            holder.contentTv.setText(content.replaceAll("<br/>", "\n").replaceAll("&nbsp", "\t"));
        }
        // Row p looks up key p + 1; a null lookup is treated as not selected.
        Boolean boo = getIsSelected().get(position + 1);
        if (boo == null) {
            boo = false;
        }
        holder.checkBox.setChecked(boo);
        if (isShowCheckBox != null) {
            if (isShowCheckBox.equals("show")) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else if (isShowCheckBox != null && isShowCheckBox.equals("close")) {
                holder.checkBox.setVisibility(View.GONE);
            } else if (isShowCheckBox != null && isShowCheckBox.equals("closeactivity")) {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
        // No deduplication, so the same row can appear several times after repeated binds.
        holders.add(holder);
        return convertView;
    }

    /**
     * Holds one row's child views for code walking holders. Only checkBox is public.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
        ImageView readstatusImg;
        ImageView accatchImg;
        TextView account;
        TextView dateTv;
        TextView titleTv;
        TextView contentTv;
        LinearLayout layout;

        /**
         * Resets checked state, images and texts only; visibility and text color stay as getView
         * set them.
         */
        void clear() {
            checkBox.setChecked(false);
            readstatusImg.setImageBitmap(null);
            account.setText("");
            accatchImg.setImageBitmap(null);
            dateTv.setText("");
            titleTv.setText("");
            contentTv.setText("");
        }
    }

    public void resetHolders() {
        // Replaces the reference rather than clearing it, so a list captured earlier keeps its
        // entries.
        holders = new ArrayList<ViewHolder>();
    }

    /**
     * New data replaces the old and holders start over. The selection map is not rebuilt, so its
     * keys still follow the constructor's list size.
     */
    public void setList(List<RMDBMailInfo> list) {
        this.list = list;
        holders = new ArrayList<ViewHolder>();
    }
}
