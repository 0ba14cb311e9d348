/*
 * Shows one level of an organization tree as a contact picker and keeps the picks in the shared
 * static map ContactSelectorView.selectionMap. onCreate reads a ContactSelectorOrganizationModel
 * from the intent, binds the views in initView and then runs init. init moves the current picks
 * into temp, wires the selection box to the map and posts message 1, so that mHandler puts the
 * picks back and notifies the listeners. initData fetches this level on a worker thread and hands
 * the parsed rows to the main thread. Tapping an org row opens another instance of this activity,
 * tapping a user row toggles that user in the map, and count decides whether the select-all button
 * reads select-all or cancel.
 */
package com.miveren.qixin.ui.widget.contactselector;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.contacts.bean.ContactType;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人 树形结构 按组织机构显示
 */
public class CommonDepartmentTreeActivity extends BaseFingerprintActivity implements OnContactSelectionChangedListener {
	private ListView listView;
	private List<ContactBean> lists;
	private TextView noneContactText;
	private LinearLayout listContainer;
	private TextView selectAllOrCancle;
	private RelativeLayout favorite;
	private RFProgressDialog mDialog;
	private ContactSelectorOrganizationAdapter adapter;
	private Handler handler = new Handler();
	private RelativeLayout superback;
	private RelativeLayout back;
	private ContactSelectorOrganizationModel organizationModel;
	private TextView title;
	private String account;
	private ContactSelectionBox selectionBox;
	/**
	 * Lets favorite (the select-all row) be made visible only once, on the first "user" entry. It
	 * is written on the worker thread.
	 */
	private boolean only = true;
	/**
	 * Snapshot of the picks taken in init. mHandler copies it back into selectionMap when it
	 * handles message 1.
	 */
	private Map<String, UserInfo> temp = new LinkedHashMap<String, UserInfo>();
	private List<OnContactSelectionChangedListener> listeners = new ArrayList<OnContactSelectionChangedListener>();
	
	//该变量用来记录通讯录列表中联系人头像右侧复选框的点击次数，结合list<ContactBean>数据，用来判断当前全选按钮上的文字显示为“全选”还是“取消”
	private int count = 0;

	// 将新的选择监听器增加到监听器列表中
	private void addSelectionListener(OnContactSelectionChangedListener listener) {
		listeners.add(listener);
	}

	private void init() {
		try {
			initData();
			// The map is emptied before the box is bound to it. The saved entries return only when
			// message 1 runs, which is after onCreate has returned.
			temp.putAll(ContactSelectorView.selectionMap);
			ContactSelectorView.selectionMap.clear();
			//复制属性相关方法 start
			selectionBox = findViewById(R.id.selected_contacts_container);
			// Call mode three is also the only mode in which the item click and select-all paths
			// check the model's max count.
			if(organizationModel.getType() == AppConstants.CALL_MODE_THREE){
				selectionBox.setIsVoip(true);
				selectionBox.setMaxCount(organizationModel.getMaxCount());
			}
			addSelectionListener(selectionBox);
			// The box gets the same static map instance, so each put or remove made by this
			// activity is visible to it.
			selectionBox.setContactsMap(ContactSelectorView.selectionMap);
			// Box clicks that change the map come back through notifySelectedChanged, which
			// notifies every listener and also refreshes the adapter directly.
			ContactSelectorBoxManager csm = new ContactSelectorBoxManager(this,
					organizationModel.getFlag(), organizationModel.getType());
			// setOnSelectionBoxClick中notifyselectionBox实现了解耦的功能。
			csm.setOnSelectionBoxClick(selectionBox,
					ContactSelectorView.selectionMap,
					new ContactSelectorBoxManager.NotifyselectionBox() {
						@Override
						public void notifySelectedChanged() {
							notifySelectionChanged();
							adapter.notifyDataSetChanged();
						}
					});
			mHandler.sendEmptyMessage(1);// 数据刷新
			//复制属性相关方法 end
		} catch (Exception e) {
			// Any failure during setup is only logged. The activity stays open, possibly without
			// the box wired up.
			LogUtils.e(e);
		}

	}

	private void initData() {
		lists = new ArrayList<ContactBean>();
		// The adapter keeps this same list reference, so rows added to lists later show up after
		// notifyDataSetChanged.
		adapter = new ContactSelectorOrganizationAdapter(lists, this, organizationModel.getType());
		listView.setAdapter(adapter);
		mDialog = new RFProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage(getResources().getString(R.string.jiazaizhong));
		// Every outcome of the worker thread (success, failed response, exception) dismisses this
		// dialog on the main thread through handler.
		mDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The network request runs off the main thread. Everything that touches views
					// is posted back through handler.
					RuixinResponse response = RuixinManagerLocator.getInstance().getContactManager()
							.requestContact(organizationModel.getOrgId(), organizationModel.getJuName());
					if (response != null && response.isSuccess()) {
						// The "list" field is a JSON array. Only entries typed "org" or "user" get
						// an id and name; any other type keeps just its type and ju_name.
						final String json = response.getResultData().getString("list");
						JSONArray array = new JSONArray(json);
						final List<ContactBean> loaded = new ArrayList<ContactBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ContactBean bean = new ContactBean();
							bean.setType(obj.optString("type"));
							if (obj.optString("type").equals("org")) {
								bean.setId(obj.optString("id"));
								bean.setName(obj.optString("name"));
							}
							if (obj.optString("type").equals("user")) {
								if (only) {
									only = false;
									handler.post(new Runnable() {
										@Override
										public void run() {
											favorite.setVisibility(View.VISIBLE);
										}
									});
								}
								bean.setId(obj.optString("user_id"));
								bean.setName(obj.optString("user_name"));
								bean.setLogin_id(obj.optString("login_id"));
								bean.setOrgname(obj.optString("org_name"));
								bean.setCompany(obj.optString("company"));
								bean.setEmail(obj.optString("email"));
								bean.setOffice_phone(obj.optString("office_phone"));
								bean.setMobile_phone(obj.optString("mobile_phone"));
								// Unlike the optString calls, getString throws when is_super is
								// missing. That jumps to the catch block, which shows the no-data
								// toast and adds no rows.
								bean.setIsSuper(obj.getString("is_super"));
								bean.setIsFriend(obj.optString("is_friend"));
								bean.setFriend_permit(obj.optInt("friend_permit"               ));
								bean.setOrder(obj.optString("order"));
								bean.setIsActive(obj.optString("is_active"));

							}
							bean.setJuName(obj.optString("ju_name"));
							// Entries are collected on the worker thread. They are added to the
							// adapter's list and the adapter is told once, after the loop, on the main thread.
							loaded.add(bean);
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (null != mDialog) {
									mDialog.dismiss();
								}
								// The rows are appended on the main thread, so the adapter never
								// sees its list change off that thread.
								lists.addAll(loaded);
								if (lists != null && lists.size() > 0) {
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									noneContactText.setVisibility(View.GONE);
									listContainer.setVisibility(View.VISIBLE);
									
									Map<String, UserInfo> selectedMap = ContactSelectorView.selectionMap;
									if (null != selectedMap && selectedMap.size() > 0) {
										// Only the sizes are compared, not which ids are picked.
										// For example, 3 rows and 3 entries in the map switch the
										// label to cancel and set count to 3.
										if (lists.size() == ContactSelectorView.selectionMap.size()) {
											selectAllOrCancle.setText(getResources().getString(R.string.quxiao));
											count = ContactSelectorView.selectionMap.size();
										}
									}
								} else {
									listContainer.setVisibility(View.GONE);
									noneContactText.setVisibility(View.VISIBLE);
								}
							}
						});
					} else {
						// Covers a null response and one whose isSuccess is false.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (null != mDialog) {
									mDialog.dismiss();
								}
								RFToast.show(CommonDepartmentTreeActivity.this,
										getResources().getString(R.string.qjcsjwl));
							}
						});
					}
				} catch (Exception e) {
					LogUtils.e(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (null != mDialog) {
								mDialog.dismiss();
							}
							RFToast.show(CommonDepartmentTreeActivity.this,
									getResources().getString(R.string.zanwushuju));
						}
					});
				}
			}
		}).start();
		// The listener is set right after the thread starts, so taps only find rows once the
		// posted runnable has filled lists.
		listView.setOnItemClickListener(itemClickListener);

	}

	private void initView() {
		title = findViewById(R.id.contact_title);
		back = findViewById(R.id.rl_close_contact_list);
		superback = findViewById(R.id.rl_superclose_contact_list);
		favorite = findViewById(R.id.rl_contact_list_favorite);
		listView = findViewById(R.id.commondepartment_list);
		noneContactText = findViewById(R.id.none_contact_prompt);
		listContainer = findViewById(R.id.contacts_list_container);
		selectAllOrCancle = findViewById(R.id.select_all_or_cancle);
		addSelectionListener(this);
		// The jump-to-root button is hidden only when the previous screen was the root activity.
		if (!"CommonDepartmentRootActivity".equals(organizationModel.getPreActivity())) {
			superback.setVisibility(View.VISIBLE);
		}
		favorite.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		superback.setOnClickListener(clickListener);
		title.setText(organizationModel.getOrgName());
	}

	/**
	 * 通知监听器改变选择
	 */
	private void notifySelectionChanged() {
		for (OnContactSelectionChangedListener listener : listeners) {
			listener.onContactSelectionChanged();
		}
	}

	@Override
	public void onContactSelectionChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_activity_commondepartment2);
		// The extra key must match the one used at 280 and 354, or the model is null and initView
		// fails.
		organizationModel = (ContactSelectorOrganizationModel) getIntent().getSerializableExtra("CONTACTSELECTORORGANIZATIONMODEL");
		account = RuixinApp.getInstance().getAccountName();
		// initView must run first, because init and the worker thread use the views it binds.
		initView();
		init();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			// The model is changed in place and then serialized into the intent. This activity's
			// own model therefore also ends up with the child org's id, name and ju_name.
			if (lists != null && lists.get(position).getType().equals(ContactType.ORG)) {
				Intent intent = new Intent();
				intent.setClass(CommonDepartmentTreeActivity.this, CommonDepartmentTreeActivity.class);
				organizationModel.setPreActivity("CommonDepartmentTreeActivity");
				organizationModel.setOrgId(lists.get(position).getId());
				organizationModel.setOrgName(lists.get(position).getName());
				organizationModel.setJuName(lists.get(position).getJuName());
				intent.putExtra("CONTACTSELECTORORGANIZATIONMODEL", organizationModel );
				if (adapter != null)
					adapter.notifyDataSetChanged();
				startActivity(intent);
			} else {
				ContactBean bean = lists.get(position);
				final String login_id = bean.getLogin_id();
				if(organizationModel.getType() == AppConstants.CALL_MODE_THREE){
					// In call mode, users without a login_id and the signed-in account itself
					// cannot be picked.
					if(TextUtils.isEmpty(login_id) || login_id.equals(RuixinApp.getInstance().getAccountName())){
						return;
					}
					//当通话联系人没有电话号码时不能选择
					if(bean.getMobile_phone().isEmpty() && bean.getOffice_phone().isEmpty()){
						RFToast.show(CommonDepartmentTreeActivity.this, getResources().getString(R.string.wuhaoma));
						return;
					}
					
				}
				// The row's checkbox still shows the state before this tap, so "unchecked" means
				// the tap is adding the user.
				Object holder = view.getTag();
				CheckBox mCheckbox = ((ContactSelectorOrganizationAdapter.ViewHolder)holder).checkBox;
				//判断当前联系人是否已经被选中
				if (!mCheckbox.isChecked()) {
					//选此联系人时做最大选择数限制
					if(organizationModel.getType() == AppConstants.CALL_MODE_THREE 
							&& ContactSelectorView.selectionMap.size() >= organizationModel.getMaxCount()){
						Toast.makeText(getApplicationContext(), "最多只能选择"+organizationModel.getMaxCount()+"人进行通话", Toast.LENGTH_SHORT).show();
						return;
					}
					
					count ++;
				}else{
					count --;
				}
				// For example, with 4 rows and count 4 the label reads cancel; unchecking one row
				// gives count 3 and the label goes back to select-all.
				if (count < lists.size()) {
					selectAllOrCancle.setText(getResources().getString(R.string.quanxuan));
				} else if (count >= lists.size()) {
					selectAllOrCancle.setText(getResources().getString(R.string.quxiao));
				}
				// A row without a login_id returns here after count and the label have changed,
				// and it never enters the map.
				if (TextUtils.isEmpty(login_id)) {
					return;
				}
				// The map is keyed by login_id, so a tap removes an existing entry or adds a new
				// one.
				if (ContactSelectorView.selectionMap.containsKey(login_id)) {
					ContactSelectorView.selectionMap.remove(login_id);
				} else {
					ContactSelectorView.selectionMap.put(login_id, ContactManager.contactToUserInfo(bean));
				}
				notifySelectionChanged();
			}
		}
	};
	/**
	 * The Handler is created with no explicit looper while the activity is being built, so it uses
	 * the main thread's looper. Message 1 is the only one it handles.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Set<String> set = temp.keySet();
				for (String str : set) {
					UserInfo info = temp.get(str);
					ContactSelectorView.selectionMap.put(str, info);
				}
				notifySelectionChanged();// 通知监听器数据变了
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int i = view.getId();
			if (i == R.id.rl_close_contact_list) {
				CommonDepartmentTreeActivity.this.finish();
			} else if (i == R.id.rl_superclose_contact_list) {
				Intent intent = new Intent();
				// Goes to the root activity with a slide animation and finishes this screen. Picks
				// remain in the static map.
				intent.setClass(CommonDepartmentTreeActivity.this, CommonDepartmentRootActivity.class);
				organizationModel.setPreActivity("CommonDepartmentTreeActivity");
				intent.putExtra("CONTACTSELECTORORGANIZATIONMODEL", organizationModel);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				finish();
			} else if (i == R.id.rl_contact_list_favorite) {
				//根据当前全选按钮的文字来判断需要执行全选还是全不选操作
				if (selectAllOrCancle.getText().toString().equals(getResources().getString(R.string.quanxuan))) {// 选中所有项
					//选中所有联系人时判断是否超过人数限制
					if(organizationModel.getType() == AppConstants.CALL_MODE_THREE 
							&& (lists.size()-count+ContactSelectorView.selectionMap.size()) > organizationModel.getMaxCount()){
						Toast.makeText(getApplicationContext(), "最多只能选择"+organizationModel.getMaxCount()+"人进行通话", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// count becomes the full row count even though rows without a login_id are
					// skipped in the loop below.
					count = lists.size();
					selectAllOrCancle.setText(getResources().getString(R.string.quxiao));
					for (ContactBean bean : lists) {
						final String login_id = bean.getLogin_id();
						if (TextUtils.isEmpty(login_id)) {
							continue;
						}
						ContactSelectorView.selectionMap.put(login_id, ContactManager.contactToUserInfo(bean));
					}
					notifySelectionChanged();
				} else if (selectAllOrCancle.getText().toString().equals(getResources().getString(R.string.quxiao))) {// 取消全选
					// Only the login_ids of this level's rows are removed. Picks made on other
					// levels stay in the map.
					count = 0;
					selectAllOrCancle.setText(getResources().getString(R.string.quanxuan));
					for (ContactBean bean : lists) {
						final String login_id = bean.getLogin_id();
						if (ContactSelectorView.selectionMap.containsKey(login_id)) {
							ContactSelectorView.selectionMap.remove(login_id);
						}
					}
					notifySelectionChanged();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if the activity closes before the worker thread's
		// runnable dismisses it.
		if (null != mDialog) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from a nested level, the shared map may have changed, so all listeners
		// redraw.
		notifySelectionChanged();
	}

}
