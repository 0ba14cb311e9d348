/*
 * Lets the user pick people from a contacts list and either return the picked set to the caller or
 * pass the new people on to a sharing-permission screen. fetchLocalData and fetchRemoteData each
 * concatenate several RxJava sources on the io scheduler: an optional new-friend row, organization
 * rows, then sorted roster rows. They collect the results, refill listItems on the main thread and
 * rebuild the alphabet index. Tapping a roster row toggles it in selectedUsers, which the adapter
 * and the selection box both read; organization rows and the search header open other screens with
 * request code 1, and onActivityResult adopts the map those screens return. The sources read the
 * managers when they run, so initManager must finish before the first load starts.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.util.ImMessageUtil;
import com.miveren.qixin.util.RosterConverter;
import com.miveren.qixin.group.apply.GroupApplicationListener;
import com.miveren.qixin.module.manager.contact.CollectedDepartmentManager;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.manager.contact.OrganizationManager;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.model.ContactMultipleItem;
import com.miveren.qixin.module.model.ContactRosterBean;
import com.miveren.qixin.schedule.adapter.OAContactsAdapter;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.activity.ContactOrganizationTreeActivity;
import com.miveren.qixin.ui.base.BaseDisposableActivity;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPeopleActivity extends BaseDisposableActivity implements SwipeRefreshLayout.OnRefreshListener {
    public final static String TAG = "SelectPeopleActivity";
    public static final int MODE_NONE = 0;
    public static final int MODE_SELECT = 1;

    public static final int MODE_CHOICE = 2;

    /**
     * Orders roster beans by sort key and breaks ties by username, so two people with the same
     * sort key keep a fixed order between loads; neither key may be null, or compareTo throws.
     */
    private static Comparator<ContactRosterBean> ROSTER_COMPARATOR = (o1, o2) -> {
        int result = o1.getSortKey().compareTo(o2.getSortKey());
        if (result == 0) {
            return o1.getUsername().compareTo(o2.getUsername());
        }
        return result;
    };

    /** list position restored by scrollToPosition() */
    public static int scrollPosition;
    /** offset from the top of the RecyclerView used with scrollPosition */
    public static int scrollOffset;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private RelativeLayout searchLayout;
    private RelativeLayout closeLayout;
    private TextView emptyPromptView;
    private OAContactsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView contactsList;
    private QuickAlphabeticBar fastScroller;
    private TextView fastPositionView;
    private ContactSelectionBox selectedContactsBox;
    private OrganizationManager orgManager;
    private FriendManager friendsManager;
    private CollectedDepartmentManager departmentManager;
    private ContactManager contactManager;
    /**
     * People passed in under the "people" extra, null when that extra is absent; initView copies
     * them into selectedUsers, operator 1 refuses to deselect them, and openAuthoritySettings
     * strips them before submitting.
     */
    private List<UserInfo> presetUsers;
    private String contactJid;
    private final int requestMode = MODE_SELECT;
    // 单位通信录列表数据
    private List<ContactMultipleItem> listItems = new ArrayList<>();
    // 各机构下子机构列表数据
    private List<OrganizationBean> organizations = new ArrayList<>();
    /**
     * Maps each alphabet label to the index in listItems of the first row carrying it; the same
     * map object is handed to the fast scroller in initView and refilled in place by refreshView.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    private int pendingRequestCount = 0;
    /**
     * Gates scrollToPosition. It starts false, so the first load does not scroll; refresh,
     * department taps and onDestroy set it true, and a roster event sets it false so a reload
     * keeps the user's place.
     */
    private boolean shouldScroll = false;
    /**
     * Current selection in insertion order, keyed by username for tapped people and by login id
     * for preset people; onActivityResult replaces it with the map another screen returns.
     */
    private Map<String, UserInfo> selectedUsers = new LinkedHashMap<>();
    private List<OnContactSelectionChangedListener> selectionListeners = new ArrayList<>();
    /**
     * Mode from the intent extra, -1 when absent: 1 protects preset people and submits to the
     * sharing-permission screen, 0 and 2 return the selection, and any other value makes submit do
     * nothing.
     */
    private int operator = -1;
    View.OnClickListener closeClickListener = v -> {
        if (v.getId() == AppResources.id.rl_close_create_chat) {
            this.finish();
        }
    };

    /**
     * The lambda runs only at subscribe time on io, so friendsManager has already been set by
     * initManager even though this field is initialized before onCreate. It stores the unread
     * count (read with false) and the friend count in FriendManager's static fields. It emits the
     * one-row new-friend list only when the friend count is positive, and otherwise completes
     * without emitting.
     */
    private Observable<Object> localDataObservable = Observable.create(emitter -> {
        FriendManager.MAX_FRIENDS = friendsManager.getUnreadCount(false);
        FriendManager.FRIEND_FLAG = friendsManager.getFriendCount();
        if (FriendManager.FRIEND_FLAG > 0) {
            List<ContactMultipleItem> list = new ArrayList<>();
            ContactMultipleItem item = new ContactMultipleItem(1, 1, getString(AppResources.string.new_friend));
            list.add(item);
            FriendManager.DEFAULT_STATE = 1;
            emitter.onNext(list);
        } else {
            FriendManager.DEFAULT_STATE = 0;
        }
        emitter.onComplete();
    }).doOnError(throwable -> {
        LogUtils.error(throwable);
    }).subscribeOn(Schedulers.io());

    /**
     * Same as localDataObservable except that the unread count is read with true; only
     * fetchRemoteData subscribes it.
     */
    private Observable<Object> remoteDataObservable = Observable.create(emitter -> {
        FriendManager.MAX_FRIENDS = friendsManager.getUnreadCount(true);
        FriendManager.FRIEND_FLAG = friendsManager.getFriendCount();
        if (FriendManager.FRIEND_FLAG > 0) {
            List<ContactMultipleItem> list = new ArrayList<>();
            ContactMultipleItem item = new ContactMultipleItem(1, 1, getString(AppResources.string.new_friend));
            list.add(item);
            FriendManager.DEFAULT_STATE = 1;
            emitter.onNext(list);
        } else {
            FriendManager.DEFAULT_STATE = 0;
        }
        emitter.onComplete();
    }).doOnError(throwable -> {
        LogUtils.error(throwable);
    }).subscribeOn(Schedulers.io());

    /**
     * Always emits exactly one empty list, so the collected result holds a baseline entry: with no
     * friend row and no organization rows, a load collects [empty, roster], and size 2 passes the
     * size check in the fetch methods.
     */
    private Observable<Object> emptyObservable = Observable.create(emitter -> {
        List<ContactMultipleItem> list = new ArrayList<>();
        emitter.onNext(list);
        emitter.onComplete();
    }).doOnError(throwable -> {
        LogUtils.error(throwable);
    }).subscribeOn(Schedulers.io());

    private Observable<Object> orgObservable = Observable.create(emitter -> {
        List<ContactMultipleItem> list;
        // Nothing is emitted when no department is selected, or when the selected one has no
        // sub-departments; in the latter case the row built for the department itself is dropped
        // too, because only the complete list is emitted.
        OrganizationBean beans = departmentManager.getSelectedDepartment();
        if (beans != null) {
            list = new ArrayList<>();
            // 定制机构
            ContactMultipleItem contactMultipleItem = new ContactMultipleItem(9, 1);
            contactMultipleItem.setContent(beans.getOrg_name());
            contactMultipleItem.setItemId(beans.getOrg_id());
            // The selected-department row becomes tappable only when showType is exactly "1"; an
            // empty showType leaves it inert, and the click handler checks this flag for type 9.
            if (StringUtils.isNotEmpty(beans.getShowType())) {
                contactMultipleItem.setClickable("1".equals(beans.getShowType()));
            } else {
                contactMultipleItem.setClickable(false);
            }
            list.add(contactMultipleItem);
            // 获取选定机构下的子机构
            List<OrganizationBean> organizations = departmentManager.getDepartments(beans.getOrg_id());
            // The field is overwritten on every run and can become null when getDepartments
            // returns null.
            this.organizations = organizations;
            if (organizations != null && organizations.size() > 0) {
                // 常用部门层级分割线
                AbstractExpandableItem<ContactMultipleItem> itemSection =
                        new ContactMultipleItem(10, 1, true,
                                getString(AppResources.string.changyongbumen));
                list.add((ContactMultipleItem) itemSection);

                for (int i = 0; i < organizations.size(); i++) {
                    // 各子机构
                    contactMultipleItem = new ContactMultipleItem(11, 1);
                    contactMultipleItem.setContent(organizations.get(i).getOrg_name());
                    contactMultipleItem.setItemId(organizations.get(i).getOrg_id());
                    // Every sub-department row carries "#", so together they form one alphabet
                    // group in refreshView's index.
                    contactMultipleItem.setGlobalAlpha("#");
                    itemSection.addSubItem(contactMultipleItem);
                    list.add(contactMultipleItem);
                }

                // The divider counts the other default departments: with 3 default departments the
                // label is formatted with "2", and with 1 or none no divider is added.
                int defaultDepartCount = departmentManager.getDefaultDepartmentCount();
                if (defaultDepartCount > 1) {
                    // 其他层级分割线
                    contactMultipleItem = new ContactMultipleItem(12, 1, true,
                            getString(AppResources.string.qitatuandui, String.valueOf(defaultDepartCount - 1)));
                    list.add(contactMultipleItem);
                }
                emitter.onNext(list);
            }
        }
        emitter.onComplete();
    }).doOnError(throwable -> {
        LogUtils.error(throwable);
    }).subscribeOn(Schedulers.io());

    private Observable<Object> contactsObservable = Observable.create(emitter -> {
        // The collected-departments fetch runs first and its result is discarded; flatMap then
        // subscribes orgObservable, so the organization rows are read only after that fetch
        // returns.
        emitter.onNext(RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager().fetchCollectedDepartments("contacts_fragment"));
        emitter.onComplete();
    }).flatMap(ignore -> orgObservable).doOnError(throwable -> {
        LogUtils.error(throwable);
    }).subscribeOn(Schedulers.io());

    private Observable<Object> rosterObservable = Observable.create(emitter -> {
        List<RosterEntity> rosters = RuixinManagerLocator.getInstance().getRosterManager().getRoster();
        emitter.onNext(rosters);
        emitter.onComplete();
    }).map(rosters -> {
        // Requires getRoster to return an ArrayList, or this cast fails. A null list passes
        // through as null.
        ArrayList<RosterEntity> listRoster = (ArrayList<RosterEntity>) rosters;
        List<ContactRosterBean> contactRosterBeans = null;
        // A non-null roster becomes one bean per entry.
        if (listRoster != null) {
            contactRosterBeans = new ArrayList<>();
            for (RosterEntity re : listRoster) {
                ContactRosterBean crb = new ContactRosterBean(re);
                contactRosterBeans.add(crb);
            }
            // Sorting is skipped for zero or one bean because the order cannot change.
            if (contactRosterBeans.size() > 1) {
                Collections.sort(contactRosterBeans, ROSTER_COMPARATOR);
            }
        }
        return contactRosterBeans;
    }).<Object>map(beans -> {
        List<ContactRosterBean> listRoster = (ArrayList<ContactRosterBean>) beans;
        List<ContactMultipleItem> list;
        if (listRoster != null) {
            // This map runs on an io thread, so the empty prompt is toggled through runOnUiThread.
            runOnUiThread(() -> emptyPromptView.setVisibility(View.GONE));
            list = new ArrayList<>();
            if (listRoster != null) {
                // A header row with alpha "#" comes first, then one row per bean in sorted order;
                // each row keeps its bean and its alpha so the fast scroller can jump to it.
                ContactMultipleItem contactMultipleItem =
                        new ContactMultipleItem(5, 1, getString(AppResources.string.changyonglianxiren));
                contactMultipleItem.setGlobalAlpha("#");
                list.add(contactMultipleItem);

                for (int i = 0; i < listRoster.size(); i++) {
                    contactMultipleItem = new ContactMultipleItem(6, 1);
                    contactMultipleItem.setContent(listRoster.get(i).getRealname());
                    contactMultipleItem.setItemId(listRoster.get(i).getUsername());
                    contactMultipleItem.setGlobalAlpha(listRoster.get(i).getAlpha());
                    contactMultipleItem.setRosterBean(listRoster.get(i));
                    list.add(contactMultipleItem);
                }
                // Starts avatar loading for beans that lack an avatar URL; the rows were given
                // these same bean objects, so filled URLs show after the adapter is notified.
                updateRosterAvatar(listRoster);
            }
            return list;
        } else {
            runOnUiThread(() -> emptyPromptView.setVisibility(View.VISIBLE));
            return new ArrayList<ContactMultipleItem>();
        }
    }).doOnError(throwable -> {
        LogUtils.error(throwable);
    }).onErrorReturn(throwable -> {
        // No roster list (getRoster throws, or a null list, which RxJava refuses): show the
        // empty prompt and let the other rows load.
        runOnUiThread(() -> emptyPromptView.setVisibility(View.VISIBLE));
        return new ArrayList<ContactMultipleItem>();
    }).subscribeOn(Schedulers.io());

    /**
     * Dispatches on row type. Types 2 and 9 look up a default department, 4 and 11 a department,
     * and 6 a roster entry; any other type is ignored. Each lookup runs on io, and its result is
     * handled on the main thread.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = (baseAdapter, view, position) -> {
        ContactMultipleItem item = (ContactMultipleItem) baseAdapter.getItem(position);
        switch (item.getItemType()) {
            case 2:
            case 9:
                // Rows without an id, and selected-department rows whose showType was not "1", do
                // nothing when tapped.
                if (!StringUtils.isEmpty(item.getItemId()) && item.isClickable()) {
                    // 获取department实体，异步。
                    Observable.<DefaultDepartmentEntity>create(emitter -> {
                        emitter.onNext(orgManager.getDefaultDepartment(item.getItemId()));
                        emitter.onComplete();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(departmentEntity -> {
                        // Scroll state is zeroed and scrolling enabled, so the next reload of this
                        // list goes back to the top.
                        scrollPosition = 0;
                        scrollOffset = 0;
                        shouldScroll = true;
                        Intent intent = new Intent();
                        intent.setClass(SelectPeopleActivity.this, ContactOrganizationTreeActivity.class);
                        intent.putExtra("companyId", departmentEntity.getCompanyId());
                        intent.putExtra("orgId", departmentEntity.getORG_ID());
                        intent.putExtra("juName", departmentEntity.getJU_NAME());
                        intent.putExtra("needSuperClose", "0");
                        intent.putExtra("isSelectPeople", true);
                        intent.putExtra("operator", operator);
                        intent.putExtra("orgName", departmentEntity.getORG_NAME());
                        // The tree screen receives the current selection under request code 1;
                        // onActivityResult reads the map it sends back under the same key.
                        intent.putExtra("SelectPeoples", (Serializable) selectedUsers);
                        startActivityForResult(intent, 1);
                    }, throwable -> LogUtils.error(throwable));
                }
                break;
            case 4:
            case 11:
                if (!StringUtils.isEmpty(item.getItemId())) {
                    // 获取department实体，异步。
                    Observable.<DepartmentsEntity>create(emitter -> {
                        emitter.onNext(orgManager.getDepartment(item.getItemId()));
                        emitter.onComplete();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(departmentEntity -> {
                        scrollPosition = 0;
                        scrollOffset = 0;
                        shouldScroll = true;
                        Intent intent = new Intent();
                        intent.setClass(SelectPeopleActivity.this, ContactOrganizationTreeActivity.class);
                        intent.putExtra("companyId", departmentEntity.getCompanyId());
                        intent.putExtra("orgId", departmentEntity.getORG_ID());
                        intent.putExtra("juName", departmentEntity.getJU_NAME());
                        intent.putExtra("needSuperClose", "0");
                        intent.putExtra("orgName", departmentEntity.getORG_NAME());
                        intent.putExtra("isSelectPeople", true);
                        intent.putExtra("operator", operator);
                        intent.putExtra("SelectPeoples", (Serializable) selectedUsers);
                        // A null IS_DEFAULT is sent as false; otherwise BooleanUtils.toBoolean
                        // converts the value.
                        intent.putExtra("isDefault", departmentEntity.getIS_DEFAULT() != null ?
                                org.apache.commons.lang3.BooleanUtils.toBoolean(departmentEntity.getIS_DEFAULT()) : false);
                        startActivityForResult(intent, 1);
                    }, throwable -> LogUtils.error(throwable));
                }
                break;
            case 6:
                if (!StringUtils.isEmpty(item.getItemId())) {
                    Observable.<RosterEntity>create(emitter -> {
                        emitter.onNext(RuixinManagerLocator.getInstance().getRosterManager().getRosterEntry(item.getItemId()));
                        emitter.onComplete();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rosterEntity -> {

                        // Toggles the tapped person in selectedUsers by username; after every add
                        // or remove, the count badge is set to the map size.
                        switch (operator) {
                            case 1: // 选择共享人专用
                                // With operator 1, a person who was preset cannot be removed: a
                                // toast is shown and the entry stays. presetUsers must be non-null
                                // on this path, which holds whenever the "people" extra was
                                // passed.
                                if (selectedUsers.containsKey(rosterEntity.getUsername())) {
                                    UserInfo cacheUser = selectedUsers.get(rosterEntity.getUsername());
                                    if (presetUsers.contains(cacheUser)) { // 该日程已被指派过
                                        RFToast.show(SelectPeopleActivity.this,
                                                getResources().getString(AppResources.string.user_already_exist), 1000);
                                    } else {
                                        selectedUsers.remove(rosterEntity.getUsername());
                                        selectedContactsBox.setContactCount(selectedUsers.size());
                                    }
                                } else {
                                    // New entries are converted to UserInfo by RosterConverter
                                    // before they are stored under the username.
                                    selectedUsers.put(rosterEntity.getUsername(), RosterConverter.toUserInfo(rosterEntity));
                                    selectedContactsBox.setContactCount(selectedUsers.size());
                                }
                                break;
                            default:
                                if (selectedUsers.containsKey(rosterEntity.getUsername())) {
                                    selectedUsers.remove(rosterEntity.getUsername());
                                    selectedContactsBox.setContactCount(selectedUsers.size());
                                } else {
                                    selectedUsers.put(rosterEntity.getUsername(), RosterConverter.toUserInfo(rosterEntity));
                                    selectedContactsBox.setContactCount(selectedUsers.size());
                                }
                                break;
                        }

                        // 刷新布局
                        notifySelectionChanged();
                        // Listeners, in practice the selection box, are told first; then the
                        // adapter redraws its check marks from the updated map.
                        adapter.updateSelectedUsers(selectedUsers, operator);
                    }, throwable -> LogUtils.error(throwable));
                }
                break;
            default:
                break;
        }
    };
    /**
     * Runs for each incoming friend application. It reads the unread count on the calling thread,
     * then, on the main thread, stores it in FriendManager. For a positive count it reloads remote
     * data unless the activity is finishing or a refresh is already showing.
     */
    GroupApplicationListener friendsListener = new GroupApplicationListener() {

        @Override
        public void onApplicationRequest(final String namespace, String xmppJid, String message) {
            LogUtils.info("IFriendsManagerListener onApplicationRequest", namespace, xmppJid, message);
            pendingRequestCount = friendsManager.getUnreadCount(false);

            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                if (StringUtils.isNotEmpty(pendingRequestCount)) {
                    FriendManager.MAX_FRIENDS = pendingRequestCount;
                    if (pendingRequestCount > 0) {
                        // Skipping while refreshing avoids starting a second remote load on top of
                        // one already in progress.
                        if (!isFinishing() && !refreshLayout.isRefreshing()) {
                            fetchRemoteData();
                        }
                    }

                }
            });

        }

        @Override
        public void onApplicationResponse(boolean agree, String namespace, String xmppJid, String message) {
        }
    };

    ContactSelectionBox.OnContactClickListener selectionBoxListener = new ContactSelectionBox.OnContactClickListener() {
        @Override
        public void onContactClick(UserInfo contact) {
            // Tapping a person in the selection box removes them from the map and notifies the
            // listeners; a contact that is not in the map is ignored.
            if (selectedUsers != null && selectedUsers.containsKey(contact.getUsername())) {
                selectedUsers.remove(contact.getUsername());
                notifySelectionChanged();
            }
        }

        @Override
        public void onSubmitButtonClick() {
            ImMessageUtil.deleteMessage("ClickRCMenu11");
            submitSelection();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, which is why this
        // call comes before super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_select_people);
        // initView reads the extras and binds the views, initManager sets the managers, and only
        // then does initTitleAndLoad subscribe the sources, which need both.
        initView();
        initManager();
        initTitleAndLoad();
    }

    @Override
    public void onDestroy() {
        // The static scroll fields outlive this activity, so they are zeroed here and the next
        // instance starts at the top.
        super.onDestroy();

        // 重置列表位置相关的静态变量
        scrollOffset = 0;
        scrollPosition = 0;
        shouldScroll = true;
    }

    /**
     * A posted roster list triggers a local reload with scrolling off and no remote load after it;
     * the event is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<RosterEntity> contactsList) {
        // 刷新时不滚动到之前到位置
        shouldScroll = false;
        fetchLocalData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity is unregistered here and registered again only in onStart.
        EventBus.getDefault().unregister(this);
        RuixinManagerLocator.getInstance().refreshToken(TAG);
    }

    /**
     * Pull-to-refresh resets scroll state to the top and goes straight to the remote load; the
     * spinner the gesture shows is stopped by refreshView.
     */
    @Override
    public void onRefresh() {
        // 刷新列表时重置静态变量为0
        scrollOffset = 0;
        scrollPosition = 0;
        shouldScroll = true;
        fetchRemoteData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 有待刷新标记时刷新本地数据
        if (contactManager.getPending()) {
            contactManager.setPending(false);
            fetchLocalData(false);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The friends manager is fetched again and the listener added here; onStop removes it.
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        friendsManager.addListener(friendsListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (friendsManager != null) {
            friendsManager.removeListener(friendsListener);
        }
    }

    private void initManager() {
        orgManager = RuixinManagerLocator.getInstance().getDepartmentsManager();
        departmentManager = RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager();
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        contactManager = RuixinManagerLocator.getInstance().getContactManager();
    }

    private void initView() {
        contactJid = getIntent().getStringExtra("contactJid");
        operator = getIntent().getIntExtra("operator", -1);
        // Preset people are keyed by login id, while taps key by username, so a tap finds a preset
        // entry only when the two values are equal.
        presetUsers = (List<UserInfo>) getIntent().getSerializableExtra("people"); // 修改日程指派时的预设联系人。
        if (presetUsers != null && presetUsers.size() > 0) {
            for (UserInfo u : presetUsers) {
                selectedUsers.put(u.getLoginid(), u);
            }
        }
        titleView = findViewById(AppResources.id.tv_title);
        closeLayout = findViewById(AppResources.id.rl_close_create_chat);
        emptyPromptView = findViewById(AppResources.id.none_contact_prompt);
        refreshLayout = findViewById(AppResources.id.contacts_list_swipe_refresh);
        contactsList = findViewById(AppResources.id.contacts_list);
        fastScroller = findViewById(AppResources.id.fast_scroller);
        fastPositionView = findViewById(AppResources.id.fast_position);
        selectedContactsBox = findViewById(AppResources.id.selected_contacts_container);

        // 注册下拉刷新监听
        refreshLayout.setOnRefreshListener(this);

        // 初始化快速查找视图
        fastScroller.init(fastPositionView);
        fastScroller.setRecyclerView(contactsList);
        // The fast scroller gets the alphaIndexer object itself, so refreshView's in-place refill
        // is what it reads.
        fastScroller.setAlphaIndexer(alphaIndexer);
        closeLayout.setOnClickListener(closeClickListener);

        // The selection box is both the view showing the selection and a selection listener, and
        // it is given the same map that the activity edits.
        addSelectionListener(selectedContactsBox);
        selectedContactsBox.setContactsMap(selectedUsers);
        selectedContactsBox.setOnContactClickListener(selectionBoxListener);

    }

    private void addSelectionListener(OnContactSelectionChangedListener listener) {
        selectionListeners.add(listener);
    }

    private void addSearchHeader() {
        // The list's parent is passed only for layout params; attachToRoot false leaves attaching
        // to the adapter, which adds the view as a header.
        final View header = getLayoutInflater().inflate(AppResources.layout.ui_search_view, (ViewGroup) contactsList.getParent(), false);
        searchLayout = header.findViewById(AppResources.id.rl_search_layout);
        adapter.addHeaderView(header);
        searchLayout.setOnClickListener(v -> {
            // The search screen starts with the current selection under "selectionMap" and request
            // code 1, so its result goes through onActivityResult like the tree screen's.
            Intent intent = new Intent(SelectPeopleActivity.this, ScheduleSelectSearchActivity.class);
            intent.putExtra("searchType", 1);
            intent.putExtra("startWithSearch", false);
            intent.putExtra("isSelection", false);
            intent.putExtra("isChoicePeople", true);
            intent.putExtra("operator", operator);
            intent.putExtra("selectionMap", (Serializable)selectedUsers);
            startActivityForResult(intent, 1);
        });
    }

    private void initTitleAndLoad() {
        titleView.setText(getIntent().getStringExtra("title"));
        // The first load is local, and once it has been handled a remote load follows.
        fetchLocalData(true);
    }


    /**
     * Submits the current selection according to the operator.
     */
    private void submitSelection() {

        int selectSize = selectedUsers.size();

        // Both branches take the current map size; the return branch ignores it.
        switch (operator) {
            case 1: // 选择共享人专用
                openAuthoritySettings(selectSize);
                break;
            case 0:
            case 2:
                returnSelectedPeople(selectSize);
                break;
        }
    }

    /**
     * Returns the whole map, preset people included, under "people" with RESULT_OK, and closes.
     */
    private void returnSelectedPeople(int size) {
        Intent intent = new Intent();
        intent.putExtra("people", (Serializable) selectedUsers);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void openAuthoritySettings(int size) {
        // Nothing happens for an empty selection. The map must hold more entries than presetUsers,
        // meaning at least one new person: with 2 preset and 3 selected, the 2 preset are removed
        // from selectedUsers and 1 is passed on as shares; with 2 preset and 2 selected, a toast
        // asks for a new sharer instead.
        if (size == 0) return;
        if (size >= 1) {
            if (selectedUsers.size() > presetUsers.size()) {
                // 过滤修改共享权限时的重复联系人。
                for (UserInfo u : presetUsers) {
                    if (selectedUsers.containsKey(u.getLoginid())) {
                        selectedUsers.remove(u.getLoginid());
                    }
                }
                Intent intent = new Intent(SelectPeopleActivity.this, ScheduleAuthorityMultiSettingActivity.class);
                intent.putExtra("shares", (Serializable) selectedUsers);
                startActivity(intent);
                finish();
            } else {
                ToastUtils.show("请添加新的共享人");
            }
        }
    }

    /**
     * Shows the spinner, then concatenates the sources in row order: new-friend row, empty list,
     * organization rows, roster rows. toList gathers one list per emission, and the subscriber
     * flattens them into listItems on the main thread. The adapter is built on the first accepted
     * load; later loads only notify it. With loadRemoteThen, the remote load follows even when the
     * local result was not accepted.
     */
    private void fetchLocalData(boolean loadRemoteThen) {
        if (!isFinishing() && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        Observable.concat(localDataObservable, emptyObservable, orgObservable, rosterObservable).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                objects -> {
                    // Each source that emits contributes one list, and at least two lists are
                    // needed before the current rows are replaced; otherwise only the spinner is
                    // stopped.
                    if (objects != null && objects.size() > 1) {
                        // 如果有值，先删除所有
                        if (listItems != null && listItems.size() > 0) {
                            listItems.clear();
                        }
                        for (Object object: objects) {
                            listItems.addAll((List<ContactMultipleItem>) object);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // The adapter is constructed with the listItems object itself, which
                            // is why later loads clear and refill that same list.
                            adapter = new OAContactsAdapter(SelectPeopleActivity.this, listItems);
                            adapter.setShowArrow(false);
                            adapter.setMultiSelect(true);
                            contactsList.setAdapter(adapter);
                            adapter.setOnItemClickListener(itemClickListener);
                            adapter.updateSelectedUsers(selectedUsers, operator);
                            selectedContactsBox.setContactCount(selectedUsers.size());
                            addSearchHeader();
                            // A one-span GridLayoutManager is a LinearLayoutManager subclass,
                            // which the cast in scrollToPosition depends on.
                            contactsList.setLayoutManager(new GridLayoutManager(SelectPeopleActivity.this, 1));
                            fastScroller.setRecyclerView(contactsList);
                            fastScroller.requestLayout();
                        }

                        refreshView();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                    if (loadRemoteThen) {
                        fetchRemoteData();
                    }
                }, t -> LogUtils.error(t));
    }

    /**
     * Same pattern as fetchLocalData, but it uses remoteDataObservable and contactsObservable,
     * which fetches collected departments before reading them. When this method creates the
     * adapter, it does not push the selection or the count into it, and it never chains a further
     * load.
     */
    private void fetchRemoteData() {
        Observable.concat(remoteDataObservable, emptyObservable, contactsObservable, rosterObservable).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                objects -> {
                    if (objects != null && objects.size() > 1) {
                        // 如果有值，先删除所有
                        if (listItems != null && listItems.size() > 0) {
                            listItems.clear();
                            // The adapter is notified right after clearing, before the new rows
                            // are added, and again once they are in.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        for (Object object: objects) {
                            listItems.addAll((List<ContactMultipleItem>) object);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new OAContactsAdapter(SelectPeopleActivity.this, listItems);
                            adapter.setShowArrow(false);
                            adapter.setMultiSelect(true);
                            contactsList.setAdapter(adapter);
                            adapter.setOnItemClickListener(itemClickListener);
                            addSearchHeader();
                            contactsList.setLayoutManager(new GridLayoutManager(SelectPeopleActivity.this, 1));
                            fastScroller.setRecyclerView(contactsList);
                            fastScroller.requestLayout();
                        }
                        refreshView();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }, t -> LogUtils.error(t));
    }

    /**
     * 通知选中的人发生改变
     */
    private void notifySelectionChanged() {
        // initView registers only the selection box, so this refreshes the box after each change.
        for (OnContactSelectionChangedListener listener : selectionListeners) {
            listener.onContactSelectionChanged();
        }
    }

    /**
     * 刷新布局UI
     */
    private void refreshView() {

        if (listItems != null && listItems.size() > 0) {

            alphaIndexer.clear();
            // The scan starts at index 2, so the first two rows never get an entry. Later rows map
            // each alpha to its first index: rows 5 and 6 both with "A" give A to 5, and null
            // alphas are skipped.
            for (int i = 2; i < listItems.size(); i++) {
                final String alpha = listItems.get(i).getGlobalAlpha();
                if (alpha != null && !alphaIndexer.containsKey(alpha)) {
                    alphaIndexer.put(alpha, i);
                }
            }

            contactsList.requestLayout();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Scrolling and stopping the spinner run even when listItems is empty.
        if (!isFinishing()) {
            scrollToPosition();
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    private void requestUserInfo(String jid) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(jid, false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(final UserInfo info) {
                if (null != info) {
                    mHandler.post(() -> {
                        if (info.getAvatarBlob() != null) {

                            selectedUsers.put(info.getUsername(), info);
                            adapter.updateSelectedUsers(selectedUsers, operator);

                            // 刷新布局
                            notifySelectionChanged();
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.error(errorMessage);
            }
        });

    }

    private void scrollToPosition() {
        // Restores the saved static position only when shouldScroll is set and a layout manager
        // exists; this class only ever writes zero to those statics, so within it this scrolls to
        // the top.
        if (contactsList.getLayoutManager() != null && scrollPosition >= 0 && shouldScroll) {
            ((LinearLayoutManager) contactsList.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }

    /**
     * 异步获取个人头像
     */
    private void updateRosterAvatar(List<ContactRosterBean> listRoster) {
        // Does nothing for an empty list. Beans without an avatar URL are looked up one at a time
        // on io through getUserInfoOrFetch; on the main thread each result is copied onto every
        // bean whose username equals its login id. The adapter is notified once at completion, an
        // error ends the stream without that notify, and the subscription goes into the base
        // class's disposableList.
        if (listRoster.size() > 0) {
            VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
            Observable.fromIterable(listRoster).filter(contactRosterBean -> contactRosterBean.getAvatarUrl() == null)
                    .observeOn(Schedulers.io())
                    .map(contactRosterBean -> vCardManager.getUserInfoOrFetch("SelectPeopleActivity", contactRosterBean.getUsername()))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(userInfo -> {
                for (ContactRosterBean crb : listRoster) {
                    if (userInfo.getLoginid().equals(crb.getUsername())) {
                        crb.setAvatarUrl(userInfo.getAvatarUrl());
                    }
                }
            }, throwable -> {
                LogUtils.error(throwable);
            }, () -> {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }, disposableList::add);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The tree and search screens both use request code 1, and the returned intent must carry
        // the map under "SelectPeoples". That map replaces selectedUsers outright, so the box is
        // handed the new map. RESULT_OK submits at once; RESULT_CANCELED only redraws the count,
        // the listeners and the adapter's check marks.
        if (requestCode == 1 && data != null) { // 从机构树或搜索界面返回

            selectedUsers = (Map<String, UserInfo>) data.getSerializableExtra("SelectPeoples");
            selectedContactsBox.setContactsMap(selectedUsers);
            if (resultCode == RESULT_OK) {
                submitSelection();
            } else if (resultCode == RESULT_CANCELED) {
                selectedContactsBox.setContactCount(selectedUsers.size());
                // 刷新布局
                notifySelectionChanged();
                adapter.updateSelectedUsers(selectedUsers, operator);
            }
        }
    }
}
