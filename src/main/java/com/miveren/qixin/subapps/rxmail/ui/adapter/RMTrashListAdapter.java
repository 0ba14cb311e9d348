/*
 * Binds stored mail records to list rows, inflating a fresh row on each getView call and filling
 * in the sender, date, subject, a decrypted body summary and a selection checkbox. Selection state
 * lives in a static map that each constructor replaces, and row position p reads key p + 1 from
 * it. Checkbox visibility follows the static isShowCheckBox string, which is set from outside.
 * Each bound row's ViewHolder is appended to the static holders list, and resetHolders and setList
 * swap that list for an empty one.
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

public class RMTrashListAdapter extends RMBaseAdapter {

    /**
     * Public and static, so every instance of this adapter shares it. It grows by one entry per
     * getView call, including repeated binds of the same row.
     */
    public static List<ViewHolder> holders = new ArrayList<ViewHolder>();
    /**
     * Static, and replaced by each constructor call, so getIsSelected hands every caller the map
     * of the most recently built adapter.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Set from outside. "show" makes checkboxes visible, while "close" and "closeactivity" hide
     * them. Null or any other value leaves the inflated layout's own visibility.
     */
    public static String isShowCheckBox;
    private LayoutInflater inflater;
    private List<RMDBMailInfo> list;
    private Context context;

    public RMTrashListAdapter(Context context, List<RMDBMailInfo> list) {
        this.context = context;
        this.list = list;
        isSelected = new HashMapWithDefault<Integer, Boolean>(
                false);
        inflater = LayoutInflater.from(context);
        initDate();
    }

    /**
     * Seeds keys 0 through list.size() inclusive with false, so a 3-item list gets keys 0, 1, 2
     * and 3. Since getView reads key position + 1, rows use keys 1 to size. Only the constructor
     * runs this, and setList does not reseed.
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
        // The row position doubles as the id, so ids follow list order rather than identifying the
        // mail record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated every time, so each call also creates a
        // new holder.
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
        // Each of the four read/attachment branches needs a non-null account id and an attach id
        // of exactly "true" or "false". Read status 0 gets the hex highlight color and 1 gets
        // black. A record matching none of them keeps the layout defaults.
        if (entity.getReadStatus() == 0 && entity.getAccountId() != null && "true".equals(entity.getAttachId())) {
            holder.account.setTextColor(Color.parseColor("#0060c4"));
            holder.accatchImg.setVisibility(View.VISIBLE);
        }
        if (entity.getReadStatus() == 0 && entity.getAccountId() != null && "false".equals(entity.getAttachId())) {
            holder.account.setTextColor(Color.parseColor("#0060c4"));
        }
        if (entity.getReadStatus() == 1 && entity.getAccountId() != null && "true".equals(entity.getAttachId())) {
            holder.account.setTextColor(Color.BLACK);
            holder.readstatusImg.setImageResource(AppResources.DrawableRes2.rm_listitem_attachment);
        }
        if (entity.getReadStatus() == 1 && entity.getAccountId() != null && "false".equals(entity.getAttachId())) {
            holder.account.setTextColor(Color.BLACK);
            holder.readstatusImg.setVisibility(View.INVISIBLE);
        }
        // A null or empty subject shows a placeholder instead.
        if (entity.getMailTitle() == null || entity.getMailTitle().length() < 1) {
            holder.titleTv.setText("(无主题)");
        } else {
            holder.titleTv.setText(entity.getMailTitle());
        }
        /**
         * 邮件内容 {@line ThreeDesCrypto}
         */
        String content = ThreeDesCrypto.getInstance().decrypt(RuixinApp.getInstance().getAccountName(), entity.getMailBody());

        // The body is decrypted with the current account name. A null or empty result, or one
        // starting with "<br/>" or two newlines, shows the placeholder. Otherwise "a<br/>b&nbsp;c"
        // is shown as a, newline, b, tab, ";c".
        if (content == null || content.startsWith("<br/>") || content.startsWith("\n\n") || content.length() < 1) {
            holder.contentTv.setText("(无摘要)");
        } else {
            holder.contentTv.setText(content.replaceAll("<br/>", "\n").replaceAll("&nbsp", "\t"));
        }
        holder.dateTv.setText(DateUtils2.formatDate(entity.getSendTime()));
        // With a ";" present, only the text after the first ";" is shown, so "Name;addr;x" shows
        // "addr" and "Name;" shows an empty string. The sender must be non-null.
        if (entity.getMailSender().contains(";")) {
            holder.account.setText(entity.getMailSender().split(";", -1)[1]);
        } else {
            holder.account.setText(entity.getMailSender());
        }
        // Row position p reads selection key p + 1, and a missing entry counts as unchecked.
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
        // Holders are appended without deduplication, so rebinding rows while scrolling adds more
        // entries until resetHolders or setList runs.
        holders.add(holder);
        return convertView;
    }

    /**
     * Caches a row's child views so code holding an entry from holders can reach them. Only
     * checkBox is public.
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
         * Blanks the checkbox, both images and all text, but leaves visibility, text color and the
         * layout untouched.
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
        // Assigns a new empty list instead of clearing, so anyone still holding the old list keeps
        // its entries.
        holders = new ArrayList<ViewHolder>();
    }

    /**
     * Swaps the data and empties holders but keeps the constructor's selection map, whose keys
     * still match the old list's size.
     */
    public void setList(List<RMDBMailInfo> list) {
        this.list = list;
        holders = new ArrayList<ViewHolder>();
    }
}
