/*
 * Shows one level of an organization tree: the members and sub-departments of orgId, fetched on an
 * io thread with ContactManager.requestContact, parsed from JSON into ContactBean rows and shown
 * through OrganizationContactAdapterNew. Tapping a sub-department opens another instance of this
 * activity for that department. In selection mode the username-keyed selection map goes down the
 * chain through intent extras and comes back through onActivityResult, so every level edits the
 * same choices. Outside selection mode the screen can toggle the department as a saved favorite
 * and can add or remove its members as friends, with that member state kept in default
 * SharedPreferences. onCreate depends on its call order: intent data, then preferences, then
 * managers, then views, then the fetch.
 */
package com.miveren.qixin.subapps.contacts.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.OrganizationManager;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.manager.contact.CollectedDepartmentManager;
import com.miveren.qixin.module.model.ContactAuthoruty;
import com.miveren.qixin.group.apply.GroupApplicationListener;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.adapter.OrganizationContactAdapterNew;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.contacts.bean.ContactType;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance shows one department and is registered with CacheActivity in onCreate; the
 * super-close button asks CacheActivity to finish instances of this class.
 */
public class ContactOrganizationTreeActivity extends BaseFingerprintActivity{

    private TextView title;
    private RelativeLayout back;
    private RelativeLayout superback;
    private RelativeLayout favorite;
    private ImageView favoriteImg;
    private ImageView favoritesImg;
    private RelativeLayout favorites;
    private ListView listView;
    private TextView noneContactText;
    private OrganizationContactAdapterNew adapter;
    private RelativeLayout listContainer;
    private ContactSelectionBox selectedBox;

    /**
     * companyId, juName, orgId and orgName are read from the launching intent in initData and are
     * sent again to child instances and the server request.
     */
    private String companyId;
    private String juName;
    private String orgId;
    private String orgName;
    /**
     * Current user id from the account interface, set in onCreate; it is part of the preference
     * key and is skipped when collecting members for friend changes.
     */
    private String accountName;
    /**
     * The three managers are fetched in onCreate before initView, because queryIsDefault inside
     * initView already reads departmentsManager.
     */
    private OrganizationManager departmentsManager;
    private CollectedDepartmentManager multiCoDepartmentManager;
    private ContactManager contactManager;
    /**
     * Rows backing the adapter; getData replaces it and fills it on the main thread once the
     * response is parsed, and item clicks index it by list position.
     */
    private List<ContactBean> mContactBeanList;
    /**
     * Holds only the most recently created progress dialog; each operation replaces it, so later
     * dismiss calls act on that latest dialog.
     */
    private RFProgressDialog mDialog;
    /**
     * Created with the activity on the main thread, so runnables posted from the roster callbacks
     * in addContacts run there and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * True when orgId is among the saved departments (set by queryIsDefault); the favorite button
     * toggles it after the server check succeeds.
     */
    private boolean isSave = false;
    /**
     * Set from the response's can_collected value, true only for the exact string "1"; it gates
     * the members button.
     */
    private  boolean canCollected = false;
    /**
     * Becomes true when a response contains a user row and is not reset by later fetches.
     */
    private boolean isFavorites = false;
    /**
     * String "true" or "false", reset per response and set to "true" when any org row arrives;
     * stored as HAS_CHILD when the department is saved.
     */
    private String isHasChild = "false";
    /**
     * "1" only when this instance was opened from a parent tree instance; it shows the super-close
     * and favorite buttons.
     */
    private String needSuperClose = "0";
    private List<OrganizationBean> SaveList;
    /**
     * String form of a boolean; "true" marks a default department, which hides the favorite button
     * and makes showfavoriteView return early.
     */
    private String isDefault = "false";
    private boolean isSelectPeople =false;
    /**
     * Chosen users keyed by username, passed between instances as a Serializable extra and
     * returned as the result.
     */
    private Map<String, UserInfo> selectionMap;
    /**
     * Copy of the selection received at launch; when operator is 1 these entries cannot be
     * unselected from the list.
     */
    private Map<String, UserInfo> initselectionMap = new LinkedHashMap<>();

    /**
     * Read from the intent with default -1; here only the value 1 changes selection behaviour, and
     * it is also passed to the adapter and to child instances.
     */
    private int  operator =-1;

    /**
     * Notified after each selection change; in selection mode onCreate adds selectedBox as its
     * only entry.
     */
    private List<OnContactSelectionChangedListener> listeners = new ArrayList<>();
    private final int REQUESTCODE_SELECT_PEOPLE =1;// 从通讯录选择人的请求码

    private SharedPreferences preferences; // shared preference storage
    /**
     * "append" after members were added as friends, "cancel" after removal, or "" when nothing is
     * stored for this key.
     */
    private String departmentContactsStauts; // department status


    /**
     * handle the click event
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view id: close, super-close, favorite toggle, or the
            // members-as-friends toggle.
            int i = view.getId();
            if (i == R.id.rl_close_contact_list) {
                // In selection mode the current map returns with result code 0, so the parent
                // instance takes the choices and stays open (see onActivityResult).
                if (isSelectPeople) {
                    Intent it = new Intent();
                    it.putExtra("SelectPeoples", (Serializable) selectionMap);
                    setResult(0, it);
                    finish();
                } else {
                    finish();
                }

            } else if (i == R.id.rl_superclose_contact_list) {
                CacheActivity.finishSingleActivityByClass(ContactOrganizationTreeActivity.class);

            } else if (i == R.id.rl_contact_list_favorite) {

                // The dialog stays up while the async check runs; every result and error branch
                // below dismisses it.
                mDialog = new RFProgressDialog(ContactOrganizationTreeActivity.this);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setMessage(getResources().getString(R.string.caozuozhong));
                mDialog.show();

                // Saved departments are removed only after contactManager.isRelated(orgId) returns
                // true; the check runs on an io thread through subscribeOn.
                if (isSave) {
                    Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                emitter.onNext(contactManager.isRelated(orgId));
                                emitter.onComplete();
                            }
                        } )
                        .doOnError(throwable -> LogUtils.e(throwable))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(isSuccess -> {
                            if (isSuccess) {
                                try {
                                    // When GlobalConfig.currentBuildType is 101 the multi-company
                                    // manager is used and keyed by companyId and orgId; otherwise
                                    // departmentsManager is used and keyed by orgId alone.
                                    if (GlobalConfig.currentBuildType == 101) {
                                        multiCoDepartmentManager.deleteDepartment(companyId, orgId);
                                    } else {
                                        departmentsManager.deleteDepartment(orgId);
                                    }
                                    // The icon and isSave change only when the delete returns
                                    // without throwing; an exception is just logged.
                                    favoriteImg.setBackgroundResource(R.drawable.nv_unfavorite_normal);
                                    isSave = false;
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                }
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                RFToast.show(ContactOrganizationTreeActivity.this
                                        , ContactOrganizationTreeActivity.this.getResources().getString(R.string.frequent_department_cancelled));
                            } else {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                RFToast.show(ContactOrganizationTreeActivity.this
                                        , ContactOrganizationTreeActivity.this.getString(R.string.czsbqjcwlzk));
                            }
                        }, throwable -> {
                            LogUtils.e(throwable);
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            // Stream errors show the throwable's own message rather than a fixed
                            // string.
                            RFToast.show(ContactOrganizationTreeActivity.this, throwable.getMessage());
                        });
                } else {
                    // Adding as a favorite first needs contactManager.isContact(orgId) to be true;
                    // a false result shows the failure toast and keeps isSave false.
                    Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            emitter.onNext(contactManager.isContact(orgId));
                            emitter.onComplete();
                        }
                    })
                            .doOnError(throwable -> LogUtils.e(throwable))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isSuccess -> {
                                if (isSuccess) {
                                    favoriteImg.setBackgroundResource(R.drawable.contact_info_nv_favorited);
                                    // The saved entity is built from this screen's state, so
                                    // HAS_CHILD reflects the last parsed response, or "false" if
                                    // none has arrived yet.
                                    DepartmentsEntity bean = new DepartmentsEntity();
                                    bean.setCompanyId(companyId);
                                    bean.setORG_ID(orgId);
                                    bean.setJU_NAME(juName);
                                    bean.setORG_NAME(orgName);
                                    bean.setACCOUNT_JID(accountName);
                                    bean.setHAS_CHILD(isHasChild);
                                    // Departments saved from this button are marked non-default,
                                    // unlike entries that queryIsDefault finds with isDefault
                                    // "true".
                                    bean.setIS_DEFAULT("false");
                                    // Same build-type switch as the delete path; the boolean
                                    // argument is passed to saveDepartmentAndNotify in both
                                    // branches.
                                    if (GlobalConfig.currentBuildType == 101) {
                                        multiCoDepartmentManager.saveDepartmentAndNotify(bean, true);
                                    } else {
                                        departmentsManager.saveDepartmentAndNotify(bean, true);
                                    }
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    RFToast.show(ContactOrganizationTreeActivity.this
                                            , ContactOrganizationTreeActivity.this.getResources().getString(R.string.frequent_department_added));
                                    isSave = true;
                                } else {
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    RFToast.show(ContactOrganizationTreeActivity.this
                                            , ContactOrganizationTreeActivity.this.getString(R.string.czsbqjcwlzk));
                                }
                            }, throwable -> {
                                LogUtils.e(throwable);
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                RFToast.show(ContactOrganizationTreeActivity.this, throwable.getMessage());

                            });
                }
                // 统计收藏部门事件
                RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent("ClickCollectionDepartment");
            } else if (i == R.id.rl_contact_list_favorites) {

                mDialog = new RFProgressDialog(ContactOrganizationTreeActivity.this);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setMessage(getResources().getString(R.string.caozuozhong));
                mDialog.show();
                // commit the status
                SharedPreferences.Editor prefEditor = preferences.edit();
                // Only the exact value "append" counts as members already added; "" and "cancel"
                // both take the add branch.
                if (!departmentContactsStauts.isEmpty() && departmentContactsStauts.equals("append")) {
                    favoritesImg.setImageResource(R.drawable.department_contacts_status_cancel);
                    // The preference key is the account name followed by orgName, and flag, icon
                    // and preference change before the roster request runs.
                    prefEditor.putString(RuixinApp.getInstance().getAccountName() + orgName, "cancel");
                    departmentContactsStauts = "cancel";
                    //取消添加部门联系人
                    removeContacts();
                } else {
                    favoritesImg.setImageResource(R.drawable.department_contacts_status_append);
                    prefEditor.putString(RuixinApp.getInstance().getAccountName() + orgName, "append");
                    departmentContactsStauts = "append";
                    // 添加部门联系人到好友列表
                    addContacts();
                }
                // apply writes the preference asynchronously; departmentContactsStauts already
                // holds the new value for later clicks.
                prefEditor.apply();
                // 统计收藏部门成员事件
                RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent("ClickCollectionContacts");
            }
        }
    };

    /**
     * 点击下级部门进入该部门，点击成员查看详情或选择
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ORG rows open a nested instance for that department; USER rows either open details
            // or toggle selection.
            if (mContactBeanList != null && mContactBeanList.get(position).getType().equals(ContactType.ORG)) {
                Intent intent = new Intent();
                intent.setClass(ContactOrganizationTreeActivity.this, ContactOrganizationTreeActivity.class);
                intent.putExtra("companyId", companyId);
                intent.putExtra("orgId", mContactBeanList.get(position).getId());
                intent.putExtra("orgName", mContactBeanList.get(position).getName());
                intent.putExtra("isSelectPeople",isSelectPeople);
                // Marks the child as nested, so its initView shows super-close and the favorite
                // button.
                intent.putExtra("needSuperClose", "1");
                intent.putExtra("juName", mContactBeanList.get(position).getJuName());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // In selection mode the child is started for a result with the current map and
                // operator, and its choices come back in onActivityResult under
                // REQUESTCODE_SELECT_PEOPLE.
                if (isSelectPeople){
                    intent.putExtra("SelectPeoples", (Serializable) selectionMap);
                    intent.putExtra("operator", operator);
                    startActivityForResult(intent, REQUESTCODE_SELECT_PEOPLE);
                }else
                ContactOrganizationTreeActivity.this.startActivity(intent);
            } else if (mContactBeanList != null && mContactBeanList.get(position).getType().equals(ContactType.USER)) {
                ContactBean bean = mContactBeanList.get(position);
                // contactJid comes from the launching intent; tapping that same user finishes this
                // screen instead of opening their details.
                if (contactJid != null && contactJid.equals(bean.getLogin_id())) {
                    finish();
                } else {
                  if (!isSelectPeople) {
                       // Details open through UserInfoPermissionDispatcher with the row's super,
                       // friend and friend-permit values, plus this orgId as fromTreeOrgId.
                       ContactAuthoruty contactAuthoruty = new ContactAuthoruty();
                       contactAuthoruty.setSupper(bean.isSuper());
                       contactAuthoruty.setFriend(bean.isFriend());
                       contactAuthoruty.setFriendPermit(bean.getFriend_permit());
                       Map<String, Object> keyValue1 = new HashMap<>();
                       keyValue1.put("fromTreeOrgId", orgId);
                       UserInfoPermissionDispatcher.startActivity(ContactOrganizationTreeActivity.this, contactAuthoruty,
                               bean.getLogin_id(), keyValue1);
                    }else {
                       // The row becomes a UserInfo and is keyed by username, matching the keys of
                       // maps passed in from the launcher.
                       UserInfo contact = ContactManager.contactToUserInfo(bean);
                        // With operator 1 users present at launch are locked: launched with {a},
                        // tapping a shows a toast, tapping b adds it, and tapping b again removes
                        // it.
                        if (operator==1){
                            if (selectionMap.containsKey(contact.getUsername())) {
                                if (initselectionMap != null && initselectionMap.containsKey(contact.getUsername())) {
                                    RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.user_already_exist), 1000);
                                } else {
                                    selectionMap.remove(contact.getUsername());
                                    selectedBox.setContactCount(selectionMap.size());
                                }
                            } else {
                                selectionMap.put(contact.getUsername(), contact);
                                selectedBox.setContactCount(selectionMap.size());
                            }
                        }else {
                            // Any other operator is a plain toggle that also removes users that
                            // were selected at launch.
                            if (selectionMap.containsKey(contact.getUsername())) {
                                selectionMap.remove(contact.getUsername());
                                selectedBox.setContactCount(selectionMap.size());
                            } else {
                                selectionMap.put(contact.getUsername(), contact);
                                selectedBox.setContactCount(selectionMap.size());
                            }
                        }
                        // After each change the listeners (the selection box) and the adapter's
                        // checkboxes are refreshed from the same map.
                        notifySelectionChanged();
                        adapter.setSelectedMap(selectionMap,operator);
                    }
                }
            }
        }
    };

    ContactSelectionBox.OnContactClickListener mOnContactClickListener
            = new ContactSelectionBox.OnContactClickListener() {

        @Override
        public void onContactClick(UserInfo contact) {
            // Removing a contact through the box does not check initselectionMap, unlike list taps
            // with operator 1.
            if (selectionMap != null && selectionMap.containsKey(contact.getUsername())) {
                selectionMap.remove(contact.getUsername());
                notifySelectionChanged();
                adapter.setSelectedMap(selectionMap,operator);
            }
        }

        @Override
        public void onSubmitButtonClick() {
            // Submitting returns RESULT_OK, and each parent that receives RESULT_OK forwards the
            // map and finishes, so the whole chain closes.
            Intent it = new Intent();
            it.putExtra("SelectPeoples", (Serializable) selectionMap);
            setResult(RESULT_OK, it);
            finish();
        }
    };

    private String contactJid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first because the preference key below needs orgName, and initView
        // must precede fetchData because getData attaches the adapter to listView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_contact_list);
        initData();
        accountName = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        // get the shared status
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the stored member state for this account and department; "" when nothing is
        // stored.
        departmentContactsStauts = preferences.getString(accountName + orgName, "");
        //初始化
        departmentsManager = RuixinManagerLocator.getInstance().getDepartmentsManager();
        multiCoDepartmentManager = RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager();
        contactManager = RuixinManagerLocator.getInstance().getContactManager();
        initView();
        fetchData();
        // Selection setup waits until after fetchData because the adapter only exists once getData
        // has created it.
        if (isSelectPeople){
            if(selectionMap != null ) {
                selectedBox.setContactsMap(selectionMap);
                selectedBox.setContactCount(selectionMap.size());
            } else {
                // Without a passed-in map, a new LinkedHashMap keeps users in the order they are
                // picked.
                selectionMap = new LinkedHashMap<>();
                selectedBox.setContactsMap(selectionMap);
            }
            adapter.setSelectedMap(selectionMap,operator);
            addSelectionListener(selectedBox);
            selectedBox.setOnContactClickListener(mOnContactClickListener);
        }
        CacheActivity.addActivity(this);
        // 统计进入部门列表页事件
        RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent("EnterDepartmentListPage");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing progress dialog from outliving its window when the
        // activity is destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void addSelectionListener(OnContactSelectionChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the close button, returning the map with code 0 in selection mode, and
        // then still calls the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSelectPeople) {
                Intent it = new Intent();
                it.putExtra("SelectPeoples", (Serializable) selectionMap);
                setResult(0, it);
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from child tree instances always carry the child's map, which replaces this
        // instance's map before the result code is checked.
        if (requestCode == REQUESTCODE_SELECT_PEOPLE) {
            selectionMap = (Map<String, UserInfo>) data.getSerializableExtra("SelectPeoples");
            // RESULT_OK forwards the same map upward and finishes, so the chain unwinds level by
            // level.
            if (resultCode == RESULT_OK) {
                Intent it = new Intent();
                it.putExtra("SelectPeoples", (Serializable) selectionMap);
                setResult(RESULT_OK, it);
                finish();
            }else if (resultCode == 0){
                // Code 0 means the child was closed with back or close. Selection continues here
                // with the child's map, so the box, count, listeners and adapter are refreshed.
                selectedBox.setContactsMap(selectionMap);
                selectedBox.setContactCount(selectionMap.size());
                notifySelectionChanged();
                adapter.setSelectedMap(selectionMap,operator);
            }
         } else if (resultCode == 5) {
            boolean isSave = data.getExtras().getBoolean("isChange");
            if (isSave) {
                fetchData();
            }
        }
    }

    private void fetchData() {
        // A new loading dialog replaces mDialog; getData's subscriber dismisses it on success,
        // failure or error.
        mDialog = new RFProgressDialog(ContactOrganizationTreeActivity.this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(R.string.global_loading));
        mDialog.show();
        //初始化list联系人列表
        getData();

    }


    /**
     * Default departments skip this entirely; otherwise the icon update is scheduled on the main
     * thread because the caller may run elsewhere.
     */
    private void showfavoriteView() {
        if (isDefault.equals("true")) {
            return;
        } else {
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                // The button is made visible only for saved departments outside selection mode;
                // the other branch changes just the icon and leaves visibility unchanged.
                if (!isSelectPeople && isSave) {
                    favorite.setVisibility(View.VISIBLE);
                    favoriteImg.setBackgroundResource(R.drawable.contact_info_nv_favorited);
                } else {
                    favoriteImg.setBackgroundResource(R.drawable.nv_unfavorite_enabled);
                }
            });
        }
    }

    private void initData() {
        // Each extra is read only when present, so missing extras keep the field defaults declared
        // above.
        if (getIntent().hasExtra("needSuperClose")) {
            needSuperClose = getIntent().getStringExtra("needSuperClose");
        }
        if (getIntent().hasExtra("isSelectPeople")) {
            isSelectPeople = getIntent().getBooleanExtra("isSelectPeople",false);
        }
        if (getIntent().hasExtra("SelectPeoples")) {
            selectionMap = (Map<String, UserInfo>) getIntent().getSerializableExtra("SelectPeoples");
            // initselectionMap is filled only while empty, so it keeps the selection as it was
            // when this instance was launched.
            if (initselectionMap.size()==0) {
                initselectionMap.putAll(selectionMap);
            }
        }

        companyId = getIntent().getStringExtra("companyId");
        orgId = getIntent().getStringExtra("orgId");
        juName = getIntent().getStringExtra("juName");
        orgName = getIntent().getStringExtra("orgName");
        // Stored as the string "true" or "false"; queryIsDefault may overwrite it from the local
        // department lists.
        isDefault = Boolean.toString(getIntent().getBooleanExtra("isDefault", false));
        contactJid = getIntent().getStringExtra("contactJid");
        operator = getIntent().getIntExtra("operator",-1);
    }

    private void initView() {
        title = findViewById(R.id.contact_title);
        back = findViewById(R.id.rl_close_contact_list);
        superback = findViewById(R.id.rl_superclose_contact_list);
        favorite = findViewById(R.id.rl_contact_list_favorite);
        favoriteImg = findViewById(R.id.contact_list_favorite);
        favorites = findViewById(R.id.rl_contact_list_favorites);
        favoritesImg = findViewById(R.id.contact_list_favorites);

        listView = findViewById(R.id.contacts_list);
        noneContactText = findViewById(R.id.none_contact_prompt);
        listContainer = findViewById(R.id.contacts_list_container);
        selectedBox = findViewById(R.id.selected_contacts_container);

        // The favorite button starts hidden in selection mode and on the top level (needSuperClose
        // not "1"); super-close appears only on nested instances.
        if (isSelectPeople || !needSuperClose.equals("1")) {
            favorite.setVisibility(View.GONE);
            if (isSelectPeople){
                selectedBox.setVisibility(View.VISIBLE);
                selectedBox.setShowHead(false);
            }
        } else {
            superback.setVisibility(View.VISIBLE);
            favorite.setVisibility(View.VISIBLE);
        }

        // queryIsDefault and fliterSpecialOrg run after the block above and set favorite
        // visibility again, so the final state comes from them.
        queryIsDefault(orgId);
        fliterSpecialOrg();
        //监听事件
        favorite.setOnClickListener(clickListener);
        favorites.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        superback.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);

        title.setText(orgName);

        // The members button starts with its "append" icon only when that state was stored for
        // this account and department.
        if (!departmentContactsStauts.isEmpty() && departmentContactsStauts.equals("append")) {
            favoritesImg.setImageDrawable(getResources().getDrawable(R.drawable.department_contacts_status_append));
        }
    }

    private void fliterSpecialOrg() {
        //特殊组织不显示收藏
        if (orgName.equals(getResources().getString(R.string.dfdqwlgs)) ||
                orgName.equals(getResources().getString(R.string.zgsytrqjtgs))) {
            favorite.setVisibility(View.GONE);
        }

        // These two org ids hide the favorite button too, matched by id rather than by name.
        if (orgId.equals("175") || orgId.equals("zsy98")) {
            favorite.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // Each call creates a new list and adapter, so a refetch replaces the adapter before the
        // request starts.
        mContactBeanList = new ArrayList<>();
        adapter = new OrganizationContactAdapterNew(mContactBeanList, ContactOrganizationTreeActivity.this);
        if (isSelectPeople){
          adapter.setShowUserChobx(true);
        }else {
            adapter.setShowUserChobx(false);
        }
        listView.setAdapter(adapter);

        // Atomic holders let the io-thread parser set flags that the main-thread subscriber reads,
        // and they are final as the lambdas require.
        final AtomicBoolean hasOrg = new AtomicBoolean(false);
        final AtomicBoolean hasUser = new AtomicBoolean(false);

        Observable.create(new ObservableOnSubscribe<RuixinResponse>() {
            @Override
            public void subscribe(ObservableEmitter<RuixinResponse> emitter) throws Exception {
                // The request runs on an io thread because of subscribeOn below, so it may block.
                emitter.onNext(RuixinManagerLocator.getInstance().getContactManager().requestContact(orgId, juName));
            }
        })
                .map(response -> {
                    if (response != null && response.isSuccess()) {
                        // The list field is a JSON array in string form and is parsed a second
                        // time on the next lines.
                        canCollected = "1".equals(response.getResultData().getString("can_collected"));
                        String name = response.getResultData().getString("list");
                        JSONArray array = new JSONArray(name);
                        // Reset per response, so it ends "true" only if this response has at least
                        // one org row.
                        isHasChild = "false";
                        List<ContactBean> l = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ContactBean bean = new ContactBean();
                            bean.setType(object.optString("type"));
                            // Org rows carry only id and name; user rows below carry the fields
                            // used for details, selection and friend changes.
                            if (object.optString("type").equals("org")) {
                                hasOrg.set(true);
                                isHasChild = "true";
                                bean.setId(object.optString("org_id"));
                                bean.setName(object.optString("org_name"));
                            }
                            if (object.optString("type").equals("user")) {
                                isFavorites = true;
                                hasUser.set(true);
                                bean.setId(object.optString("user_id"));
                                bean.setName(object.optString("user_name"));
                                bean.setLogin_id(object.optString("login_id"));
                                bean.setOrgname(object.optString("org_name"));
                                bean.setCompany(object.optString("company"));
                                bean.setEmail(object.optString("email"));
                                bean.setOffice_phone(object.optString("office_phone"));
                                bean.setMobile_phone(object.optString("mobile_phone"));
                                // getString throws when is_super is missing and sends the whole
                                // load to the error handler, while the other fields use optString
                                // and optInt defaults.
                                bean.setIsSuper(object.getString("is_super"));
                                bean.setIsFriend(object.optString("is_friend"));
                                bean.setFriend_permit(object.optInt("friend_permit"));
                                bean.setOrder(object.optString("order_num"));
                                bean.setIsActive(object.optString("is_active"));
                            }
                            // Every row keeps ju_name; rows that are neither org nor user get only
                            // their type and this value.
                            bean.setJuName(object.optString("ju_name"));
                            l.add(bean);
                        }
                        return l;
                    }
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list != null) {
                        if (adapter != null) {
                            // Tell the adapter whether this response had user rows and org rows,
                            // presumably for its sections.
                            adapter.setContactListShowed(hasUser.get());
                            adapter.setOrganizationListShowed(hasOrg.get());
                        }
                        if (mContactBeanList != null) {
                            // Clearing and refilling keeps the same list instance that the adapter
                            // was built with.
                            mContactBeanList.clear();
                            mContactBeanList.addAll(list);
                        }
                        showfavoriteView();
                        if (list != null && list.size() > 0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            noneContactText.setVisibility(View.GONE);
                            listContainer.setVisibility(View.VISIBLE);
                        } else {
                            listContainer.setVisibility(View.GONE);
                            noneContactText.setVisibility(View.VISIBLE);
                        }

                        // The members button needs normal mode, at least one user row seen, and
                        // can_collected "1"; when the favorite button is hidden it takes that
                        // right-aligned spot.
                        if (!isSelectPeople && isFavorites && canCollected) {
                            if (favorite.getVisibility() == View.GONE) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) favorites.getLayoutParams() ;
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                favorites.setLayoutParams(layoutParams);
                            }
                            favorites.setVisibility(View.VISIBLE);
                        } else {
                            favorites.setVisibility(View.GONE);
                        }

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    } else {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.wfljdfwqqjcndwlszhshzs));
                    }
                }, throwable -> {
                    LogUtils.e(throwable);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // Errors, including JSON parse failures, end here with a fixed toast instead
                    // of the connection message.
                    RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.zanwushuju));
                });

    }

    /**
     * 判断当前部门的是否已收藏
     *
     * @param orgId
     */
    private void queryIsDefault(String orgId) {
        //先判断当前部门是否是默认收藏部门
        List<OrganizationBean> list = departmentsManager.getDefaultDepartments();
        // First pass: membership in the default departments list marks isDefault "true".
        if (list != null) {
            for (OrganizationBean organizationBean : list) {
                if (organizationBean.getOrg_id().equals(orgId)) {
                    isDefault = "true";
                    break;
                }
            }
        }


        // The saved list then decides; a matching entry sets isSave and replaces isDefault with
        // its own flag, so a default-listed org saved with isDefault "false" ends up "false".
        SaveList = departmentsManager.getDepartments();

        for (OrganizationBean organizationBean : SaveList) {
            if (organizationBean.getOrg_id().equals(orgId)) {
                isSave = true;
                if ("true".equals(organizationBean.getIsDefault())) {
                    isDefault = "true";
                } else {
                    isDefault = "false";
                }
                break;
            }
        }
        //刷新收藏标记
        if (isDefault.equals("true")) {
            // This overrides the visibility initView set just before for selection mode and the
            // top level.
            favorite.setVisibility(View.GONE);
        } else {
            favorite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * add department contacts
     */
    private void addContacts() {
        //添加部门联系人至好友列表
        List<ContactBean> contactBeans = getFavoritesList();
        // An empty filtered list skips the request and goes to the else branch.
        if (contactBeans.size() > 0) {
            List<String> user_id = new ArrayList<>();
            for (ContactBean b : contactBeans) {
                // Excludes the current user's login id once more before building the roster
                // request.
                if (!b.getLogin_id().equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
                    user_id.add(b.getLogin_id());
                }
            }
            // Callbacks are posted through mHandler so dialog and toast handling run on the main
            // thread.
            RuixinManagerLocator.getInstance().getRosterManager().addContacts(user_id, new ResultCallback<Boolean>() {
                @Override
                public void onError(final int statusCode, final String msg) {
                    mHandler.post(() -> {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.pltjwcylxrsb));
                    });
                }

                @Override
                public void onResult(final Boolean isSuccess) {
                    mHandler.post(() -> {
                        if (isSuccess) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.ypltjwcylxr));
                        } else {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.pltjwcylxrsb));
                        }
                    });

                }
            });
        } else {
            // With nothing to add, the no-authority toast appears only while the dialog is still
            // showing, and the dialog is then dismissed.
            if (mDialog.isShowing()) {
                RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.add_friend_no_authority));
                mDialog.dismiss();
            }
        }

    }

    /**
     * remove contact
     */
    private void removeContacts() {
        List<ContactBean> contactBeans = getFavoritesList();
        if (contactBeans.size() > 0) {
            //移除好友联系人
            RuixinManagerLocator.getInstance().getRosterManager().removeContactBeans(contactBeans, new ResultCallback<Boolean>() {
                @Override
                public void onError(int statusCode, String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.plscwcylxrsb));
                    });

                }

                @Override
                public void onResult(Boolean isSuccess) {
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        if (isSuccess) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.yplscwcylxr));
                        } else {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            RFToast.show(ContactOrganizationTreeActivity.this, getResources().getString(R.string.plscwcylxrsb));
                        }
                    });

                }
            });
        } else {
            // Nothing to remove closes the dialog with no toast.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    // filter contact
    private List<ContactBean> getFavoritesList() {
        // Keeps USER rows that are super or friend and are not the current account, copying four
        // fields. For example, rows [org A, user self (friend), user b (friend), user c (neither)]
        // yield [b].
        List<ContactBean> contactBeans = new ArrayList<>();
        for (ContactBean bean : mContactBeanList) {
            // 去掉非好友联系人
            if (null == bean || !bean.isSuper() && !bean.isFriend()) {
                continue;
            }
            // 去掉非人员类型
            if (!"USER".equals(bean.getType().toString())) {
                continue;
            }
            // 去掉自己
            if (bean.getLogin_id().equals(accountName)) {
                continue;
            }
            ContactBean tempBean = new ContactBean();
            tempBean.setLogin_id(bean.getLogin_id());
            tempBean.setName(bean.getName());
            tempBean.setIsSuper(bean.isSuper());
            tempBean.setIsFriend(bean.isFriend());
            contactBeans.add(tempBean);
        }
        return contactBeans;
    }

    // update contact seleted count
    private void notifySelectionChanged() {
        // Called after each selection change so the box can update its display.
        for (OnContactSelectionChangedListener listener : listeners) {
            listener.onContactSelectionChanged();
        }
    }

    /**
     * start observe friendManage
     */
    private FriendManager friendsManager;
    @Override
    protected void onStart() {
        super.onStart();
        // The listener is added on each start and removed in onStop, so responses are handled only
        // while the screen is started.
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        friendsManager.addListener(friendsManagerListener);
    }

    /**
     * observer interface
     */
    GroupApplicationListener friendsManagerListener = new GroupApplicationListener() {

        @Override
        public void onApplicationRequest(String requestAccount, String nickname, String message) {}

        @Override
        public void onApplicationResponse(boolean agree, String agreeFrom, String sessionId, String message) {
            // A friend-application response reloads the list through getData directly, without
            // showing a new loading dialog.
            getData();
        }
    };

    /**
     * stop observe friendManage
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != friendsManager) {
            friendsManager.removeListener(friendsManagerListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return, e.g. from a child instance or the details screen, using the
        // current adapter data.
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }
}
