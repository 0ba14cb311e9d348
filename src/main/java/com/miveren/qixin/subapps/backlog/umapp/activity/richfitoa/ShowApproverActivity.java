/*
 * Shows a picker of approvers grouped by organization, built from the JSON that the launching
 * intent passes in, and sends the chosen approvers back out. jsonObjConverList fills two parallel
 * lists: orgList holds the groups and childList the approvers for each group. showListView hands
 * those lists to an expandable list with checkboxes. Each child click flips the adapter's
 * class-level isSelected table and adds the approver to, or removes it from, saveApprovers. The
 * button listener depends on the current step. In a plain step it returns the selection as JSON
 * with result code 262. In a sign flow it posts the selection to a save-sign service, then on
 * success fetches follow-up data on a worker thread and returns it with result code 272.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.richfitoa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.adapter.ApproverListAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomHandler;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.Approver;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.Organization;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowApproverActivity extends BaseFingerprintActivity {
	// 确定按钮
	private Button bt_ok = null;
	// 显示列表的控件
	private ExpandableListView expandableListView = null;
	// 组列表
	private List<Organization> orgList = null;
	// 子项列表
	private List<List<Approver>> childList = null;
	// 选择的保存的要保存的审批人员
	private List<Approver> saveApprovers = new ArrayList<Approver>();
	// 所有可选择的待审批人员
	private List<Approver> allApprovers = new ArrayList<Approver>();
	// 当前待办信息
	private BacklogInfo backlogInfo = null;
	// 待审批人员总数
	private int approversCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.backlog_approver_list);
		// This is the global flag that the sign-flow listener reads later to pick the last
		// argument of the progress dialog. It is reset here on every create.
		Constant.NEGLECT_ANDROID_PHYSICAL_BACK = false;

		CustomProgressDialog.dismissNowDialog();
		// 接收传过来的参数
		Intent it = getIntent();
		if (it != null) {
			// The extra key is spelled "apprroverInfo". If parsing throws JSONException, the
			// exception is only logged and showListView never runs, so the button gets no
			// listener.
			String approverInfo = it.getStringExtra("apprroverInfo");
			try {
				// 把json字符串转换为组列表和组成员列表
				JSONObject apprroverJson = new JSONObject(approverInfo);
				jsonObjConverList(apprroverJson);
				// 显示子列表
				showListView();
			} catch (JSONException e) {
				LogUtils.e (e);
			}
		}
	}
	
	/**
	 * Puts the result under "msg" only when it is non-null, sets the given result code and
	 * finishes the screen. It is called from the UI thread with 262 and from a worker thread with
	 * 272.
	 */
	public void closeDetail (String result, int resultId) {
		Intent it = new Intent();  
		if (result!=null) {
			it.putExtra("msg", result);
		}
		setResult(resultId, it);  
		this.finish();	 
	}

	/**
	 * For each user, every OrgList entry is scanned, and on an id match the user joins that
	 * organization's group, which is created on first use. Groups therefore follow the order in
	 * which users first appear, not OrgList order. For example, users A(o1), B(o2), C(o1) with
	 * OrgList [o2, o1] give orgList [o1, o2] and childList [[A, C], [B]]. A user whose UserOrg
	 * matches no entry is still counted and kept in allApprovers but shown in no group.
	 * allApprovers is appended to and never cleared.
	 */
	public void jsonObjConverList(JSONObject apprroverJson) throws JSONException {
		this.orgList = new ArrayList<Organization>();
		this.childList = new ArrayList<List<Approver>>();
		JSONArray orgJsArr = apprroverJson.getJSONArray("OrgList");
		JSONArray approverJsArr = apprroverJson.getJSONArray("UserList");
		// Counts every entry in UserList, including users that end up in no group.
		this.approversCount = approverJsArr.length();
		for (int i = 0; i < approverJsArr.length(); i++) {
			JSONObject json = approverJsArr.getJSONObject(i);
			String orgId = json.getString("UserOrg");
			String approverUserName = json.getString("UserName");
			String approverUserID = json.getString("UserID");
			Approver approver = new Approver(approverUserID, approverUserName, orgId);
			this.allApprovers.add(approver);
			for (int j = 0; j < orgJsArr.length(); j++) {
				JSONObject orgJson = orgJsArr.getJSONObject(j);
				String orgIdForList = orgJson.getString("OrgID");
				String orgNameForList = orgJson.getString("OrgName");
				Organization org = new Organization(orgIdForList, orgNameForList);

				// If OrgList repeats an id, the user matches twice, and the second match finds the
				// existing group and adds the user to it again.
				if (orgId.equals(orgIdForList)) {
					boolean haveOrg = false;
					for (int k = 0; k < orgList.size(); k++) {
						if (orgList.get(k).getOrgId().equals(orgIdForList) ){
							List<Approver> approversTemp = childList.get(k);
							approversTemp.add(approver);
							// The list was already changed in place, so removing it and inserting
							// it again at k leaves the same list at the same index.
							childList.remove(k);
							childList.add(k, approversTemp);
							haveOrg = true;
							break;
						}
					}
					if(haveOrg==false){
						orgList.add(org);
						List<Approver> approversTemp = new ArrayList<Approver>();
						approversTemp.add(approver);
						childList.add(approversTemp);
					}
				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, Menu and Home each show a toast and return false without calling the superclass,
		// so they skip its handling. Every other key goes to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Toast.makeText(getApplicationContext(), "qqq", Toast.LENGTH_SHORT).show();
			return false;
		}else if(keyCode==KeyEvent.KEYCODE_MENU){
			Toast.makeText(getApplicationContext(), "Menu", Toast.LENGTH_SHORT).show();
			return false;
		}else if(keyCode==KeyEvent.KEYCODE_HOME){
			Toast.makeText(getApplicationContext(), "Home", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start registers this screen and a fresh handler on the singleton. The failure
		// branch of saveSignAsynServiceCallback sends its message to the handler registered here.
		UmappServiceHandler.getInstance().setCurrentActivity(ShowApproverActivity.this);
		CustomHandler customHandler = new CustomHandler(ShowApproverActivity.this);
		UmappServiceHandler.getInstance().setCustomHandler(customHandler);
		
	}

	/**
	 * 显示列表
	 * @throws JSONException
	 */
	public void showListView() throws JSONException{
		// 初始化控件
		this.expandableListView = this.findViewById(R.id.backlog_org_list);
		this.bt_ok = this.findViewById(R.id.btn_ok);
		
		// The cached backlog must be non-null here. Its current steps decide whether the button
		// shows "next" and uses nextOnClickListener, or keeps its label and uses
		// okOnClickListener.
		backlogInfo = CacheEngine.getBacklogInfo();
		boolean isSignFlow = CoreService.isSignFlow (backlogInfo.getCurrentSteps());
		if (isSignFlow) {
			this.bt_ok.setOnClickListener(this.nextOnClickListener);
			this.bt_ok.setText(getResources().getString(R.string.xiayibu));
		} else {
			this.bt_ok.setOnClickListener(this.okOnClickListener);
		}
		
		// Tapping the outer layout closes the screen without setting a result.
		RelativeLayout mainView = this.findViewById(R.id.backlog_approverlist_layout);
		mainView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
			}
			
		});
		
		//当前流程 如果是传阅流程 直接将所有待审核用户都加入审批列表（即选择全部）
		ApproverListAdapter ala = null;
        // For an internal-transfer step, or when there is exactly one user, the adapter is built
        // in its all-selected mode and saveApprovers starts with every user, including users that
        // appear in no group.
        if(CoreService.isInternalTransfer(backlogInfo.getCurrentSteps())||approversCount==1){
			ala = new ApproverListAdapter(ShowApproverActivity.this, this.orgList, this.childList,true);
			this.saveApprovers.addAll(this.allApprovers);
		}else{
			ala = new ApproverListAdapter(ShowApproverActivity.this, this.orgList, this.childList);
		}
        
		// 给控件设置值
		this.expandableListView = this.findViewById(R.id.backlog_org_list);
		this.expandableListView.setAdapter(ala);
		// 去掉父列表 组前面的图标
		this.expandableListView.setGroupIndicator(null);
		// 默认展开组列表
		int groupCount = this.expandableListView.getCount();
		for (int i =0 ;i < groupCount ; i++) {
			this.expandableListView.expandGroup(i);
		}

		// 子列表监听事件
		this.expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
				// The view holder comes from the tag on the child view.
				ApproverListAdapter.ApproverListViewHolder holder = (ApproverListAdapter.ApproverListViewHolder)view.getTag();  
			     //改变CheckBox的状态  
				holder.cb.toggle(); 
				
				//将CheckBox的选中状况记录下来  
		        List<Boolean> list = ApproverListAdapter.isSelected.get(groupPosition);
		        // Replaces the stored state at childPosition with the new checkbox state. Putting
		        // the same group list back at groupPosition keeps the table's indexes aligned with
		        // childList.
		        list.remove(childPosition);
		        list.add(childPosition, holder.cb.isChecked());
			      
			    //调整选定条目  
			    ApproverListAdapter.isSelected.remove(groupPosition);
			    ApproverListAdapter.isSelected.add(groupPosition, list); 

			    List<Approver> aprovers =  childList.get(groupPosition);
			    Approver approver = aprovers.get(childPosition);
			    // saveApprovers keeps the order in which approvers were checked. Unchecking
			    // removes the first entry equal to the approver, so an approver that was
			    // preselected from allApprovers can be dropped too.
			    if (holder.cb.isChecked()) {
			    	saveApprovers.add(approver);
			    } else {
			    	saveApprovers.remove(approver);
			    }
				return true;
			}
				
		});
	}
	
	/**
	 * 提交事件
	 */
	View.OnClickListener okOnClickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// With at least one approver, each selected approver becomes {UserName, UserID} in
			// selection order and the array is returned as a string. With none, only a toast is
			// shown.
			if (saveApprovers.size()>0) {
				JSONArray signInfoList = new JSONArray();
				for (int i = 0; i < saveApprovers.size(); i++) {
					Approver approver = saveApprovers.get(i);
					// 保存审批人员
					JSONObject approverJson = new JSONObject();
						try {
							approverJson.put("UserName", approver.getUserName());
							approverJson.put("UserID", approver.getUserId());
						} catch (JSONException e) {
							LogUtils.e (e);
						}
						signInfoList.put(approverJson);
				}
				closeDetail (signInfoList.toString(), 262);
			}else {
				Toast.makeText(getApplicationContext(), "请选择至少一个审批人员!", Toast.LENGTH_SHORT).show();
			} 

		}
	};
	
	/**
	 * 签批点击事件
	 */
	View.OnClickListener nextOnClickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			//1.如果当前流程为内部传阅 要求审批人员 全部勾选
			if(CoreService.isInternalTransfer(backlogInfo.getCurrentSteps())){
				// An internal transfer needs every user, so the number selected must equal
				// approversCount, which counts users that appear in no group as well.
				if(saveApprovers.size()!=approversCount){
					Toast.makeText(getApplicationContext(), "请选择全部审批人员!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			//2.要求选择至少一个审批人员
			if (saveApprovers.size()>0) {
				try {
					JSONArray signInfoList = new JSONArray();
					for (int i = 0; i < saveApprovers.size(); i++) {
						Approver approver = saveApprovers.get(i);
						// 保存审批人员
						JSONObject approverJson = new JSONObject();
						try {
							approverJson.put("UserName", approver.getUserName());
							approverJson.put("UserID", approver.getUserId());
							approverJson.put("StepValue", "2");
						} catch (JSONException e) {
							LogUtils.e (e);
						}
						signInfoList.put(approverJson);
					}
					
					// The sign list is also cached as a string, apart from the request.
					CacheEngine.setSignUserInfo(signInfoList.toString());

					// 显示处理中进度框
					if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) CustomProgressDialog.showCustomProgressDialog(ShowApproverActivity.this, null, "处理中...", true);
					else CustomProgressDialog.showCustomProgressDialog(ShowApproverActivity.this, null, "处理中...", false);

					// The request body starts from the backlog's Others JSON. It adds the instance
					// id, ptCode, account and a copy of the sign list parsed again from its string
					// form.
					JSONObject signDataJson = new JSONObject(CacheEngine.getBacklogInfo().getOthers());
					signDataJson.put("InstanceID", CacheEngine.getBacklogInfo().getBacklogCode());
					signDataJson.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
					signDataJson.put("account", CacheEngine.getUserInstance().getAccount());
					signDataJson.put("SignInfoList", new JSONArray ( signInfoList.toString() ));
					// The reply arrives in saveSignAsynServiceCallback.
					CoreService.backlogSaveSignAsynTask(saveSignAsynServiceCallback, signDataJson);

				} catch (JSONException e) {
					LogUtils.e (e);
				}
			}else {
				Toast.makeText(getApplicationContext(), "请选择至少一个审批人员!", Toast.LENGTH_SHORT).show();
			} 

		}
	};
	
	AsynServiceCallback saveSignAsynServiceCallback = new AsynServiceCallback() {
		@Override
		public void onServiceCallback(ServiceResponse resp) {
			try {
				if ( resp.isSuccess() ) {
					JSONObject jrObj = resp.getContent().getJSONObject("saveSignRt");
					// The reply counts as success only when RetCode is "0" and IsSuccess is "1".
					if (jrObj.getString("RetCode").equals("0")&&jrObj.getString("IsSuccess").equals("1")) {
						JSONObject others = new JSONObject(backlogInfo.getOthers());
						// Keeps only the second comma-separated part of the old AuditBtnInfo and
						// puts a fixed status condition in front of it. For example, "a,b,c"
						// becomes "{DataItems["status"].Value} == 3,b". A value with no comma
						// throws, and the outer catch logs it.
						others.put("AuditBtnInfo", "{DataItems[\"status\"].Value} == 3," + others.getString("AuditBtnInfo").split(",")[1]);
						backlogInfo.setOthers(others.toString());
						CacheEngine.setBacklogInfo(backlogInfo);
						// The follow-up call runs on its own thread. Only a non-null reply
						// dismisses the dialog and returns that reply with code 272.
						new Thread(new Runnable() {
							@Override
							public void run() {
								JSONObject retObj = null;
								retObj = ServiceEngine.getApprover(others);
								if ( retObj != null ) {
									CustomProgressDialog.dismissNowDialog();
									closeDetail(retObj.toString(), 272);
								}
							}
						}).start();
					}
				} else {
					// On a failed response, its description goes as the message object to the
					// handler registered in onStart.
					Message backlogPassAsynServiceCallbackMsg = new Message();
					backlogPassAsynServiceCallbackMsg.obj = resp.getDesc_result();
					UmappServiceHandler.getInstance().getCustomHandler().sendMessage(backlogPassAsynServiceCallbackMsg);
				}
			} catch (Exception e) {
				LogHelper.e("ShowApproverActivity", "backlogPassAsynServiceCallback");
				LogUtils.e (e);
			}
		}
		@Override
		public ServiceResponse doInBackground(ServiceResponse resp) {
			// Returns null. The reply is handled in onServiceCallback.
			return null;
		}
	};

	
}
