/*
 * Lets the user pick one or more sign approvers, grouped by organization, and submits them in two
 * chained requests. onCreate parses the approver JSON from the launching intent into parallel
 * lists of groups and per-group approvers, and showListView binds those lists to an expandable
 * list. Child clicks keep saveApprovers in step with the adapter's shared selection state. The OK
 * button sends a save-sign request with the chosen users; only when that succeeds does its
 * callback send a pass request, whose callback ends the activity with result code 273 or 274.
 * Service failures are posted to the handler registered in onStart.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.richfitoa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.adapter.ApproverListAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomHandler;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.Approver;
import com.miveren.qixin.subapps.backlog.umapp.vo.Organization;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveSignApproverActivity extends BaseFingerprintActivity {


	private Button bt_ok = null;
	private ExpandableListView expandableListView = null;
	/**
	 * Groups shown in the list; index i of orgList pairs with index i of childList.
	 */
	private List<Organization> orgList = null;
	private List<List<Approver>> childList = null;
	/**
	 * Approvers currently checked; these are sent as SignInfoList when OK is pressed.
	 */
	private List<Approver> saveApprovers = new ArrayList<Approver>();
	/**
	 * Every parsed user, including any whose UserOrg matches no OrgID and so appears in no group.
	 */
	private List<Approver> allApprovers = new ArrayList<Approver>();
	/**
	 * Number of users in UserList; a value of 1 makes showListView preselect that user.
	 */
	private int approversCount = 0;

	/**
	 * Handles the pass request that saveSignAsynServiceCallback chains after a successful save.
	 */
	AsynServiceCallback signBacklogPassAsynServiceCallback = new AsynServiceCallback(){
		@Override
		public ServiceResponse doInBackground(ServiceResponse response) {
			// No background work; all handling happens in onServiceCallback.
			return null;
		}

		@Override
		public void onServiceCallback(ServiceResponse response) {
			try{
				if(response.isSuccess()) {
					CustomProgressDialog.dismissNowDialog();
					JSONObject content = response.getContent();
					JSONObject approveResultJson = content.getJSONObject("approve");
					// Both RetCode "0" and IsAccess "1" are required to report success to the
					// caller with result code 273.
					if (approveResultJson.getString("RetCode").equals("0")&&approveResultJson.getString("IsAccess").equals("1")) {//返回结果成功
						closeDetail(null,273);
					} else {
						// Any other result shows a failure dialog whose button closes with result
						// code 274.
						new RFSingleButtonDialog(SaveSignApproverActivity.this)
								.setContentDelay(SaveSignApproverActivity.this.getResources().getString(AppResources.StringRes.tijiaoshibai), 4000)
								.setNegativeButton(SaveSignApproverActivity.this.getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										closeDetail(null,274);
									}
								})
								.show();
					}

				} else {
					// Failed responses go to the handler that onStart registered, carrying the
					// response description.
					Message msg = new Message();
					msg.obj = response.getDesc_result();
					UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
				}
			}catch (Exception e) {
				LogHelper.e("SaveSignApproverActivity", "backlogPassAsynServiceCallback");
				LogUtils.e(e);
			}
		}
	};

	/**
	 * Handles the save-sign request sent from the OK button; after a successful save the progress
	 * dialog stays open until the pass request answers.
	 */
	AsynServiceCallback saveSignAsynServiceCallback = new AsynServiceCallback(){
		@Override
		public ServiceResponse doInBackground(ServiceResponse response) {
			return null;
		}

		@Override
		public void onServiceCallback(ServiceResponse response) {
			try{
				if(response.isSuccess()) {
					JSONObject content = response.getContent();
					JSONObject saveSignResultJson = content.getJSONObject("saveSignRt");
					// If either code differs, the progress dialog is closed, a failure message is
					// shown, and no pass request is sent.
					if (saveSignResultJson.getString("RetCode").equals("0")&&saveSignResultJson.getString("IsSuccess").equals("1")) {// 处理成功
						//如果保存成功，继续调用通过的接口
						JSONObject otherJson = new JSONObject(CacheEngine.getBacklogInfo().getOthers());
						// Keeps only the second comma-separated part of the cached AuditBtnInfo
						// and puts a fixed status test before it, e.g. "a,b" becomes
						// "{DataItems[\"status\"].Value} == 2,b". A value without a comma throws
						// here and is only logged by the catch below.
						otherJson.put("AuditBtnInfo","{DataItems[\"status\"].Value} == 2,"+otherJson.getString("AuditBtnInfo").split(",")[1]);
						otherJson.put("InstanceID", CacheEngine.getBacklogInfo().getBacklogCode());
						otherJson.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
						otherJson.put("account", CacheEngine.getUserInstance().getAccount());
						// NextUsers comes from the cached sign user info, not from saveApprovers.
						otherJson.put("NextUsers", new JSONArray(CacheEngine.getSignUserInfo()));
						CoreService.backlogPassAsynTask(signBacklogPassAsynServiceCallback,otherJson);
					} else {
						CustomProgressDialog.dismissNowDialog();
						Toast.makeText(getApplicationContext(), SaveSignApproverActivity.this.getResources().getString(AppResources.StringRes.tijiaoshibai), Toast.LENGTH_SHORT).show();
					}

				} else {
					Message msg = new Message();
					msg.obj = response.getDesc_result();
					UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
				}
			}catch (Exception e) {
				LogHelper.e("SaveSignApproverActivity", "backlogPassAsynServiceCallback");
				LogUtils.e(e);
			}
		}
	};
	
	/**
	 * 关闭当前界面
	 * 
	 * @param msg
	 *            :要返回给上一界面的msg
	 */
	public void closeDetail(String msg,int requestMode) {
		// A null msg adds no extra; requestMode is passed to setResult as the result code, e.g.
		// 273 after a successful pass.
		Intent intent = new Intent();
		if (null != msg) {
			intent.putExtra("msg", msg);
		}
		setResult(requestMode, intent);
		this.finish();
	}

	/**
	 * Builds orgList and childList from OrgList and UserList. For each user it scans every org; on
	 * a matching OrgID it appends the user to that org's existing group or, if there is none yet,
	 * appends a new group. Groups therefore follow the order in which users first name them: users
	 * A (org 2), B (org 1), C (org 2) give orgList [2, 1] and childList [[A, C], [B]].
	 */
	public void jsonObjConverList(JSONObject approverlistJson) throws JSONException {
			orgList = new ArrayList<Organization>();
			childList = new ArrayList<List<Approver>>();
		JSONArray orgListJson = approverlistJson.getJSONArray("OrgList");
		JSONArray userListJson = approverlistJson.getJSONArray("UserList");
		approversCount = userListJson.length();
		for (int i = 0; i < userListJson.length(); i++) {
			JSONObject userJson = userListJson.getJSONObject(i);
			String orgId = userJson.getString("UserOrg");
			String userName = userJson.getString("UserName");
			String userId = userJson.getString("UserID");
			Approver approver = new Approver(userId, userName, orgId);
			allApprovers.add(approver);
			//orgList作为一级列表
			for (int j = 0; j < orgListJson.length(); j++) {
				JSONObject org = orgListJson.getJSONObject(j);
				String orgId1 = org.getString("OrgID");
				String orgName = org.getString("OrgName");
				Organization mOrgList = new Organization(orgId1, orgName);
				if (orgId.equals(orgId1)) {//根据userinfo的orgId给childList添加子列表
					boolean flag = false;
					for (int j2 = 0; j2 < orgList.size(); j2++) {
						//添加原有的child到childList
						if (orgList.get(j2).getOrgId().equals(orgId1)) {
							List<Approver> mchildlist = childList.get(j2);
							mchildlist.add(approver);
							// Removing and reinserting at j2 leaves the same list at the same
							// index.
							childList.remove(j2);
							childList.add(j2, mchildlist);
							flag = true;
							break;
						}
					}
					// 先添加orgList 再添加childList
					if (!flag) {
						orgList.add(mOrgList);
						List<Approver> mchildlist = new ArrayList<Approver>();
						mchildlist.add(approver);
						childList.add(mchildlist);
					}
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes2.backlog_approver_list);
		//重置忽略物理返回键的标志
		Constant.NEGLECT_ANDROID_PHYSICAL_BACK = false;
		// Closes any progress dialog still showing when this screen opens.
		CustomProgressDialog.dismissNowDialog();
		Intent intent = getIntent();
		if (null!=intent)
		{
			// 接收intent传进来的数据
			String approverInfo = intent.getStringExtra("apprroverInfo");
			try {
				JSONObject approverInfoJson = new JSONObject(approverInfo);
				jsonObjConverList(approverInfoJson);
				showListView();
			} catch (JSONException e) {
				LogUtils.e(e);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this activity and a fresh CustomHandler on the shared UmappServiceHandler, so
		// the callbacks' failure messages reach this screen.
		UmappServiceHandler.getInstance().setCurrentActivity(this);
		CustomHandler Handler = new CustomHandler(this);
		UmappServiceHandler.getInstance().setCustomHandler(Handler);
	}

	

	public void showListView() throws JSONException {
		ApproverListAdapter approverListAdapter;
		expandableListView = findViewById(AppResources.IdRes2.backlog_org_list);
		bt_ok = findViewById(AppResources.IdRes2.btn_ok);
		bt_ok.setOnClickListener(nextOnClickListener);
		RelativeLayout  rl = findViewById(AppResources.IdRes2.backlog_approverlist_layout);
		// Tapping the root layout finishes without calling setResult, so the caller receives
		// RESULT_CANCELED.
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});
		if (approversCount==1){//只有一个人员，默认选中
			approverListAdapter = new ApproverListAdapter(this, orgList,
					childList,true);
			// saveApprovers then holds the single user, so OK works without any click.
			saveApprovers.addAll(allApprovers);
		}else {
			approverListAdapter = new ApproverListAdapter(this, orgList,
					childList);
		}
		expandableListView = this
				.findViewById(AppResources.IdRes2.backlog_org_list);
		expandableListView.setAdapter(approverListAdapter);
		expandableListView.setGroupIndicator(null);
		// Read while every group is still collapsed, so it equals the number of groups.
		int count = expandableListView.getCount();
		for (int i = 0; i < count; i++)
			// 默认展开所有分组
			expandableListView.expandGroup(i);

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Toggles the row's checkbox, then replaces the entry at groupPosition and
						// childPosition in the adapter's static isSelected lists so that the
						// adapter shows the new state.
						ApproverListAdapter.ApproverListViewHolder holder = (ApproverListAdapter.ApproverListViewHolder) v
								.getTag();
						holder.cb.toggle();
						List<Boolean> mIsSelected = ApproverListAdapter.isSelected
								.get(groupPosition);
						mIsSelected.remove(childPosition);
						mIsSelected.add(childPosition, holder.cb.isChecked());
						ApproverListAdapter.isSelected.remove(groupPosition);
						ApproverListAdapter.isSelected.add(groupPosition, mIsSelected);

						// 选中状态改变时同步已选审批人列表
						Approver item = childList.get(groupPosition).get(
								childPosition);

						// Keeps saveApprovers in step with the checkbox; removal relies on
						// Approver equality.
						if (holder.cb.isChecked()) {
							saveApprovers.add(item);
						} else {
							saveApprovers.remove(item);
						}
						// Returning true marks the click as handled.
						return true;
					}
				});
	}

	View.OnClickListener nextOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty selection only shows a toast and sends nothing.
			if (saveApprovers.size() > 0) {
				try {
					JSONArray signUsers = new JSONArray();
					for (int i = 0; i < saveApprovers.size(); i++) {
						Approver userInfo = saveApprovers.get(i);

						JSONObject jsonObject2 = new JSONObject();
						try {
							jsonObject2.put("UserName", userInfo.getUserName());
							jsonObject2.put("UserID", userInfo.getUserId());
							// Every selected user is sent with StepValue "3".
							jsonObject2.put("StepValue", "3");

						} catch (JSONException e) {
							LogUtils.e(e);
						}
						signUsers.put(jsonObject2);
					}
					// The two branches differ only in passing the flag's value as the dialog's
					// last argument.
					if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) {
						CustomProgressDialog.showCustomProgressDialog(
								SaveSignApproverActivity.this, null, "处理中...",
								true);
					} else {
						CustomProgressDialog.showCustomProgressDialog(
								SaveSignApproverActivity.this, null, "处理中...",
								false);
					}
					JSONObject otherInfo = new JSONObject(CacheEngine.getBacklogInfo()
							.getOthers());
					otherInfo.put("InstanceID", CacheEngine.getBacklogInfo().getBacklogCode());
					otherInfo.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
					otherInfo.put("account", CacheEngine.getUserInstance().getAccount());
					// Copies the array by round-tripping it through its string form.
					otherInfo.put("SignInfoList", new JSONArray(signUsers.toString()));
					CoreService.backlogSaveSignAsynTask(saveSignAsynServiceCallback,otherInfo);


				} catch (JSONException e) {
					LogUtils.e(e);
				}
			} else {
				Toast.makeText(getApplicationContext(), "请选择至少一个审批人员!", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
