/*
 * Binds draft mail records to list rows showing recipients, send date, subject, a decrypted body
 * preview and a multi-select checkbox. Checkbox state lives in a static map indexed from 1, and
 * checkbox visibility in a static string flag; both are shared with other code. Each getView call
 * inflates a fresh row and appends its holder to a static list. resetHolders or setList replace
 * that list with an empty one.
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

/**
 * 草稿列表的adapter类
 * 
 */
public class RMDraftListAdapter extends RMBaseAdapter {

	private List<RMDBMailInfo> list;
	private Context context;
	private LayoutInflater inflater;
	// 用来控制CheckBox的选中状况
	private static HashMap<Integer, Boolean> isSelected;

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	// 储存每个item中的控件
	public static List<ViewHolder> holders = new ArrayList<ViewHolder>();

	/**
	 * Read in getView: "show" shows checkboxes, "close" and "closeactivity" hide them, and null or
	 * any other value leaves the layout's default.
	 */
	public static String isShowCheckBox = null;

	public RMDraftListAdapter(Context context, List<RMDBMailInfo> list) {
		this.context = context;
		this.list = list;
		isSelected = new HashMapWithDefault<Integer, Boolean>(false);
		inflater = LayoutInflater.from(context);
		// 初始化数据
		initDate();
	}

	// 初始化isSelected的数据
	private void initDate() {
		// Fills keys 0 through size inclusive, which covers the 1-based keys getView reads for
		// positions 0 to size-1.
		for (int i = 0; i <= list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	// 处理收件人的显示，每个收件人只取逗号前的部分
	private String unifiedName(String str) {
		if (str == null || str.length() < 1) {
			return null;
		}
		StringBuffer strbuff = new StringBuffer();
		String[] strarray = str.split(";");

		for (String s : strarray) {
			if (s.contains(",") && s.split(",").length > 1) {
				strbuff.append(s.split(",")[0] + ",");
			} else {
				strbuff.append(s);
			}
		}

		return strbuff.toString().substring(0, strbuff.toString().length() - 1);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		// No view recycling: a new row is inflated on every call, so no state carries over between
		// rows.
		ViewHolder viewhd = new ViewHolder();
		View view = inflater.inflate(AppResources.LayoutRes2.rm_list_item, null);
		viewhd.checkBox = view.findViewById(AppResources.IdRes2.rm_listitem_cb);
		viewhd.readstatusImg = view.findViewById(AppResources.IdRes2.rm_listitem_readstatus);
		viewhd.accatchImg = view.findViewById(AppResources.IdRes2.rm_listitem_attach);
		viewhd.account = view.findViewById(AppResources.IdRes2.rm_listitem_account);
		viewhd.dateTv = view.findViewById(AppResources.IdRes2.rm_listitem_date);
		viewhd.titleTv = view.findViewById(AppResources.IdRes2.rm_listitem_title);
		viewhd.contentTv = view.findViewById(AppResources.IdRes2.rm_listitem_centent);
		viewhd.layout = view.findViewById(AppResources.IdRes2.rm_list_item_ll);
		RMDBMailInfo info = list.get(arg0);

		// 根据已读状态和附件标记设置账户文字颜色及图标
		if (info.getReadStatus() == 0 && info.getAccountId() != null && "true".equals(info.getAttachId())) {
			viewhd.account.setTextColor(Color.parseColor("#0060c4"));
			viewhd.accatchImg.setVisibility(View.VISIBLE);
		}
		if (info.getReadStatus() == 0 && info.getAccountId() != null && "false".equals(info.getAttachId())) {
			viewhd.account.setTextColor(Color.parseColor("#0060c4"));
		}

		if (info.getReadStatus() == 1 && info.getAccountId() != null && "true".equals(info.getAttachId())) {
			viewhd.account.setTextColor(Color.BLACK);
			viewhd.readstatusImg.setImageResource(AppResources.DrawableRes2.rm_listitem_attachment);
		}

		if (info.getReadStatus() == 1 && info.getAccountId() != null && "false".equals(info.getAttachId())) {
			viewhd.account.setTextColor(Color.BLACK);
			viewhd.readstatusImg.setVisibility(View.INVISIBLE);
		}

		viewhd.dateTv.setText(DateUtils2.formatDate(info.getSendTime()));
		// 处理收件人的显示
		viewhd.account.setText(unifiedName(info.getMailReceiver()));

		/* 处理主题为 null 时显示（无主题） */
		if (info.getMailTitle() == null || info.getMailTitle().length() < 1) {
			viewhd.titleTv.setText("(无主题)");
		} else {
			viewhd.titleTv.setText(info.getMailTitle());
		}
		
		// 解密邮件正文作为摘要显示
		String body = ThreeDesCrypto.getInstance().decrypt(RuixinApp.getInstance().getAccountName(), info.getMailBody());
		// A body that is empty or starts with a line break gets the placeholder. Otherwise <br/>
		// becomes a newline and &nbsp; becomes a tab.
		if (body == null || body.length() < 1 || body.startsWith("<br/>") || body.startsWith("\n\n")) {

			viewhd.contentTv.setText("(无摘要)");

		} else {
			viewhd.contentTv.setText(body.replaceAll("<br/>", "\n").replaceAll("&nbsp;", "\t"));
		}

		// 根据isSelected来设置checkbox的选中状况
		if (getIsSelected().get(arg0 + 1) != null) {
			viewhd.checkBox.setChecked(getIsSelected().get(arg0 + 1));
		} else {
			viewhd.checkBox.setChecked(false);
		}
		if (isShowCheckBox != null && isShowCheckBox.equals("show")) {
			viewhd.checkBox.setVisibility(View.VISIBLE);
		} else if (isShowCheckBox != null && isShowCheckBox.equals("close")) {
			viewhd.checkBox.setVisibility(View.GONE);
		} else if (isShowCheckBox != null && isShowCheckBox.equals("closeactivity")) {
			viewhd.checkBox.setVisibility(View.GONE);
		}

		holders.add(viewhd);
		return view;
	}

	// 静态内部类，持有listitem中的控件
	public static class ViewHolder {
		public CheckBox checkBox; // 多选框
		ImageView readstatusImg; // 邮件已读 未读图片显示
		ImageView accatchImg; // 邮件附件图片
		TextView account; // 收件人
		TextView dateTv; // 时间
		TextView titleTv; // 主题
		TextView contentTv; // 邮件内容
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

	public void resetHolders() {
		holders = new ArrayList<ViewHolder>();
	}

	/**
	 * Replacing the list also drops the stored holders; the selection map is not rebuilt here.
	 */
	public void setList(List<RMDBMailInfo> list) {
		this.list = list;
		holders = new ArrayList<ViewHolder>();
	}
}
