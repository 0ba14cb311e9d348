/*
 * Shows inbox mails as rows with sender, date, subject, a decrypted body preview, read and
 * attachment markers and a selection checkbox. Selection state, checkbox mode and bound holders
 * are static, so every instance shares them, and building a new adapter replaces the selection
 * map. getView inflates a fresh row on every call, ignores convertView, and appends the new holder
 * to holders; resetHolders and setList start that list afresh.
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

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.utils.HashMapWithDefault;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RMInboxListAdapter extends RMBaseAdapter {
    private List<RMDBMailInfo> list;
    /**
     * The context.
     */
    private Context context;

    /**
     * Grows by one holder per getView call until resetHolders or setList replaces it. It is public
     * and static so other classes can reach the bound rows' checkboxes.
     */
    public static List<ViewHolder> holders = new ArrayList<>();
    /**
     * Keys are positions plus one: initDate fills keys 0 to list.size(), and getView reads
     * position + 1, so row 0 uses key 1.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * getView reads this value: "show" makes checkboxes visible, and "close" or "closeactivity"
     * hides them. Null or any other value leaves the layout's default.
     */
    public static String isShowCheckBox;
    private LayoutInflater inflater;

    public RMInboxListAdapter(Context context, List<RMDBMailInfo> list) {
        this.context = context;
        this.list = list;
        isSelected = new HashMapWithDefault<>(false);
        inflater = LayoutInflater.from(context);
        initDate();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * 初始化isSelected的数据
     */
    private void initDate() {
        // The <= bound covers keys 0..size, so with 3 mails keys 0 to 3 are set, matching the
        // lookups 1 to 3.
        for (int i = 0; i <= list.size(); i++) {
            getIsSelected().put(i, false);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.rm_list_item, null);
        holder.checkBox = convertView.findViewById(R.id.rm_listitem_cb);
        holder.readstatusImg = convertView.findViewById(R.id.rm_listitem_readstatus);
        holder.accatchImg = convertView.findViewById(R.id.rm_listitem_attach);
        holder.account = convertView.findViewById(R.id.rm_listitem_account);
        holder.dateTv = convertView.findViewById(R.id.rm_listitem_date);
        holder.titleTv = convertView.findViewById(R.id.rm_listitem_title);
        holder.contentTv = convertView.findViewById(R.id.rm_listitem_centent);
        holder.layout = convertView.findViewById(R.id.rm_list_item_ll);
        RMDBMailInfo info = list.get(position);
        if (info.getAccountId() != null) {
            // Status 0 gives blue sender text with the unread marker shown. Status 1 and any other
            // value give black text with the marker hidden. Rows with a null account id keep the
            // layout's defaults for both markers.
            if (info.getReadStatus() == 0) {
                holder.account.setTextColor(Color.parseColor("#0060c4"));
                holder.readstatusImg.setVisibility(View.VISIBLE);
            } else if (info.getReadStatus() == 1) {
                holder.account.setTextColor(Color.BLACK);
                holder.readstatusImg.setVisibility(View.INVISIBLE);
            } else {
                holder.account.setTextColor(Color.BLACK);
                holder.readstatusImg.setVisibility(View.INVISIBLE);
            }
            // The attachment icon shows only when getAttachId returns the string "true".
            if ("true".equals(info.getAttachId())) {
                holder.accatchImg.setVisibility(View.VISIBLE);
            } else {
                holder.accatchImg.setVisibility(View.INVISIBLE);
            }
        }
        holder.dateTv.setText(DateUtils2.formatDate(info.getSendTime()));
        if (info.getMailSender().contains(";")) {
            holder.account.setText(info.getMailSender().split(";", -1)[1]);
        } else {
            holder.account.setText(info.getMailSender());
        }
        if (info.getMailTitle() == null || info.getMailTitle().length() < 1) {
            holder.titleTv.setText("(无主题)");
        } else {
            holder.titleTv.setText(info.getMailTitle());
        }
        if (info.getMailBody() == null) {
            holder.contentTv.setText("(无摘要)");
        } else {
            String origContent = info.getMailBody();
            // The stored body is decrypted with ThreeDesCrypto, keyed by the current account name.
            // A null or empty result, or one starting with "<br/>" or two newlines, shows the
            // no-summary placeholder.
            String str = ThreeDesCrypto.getInstance().decrypt(RuixinApp.getInstance().getAccountName(), origContent);
            if (str == null || str.startsWith("<br/>") || str.startsWith("\n\n") || str.length() < 1) {
                holder.contentTv.setText("(无摘要)");
            } else {
                // "<br/>" becomes a newline and "&nbsp;" a tab.
                String d = str.replaceAll("<br/>", "\n").replaceAll("&nbsp;", "\t");
                holder.contentTv.setText(d);
            }
        }
        // A missing key gives null, which is shown as unchecked.
        Boolean c = getIsSelected().get(position + 1);
        holder.checkBox.setChecked(c == null ? false : c);
        if (isShowCheckBox != null && isShowCheckBox.equals("show")) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else if (isShowCheckBox != null && isShowCheckBox.equals("close")) {
            holder.checkBox.setVisibility(View.GONE);
        } else if (isShowCheckBox != null && isShowCheckBox.equals("closeactivity")) {
            holder.checkBox.setVisibility(View.GONE);
        }
        holders.add(holder);
        return convertView;
    }

    public void resetHolders() {
        holders = new ArrayList<>();
    }

    public void setList(List<RMDBMailInfo> list) {
        this.list = list;
        this.holders = new ArrayList<>();
    }

    public static class ViewHolder {
        public CheckBox checkBox;
        ImageView readstatusImg, accatchImg;
        TextView account, dateTv, titleTv, contentTv;
        LinearLayout layout;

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
}
