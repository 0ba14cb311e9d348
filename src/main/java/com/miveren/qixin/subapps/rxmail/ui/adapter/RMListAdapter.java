/*
 * Lists one folder's mails, chosen by flag, with the counterpart address, date, subject, a summary
 * preview, read and attachment markers and a selection checkbox. It reuses convertView through a
 * tagged ViewHolder and shows the stored summary as is. It shows the sender or the receivers
 * depending on the folder. Selection map, checkbox mode and bound holders are static and shared by
 * all instances, and building one replaces the selection map.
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
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.plugin.helper.StringUtils;
import com.miveren.qixin.subapps.rxmail.utils.HashMapWithDefault;
import com.miveren.qixin.subapps.rxmail.utils.RMailUtil;
import com.miveren.qixin.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RMListAdapter extends RMBaseAdapter {
    private List<RMDBMailInfo> list;
    /**
     * getView matches "inbox", "draft", "sent", "unsent" and "trash"; any other value sets no
     * sender text. It must be non-null, since equals is called on it.
     */
    private String flag;
    /**
     * The context.
     */
    private Context context;

    /**
     * One entry per getView call. Recycled holders are appended again, so the same holder can
     * appear more than once until resetHolders or setList.
     */
    public static List<ViewHolder> holders = new ArrayList<>();
    private static HashMap<Integer, Boolean> isSelected;
    public static String isShowCheckBox;
    private LayoutInflater inflater;

    public RMListAdapter(Context context, List<RMDBMailInfo> list, String flag) {
        this.context = context;
        this.list = list;
        isSelected = new HashMapWithDefault<>(false);
        inflater = LayoutInflater.from(context);
        this.flag = flag;
        initDate();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * 初始化isSelected的数据
     */
    private void initDate() {
        // Fills keys 0 to list.size(); getView looks up position + 1, so with 2 mails rows 0 and 1
        // read keys 1 and 2.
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.rm_list_item, null);
            holder.checkBox = convertView.findViewById(R.id.rm_listitem_cb);
            holder.readstatusImg = convertView.findViewById(R.id.rm_listitem_readstatus);
            holder.accatchImg = convertView.findViewById(R.id.rm_listitem_attach);
            holder.account = convertView.findViewById(R.id.rm_listitem_account);
            holder.dateTv = convertView.findViewById(R.id.rm_listitem_date);
            holder.titleTv = convertView.findViewById(R.id.rm_listitem_title);
            holder.contentTv = convertView.findViewById(R.id.rm_listitem_centent);
            holder.layout = convertView.findViewById(R.id.rm_list_item_ll);
            convertView.setTag(holder);
            // clear() runs only on freshly inflated rows. A recycled row keeps any value this bind
            // does not set, such as the markers when account id is null.
            holder.clear();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RMDBMailInfo info = list.get(position);
        // The marker images are set explicitly because clear() nulled both images on fresh rows.
        // Status 0 means unread; any other status hides the marker.
        if (info.getAccountId() != null) {
            if (info.getReadStatus() == 0) {
                holder.account.setTextColor(Color.parseColor("#0060c4"));
                holder.readstatusImg.setVisibility(View.VISIBLE);
                holder.readstatusImg.setImageResource(R.drawable.rm_listitem_unreader);
            } else {
                holder.account.setTextColor(Color.BLACK);
                holder.readstatusImg.setVisibility(View.INVISIBLE);
            }
            if ("true".equals(info.getAttachId())) {
                holder.accatchImg.setVisibility(View.VISIBLE);
                holder.accatchImg.setImageResource(R.drawable.rm_listitem_attachment);
            } else {
                holder.accatchImg.setVisibility(View.INVISIBLE);
            }
        }
        holder.dateTv.setText(DateUtils2.formatDate(info.getSendTime()));
        // Inbox and trash show the sender, taking the part after the first ';' when there is one.
        // Draft, sent and unsent show the receivers through RMailUtil.unifiedName.
        if (flag.equals("inbox")) {
            if (info.getMailSender().contains(";")) {
                holder.account.setText(info.getMailSender().split(";", -1)[1]);
            } else {
                holder.account.setText(info.getMailSender());
            }
        } else if (flag.equals("draft")) {
            holder.account.setText(RMailUtil.unifiedName(info.getMailReceiver()));
        } else if (flag.equals("sent")) {
            holder.account.setText(RMailUtil.unifiedName(info.getMailReceiver()));
        } else if (flag.equals("unsent")) {
            holder.account.setText(RMailUtil.unifiedName(info.getMailReceiver()));
        } else if (flag.equals("trash")) {
            if (info.getMailSender().contains(";")) {
                holder.account.setText(info.getMailSender().split(";", -1)[1]);
            } else {
                holder.account.setText(info.getMailSender());
            }
        }

        if (info.getMailTitle() == null || info.getMailTitle().length() < 1) {
            holder.titleTv.setText("(无主题)");
        } else {
            holder.titleTv.setText(info.getMailTitle());
        }
        // The body's emptiness decides whether a preview is shown, but the text comes from
        // getMailSummary. A summary that is null or empty, or begins with "<br/>" or two newlines,
        // shows the placeholder.
        if (StringUtils.isNullOrEmpty(info.getMailBody())) {
            holder.contentTv.setText("(无摘要)");
        } else {
            final String s = info.getMailSummary();
            if (s == null || s.startsWith("<br/>") || s.startsWith("\n\n") || s.length() < 1) {
                holder.contentTv.setText("(无摘要)");
            } else {
                // "<br/>" becomes a newline and "&nbsp;" a tab, so "Hi<br/>there" shows on two
                // lines.
                String d = s.replaceAll("<br/>", "\n").replaceAll("&nbsp;", "\t");
                holder.contentTv.setText(d);
            }
        }
        // A missing key gives null, which is shown as unchecked.
        Boolean c = getIsSelected().get(position + 1);
        holder.checkBox.setChecked(c == null ? false : c);
        // "show" reveals the checkbox and "close" or "closeactivity" hides it. Other values leave
        // the recycled row's previous visibility.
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
