/*
 * Shows the contact screen: a one-column list that joins a new-friend entry, default
 * organizations, favorite departments and the sorted roster, with an alphabet bar for jumping to
 * letters. Each load concatenates four RxJava sources on an IO thread in a fixed order and
 * flattens their lists into a temporary list. On the main thread it copies that list into
 * concatList, the list the adapter was built on, then rebuilds the letter index and restores the
 * saved scroll position. fetchLocalData reads cached data and can chain into fetchRemoteData,
 * which uses the remote sources; pull-to-refresh, roster events, a pending flag checked in onStart
 * and friend requests each re-run one of them. Row clicks dispatch on item type to detail screens,
 * and they save or reset the shared scroll state before leaving.
 */
package com.miveren.qixin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.group.apply.GroupApplicationListener;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.manager.contact.OrganizationManager;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.model.ContactMultipleItem;
import com.miveren.qixin.module.model.ContactRosterBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.subapps.contacts.activity.ContactOrganizationTreeActivity;
import com.miveren.qixin.subapps.contacts.activity.NewFriendsListActivity;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectPersonActivity;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.qixin.ui.adapter.BaseContactsAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.controller.InterfaceUtil;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own pull-to-refresh listener; onRefresh drops the saved scroll position and reloads
 * from the server only.
 */
public class BaseContactsActivity extends BaseFingerprintActivity implements SwipeRefreshLayout.OnRefreshListener {

    private QuickAlphabeticBar alphaBar = null;
    private RecyclerView mRecyclerView = null;
    private TextView fastPositionText = null;
    /**
     * Hidden in onCreate. The roster source shows it again when no roster is available and hides
     * it when a roster list is built.
     */
    private TextView noneContactPrompt = null;
    private SwipeRefreshLayout refreshLayout = null;
    private RelativeLayout backRelativeLayout = null;
    private RelativeLayout searchRelativeLayout = null;
    private RelativeLayout voipLayout = null; // 语音会议

    /**
     * Created on the first load that yields more than one row. Later loads only notify it, because
     * it keeps pointing at concatList.
     */
    private BaseContactsAdapter mAdapter = null;
    private OrganizationManager departmentsManager = null; // 组织机构信息管理类
    private FriendManager friendsManager = null; // 好友服务管理
    private ContactManager contactManager = null; // 联系人服务管理

    private static final String TAG = "contacts_tag";

    /**
     * Backing list of the adapter. It is cleared and refilled in place and never reassigned, so
     * the adapter and the index built by refreshView always read the same object.
     */
    private List<ContactMultipleItem> concatList = new ArrayList<>();

    /**
     * Overwritten each time a default-organization source runs, from either the local department
     * store or the remote sync.
     */
    private List<OrganizationBean> defaultOrgList = new ArrayList<>();
    /**
     * Overwritten each time a favorite-department source runs, local or remote.
     */
    private List<OrganizationBean> favoriteOrgList = new ArrayList<>();

    /**
     * Maps each alpha value to the first row index carrying it, from position 2 onward. The same
     * map instance is handed to alphaBar in onCreate and refilled by refreshView, so the bar sees
     * new positions without being bound again.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();

    /**
     * Static and public, so the last count written by either default-organization source can be
     * read from outside this activity.
     */
    public static int organizationSize = 0; // 存储当前默认组织结构部门数量
    public static int commonDepartmentSize = 0; // 存储当前常用组织结构部门数量


    /**
     * Unread friend-request count last read by friendsManagerListener.
     */
    private int unReadNums = 0;

    /**
     * Static, so all instances share the row index and pixel offset that scrollToPosition
     * restores. Contact clicks set them; other navigation, refresh and onDestroy set them to zero.
     */
    public static int lastPosition = 0;
    public static int lastOffset = 0;
    /**
     * Decides whether refreshView may restore lastPosition and lastOffset. Clicks, refresh and
     * onDestroy set it true; a roster event sets it false so a background roster change reloads
     * without moving the list.
     */
    private boolean isReLocation = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_contact);
        refreshLayout = findViewById(AppResources.IdRes2.contacts_list_swipe_refresh);
        mRecyclerView = findViewById(AppResources.IdRes2.contacts_list);
        TextView titleTextView = findViewById(AppResources.IdRes2.contact_title);
        alphaBar = findViewById(AppResources.IdRes2.fast_scroller);
        fastPositionText = findViewById(AppResources.IdRes2.fast_position);
        noneContactPrompt = findViewById(AppResources.IdRes2.none_contact_prompt);
        backRelativeLayout = findViewById(AppResources.IdRes2.contact_fragment_back_layout);
        searchRelativeLayout = findViewById(AppResources.IdRes2.rl_search_contact_tab_layout);
        voipLayout = findViewById(AppResources.IdRes2.rl_contact_phonemeetting);


        refreshLayout.setOnRefreshListener(this); //设置刷新动作监听
        alphaBar.init(fastPositionText); // 初始化快速导航栏的内容
        alphaBar.setRecyclerView(mRecyclerView); // 初始化滑动字母快速的recycleview
        // The map is still empty here; refreshView fills it after each successful load.
        alphaBar.setAlphaIndexer(alphaIndexer); //初始化每个字母对应的联系人位置
        //此处暂时隐藏无联系人的提示
        noneContactPrompt.setVisibility(View.GONE);

        backRelativeLayout.setVisibility(View.VISIBLE);
        searchRelativeLayout.setVisibility(View.VISIBLE);

        // The voice meeting entry is visible only when the VoIP flag is set and meeting calls
        // are authorised.
        if (GlobalConfig.isVoipEnabled) {
            boolean value = VoipUtils.isCallsAuthed(this, AppConstants.VOIP_CONFERENCE_TYPE); // 判断音视频会议权限
            if (value) {
                voipLayout.setVisibility(View.VISIBLE);
            } else {
                voipLayout.setVisibility(View.GONE);
            }
        } else {
            voipLayout.setVisibility(View.GONE);
        }

        searchRelativeLayout.setOnClickListener((view) ->
                InterfaceUtil.toSingleSearchTypeActivity(BaseContactsActivity.this, 1, "", false, false));

        backRelativeLayout.setOnClickListener((view) -> {
            finish();
        });

        voipLayout.setOnClickListener((v) -> {
            Intent intent = new Intent(BaseContactsActivity.this, VOIPSelectPersonActivity.class);
            startActivity(intent);
        });
        // Must run before fetchLocalData and before onStart, which follows onCreate: onStart reads
        // contactManager, and the friend sources call friendsManager when they are subscribed.
        initManager(); //加载manager
        // true chains a remote load once the cached data has been shown or has failed.
        fetchLocalData(true); //加载本地缓存数据

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared static position is zeroed so a later instance does not restore a row chosen
        // in this one.
        lastPosition = 0;
        lastOffset = 0;
        isReLocation = true;
    }

    /**
     * Delivered only while registered, between onStart and onPause. The list payload is ignored;
     * cached data is reloaded without a remote fetch and without restoring the saved position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<RosterEntity> entities) {
        isReLocation = false;
        fetchLocalData(false); //加载本地缓存数据
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onStart, so roster events arriving while the screen is
        // paused do not reach this activity.
        EventBus.getDefault().unregister(this);
        RuixinManagerLocator.getInstance().refreshToken(TAG);
    }

    @Override
    public void onRefresh() {
        // The list returns to the top after the reload. The spinner is already showing from the
        // pull gesture, and fetchRemoteData's callbacks stop it.
        lastPosition = 0;
        lastOffset = 0;
        isReLocation = true;
        fetchRemoteData();
    }


    @Override
    public void onStart() {
        super.onStart();
        // 标注是否更新数据
        if (contactManager.getPending()) {
            contactManager.setPending(false);
            fetchLocalData(false);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // friendsManager is looked up again on every start before the listener is added, and
        // onStop removes the listener from the stored instance.
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        friendsManager.addListener(friendsManagerListener); //注册好友申请监听
    }

    @Override
    public void onStop() {
        super.onStop();
        if (friendsManager != null) {
            friendsManager.removeListener(friendsManagerListener); //注销好友申请监听
        }
    }

    //加载本地缓存数据
    private void fetchLocalData(boolean doLoadRemote) {
        // Turns the spinner on unless the activity is finishing or a refresh is already running.
        // Each path below turns it off again, either through refreshView or through an explicit
        // setRefreshing(false).
        if (!isFinishing() && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // 拿到本地缓存的数据
        final List<Object> concatList = new ArrayList<>();
        // concat subscribes the sources one after another, so rows land in this order: new-friend
        // row, default organizations, favorite header and departments, roster header and contacts.
        // Each source emits a list, and addAll flattens it into the local list, which shadows the
        // field of the same name. An error in any source skips the rest and runs the error
        // callback instead of the completion callback.
        Observable.concat(localFriendInfo, localDefaultOrgInfo, localFavoriteOrgInfo, rosterInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> concatList.addAll((Collection<?>) t),
                        throwable -> {
                            // On error nothing reaches the adapter, but a remote load is still
                            // started when requested.
                            LogUtils.error(throwable);
                            refreshLayout.setRefreshing(false);
                            if (doLoadRemote) {
                                fetchRemoteData();
                            }
                        },
                        () -> {
                            // Fewer than two collected rows counts as no data: the list on screen
                            // is kept and only the spinner stops. For example, a lone new-friend
                            // row (size 1) leaves the previous list unchanged.
                            if (concatList != null && concatList.size() > 1) {
                                if (this.concatList != null && this.concatList.size() > 0) {
                                    this.concatList.clear();
                                }
                                // The rows are copied into the field list rather than swapping
                                // lists, because the adapter holds a reference to it; the
                                // temporary list is then emptied.
                                this.concatList.addAll((Collection<? extends ContactMultipleItem>) (Collection<?>) concatList);
                                concatList.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // The first successful load creates the adapter on the field
                                    // list, attaches the click handlers and a one-column grid, and
                                    // binds the alphabet bar again to the now-populated
                                    // RecyclerView.
                                    mAdapter = new BaseContactsAdapter(BaseContactsActivity.this, this.concatList);
                                    mRecyclerView.setAdapter(mAdapter);
                                    mAdapter.setOnItemClickListener(itemClickListener);
                                    mAdapter.setOnItemLongClickListener(itemLongClickListener);
                                    mRecyclerView.setLayoutManager(new GridLayoutManager(BaseContactsActivity.this, 1));
                                    alphaBar.setRecyclerView(mRecyclerView);
                                    alphaBar.requestLayout();
                                }
                                // Rebuilds the letter index, restores the scroll position when
                                // isReLocation allows it, and stops the spinner.
                                refreshView();
                            } else {//若本地数据为空
                                refreshLayout.setRefreshing(false);
                            }
                            // Runs after both branches, so a remote load follows even when the
                            // cache held fewer than two rows.
                            if (doLoadRemote) {
                                // 获取网络请求的数据
                                fetchRemoteData();
                            }
                        });

    }


    /**
     * Same pipeline as fetchLocalData but with the remote friend, default-organization and
     * favorite sources; the roster source is shared. It never chains another load and does not
     * turn the spinner on by itself.
     */
    private void fetchRemoteData() {
        final List<Object> concatList = new ArrayList<>();
        // The concatenation order matches the local load, so row positions line up between the
        // two.
        Observable.concat(remoteFriendInfo, remoteDefaultOrgInfo, remoteFavoriteOrgInfo, rosterInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                            concatList.addAll((Collection<?>) t);
                        },
                        throwable -> {
                            LogUtils.error(throwable);
                            // An error keeps the current list and only stops the spinner.
                            refreshLayout.setRefreshing(false);
                        },
                        () -> {
                            if (concatList != null && concatList.size() > 1) {
                                if (this.concatList != null && this.concatList.size() > 0) {
                                    // The old rows are cleared and the adapter is notified before
                                    // the new rows are added, so the adapter sees an empty list
                                    // until the second notify below.
                                    this.concatList.clear();
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                this.concatList.addAll((Collection<? extends ContactMultipleItem>) (Collection<?>) concatList);
                                concatList.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mAdapter = new BaseContactsAdapter(BaseContactsActivity.this, this.concatList);
                                    mRecyclerView.setAdapter(mAdapter);
                                    mAdapter.setOnItemClickListener(itemClickListener);
                                    mAdapter.setOnItemLongClickListener(itemLongClickListener);
                                    mRecyclerView.setLayoutManager(new GridLayoutManager(BaseContactsActivity.this, 1));
                                    alphaBar.setRecyclerView(mRecyclerView);
                                    alphaBar.requestLayout();
                                }
                                refreshView();
                            } else {//若网络数据为空
                                refreshLayout.setRefreshing(false);
                            }
                        }
                );
    }

    /**
     * 初始化各管理类
     */
    private void initManager() {
        // Caches three managers for the lifecycle methods and friend sources. The organization and
        // roster sources look managers up through RuixinManagerLocator each time they run.
        departmentsManager = RuixinManagerLocator.getInstance().getDepartmentsManager();
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        contactManager = RuixinManagerLocator.getInstance().getContactManager();
    }

    /**
     * 设置 好友信息
     */
    private Observable<Object> localFriendInfo = Observable.create((emitter) -> {
        // The body runs on subscription, not when the field is built, so friendsManager is already
        // set by initManager. It stores the unread count, read with false where the remote variant
        // passes true, and the friend count in static FriendManager fields.
        FriendManager.MAX_FRIENDS = friendsManager.getUnreadCount(false); //未读好友个数
        FriendManager.FRIEND_FLAG = friendsManager.getFriendCount(); //获得好友个数
        List<ContactMultipleItem> zzHot_book_datas = new ArrayList<ContactMultipleItem>();
        // The new-friend row is emitted only when the friend count is above zero. With zero
        // friends the source completes without emitting, and DEFAULT_STATE records which case
        // happened.
        if (FriendManager.FRIEND_FLAG > 0) {
            zzHot_book_datas.add(new ContactMultipleItem(1, 1, getString(AppResources.StringRes.new_friend)));
            emitter.onNext(zzHot_book_datas);
            FriendManager.DEFAULT_STATE = 1;
        } else {
            FriendManager.DEFAULT_STATE = 0;
        }
        emitter.onComplete();
    }).doOnError((throwable) -> LogUtils.error(throwable)).subscribeOn(Schedulers.io());

    /**
     * 设置 好友信息
     */
    private Observable<Object> remoteFriendInfo = Observable.create((emitter) -> {
        // Differs from localFriendInfo only in passing true to getUnreadCount.
        FriendManager.MAX_FRIENDS = friendsManager.getUnreadCount(true); //获取好友请求的个数
        FriendManager.FRIEND_FLAG = friendsManager.getFriendCount(); //获得好友个数
        List<ContactMultipleItem> zzHot_book_datas = new ArrayList<ContactMultipleItem>();
        if (FriendManager.FRIEND_FLAG > 0) {
            zzHot_book_datas.add(new ContactMultipleItem(1, 1, getString(AppResources.StringRes.new_friend)));
            emitter.onNext(zzHot_book_datas);
            FriendManager.DEFAULT_STATE = 1;
        } else {
            FriendManager.DEFAULT_STATE = 0;
        }
        emitter.onComplete();
    }).doOnError((throwable) -> LogUtils.error(throwable)).subscribeOn(Schedulers.io());

    /**
     * 设置默认的组织机构信息
     * 来自网络的数据
     */


    private Observable<Object> remoteDefaultOrgInfo = Observable.create((emitter) -> {
        // Takes the default organizations from the contact manager's sync call rather than the
        // department store, replacing defaultOrgList with the result.
        defaultOrgList = RuixinManagerLocator.getInstance().getContactManager().syncOrganizations();
        List<ContactMultipleItem> zzHot_book_datas = new ArrayList<ContactMultipleItem>();
        // A null result emits nothing, and an empty list emits an empty list that adds no rows.
        // Otherwise organizationSize is updated and one type-2 row per organization is built with
        // its name, id and alpha "#".
        if (defaultOrgList != null) {
            organizationSize = defaultOrgList.size(); //设置默认组织机构信息显示的个数
            for (int i = 0; i < defaultOrgList.size(); i++) {
                ContactMultipleItem contactMultipleItem = null;
                contactMultipleItem = new ContactMultipleItem(2, 1);
                contactMultipleItem.setContent(defaultOrgList.get(i).getOrg_name());
                contactMultipleItem.setItemId(defaultOrgList.get(i).getOrg_id());
                // All organization rows share "#", so the bar's "#" entry points at the first such
                // row found from position 2.
                contactMultipleItem.setGlobalAlpha("#");
                zzHot_book_datas.add(contactMultipleItem);
            }
            emitter.onNext(zzHot_book_datas);
        }
        emitter.onComplete();
    }).doOnError((throwable) -> LogUtils.error(throwable)).subscribeOn(Schedulers.io());


    /**
     * 设置默认的组织机构信息
     */
    private Observable<Object> localDefaultOrgInfo = Observable.create((emitter) -> {
        // Local counterpart of remoteDefaultOrgInfo: it reads default departments from the
        // department store and builds identical type-2 rows.
        defaultOrgList = RuixinManagerLocator.getInstance().getDepartmentsManager().getDefaultDepartments();
        List<ContactMultipleItem> zzHot_book_datas = new ArrayList<ContactMultipleItem>();
        if (defaultOrgList != null) {
            organizationSize = defaultOrgList.size(); //设置默认组织机构信息显示的个数
            for (int i = 0; i < defaultOrgList.size(); i++) {
                ContactMultipleItem contactMultipleItem = null;
                contactMultipleItem = new ContactMultipleItem(2, 1);
                contactMultipleItem.setContent(defaultOrgList.get(i).getOrg_name());
                contactMultipleItem.setItemId(defaultOrgList.get(i).getOrg_id());
                contactMultipleItem.setGlobalAlpha("#");
                zzHot_book_datas.add(contactMultipleItem);
            }
            emitter.onNext(zzHot_book_datas);
        }
        emitter.onComplete();
    }).doOnError((throwable) -> LogUtils.error(throwable)).subscribeOn(Schedulers.io());


    /**
     * 设置网络请求常用组织机构信息
     */
    private Observable<Object> remoteFavoriteOrgInfo = Observable.create((emitter) -> {
        // Remote favorites come from the contact manager, keyed by the literal
        // "contacts_fragment".
        favoriteOrgList = RuixinManagerLocator.getInstance().getContactManager().fetchOrganizations("contacts_fragment");
        List<ContactMultipleItem> zzHot_book_datas = new ArrayList<ContactMultipleItem>();
        if (favoriteOrgList != null) {
            commonDepartmentSize = favoriteOrgList.size(); //设置网络请求常用组织机构信息显示的个数
            // The type-3 header is added even when the list is empty, so a non-null empty result
            // still contributes one row.
            ContactMultipleItem contactMultipleItem = new ContactMultipleItem(3, 1, true, getString(AppResources.StringRes.changyongbumen));
            zzHot_book_datas.add(contactMultipleItem);
            for (int i = 0; i < favoriteOrgList.size(); i++) {
                ContactMultipleItem contactMultipleItem1 = null;
                contactMultipleItem1 = new ContactMultipleItem(4, 1);
                contactMultipleItem1.setContent(favoriteOrgList.get(i).getOrg_name());
                contactMultipleItem1.setItemId(favoriteOrgList.get(i).getOrg_id());
                contactMultipleItem1.setGlobalAlpha("#");
                // Each department is attached as a sub item of the header and also added to the
                // flat list, so the adapter's list contains it directly.
                contactMultipleItem.addSubItem(contactMultipleItem1);
                zzHot_book_datas.add(contactMultipleItem1);
            }
            emitter.onNext(zzHot_book_datas);
        }
        emitter.onComplete();
    }).doOnError((throwable) -> LogUtils.error(throwable)).subscribeOn(Schedulers.io());


    /**
     * 设置缓存常用部门
     */
    private Observable<Object> localFavoriteOrgInfo = Observable.create((emitter) -> {
        // Local favorites come from the department store's getDepartments; the rows are built
        // exactly as in remoteFavoriteOrgInfo.
        favoriteOrgList = RuixinManagerLocator.getInstance().getDepartmentsManager().getDepartments();
        List<ContactMultipleItem> zzHot_book_datas = new ArrayList<ContactMultipleItem>();
        if (favoriteOrgList != null) {
            commonDepartmentSize = favoriteOrgList.size(); //设置常用组织机构信息显示的个数

            ContactMultipleItem contactMultipleItem = new ContactMultipleItem(3, 1, true, getString(AppResources.StringRes.changyongbumen));

            zzHot_book_datas.add(contactMultipleItem);

            for (int i = 0; i < favoriteOrgList.size(); i++) {
                ContactMultipleItem contactMultipleItem1 = null;
                contactMultipleItem1 = new ContactMultipleItem(4, 1);
                contactMultipleItem1.setContent(favoriteOrgList.get(i).getOrg_name());
                contactMultipleItem1.setItemId(favoriteOrgList.get(i).getOrg_id());
                contactMultipleItem1.setGlobalAlpha("#");
                contactMultipleItem.addSubItem(contactMultipleItem1);
                zzHot_book_datas.add(contactMultipleItem1);
            }
            emitter.onNext(zzHot_book_datas);
        }
        emitter.onComplete();
    }).doOnError((throwable) -> LogUtils.error(throwable)).subscribeOn(Schedulers.io());

    /**
     * 设置 联系人
     */
    private Observable<Object> rosterInfo = Observable.create((emitter) -> {
        // Shared by local and remote loads. A null roster emits nothing, so neither map below
        // runs; the empty prompt is then shown by posting to the view.
        Object roster = RuixinManagerLocator.getInstance().getRosterManager().getRoster();
        if (roster != null) {
            emitter.onNext(roster);
        } else {
            noneContactPrompt.post(() -> noneContactPrompt.setVisibility(View.VISIBLE));
        }
        emitter.onComplete();
    })
            .map((rosterList) -> {
                // Each RosterEntity is wrapped in a ContactRosterBean, and the list is sorted with
                // comparator when it has more than one entry.
                ArrayList<RosterEntity> rosterEntities = (ArrayList<RosterEntity>) rosterList;
                if (rosterEntities != null) { //判断联系人表是否有数据
                    List<ContactRosterBean> contactRosterBeans = new ArrayList<>();
                    for (RosterEntity bean : rosterEntities) {
                        contactRosterBeans.add(new ContactRosterBean(bean)); // 将联系人转换为bean对象
                    }
                    if (contactRosterBeans.size() > 1) {
                        Collections.sort(contactRosterBeans, comparator); // 将对象按 sortkey排序
                    }
                    return contactRosterBeans; //返回对象
                }
                return null;
            })
            .<Object>map((beanList) -> {
                List<ContactRosterBean> beans = (ArrayList<ContactRosterBean>) beanList;
                if (beanList != null) { //判断联系人表是否有数据
                    //有联系人时隐藏无联系人的提示
                    noneContactPrompt.setVisibility(View.GONE);
                    List<ContactMultipleItem> zzHot_book_datas = new ArrayList<ContactMultipleItem>();
                    if (beans != null) {
                        ContactMultipleItem contactMultipleItem;
                        // Builds a type-5 header with alpha "#", then one type-6 row per sorted
                        // bean carrying the real name, the username as id, the bean's alpha and
                        // the bean itself. An empty bean list yields only the header.
                        contactMultipleItem = new ContactMultipleItem(5, 1, getString(AppResources.StringRes.changyonglianxiren)); // 将多类型的对象传递过去
                        contactMultipleItem.setGlobalAlpha("#");
                        zzHot_book_datas.add(contactMultipleItem);
                        for (int i = 0; i < beans.size(); i++) {
                            ContactMultipleItem contactMultipleItem1 = null;
                            contactMultipleItem1 = new ContactMultipleItem(6, 1);
                            contactMultipleItem1.setContent(beans.get(i).getRealname());
                            contactMultipleItem1.setItemId(beans.get(i).getUsername());
                            contactMultipleItem1.setGlobalAlpha(beans.get(i).getAlpha());
                            contactMultipleItem1.setRosterBean(beans.get(i));
                            zzHot_book_datas.add(contactMultipleItem1);
                        }
                        // Avatar lookups start here for beans without a URL. They fill the same
                        // bean objects the rows hold, so the later adapter notify shows the new
                        // avatars.
                        updateRosterAvatar(beans);
                        return zzHot_book_datas;
                    }
                    return zzHot_book_datas;
                }
                noneContactPrompt.setVisibility(View.VISIBLE);
                return null;
            })
            .doOnError((throwable) -> LogUtils.error(throwable)).subscribeOn(Schedulers.io());

    /**
     * Recycleview Item的点击事件
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        // Dispatches on item type. Header rows of types 3 and 5 match no case and do nothing.
        ContactMultipleItem item = (ContactMultipleItem) adapter.getItem(position);
        switch (item.getItemType()) {
            case 1:
                // On the main thread, clears unread friend requests, resets the saved scroll
                // position and opens NewFriendsListActivity.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    if (RuixinManagerLocator.getInstance().getContactManager() != null) {
                        RuixinManagerLocator.getInstance().getFriendsManager().clearUnreadCount();
                    }
                    lastPosition = 0;
                    lastOffset = 0;
                    isReLocation = true;
                    Intent intent = new Intent();
                    intent.setClass(this, NewFriendsListActivity.class);
                    startActivity(intent);
                });
                break;
            case 2: // 组织机构的点击事件
                // Rows without an id are ignored.
                if (StringUtils.isEmpty(item.getItemId())) {
                    return;
                }
                // Looks up the default department entity on an IO thread, then opens the
                // organization tree with its company id, org id, JU_NAME and name, and
                // needSuperClose "0". A lookup error is only logged.
                Observable.<DefaultDepartmentEntity>create((emitter) -> {
                    emitter.onNext(RuixinManagerLocator.getInstance().getDepartmentsManager().getDefaultDepartment(item.getItemId()));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> {
                            lastPosition = 0;
                            lastOffset = 0;
                            isReLocation = true;
                            Intent intent = new Intent();
                            intent.setClass(this, ContactOrganizationTreeActivity.class);
                            intent.putExtra("companyId", entity.getCompanyId());
                            intent.putExtra("orgId", entity.getORG_ID());
                            intent.putExtra("juName", entity.getJU_NAME());
                            intent.putExtra("needSuperClose", "0");
                            intent.putExtra("orgName", entity.getORG_NAME());
                            startActivity(intent);
                        }, throwable -> LogUtils.error(throwable));
                break;
            case 6:
                if (StringUtils.isEmpty(item.getItemId())) {
                    return;
                }
                Observable.<RosterEntity>create((emitter) -> {
                    emitter.onNext(RuixinManagerLocator.getInstance().getRosterManager().getRosterEntry(item.getItemId()));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> {
                            // Contact clicks save the clicked row and its view's top edge instead
                            // of zeroing them, so a later refreshView can put the row back at the
                            // same offset. For example, position 15 with top 120 becomes
                            // scrollToPositionWithOffset(15, 120).
                            lastPosition = position;
                            lastOffset = view.getTop();
                            isReLocation = true;
                            Map<String, Object> mapdata = new HashMap<>();
                            mapdata.put("source", "contactFragment");
                            UserInfoPermissionDispatcher.startActivity(BaseContactsActivity.this, entity.getUsername(), mapdata); //联系人列表跳转到详情页面
                        }, throwable -> LogUtils.error(throwable));
                break;
            case 4:
                if (StringUtils.isEmpty(item.getItemId())) {
                    return;
                }
                Observable.<DepartmentsEntity>create((emitter) -> {
                    // Same flow as type 2, but reads from the favorite department store and also
                    // passes isDefault: false when IS_DEFAULT is null, otherwise
                    // BooleanUtils.toBoolean of it.
                    emitter.onNext(RuixinManagerLocator.getInstance().getDepartmentsManager().getDepartment(item.getItemId()));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> {
                            lastPosition = 0;
                            lastOffset = 0;
                            isReLocation = true;
                            Intent intent = new Intent();
                            intent.setClass(this, ContactOrganizationTreeActivity.class);
                            intent.putExtra("companyId", entity.getCompanyId());
                            intent.putExtra("orgId", entity.getORG_ID());
                            intent.putExtra("juName", entity.getJU_NAME());
                            intent.putExtra("needSuperClose", "0");
                            intent.putExtra("orgName", entity.getORG_NAME());
                            intent.putExtra("isDefault", entity.getIS_DEFAULT() != null ? BooleanUtils.toBoolean(entity.getIS_DEFAULT()) : false);
                            startActivity(intent);
                        }, throwable -> LogUtils.error(throwable));
                break;
            case 7:
                // Same steps as type 1, but opens PubSubAttentionActivity.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    if (RuixinManagerLocator.getInstance().getContactManager() != null) {
                        RuixinManagerLocator.getInstance().getFriendsManager().clearUnreadCount();
                    }
                    lastPosition = 0;
                    lastOffset = 0;
                    isReLocation = true;
                    Intent intent = new Intent();
                    intent.setClass(this, PubSubAttentionActivity.class);
                    startActivity(intent);
                });
                break;
        }
    };

    /**
     * Recycleview Item的长按事件
     */
    BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = (adapter, view, position) -> {
        // Only contact rows (type 6) open the delete menu. Returning true consumes the long press
        // for every row type.
        ContactMultipleItem item = (ContactMultipleItem) adapter.getItem(position);
        switch (item.getItemType()) {
            case 6:
                longClickDialog(item, BaseContactsActivity.this);
                break;
        }
        return true;
    };

    /**
     * 删除联系人弹窗
     *
     * @param item 信息
     */
    private void longClickDialog(ContactMultipleItem item, Context context) {
        // The menu holds a single entry.
        List<String> list = new ArrayList<String>();
        list.add(context.getResources().getString(AppResources.StringRes.shanchu));
        final RFListDialog menuDialog = new RFListDialog(context, list);
        menuDialog.show(true);
        // Picking any entry opens a confirmation dialog and closes the menu.
        menuDialog.getSonforum((full_list, view, i, l) -> {
            RFDialog dialog = new RFDialog(context);
            dialog.setContent(getResources().getString(AppResources.StringRes.delete_roster))
                    .setLeftButton(getResources().getString(AppResources.StringRes.queding), v -> {
                        //显示正在删除联系人
                        final RFProgressDialog pd = new RFProgressDialog(context);
                        pd.setProgressStyle(0);
                        pd.setIndeterminate(false);
                        pd.setCancelable(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.setMessage(getString(AppResources.StringRes.caozuozhong));
                        if (!pd.isShowing()) {
                            pd.show();
                        }
                        // On an IO thread, the row id is turned into a roster entry, then into its
                        // username, and passed to removeContactIdsSync; its boolean result picks
                        // the toast. A failure anywhere in the chain dismisses the progress dialog
                        // and shows the failure toast.
                        Observable.just(item)
                                .map((it) -> it.getItemId())
                                .map((id) -> RuixinManagerLocator.getInstance().getRosterManager().getRosterEntry(id).getUsername())
                                .map((username) -> RuixinManagerLocator.getInstance().getRosterManager().removeContactIdsSync(username))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((res) -> {
                                    //删除联系人成功
                                    pd.dismiss();
                                    // Success reuses onRefresh, so the list returns to the top and
                                    // reloads from the server.
                                    if (res) {
                                        onRefresh(); // 删除联系人刷新页面
                                        RFToast.show(context, context.getResources().getString(AppResources.StringRes.yscdqcylxr));
                                    } else {
                                        RFToast.show(context, context.getResources().getString(AppResources.StringRes.scdqcylxrsb));
                                    }

                                }, throwable -> {
                                    pd.dismiss();
                                    RFToast.show(context, context.getResources().getString(AppResources.StringRes.scdqcylxrsb));
                                    LogUtils.error(throwable);
                                });

                        // The confirmation dialog closes as soon as the deletion starts, without
                        // waiting for its result.
                        dialog.close();
                    }).setRightButton(getResources().getString(AppResources.StringRes.quxiao), null).show();
            menuDialog.close();
        });
    }


    /**
     * 将列表滑动到某个位置
     */
    private void scrollToPosition() {
        // Runs only with a layout manager and when isReLocation allows it. The cast holds for the
        // GridLayoutManager set here, since it extends LinearLayoutManager.
        if (mRecyclerView.getLayoutManager() != null) {
            if (lastPosition >= 0 && isReLocation) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
            }
        }
    }

    private void refreshView() {
        // The index is rebuilt only for a non-empty list. Unless the activity is finishing,
        // scrolling and stopping the spinner happen either way.
        if (concatList != null && concatList.size() > 0) {
            alphaIndexer.clear(); //清空存储位置的map
            // Scans from index 2 and keeps only the first index per alpha, so later duplicates
            // never move a target; rows 0 and 1 and null alphas are never indexed. For example,
            // alphas "#", "#" and "L" at positions 2, 3 and 4 give "#" → 2 and "L" → 4.
            for (int i = 2; i < concatList.size(); i++) {
                String globalJP = concatList.get(i).getGlobalAlpha();
                if (globalJP != null) {
                    if (!alphaIndexer.containsKey(globalJP)) {
                        alphaIndexer.put(globalJP, i);
                    }
                }
            }
            mRecyclerView.requestLayout();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (!isFinishing()) {
            scrollToPosition();
            if (refreshLayout != null) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }


    /**
     * 将联系人头像的URL更新到UI
     */
    private void updateRosterAvatar(List<ContactRosterBean> datas) {
        // An empty list starts no work. Only beans with a null avatar URL are looked up, each
        // through getUserInfoOrFetch on an IO thread.
        if (datas.size() > 0) {
            VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager(); //转换头像URL的类
            Observable.fromIterable(datas).filter((bean) -> {
                return bean.getAvatarUrl() == null;
            }).observeOn(Schedulers.io()).map((bean) -> {
                return vCardManager.getUserInfoOrFetch(TAG, bean.getUsername()); //根据USERNAME来查询用户的USERINFO
            }).observeOn(AndroidSchedulers.mainThread()).subscribe((info) -> {
                // Each result is matched to beans by comparing loginid with username, and it
                // updates the avatar URL and active flag of every match.
                for (ContactRosterBean bean : datas) { // 头像赋值
                    if (info.getLoginid().equals(bean.getUsername())) {
                        bean.setAvatarUrl(info.getAvatarUrl());
                        bean.setIsActive(info.getIsActive());
                    }
                }
            }, (throwable) -> {
                LogUtils.error(throwable);
            }, () -> {
                //.填充最新的头像URL
                if (mAdapter != null) {
                    // A single notify runs after all lookups complete; an error ends the stream
                    // and skips it.
                    mAdapter.notifyDataSetChanged();
                }
            }, (disposable) -> {
                // Each subscription is added to disposableList.
                disposableList.add(disposable);
            });
        }
    }

    private static Comparator<ContactRosterBean> comparator = (first, second) -> {
        // Orders by sort key first; when sort keys are equal, username breaks the tie. For
        // example, two contacts with sort key "zhang" come out in username order.
        int result = first.getSortKey().compareTo(second.getSortKey());
        return result == 0 ? first.getUsername().compareTo(second.getUsername()) : result;
    };

    /**
     * 好友申请监听
     */
    GroupApplicationListener friendsManagerListener = new GroupApplicationListener() {
        @Override
        public void onApplicationRequest(String folder, String from, String message) {
            // The unread count is read on the calling thread, while the update and any reload run
            // on the main thread.
            LogUtils.log("IFriendsManagerListener onApplicationRequest", folder, from, message);
            unReadNums = friendsManager.getUnreadCount(false);
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                // MAX_FRIENDS takes the new count. When the count is above zero, a remote reload
                // runs unless the activity is finishing or a refresh is already in progress, so
                // loads do not pile up.
                if (StringUtils.isNotEmpty(unReadNums)) {
                    FriendManager.MAX_FRIENDS = unReadNums; //缓存未读
                    if (unReadNums > 0) {
                        if (BaseContactsActivity.this != null && !BaseContactsActivity.this.isFinishing() && !refreshLayout.isRefreshing()) {
                            fetchRemoteData(); //再次更新数据
                        }
                    }
                }
            });
        }

        // Responses to requests are ignored on this screen.
        @Override
        public void onApplicationResponse(boolean isAccept, String from, String to, String room) {
        }

    };

}
