/*
 * Lists favourite ("common") departments, and in CALL_MODE_THREE also default ones, for a contact
 * selector, then opens a department tree on tap. onCreate gets the departments manager first, then
 * init reads the selector model from the intent, wires the list and shows a progress dialog.
 * initData fetches both lists off the main thread. It posts the results back; the posted code
 * saves fresh data locally or falls back to the local database, rebuilds the rows and dismisses
 * the dialog. The shared static selection map in ContactSelectorView is moved aside and restored
 * through mHandler once the selection box is wired. Back navigation returns to the mail or VOIP
 * picker based on the model type.
 */
package com.miveren.qixin.ui.widget.contactselector;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.OrganizationManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.adapter.OrganizationAdapter;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMSelectAddressActivityV2;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectPersonActivity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonDepartmentRootActivity extends BaseFingerprintActivity implements OnContactSelectionChangedListener, View.OnClickListener {
    /**
     * Read from the intent in init. Item clicks update it and pass it on, and its type selects
     * both the list layout and the back target.
     */
    ContactSelectorOrganizationModel organizationModel;
    private String username;
    private ListView commonDepartmentListView;
    /**
     * Bound to the main thread's looper. The load result is posted through it, and onPause drops
     * anything still pending.
     */
    private Handler handler = new Handler();
    private List<OnContactSelectionChangedListener> listeners = new ArrayList<OnContactSelectionChangedListener>();
    /**
     * Holds the shared selection while ContactSelectorView.selectionMap is emptied during setup.
     * LinkedHashMap keeps insertion order when it is copied back.
     */
    private Map<String, UserInfo> temp = new LinkedHashMap<String, UserInfo>();
    private RelativeLayout backRelativeLayout;
    ContactSelectionBox selectionBox;
    /**
     * Used both as the fetch tag and as the key passed to refreshToken in onPause.
     */
    private static final String TAG_COLLECT_ORGS = "commonDepartment_rootactivity";
    OrganizationAdapter adapter;
    /**
     * Backs the adapter, so click positions index this list directly, title row included.
     */
    List<OrganizationBean> lists;
    List<OrganizationBean> saveList = new ArrayList<>();
    List<OrganizationBean> organizationBeanList = new ArrayList<>();
    /**
     * A single header row, inserted between default and favourite departments in CALL_MODE_THREE.
     */
    OrganizationBean beanTitle = new OrganizationBean();
    RFProgressDialog mDialog;
    TextView showText;
    OrganizationManager departmentsManager;

    @Override
    public void onContactSelectionChanged() {


    }
    /**
     * Must run after setContentView, since it looks up views. The dialog stays up until the load
     * result dismisses it.
     */
    private void init() {
        organizationModel = (ContactSelectorOrganizationModel) this.getIntent().getSerializableExtra("CONTACTSELECTORORGANIZATIONMODEL");
        username = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        lists = new ArrayList<>();
        commonDepartmentListView = this.findViewById(AppResources.IdRes2.commondepartment_list);
        adapter = new OrganizationAdapter(lists, this);

        commonDepartmentListView.setAdapter(adapter);
        commonDepartmentListView.setOnItemClickListener(mOnItemClickListener);
        showText = findViewById(AppResources.IdRes2.show_text);
        backRelativeLayout = findViewById(AppResources.IdRes2.rl_back_commondepartment);
        backRelativeLayout.setOnClickListener(this);
        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(AppResources.StringRes.jiazaizhong));
        mDialog.show();
    }
    /**
     * Both organization fetches run on a new thread. The list updates run on the main thread
     * through handler.
     */
    private void initData() {
        new Thread(() -> {
            final List<OrganizationBean> normalOrgs = RuixinManagerLocator.getInstance().getContactManager().fetchOrganizations(TAG_COLLECT_ORGS);
            final List<OrganizationBean> defaultOrgs = RuixinManagerLocator.getInstance().getContactManager().syncOrganizations();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lists.clear();
                    final String account = RuixinManagerLocator.getInstance().getAccountInterface().userId();
                    // A non-empty fetch replaces saveList and stores each entry locally under the
                    // current account. A null or empty result falls back to the departments saved
                    // before.
                    if (normalOrgs != null && normalOrgs.size() > 0) {
                        saveList.clear();
                        saveList.addAll(normalOrgs);
                        for (OrganizationBean organizationBean : normalOrgs) {
                            DepartmentsEntity departmentsEntity = new DepartmentsEntity();

                            departmentsEntity.setACCOUNT_JID(account);
                            departmentsEntity.setORG_ID(organizationBean.getOrg_id());
                            departmentsEntity.setJU_NAME(organizationBean.getJuName());
                            departmentsEntity.setORG_NAME(organizationBean.getOrg_name());
                            departmentsEntity.setHAS_CHILD(organizationBean.getHas_child());
                            departmentsEntity.setIS_DEFAULT("");

                            departmentsManager.saveDepartment(departmentsEntity);
                        }
                    } else {
                        // 本地数据库查询收藏
                        List<OrganizationBean> depars = departmentsManager.getDepartments();
                        saveList.clear();
                        saveList.addAll(depars);
                    }
                    // Default departments follow the same rule: a fresh non-empty result is saved,
                    // otherwise the stored defaults are used.
                    if (defaultOrgs != null && defaultOrgs.size() > 0) {
                        organizationBeanList.clear();
                        organizationBeanList.addAll(defaultOrgs);
                        for (OrganizationBean organizationBean : defaultOrgs) {
                            departmentsManager.saveDefaultDepartmentFromBean(organizationBean);
                        }
                    } else {
                        // 本地数据库查询默认
                        List<OrganizationBean> depars = departmentsManager.getDefaultDepartments();
                        organizationBeanList.clear();
                        organizationBeanList.addAll(depars);
                    }
                    // In CALL_MODE_THREE the rows are defaults, the title, then favourites. For
                    // example, 2 defaults and 3 favourites give 6 rows with the title at index 2.
                    // selectionBox is already set here, because this runs on the main thread after
                    // onCreate returns.
                    if (organizationModel.getType() == AppConstants.CALL_MODE_THREE) {
                        lists.addAll(organizationBeanList);
                        beanTitle.setTitle(getResources().getString(AppResources.StringRes.changyongbumen));
                        lists.add(beanTitle);
                        selectionBox.setVisibility(View.GONE);
                    }
                    lists.addAll(saveList);
                    // The empty hint depends only on favourites, so it can show below default
                    // rows.
                    if (saveList.size() > 0) {
                        showText.setVisibility(View.GONE);
                    } else {
                        showText.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();

                    if (null != mDialog && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                }
            });
        }).start();
    }
    /**
     * Message 1 copies temp back into the shared selection map and then tells each registered
     * listener that the selection changed.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Set<String> id = temp.keySet();
                for (String id2 : id) {
                    final UserInfo value = temp.get(id2);
                    ContactSelectorView.selectionMap.put(id2, value);
                }
                notifySelectionChanged();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_commondepartment);
        departmentsManager = RuixinManagerLocator.getInstance().getDepartmentsManager();
        init();
        try {
            initData();

            // Snapshot then clear. Message 1, sent at the end of this block, restores the entries
            // after the box and manager are wired to the same map.
            temp.putAll(ContactSelectorView.selectionMap);
            ContactSelectorView.selectionMap.clear();
            selectionBox = findViewById(AppResources.IdRes2.selected_contacts_container);
            if (organizationModel.getType() == AppConstants.CALL_MODE_THREE) {
                selectionBox.setIsVoip(true);
                selectionBox.setMaxCount(organizationModel.getMaxCount());
            }
            addSelectionListener(selectionBox);
            selectionBox.setContactsMap(ContactSelectorView.selectionMap);
            // A tap on the selection box notifies listeners and redraws the list.
            final ContactSelectorBoxManager manager = new ContactSelectorBoxManager(
                    this, organizationModel.getFlag(), organizationModel.getType());
            manager.setOnSelectionBoxClick(selectionBox,
                    ContactSelectorView.selectionMap,
                    new ContactSelectorBoxManager.NotifyselectionBox() {

                        @Override
                        public void notifySelectedChanged() {
                            notifySelectionChanged();
                            adapter.notifyDataSetChanged();
                        }
                    });
            mHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void addSelectionListener(OnContactSelectionChangedListener listener) {
        this.listeners.add(listener);
    }

    /**
     * CALL_MODE_TWO returns to the mail address selector and CALL_MODE_THREE to the VOIP person
     * picker, each carrying the model's flag. This activity then finishes with a slide animation.
     */
    private void finash() {
        Intent intent = new Intent();
        if (organizationModel.getType() == AppConstants.CALL_MODE_TWO) {
            intent.setClass(CommonDepartmentRootActivity.this, RMSelectAddressActivityV2.class);

        } else if (organizationModel.getType() == AppConstants.CALL_MODE_THREE) {
            intent.setClass(CommonDepartmentRootActivity.this, VOIPSelectPersonActivity.class);
        }
        intent.putExtra("flag", organizationModel.getFlag());
       startActivity(intent);
        overridePendingTransition(AppResources.AnimRes2.slide_left_in, AppResources.AnimRes2.slide_right_out);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; held-key repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finash();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the selection box when returning, for example from the tree activity, which
        // can change the shared selection.
        notifySelectionChanged();

    }
    @Override
    protected void onPause() {
        super.onPause();
        RuixinManagerLocator.getInstance().refreshToken(TAG_COLLECT_ORGS);
        // Removes every pending callback, so a load result that arrives after pausing is never
        // applied.
        handler.removeCallbacksAndMessages(null);
    }
    private void notifySelectionChanged() {
        for (OnContactSelectionChangedListener listener : this.listeners) {
            listener.onContactSelectionChanged();
        }
    }
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            final Intent intent = new Intent();

            intent.setClass(CommonDepartmentRootActivity.this, CommonDepartmentTreeActivity.class);
            // arg2 indexes lists directly, so the tapped row's id and names are copied into the
            // shared model before it is sent.
            organizationModel.setOrgId(lists.get(arg2).getOrg_id());
            organizationModel.setOrgName(lists.get(arg2).getOrg_name());
            organizationModel.setJuName(lists.get(arg2).getJuName());
            // Records this activity as the origin for the tree activity.
            organizationModel.setPreActivity("CommonDepartmentRootActivity");

            intent.putExtra("CONTACTSELECTORORGANIZATIONMODEL", organizationModel);

           startActivity(intent);
        }
    };
    @Override
    public void onClick(View v) {
        // Only the back row is handled; it behaves the same as the back key.
        if (v.getId() == AppResources.IdRes2.rl_back_commondepartment) {
            finash();
        }
    }
}
