/*
 * Builds the contacts home screen as one flat list of ContactMultipleItem rows drawn from four
 * RxJava sources: the new-friend entry, a fixed block of entries, the selected company with its
 * collected departments, and the roster. fetchLocalData and fetchRemoteData concatenate these
 * sources in that order, collect them into one list and, on the main thread, refill concatList,
 * which the adapter displays. refreshView then rebuilds alphaIndexer for the alphabet bar and may
 * restore the scroll position. onCreate loads local data and then remote data. Swipe refresh and
 * incoming friend applications start a remote reload, and roster EventBus events start a local
 * reload. Item clicks store a scroll position in the static lastPosition/lastOffset fields before
 * opening another screen, and scrollToPosition uses those fields when the list is rebuilt.
 */
package com.miveren.qixin.ui.activity;

import android.app.Activity;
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
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.group.apply.GroupApplicationListener;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.manager.contact.OrganizationManager;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.manager.contact.CollectedDepartmentManager;
import com.miveren.qixin.module.model.ContactMultipleItem;
import com.miveren.qixin.module.model.ContactRosterBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.subapps.contacts.activity.ContactOrganizationTreeActivity;
import com.miveren.qixin.subapps.contacts.activity.NewFriendsListActivity;
import com.miveren.qixin.subapps.contacts.activity.OtherOrganizationActivity;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectPersonActivity;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.qixin.ui.adapter.BaseContactsAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.controller.InterfaceUtil;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseRXContactsActivity extends BaseFingerprintActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "contacts_tag";
    private TextView fastPositionText;
    private TextView noneContactPrompt;
    private RelativeLayout backRelativeLayout;
    private RelativeLayout searchRelativeLayout;

    private RelativeLayout voipLayout;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private BaseContactsAdapter mAdapter;
    private QuickAlphabeticBar alphaBar;
    /**
     * Backing list for the adapter. It is cleared and refilled in place and never reassigned, so
     * the adapter built over it sees every reload after notifyDataSetChanged.
     */
    private List<ContactMultipleItem> concatList = new ArrayList<>();
    private List<OrganizationBean> defaultOrgList = new ArrayList<>();
    private List<OrganizationBean> favoriteOrgList = new ArrayList<>();
    /**
     * Maps each alpha letter to the index of its first row. The same map instance is handed to
     * alphaBar in onCreate, and refreshView refills it in place.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    /**
     * Static, so the value is shared by every instance of this activity. It holds the adapter
     * position and pixel offset that scrollToPosition returns to after a reload.
     */
    public static int lastPosition;
    public static int lastOffset;

    private OrganizationManager departmentsManager;
    private CollectedDepartmentManager multiCompanyDeptManager;
    private FriendManager friendsManager;
    private ContactManager contactManager;
    private int unReadNums = 0;
    /**
     * Gates scrollToPosition. Clicks, swipe refresh and onDestroy set it true; a roster event sets
     * it false so a background roster change does not move the list.
     */
    private boolean isReLocation = false;

    /**
     * Reads the unread application count and the friend count into the static FriendManager
     * fields. It emits a one-row list with the new-friend entry only when the friend count is
     * above zero, and otherwise emits nothing, so no row is added.
     */
    private Observable<Object> localFriendInfo = Observable.create(emitter -> {
                //联系人首页加上申请好友的数量显示(包括本地和网络)
                FriendManager.MAX_FRIENDS = friendsManager.getUnreadCount(false);
                FriendManager.FRIEND_FLAG = friendsManager.getFriendCount();
                if (FriendManager.FRIEND_FLAG > 0) {
                    List<ContactMultipleItem> conlist = new ArrayList<ContactMultipleItem>();
                    conlist.add(new ContactMultipleItem(1, 1, getString(AppResources.StringRes.new_friend)));
                    FriendManager.DEFAULT_STATE = 1;
                    emitter.onNext(conlist);
                } else {
                    FriendManager.DEFAULT_STATE = 0;
                }
                emitter.onComplete();
            })
            .doOnError(t -> LogUtils.logError(t))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io());

    /**
     * Same as localFriendInfo, but the unread count is requested with true instead of false.
     * fetchRemoteData is the only caller that uses this source.
     */
    private Observable<Object> remoteFriendInfo = Observable.create(emitter -> {
                FriendManager.MAX_FRIENDS = friendsManager.getUnreadCount(true);
                FriendManager.FRIEND_FLAG = friendsManager.getFriendCount();
                if (FriendManager.FRIEND_FLAG > 0) {
                    List<ContactMultipleItem> conlist = new ArrayList<ContactMultipleItem>();
                    conlist.add(new ContactMultipleItem(1, 1, getString(AppResources.StringRes.new_friend)));
                    FriendManager.DEFAULT_STATE = 1;
                    emitter.onNext(conlist);
                } else {
                    FriendManager.DEFAULT_STATE = 0;
                }
                emitter.onComplete();
            })
            .doOnError(t -> LogUtils.logError(t))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io());

    /**
     * Always emits exactly one list, so it is the one source that is sure to add an element to the
     * collected result. The second row is left out when currentBuildType is 110 or 109.
     */
    private Observable<Object> basicInfo = Observable.create(emitter -> {
                List<ContactMultipleItem> conlist = new ArrayList<>();
                conlist.add(new ContactMultipleItem(7, 1, getString(AppResources.StringRes.gongzhonghao)));
                if (GlobalConfig.currentBuildType != 110 && GlobalConfig.currentBuildType != 109) {
                    conlist.add(new ContactMultipleItem(8, 1, getString(AppResources.StringRes.wjcszs)));
                }
                emitter.onNext(conlist);
                emitter.onComplete();
            })
            .doOnError(t -> LogUtils.logError(t))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io());

    /**
     * Emits only when a selected company exists and it has at least one collected department. In
     * every other case the organization section is missing from the result.
     */
    private Observable<Object> localMultiOrgInfo = Observable.create(emitter -> {
                OrganizationBean collectedMultiCompanyBean = multiCompanyDeptManager.getSelectedDepartment();
                if (collectedMultiCompanyBean != null) {
                    List<ContactMultipleItem> deptlist = new ArrayList<>();
                    ContactMultipleItem primeCompanyItem = new ContactMultipleItem(9, 1);
                    primeCompanyItem.setContent(collectedMultiCompanyBean.getOrg_name());
                    primeCompanyItem.setItemId(collectedMultiCompanyBean.getOrg_id());
                    if (StringUtils.isNotEmpty(collectedMultiCompanyBean.getShowType())) {
                        // The company row is clickable only when showType is exactly "1". An empty
                        // or missing showType makes it not clickable, and onItemClick ignores taps
                        // on rows that are not clickable.
                        primeCompanyItem.setClickable("1".equals(collectedMultiCompanyBean.getShowType()));
                    } else {
                        primeCompanyItem.setClickable(false);
                    }
                    deptlist.add(primeCompanyItem);
                    //常用部门
                    favoriteOrgList = multiCompanyDeptManager.getDepartments(collectedMultiCompanyBean.getOrg_id());
                    if (favoriteOrgList != null && favoriteOrgList.size() > 0) {
                        ContactMultipleItem favoriteOrgItem = new ContactMultipleItem(10, 1, true, getString(AppResources.StringRes.changyongbumen));
                        deptlist.add(favoriteOrgItem);
                        for (int i = 0; i < favoriteOrgList.size(); ++i) {
                            ContactMultipleItem item = new ContactMultipleItem(11, 1);
                            item.setContent(favoriteOrgList.get(i).getOrg_name());
                            item.setItemId(favoriteOrgList.get(i).getOrg_id());
                            item.setGlobalAlpha("#");
                            // Each department row is attached to the expandable header as a
                            // sub-item and is also added to the flat list right after it.
                            favoriteOrgItem.addSubItem(item);
                            deptlist.add(item);
                        }
                        int multiCompanyCount = multiCompanyDeptManager.getDefaultDepartmentCount();
                        // The other-teams row counts every company except the selected one. For
                        // example, a count of 3 puts "2" into the label; a count of 1 or 0 adds no
                        // row.
                        if (multiCompanyCount > 1) {
                            deptlist.add(new ContactMultipleItem(12, 1, true, getString(AppResources.StringRes.qitatuandui, String.valueOf(multiCompanyCount - 1))));
                        }
                        emitter.onNext(deptlist);
                    }
                }
                emitter.onComplete();
            })
            .doOnError(t -> LogUtils.logError(t))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io());

    /**
     * The value returned by fetchCollectedDepartments is never added to the list. Each emission is
     * mapped to localMultiOrgInfo, so the rows come from the local store read after the remote
     * fetch.
     */
    private Observable<Object> remoteMultiOrgInfo = Observable.create(emitter -> {
                emitter.onNext(RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager().fetchCollectedDepartments(TAG));
                emitter.onComplete();
            })
            .flatMap(o -> localMultiOrgInfo)
            .doOnError(t -> LogUtils.logError(t))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io());

    /**
     * Orders roster beans by sort key and, when the keys are equal, by username. For example, two
     * beans with sort key "L" are ordered by username.
     */
    private static Comparator<ContactRosterBean> comparator = (lhs, rhs) -> {
        int headerRes = lhs.getSortKey().compareTo(rhs.getSortKey());
        if (headerRes == 0) {
            return lhs.getUsername().compareTo(rhs.getUsername());
        } else {
            return headerRes;
        }
    };

    /**
     * First step turns the entities into beans sorted by comparator. A null roster list emits
     * nothing and shows the empty prompt.
     */
    private Observable<Object> rosterInfo = Observable.create(emitter -> {
                // When the roster is null the source completes without emitting, so the map steps
                // below never run. The prompt is posted to its view because this code runs on an
                // io thread.
                Object roster = RuixinManagerLocator.getInstance().getRosterManager().getRoster();
                if (roster != null) {
                    emitter.onNext(roster);
                } else {
                    noneContactPrompt.post(() -> noneContactPrompt.setVisibility(View.VISIBLE));
                }
                emitter.onComplete();
            })
            .map(entities -> {
                // Wraps each RosterEntity in a ContactRosterBean. Sorting is skipped for zero or
                // one bean, since such a list is already in order.
                List<RosterEntity> resultEntitiesList = (ArrayList<RosterEntity>) entities;
                if (resultEntitiesList != null) {
                    List<ContactRosterBean> resultBeans = new ArrayList<>();
                    for (RosterEntity entity : resultEntitiesList) {
                        resultBeans.add(new ContactRosterBean(entity));
                    }
                    if (resultBeans.size() > 1) {
                        Collections.sort(resultBeans, comparator);
                    }
                    return (ArrayList<ContactRosterBean>) resultBeans;
                }
                return null;
            })
            .<Object>map(contactRosterBeans -> {
                // Produces a header row followed by one row per contact, in sorted order. The
                // header uses "#" as its alpha, and each contact row uses the bean's alpha, so
                // refreshView can index the rows by letter.
                if (contactRosterBeans != null) {
                    noneContactPrompt.setVisibility(View.GONE);
                    List<ContactRosterBean> resultBeans = contactRosterBeans;
                    List<ContactMultipleItem> rosterlist = new ArrayList<>();
                    if (resultBeans != null) {
                        ContactMultipleItem topRosterItem = new ContactMultipleItem(5, 1, getString(AppResources.StringRes.changyonglianxiren));
                        topRosterItem.setGlobalAlpha("#");
                        rosterlist.add(topRosterItem);
                        for (int i = 0; i < resultBeans.size(); ++i) {
                            ContactMultipleItem item = new ContactMultipleItem(6, 1);
                            item.setContent(resultBeans.get(i).getRealname());
                            item.setItemId(resultBeans.get(i).getUsername());
                            item.setGlobalAlpha(resultBeans.get(i).getAlpha());
                            item.setRosterBean(resultBeans.get(i));
                            rosterlist.add(item);
                        }
                        // Starts a separate avatar lookup for the same bean instances that the
                        // rows reference, so the avatars fill in once that lookup completes.
                        updateRosterAvatar(resultBeans);
                    }
                    return (ArrayList<ContactMultipleItem>) rosterlist;
                }
                noneContactPrompt.setVisibility(View.VISIBLE);
                return null;
            })
            .doOnError(t -> LogUtils.logError(t))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io());

    /**
     * Loads from local stores only. When isNeedFetchRemote is true, it starts fetchRemoteData once
     * the local result or error has been handled. The spinner is turned on unless the activity is
     * finishing or the spinner is already showing.
     */
    private void fetchLocalData(final boolean isNeedFetchRemote) {
        if (!isFinishing() && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // concat subscribes to the sources one after another, so the rows keep this order. toList
        // waits until all four sources complete, and each emitted list becomes one element of the
        // result.
        Observable.concat(localFriendInfo, basicInfo, localMultiOrgInfo, rosterInfo)
                .toList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // An element count above one is required because basicInfo always emits. For
                    // example, with no friends, no collected departments and a null roster, the
                    // result holds one list, the old rows stay, and only the spinner stops.
                    if (result != null && result.size() > 1) {
                        if (concatList != null && concatList.size() > 0) {
                            concatList.clear();
                        }
                        for (Object list : result) {
                            concatList.addAll((List<ContactMultipleItem>) list);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new BaseContactsAdapter(BaseRXContactsActivity.this, concatList);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(itemClickListener);
                            mRecyclerView.setLayoutManager(new GridLayoutManager(BaseRXContactsActivity.this, 1));
                            alphaBar.setRecyclerView(mRecyclerView);
                            alphaBar.requestLayout();
                        }
                        refreshView();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                    // The remote load starts only after the local result has been handled, so
                    // local rows appear first. If the local chain fails, the error consumer logs
                    // it, stops the spinner and still starts the remote load when requested.
                    if (isNeedFetchRemote) {
                        fetchRemoteData();
                    }
                }, t -> {
                    LogUtils.logError(t);
                    refreshLayout.setRefreshing(false);
                    if (isNeedFetchRemote) {
                        fetchRemoteData();
                    }
                });
    }

    /**
     * Runs the same pipeline as fetchLocalData with the remote friend and organization sources. It
     * never chains another load. On error it only logs.
     */
    private void fetchRemoteData() {
        Observable.concat(remoteFriendInfo, basicInfo, remoteMultiOrgInfo, rosterInfo)
                .toList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null && result.size() > 1) {
                        if (concatList != null && concatList.size() > 0) {
                            concatList.clear();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        for (Object list : result) {
                            concatList.addAll((List<ContactMultipleItem>) list);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new BaseContactsAdapter(BaseRXContactsActivity.this, concatList);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(itemClickListener);
                            mRecyclerView.setLayoutManager(new GridLayoutManager(BaseRXContactsActivity.this, 1));
                            alphaBar.setRecyclerView(mRecyclerView);
                            alphaBar.requestLayout();
                        }
                        refreshView();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }, t -> LogUtils.logError(t));
    }


    /**
     * Looks up user info only for beans that have no avatar URL, doing the lookups on io threads.
     * The adapter is notified once, after every lookup has finished.
     */
    private void updateRosterAvatar(final List<ContactRosterBean> rosterBeans) {
        if (rosterBeans.size() > 0) {
            final VCardManager manager = RuixinManagerLocator.getInstance().getVCardManager();
            Observable.fromIterable(rosterBeans)
                    .filter(rosterBean -> rosterBean.getAvatarUrl() == null)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMapMaybe(contactRosterBean -> io.reactivex.Maybe.fromCallable(() -> manager.getUserInfo(contactRosterBean.getUsername())))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(info -> {
                        // Matches the returned info to beans by login id. If several beans share
                        // that username, each of them gets the avatar.
                        for (ContactRosterBean bean : rosterBeans) {
                            if (info.getLoginid().equals(bean.getUsername())) {
                                bean.setAvatarUrl(info.getAvatarUrl());
                            }
                        }
                    }, t -> LogUtils.logError(t), () -> {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }, disposableList::add);
        }
    }

    /**
     * Binds the views, wires the alphabet bar to the list and its indexer, sets up the search,
     * back and VoIP entries, obtains the managers, and then starts the local-then-remote load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_contact);
        refreshLayout = findViewById(AppResources.IdRes2.contacts_list_swipe_refresh);
        mRecyclerView = findViewById(AppResources.IdRes2.contacts_list);
        alphaBar = findViewById(AppResources.IdRes2.fast_scroller);
        fastPositionText = findViewById(AppResources.IdRes2.fast_position);
        noneContactPrompt = findViewById(AppResources.IdRes2.none_contact_prompt);
        backRelativeLayout = findViewById(AppResources.IdRes2.contact_fragment_back_layout);
        searchRelativeLayout = findViewById(AppResources.IdRes2.rl_search_contact_tab_layout);
        voipLayout = findViewById(AppResources.IdRes2.rl_contact_phonemeetting);

        refreshLayout.setOnRefreshListener(this);
        alphaBar.init(fastPositionText);
        alphaBar.setRecyclerView(mRecyclerView);
        alphaBar.setAlphaIndexer(alphaIndexer);
        noneContactPrompt.setVisibility(View.GONE);

        backRelativeLayout.setVisibility(View.VISIBLE);
        searchRelativeLayout.setVisibility(View.VISIBLE);

        // The VoIP entry is shown only when GlobalConfig.isVoipEnabled is true and conference calls
        // are authorized. In every other case it is hidden.
        if (GlobalConfig.isVoipEnabled) {
            if (VoipUtils.isCallsAuthed(this, AppConstants.VOIP_CONFERENCE_TYPE)) {
                voipLayout.setVisibility(View.VISIBLE);
            } else {
                voipLayout.setVisibility(View.GONE);
            }
        } else {
            voipLayout.setVisibility(View.GONE);
        }
        searchRelativeLayout.setOnClickListener((view) -> {
            InterfaceUtil.toSingleSearchTypeActivity(this, 1, "", false, false);
        });
        backRelativeLayout.setOnClickListener((view) -> {
            finish();
        });
        findViewById(AppResources.IdRes2.rl_contact_phonemeetting).setOnClickListener((view) -> {
            startActivity(new Intent(this, VOIPSelectPersonActivity.class));
        });

        // This call must come before fetchLocalData, because the Rx sources read the manager
        // fields when they run.
        initManager();

        fetchLocalData(true);

    }


    /**
     * Each manager comes from the RuixinManagerLocator singleton. friendsManager is fetched again
     * in onStart.
     */
    private void initManager() {
        departmentsManager = RuixinManagerLocator.getInstance().getDepartmentsManager();
        multiCompanyDeptManager = RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager();
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        contactManager = RuixinManagerLocator.getInstance().getContactManager();
    }

    /**
     * Rebuilds alphaIndexer from the current rows, redraws the list, then restores the scroll
     * position and stops the spinner unless the activity is finishing.
     */
    private void refreshView() {
        if (concatList != null && concatList.size() > 0) {
            alphaIndexer.clear();
            // Indexing starts at row 2, so the first two rows never get an entry. Only the first
            // row for each letter is kept; for example, if rows 4 and 5 are "#" and row 6 is "A",
            // the map is "#"→4 and "A"→6. Rows with no alpha are skipped.
            for (int i = 2; i < concatList.size(); ++i) {
                String currentStr = concatList.get(i).getGlobalAlpha();
                if (currentStr == null) {
                    continue;
                }
                if (alphaIndexer.containsKey(currentStr)) {
                    continue;
                } else {
                    alphaIndexer.put(currentStr, i);
                }
            }
            mRecyclerView.requestLayout();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (!isFinishing()) {
            scrollToPosition();
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Scrolls only when isReLocation is true and a layout manager is set. The cast works because
     * the list uses a GridLayoutManager, which extends LinearLayoutManager.
     */
    private void scrollToPosition() {
        if (mRecyclerView.getLayoutManager() != null && lastPosition >= 0 && isReLocation) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    /**
     * Resets the shared scroll fields so the next instance starts at the top.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        lastPosition = 0;
        lastOffset = 0;
        isReLocation = true;
    }

    /**
     * Any roster list posted on EventBus triggers a local-only reload. isReLocation is cleared
     * first so the reload keeps the current scroll position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<RosterEntity> event) {
        isReLocation = false;
        fetchLocalData(false);
    }

    /**
     * Unregisters from EventBus and cancels the manager tasks tagged with TAG, which include the
     * collected-department fetch started by remoteMultiOrgInfo.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        RuixinManagerLocator.getInstance().cancelTask(TAG);
    }

    /**
     * A swipe refresh sets the scroll target to the top and reloads from remote sources only.
     */
    @Override
    public void onRefresh() {
        lastPosition = 0;
        lastOffset = 0;
        isReLocation = true;
        fetchRemoteData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pending flag is read and cleared together, so one pending change causes one local
        // reload.
        if (contactManager.getPending()) {
            contactManager.setPending(false);
            fetchLocalData(false);
        }
        // The isRegistered check avoids registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The listener is added here and removed in onStop, so friend-application callbacks arrive
        // only while the activity is started.
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        friendsManager.addListener(friendsManagerListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (friendsManager != null) {
            friendsManager.removeListener(friendsManagerListener);
        }
    }

    //条目点击事件处理
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        // Dispatches on the row's item type. For example, type 1 opens new friends, 2 and 9 open
        // the company tree, 4 and 11 open a department tree, 6 opens a contact, 7 and 8 open other
        // screens, and 12 opens other teams. Most branches reset the scroll target to the top
        // before leaving; the contact branch stores the tapped row instead, and the other-teams
        // branch changes no scroll state.
        @Override
        public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
            final ContactMultipleItem item = (ContactMultipleItem) adapter.getItem(position);
            switch (item.getItemType()) {
                case 1:
                    // 新的好友
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        // The unread count is cleared before the list screen opens, so the next
                        // friend load starts from a count of zero.
                        if (RuixinManagerLocator.getInstance().getContactManager() != null) {
                            RuixinManagerLocator.getInstance().getFriendsManager().clearUnreadCount();
                        }
                        lastPosition = 0;
                        lastOffset = 0;
                        isReLocation = true;
                        Intent launchIntent = new Intent();
                        launchIntent.setClass(BaseRXContactsActivity.this, NewFriendsListActivity.class);
                        startActivity(launchIntent);
                    });
                    break;
                case 2:
                case 9:
                    // Nothing happens when the row has no id or is not clickable. The default
                    // department is read on an io thread, and the tree screen is opened on the
                    // main thread with that department's ids and names.
                    if (!StringUtils.isEmpty(item.getItemId()) && item.isClickable()) {
                        // 本单位
                        Observable.<DefaultDepartmentEntity>create(emitter -> {
                                    DefaultDepartmentEntity entity = departmentsManager.getDefaultDepartment(item.getItemId());
                                    emitter.onNext(entity);
                                    emitter.onComplete();
                                })
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(departmentEntity -> {
                                    lastPosition = 0;
                                    lastOffset = 0;
                                    isReLocation = true;
                                    Intent intent = new Intent();
                                    intent.setClass(BaseRXContactsActivity.this, ContactOrganizationTreeActivity.class);
                                    intent.putExtra("companyId", departmentEntity.getCompanyId());
                                    intent.putExtra("orgId", departmentEntity.getORG_ID());
                                    intent.putExtra("juName", departmentEntity.getJU_NAME());
                                    intent.putExtra("needSuperClose", "0");
                                    intent.putExtra("orgName", departmentEntity.getORG_NAME());
                                    startActivity(intent);
                                }, t -> LogUtils.logError(t));
                    }


                    break;
                case 4:
                case 11:
                    // Looks up the department by row id on an io thread. isDefault is passed as
                    // false when the entity has no value for it.
                    if (!StringUtils.isEmpty(item.getItemId())) {
                        // 常用部门
                        Observable.<DepartmentsEntity>create(emitter -> {
                                    DepartmentsEntity entity = departmentsManager.getDepartment(item.getItemId());
                                    emitter.onNext(entity);
                                    emitter.onComplete();
                                })
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(entity -> {
                                    lastPosition = 0;
                                    lastOffset = 0;
                                    isReLocation = true;
                                    Intent intent = new Intent();
                                    intent.setClass(BaseRXContactsActivity.this, ContactOrganizationTreeActivity.class);
                                    intent.putExtra("companyId", entity.getCompanyId());
                                    intent.putExtra("orgId", entity.getORG_ID());

                                    intent.putExtra("juName", entity.getJU_NAME());
                                    intent.putExtra("needSuperClose", "0");
                                    intent.putExtra("orgName", entity.getORG_NAME());
                                    if (entity.getIS_DEFAULT() != null) {
                                        intent.putExtra("isDefault", BooleanUtils.toBoolean(entity.getIS_DEFAULT()));
                                    } else {
                                        intent.putExtra("isDefault", false);
                                    }
                                    startActivity(intent);
                                }, t -> LogUtils.logError(t));
                    }
                    break;
                case 6:
                    // 联系人
                    if (!StringUtils.isEmpty(item.getItemId())) {

                        Observable.<ContactRosterBean>create(emitter -> {
                                    // The roster entry is read on an io thread and wrapped in a
                                    // bean. Only its username is passed on to the permission
                                    // dispatcher.
                                    ContactRosterBean entity = new ContactRosterBean(RuixinManagerLocator.getInstance().getRosterManager().getRosterEntry(item.getItemId()));
                                    emitter.onNext(entity);
                                    emitter.onComplete();
                                })
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(entity -> {
                                    // Stores the tapped row and its top offset, so that when the
                                    // list is rebuilt after returning, scrollToPosition brings the
                                    // same row back into view.
                                    lastPosition = position;
                                    lastOffset = view.getTop();
                                    isReLocation = true;
                                    Map<String, Object> sourceMap = new HashMap<>();
                                    sourceMap.put("source", "contactFragment");
                                    UserInfoPermissionDispatcher.startActivity(BaseRXContactsActivity.this, entity.getUsername(), sourceMap);
                                }, t -> LogUtils.logError(t));
                    }
                    break;
                case 7:
                    // 公众号
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        lastPosition = 0;
                        lastOffset = 0;
                        isReLocation = true;
                        Intent launchIntent = new Intent();
                        launchIntent.setClass(BaseRXContactsActivity.this, PubSubAttentionActivity.class);
                        startActivity(launchIntent);
                    });
                    break;
                case 8:
                    // Opens the chat screen with the current account's own user id as the peer.
                    // The transition is set before startActivity is called.
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        lastPosition = 0;
                        lastOffset = 0;
                        isReLocation = true;
                        Intent intent = new Intent();
                        intent.setClass(BaseRXContactsActivity.this, RuiXinCommonChatActivity.class);
                        intent.putExtra("username", RuixinManagerLocator.getInstance().getAccountInterface().userId());
                        intent.putExtra("displayName", getResources().getString(AppResources.StringRes.wjcszs));
                        overridePendingTransition(AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.slide_left_out);
                        startActivity(intent);
                    });
                    break;
                case 12:
                    // 其他团队
                    Intent intent = new Intent();
                    // Starts at once on the calling thread, without the main-thread worker or any
                    // scroll reset used by the other branches.
                    intent.setClass(BaseRXContactsActivity.this, OtherOrganizationActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    GroupApplicationListener friendsManagerListener = new GroupApplicationListener() {
        // Called when a new friend application arrives.
        @Override
        public void onApplicationRequest(final String userId, String type, String reason) {
            LogUtils.log("IFriendsManagerListener onApplicationRequest", userId, type, reason);
            // The unread count is read before the main-thread hop, so the scheduled task uses the
            // value from this moment.
            unReadNums = friendsManager.getUnreadCount(false);
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                if (StringUtils.isNotEmpty(unReadNums)) {
                    FriendManager.MAX_FRIENDS = unReadNums;
                    // A remote reload starts only when there are unread applications and the
                    // activity is neither finishing nor already refreshing. This avoids stacking
                    // reloads on a refresh that is still running.
                    if (unReadNums > 0) {
                        Activity activity = BaseRXContactsActivity.this;
                        if (activity != null && !activity.isFinishing() && !refreshLayout.isRefreshing()) {
                            fetchRemoteData();
                        }
                    }
                }
            });
        }

        // Responses to applications are ignored; the list is not updated.
        @Override
        public void onApplicationResponse(boolean agree, String userId, String type, String reason) {
        }
    };

}
