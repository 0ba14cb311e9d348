/*
 * A full-width popup lists the user's companies, each tagged with an unread count for the
 * sub-application group passed in. The constructor calls init(), then initData(), then
 * initListView(), and must keep that order. initListView reads the view that init inflates and the
 * list that initData builds. Tapping a row dismisses the popup and passes that row's company copy
 * to the callback. Tapping the background or pressing back only dismisses.
 */
package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.ui.adapter.PopUpMultiCompanySubappAdapter;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class PopUpMultiCompanySubapp extends PopupWindow {

	private LayoutInflater inflater;
	private View view;
	private Context mContext;
	private List<PopWindowUserMultiCompany> companies;
	private View bg_company;
	private ListView lv_company;
	private ColorDrawable colorDrawable;
	private String currentCompanyId;

	/**
	 * May be null; row taps then only dismiss the popup.
	 */
	ResultCallback<UserMultiCompany> callback;
	private String ruixinSubappGroupName;

	public int clickPosition = -1;

	public PopUpMultiCompanySubapp(Context context, List<UserMultiCompany> userMultiCompanies, String currentCompanyId,String ruixinSubappGroupName,
								   ResultCallback<UserMultiCompany> callback) {
		super();
		this.mContext = context;
		this.currentCompanyId = currentCompanyId;
		this.ruixinSubappGroupName = ruixinSubappGroupName;
		this.callback = callback;
		init();
		initData(userMultiCompanies);
		initListView();
	}

	/**
	 * 初始化数据，这里的数据对象有用到红点的属性
	 * @param list
	 */
	private void initData(List<UserMultiCompany> list) {
		// An existing list is cleared rather than replaced, so a repeated call does not duplicate
		// rows.
		if (companies != null)
			companies.clear();
		else
			companies = new ArrayList<>();

		// A null or empty input leaves the list empty, and the popup shows no rows.
		if (list != null && list.size() > 0) {
			for (UserMultiCompany userCompany : list) {
				PopWindowUserMultiCompany company = new PopWindowUserMultiCompany();
				company.setAccount(userCompany.getAccount());
				company.setCompanyId(userCompany.getCompanyId());
				company.setCompanyName(userCompany.getCompanyName());
				company.setMajor(userCompany.getMajor());
				company.setTableId(userCompany.getTableId());
				// The unread count is read once per company when the popup is built; it is not
				// refreshed while the popup stays open.
				company.setUnreadNum(SubApplicationUnreadManager.getInstance(mContext).getSubappUnreadNumByCompany(userCompany.getCompanyId(),this.ruixinSubappGroupName));
				companies.add(company);
			}
		}
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		lv_company = view.findViewById(AppResources.IdRes2.rv_popup_multi_company_subapp);
		bg_company = view.findViewById(AppResources.IdRes2.bg_popup_multi_company_subapp);
		// 设置背景半透明
		bg_company.getBackground().setAlpha(120);
		// The adapter gets the same list object, so a clicked row's position indexes companies
		// directly in onItemClick.
		PopUpMultiCompanySubappAdapter companyAdapter = new PopUpMultiCompanySubappAdapter(mContext, companies, currentCompanyId,ruixinSubappGroupName);

		lv_company.setAdapter(companyAdapter);
		lv_company.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 点击公司listview条目的时候
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// The popup is dismissed before the callback runs, so the callback can open other UI
			// without this popup in the way.
			dismiss();
			if (callback != null) {
				callback.onResult(companies.get(position));
			}
		}
	};

	public void init() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(AppResources.LayoutRes2.popup_multi_company_subapp, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Giving the popup a (transparent) background drawable is what lets outside touches and
		// the back key dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		// 按返回键时关闭弹出框
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}

				// Returning false lets the key event keep propagating after the dismiss.
				return false;
			}

		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Adds the unread count used for the red dot to a copy of each company. As an inner class, it
	 * holds a reference to the enclosing popup.
	 */
	public class PopWindowUserMultiCompany extends UserMultiCompany {
		private int unreadNum;

		public int getUnreadNum() {
			return unreadNum;
		}

		public void setUnreadNum(int unreadNum) {
			this.unreadNum = unreadNum;
		}

	}


}
