/*
 * Builds and shows the contacts home list. Several RxJava sources each emit a list of
 * ContactMultipleItem rows: the new-friends entry, the public-account and widget entries, the
 * selected company with its favourite departments, and the sorted roster. fetchLocalData or
 * fetchRemoteData concatenate them in that order on an io thread and copy the result into
 * concatList on the main thread for BaseContactsAdapter. Row clicks open screens chosen by item
 * type. The static lastPosition/lastOffset pair, together with isReLocation, restores the scroll
 * position when the list is rebuilt.
 */
package com.miveren.qixin.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.R;
import com.miveren.qixin.group.apply.GroupApplicationListener;
import com.miveren.qixin.module.manager.contact.CollectedDepartmentManager;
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
import com.miveren.qixin.subapps.contacts.activity.OtherOrganizationActivity;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectPersonActivity;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.qixin.ui.activity.PubSubAttentionActivity;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
import com.miveren.qixin.ui.adapter.BaseContactsAdapter;
import com.miveren.qixin.ui.base.DisposableFragment;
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
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Maybe;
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

/**
 * 通讯录首页
 */
public class BaseContactsFragment extends DisposableFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Also used as the key passed to refreshToken in onPause.
     */
    private final static String TAG = "contacts_tag";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private BaseContactsAdapter mAdapter;
    /**
     * This is the flat row list shared with BaseContactsAdapter. Both loaders clear and refill
     * this same instance, so notifyDataSetChanged is enough once the adapter exists.
     */
    private List<ContactMultipleItem> concatList = new ArrayList<>();
    private QuickAlphabeticBar alphaBar;
    private TextView fastPositionText;
    private TextView noneContactPrompt;
    private RelativeLayout backRelativeLayout;
    private RelativeLayout searchRelativeLayout;
    private RelativeLayout voipLayout;

    private ContactManager contactManager;
    private OrganizationManager departmentsManager;
    private CollectedDepartmentManager multiCompanyDeptManager;
    private FriendManager friendsManager;
    private List<OrganizationBean> defaultOrgList = new ArrayList<>();
    private List<OrganizationBean> favoriteOrgList = new ArrayList<>();

    /**
     * Maps each row's globalAlpha to the first adapter position that carries it. refreshView
     * rebuilds it, and onViewCreated hands it to the alphabet bar. The same map instance is
     * cleared and refilled, never replaced.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

    /**
     * These are static, so the saved scroll position outlives this instance until onDestroy zeroes
     * it. lastPosition is an adapter position and lastOffset is the pixel top of that row.
     */
    public static int lastPosition = 0;
    public static int lastOffset = 0;
    /**
     * Written by the friend-application callback before it hops to the main thread, where it is
     * read.
     */
    private int unReadNums = 0;
    /**
     * When true, the next refreshView scrolls to lastPosition/lastOffset. Navigation clicks,
     * onRefresh and onDestroy set it. A roster EventBus event clears it, so event-driven reloads
     * keep the current scroll.
     */
    private boolean isReLocation = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any Observable field is subscribed, because their bodies
        // dereference these managers at subscription time.
        initManager();

    }

    private void initManager() {
        departmentsManager = RuixinManagerLocator.getInstance().getDepartmentsManager();
        multiCompanyDeptManager = RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager();
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        contactManager = RuixinManagerLocator.getInstance().getContactManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.activity_contact, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zeroed so the next instance starts at the top; isReLocation true lets its first refresh
        // apply that zeroed position.
        lastOffset = 0;
        lastPosition = 0;
        isReLocation = true;
    }

    //-----------------------本地方式获取新的朋友信息--------------------
    private Observable<Object> localFriendInfo = Observable.create(emitter -> {
                // The body runs anew on each subscription, on an io thread. It publishes the
                // locally cached unread count and the friend count into FriendManager's static
                // fields. The new-friends row (type 1) is emitted only when the friend count is
                // positive. Otherwise the source completes empty with DEFAULT_STATE 0, and the
                // concatenated result is one element shorter.
                FriendManager.MAX_FRIENDS = friendsManager.getUnreadCount(false);
                FriendManager.FRIEND_FLAG = friendsManager.getFriendCount();
                if (FriendManager.FRIEND_FLAG > 0) {
                    List<ContactMultipleItem> data = new ArrayList<>();
                    ContactMultipleItem firstItem = new ContactMultipleItem(1, 1,
                            getString(R.string.new_friend));
                    data.add(firstItem);
                    FriendManager.DEFAULT_STATE = 1;
                    emitter.onNext(data);
                } else {
                    FriendManager.DEFAULT_STATE = 0;
                }
                emitter.onComplete();
            }
    ).doOnError(LogUtils::e).subscribeOn(Schedulers.io());

    //-----------------------远程方式获取新的朋友信息--------------------
    private Observable<Object> remoteFriendInfo = Observable.create(emitter -> {
                // Same as localFriendInfo except that getUnreadCount is called with true. Only
                // fetchRemoteData uses it.
                FriendManager.MAX_FRIENDS = friendsManager.getUnreadCount(true);
                FriendManager.FRIEND_FLAG = friendsManager.getFriendCount();
                if (FriendManager.FRIEND_FLAG > 0) {
                    List<ContactMultipleItem> data = new ArrayList<>();
                    ContactMultipleItem firstItem = new ContactMultipleItem(1, 1,
                            getString(R.string.new_friend));
                    data.add(firstItem);
                    FriendManager.DEFAULT_STATE = 1;
                    emitter.onNext(data);
                } else {
                    FriendManager.DEFAULT_STATE = 0;
                }
                emitter.onComplete();
            }
    ).doOnError(LogUtils::e).subscribeOn(Schedulers.io());

    // -----------------------公众号和微件状态设置首页基础数据--------------------
    private Observable<Object> basicInfo = Observable.create(emitter -> {
                // Emits one list: the public-account row (type 7), then the widget-and-settings
                // row (type 8). It is the only source that emits unconditionally, which is why the
                // loaders test size() > 1.
                List<ContactMultipleItem> data = new ArrayList<>();
                // 公众号
                ContactMultipleItem gzhItem = new ContactMultipleItem(7, 1,
                        getString(R.string.gongzhonghao));
                data.add(gzhItem);

                // 我的微件及设置
                ContactMultipleItem wjcszsItem = new ContactMultipleItem(8, 1,
                        getString(R.string.wjcszs));
                data.add(wjcszsItem);
                emitter.onNext(data);
                emitter.onComplete();
            }
    ).doOnError(LogUtils::e).subscribeOn(Schedulers.io());


    //------------------------本地多公司信息加载-----------------------
    private Observable<Object> localMultiOrgInfo = Observable.create(emitter -> {
                // Emits nothing when no department is selected or when it has no favourite
                // departments. In that case even the company row built below is dropped, because
                // onNext is reached only inside the favourites branch.
                OrganizationBean defaultOrg = multiCompanyDeptManager.getSelectedDepartment();
                if (defaultOrg != null) {
                    List<ContactMultipleItem> data = new ArrayList<>();
                    ContactMultipleItem parentItem = new ContactMultipleItem(9, 1);
                    parentItem.setContent(defaultOrg.getOrg_name());
                    parentItem.setItemId(defaultOrg.getOrg_id());
                    if (StringUtils.isNotEmpty(defaultOrg.getShowType())) {
                        // The company row is clickable only when showType is exactly "1". An empty
                        // or any other value makes the click handler ignore it.
                        parentItem.setClickable("1".equals(defaultOrg.getShowType()));
                    } else {
                        parentItem.setClickable(false);
                    }
                    data.add(parentItem);

                    // 常用部门
                    favoriteOrgList = multiCompanyDeptManager.getDepartments(defaultOrg.getOrg_id());
                    if (favoriteOrgList != null && favoriteOrgList.size() > 0) {
                        ContactMultipleItem secondItem = new ContactMultipleItem(10,
                                1, true, getString(R.string.changyongbumen));
                        data.add(secondItem);

                        for (int i = 0; i < favoriteOrgList.size(); i++) {
                            ContactMultipleItem thirdItem = new ContactMultipleItem(11, 1);
                            thirdItem.setContent(favoriteOrgList.get(i).getOrg_name());
                            thirdItem.setItemId(favoriteOrgList.get(i).getOrg_id());
                            // All favourite departments carry "#", so they share one alphabet-bar
                            // bucket with the common-contacts header.
                            thirdItem.setGlobalAlpha("#");
                            secondItem.addSubItem(thirdItem);

                            // 合并集合
                            data.add(thirdItem);

                        }

                        // 通讯录其它组织
                        int orgCount = multiCompanyDeptManager.getDefaultDepartmentCount();
                        // The other-teams row counts every default department except the current
                        // one. With 3 departments the label gets "2"; with 1 or fewer the row is
                        // omitted.
                        if (orgCount > 1) {
                            ContactMultipleItem fourItem = new ContactMultipleItem(12, 1,
                                    true, getString(R.string.qitatuandui, String.valueOf(orgCount - 1)));
                            data.add(fourItem);
                        }

                        emitter.onNext(data);
                    }
                }
                emitter.onComplete();
            }
    ).doOnError(LogUtils::e).subscribeOn(Schedulers.io());

    //-----------------------远程多公司信息加载--------------------
    private Observable<Object> remoteMultiOrgInfo = Observable.create(emitter -> {
                // Calls fetchCollectedDepartments with the "contacts_fragment" tag. flatMap then
                // discards that result and re-runs localMultiOrgInfo, so the rows are rebuilt from
                // the manager's state after the fetch.
                List<DefaultDepartmentEntity> result = RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager().fetchCollectedDepartments("contacts_fragment");
                emitter.onNext(result);
                emitter.onComplete();
            }
    ).flatMap(x -> localMultiOrgInfo).doOnError(LogUtils::e).subscribeOn(Schedulers.io());

    //-----------------------花名册加载--------------------
    private Observable<Object> rosterInfo = Observable.create(emitter -> {
                // The roster list is first mapped to ContactRosterBean objects and, when there are
                // at least two, sorted with comparator; the second map turns them into rows.
                emitter.onNext(RuixinManagerLocator.getInstance().getRosterManager().getRoster());
                emitter.onComplete();
            }
    ).map(x -> {
        // The cast relies on getRoster handing back an ArrayList.
        ArrayList<RosterEntity> rosterEntities = (ArrayList<RosterEntity>) x;
        if (rosterEntities != null) {
            List<ContactRosterBean> result = new ArrayList<>();
            for (RosterEntity entity : rosterEntities) {
                ContactRosterBean bean = new ContactRosterBean(entity);
                result.add(bean);
            }
            //排序 通讯录按字母顺序排序
            if (result.size() > 1) {
                Collections.sort(result, comparator);
            }
            return result;
        }
        return null;
    }).<Object>map(x -> {
        // Builds the common-contacts header (type 5, alpha "#") followed by one type 6 row per
        // bean in sorted order. Each row carries its bean's alpha for the index bar. Avatar
        // loading for beans without a URL is started from here.
        if (x != null) {
            noneContactPrompt.setVisibility(View.GONE);
            ArrayList<ContactRosterBean> contactRosterBeans = (ArrayList<ContactRosterBean>) x;
            List<ContactMultipleItem> data = new ArrayList<>();
            if (contactRosterBeans != null) {
                ContactMultipleItem firstItem = new ContactMultipleItem(5, 1,
                        getString(R.string.changyonglianxiren));
                firstItem.setGlobalAlpha("#");
                data.add(firstItem);
                for (int i = 0; i < contactRosterBeans.size(); i++) {
                    ContactMultipleItem secondItem = new ContactMultipleItem(6, 1);
                    secondItem.setContent(contactRosterBeans.get(i).getRealname());
                    secondItem.setItemId(contactRosterBeans.get(i).getUsername());
                    secondItem.setGlobalAlpha(contactRosterBeans.get(i).getAlpha());
                    secondItem.setRosterBean(contactRosterBeans.get(i));
                    data.add(secondItem);
                }
                updateRosterAvatar(contactRosterBeans);
            }
            return data;
        }
        noneContactPrompt.setVisibility(View.VISIBLE);
        return null;
    }).doOnError(LogUtils::e).subscribeOn(Schedulers.io());

    // 排序
    private static Comparator<ContactRosterBean> comparator = (bean, t1) -> {
        // Orders by sortKey, and only when two keys are equal falls back to username. For example,
        // two beans whose sort keys are both "zhang" are ordered by comparing their usernames.
        int result = bean.getSortKey().compareTo(t1.getSortKey());
        if (result == 0) {
            return bean.getUsername().compareTo(t1.getUsername());
        }
        return result;
    };

    /**
     * Dispatches on the row's item type. Most navigation branches reset or record the scroll state
     * and set isReLocation, so the local reload in onStart restores the position on return.
     * Lookups that hit storage run on io, and the screen is opened on the main thread.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        ContactMultipleItem data = (ContactMultipleItem) adapter.getItem(position);

        switch (data.getItemType()) {
            case 1:
                // Posting through a main-thread worker defers the navigation to a later main-loop
                // pass instead of running it inside the click callback.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                            if (RuixinManagerLocator.getInstance().getContactManager() != null) {
                                // Clears the friends manager's unread count before the new-friends
                                // list opens.
                                RuixinManagerLocator.getInstance().getFriendsManager().clearUnreadCount();
                            }
                            lastPosition = 0;
                            lastOffset = 0;
                            isReLocation = true;
                            Intent intent1 = new Intent();
                            intent1.setClass(getActivity(), NewFriendsListActivity.class);
                            getActivity().startActivity(intent1);
                        }
                );
                break;

            case 9:
            case 2:
                // Skips rows without an id, and company rows whose showType did not mark them
                // clickable.
                if (StringUtils.isEmpty(data.getItemId()) || !data.isClickable()) {
                    break;
                }

                Observable.<DefaultDepartmentEntity>create(emitter -> {
                    emitter.onNext(departmentsManager.getDefaultDepartment(data.getItemId()));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(organizationBean -> {
                                    lastPosition = 0;
                                    lastOffset = 0;
                                    isReLocation = true;
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ContactOrganizationTreeActivity.class);
                                    // Extras are read from the default-department entity;
                                    // needSuperClose is always "0" from this screen.
                                    intent.putExtra("companyId", organizationBean.getCompanyId());
                                    intent.putExtra("orgId", organizationBean.getORG_ID());
                                    intent.putExtra("juName", organizationBean.getJU_NAME());
                                    intent.putExtra("needSuperClose", "0");
                                    intent.putExtra("orgName", organizationBean.getORG_NAME());
                                    getActivity().startActivity(intent);
                                }
                                , LogUtils::e);

                break;

            case 6:
                if (StringUtils.isEmpty(data.getItemId())) {
                    break;
                }

                Observable.<RosterEntity>create(emitter -> {
                    emitter.onNext(RuixinManagerLocator.getInstance().getRosterManager().getRosterEntry(data.getItemId()));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(contactRosterBean -> {
                                    // Remembers the clicked row and its pixel top. For example,
                                    // position 14 at top 120 later gives
                                    // scrollToPositionWithOffset(14, 120), putting the row back
                                    // where it was.
                                    lastPosition = position;
                                    //获取Item距离列表顶部的距离，用于返回时定位

                                    View cellView = view;
                                    int offset = cellView.getTop();
                                    lastOffset = offset;
                                    isReLocation = true;

                                    Map<String, Object> extras = new HashMap<>();
                                    extras.put("source", "contactFragment");
                                    UserInfoPermissionDispatcher.startActivity(getActivity(),
                                            contactRosterBean.getUsername(), extras);
                                }
                                , LogUtils::e);

                break;

            case 7:
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                            lastPosition = 0;
                            lastOffset = 0;
                            isReLocation = true;
                            Intent intent3 = new Intent();
                            intent3.setClass(getActivity(), PubSubAttentionActivity.class);
                            getActivity().startActivity(intent3);
                        }
                );
                break;

            case 8:
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                            lastPosition = 0;
                            lastOffset = 0;
                            isReLocation = true;
                            Intent intent2 = new Intent();
                            intent2.setClass(getActivity(), RuiXinCommonChatActivity.class);
                            // Opens a chat whose peer is the signed-in account's own user id,
                            // titled with the widget-settings label.
                            intent2.putExtra("username", RuixinManagerLocator.getInstance().getAccountInterface().userId());
                            intent2.putExtra("displayName", getResources().getString(R.string.wjcszs));
                            getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            getActivity().startActivity(intent2);
                        }
                );
                break;

            // 其它组织
            case 12:
                // Opened directly, with no lookup and without touching the saved scroll state.
                Intent tmpIntent = new Intent();
                tmpIntent.setClass(getActivity(), OtherOrganizationActivity.class);
                getActivity().startActivity(tmpIntent);
                break;

            case 4:
            case 11:
                // Favourite-department rows (type 11) and type 4 rows resolve the department on io
                // before opening the org tree.
                if (StringUtils.isEmpty(data.getItemId())) {
                    break;
                }

                Observable.<DepartmentsEntity>create(emitter -> {
                    emitter.onNext(departmentsManager.getDepartment(data.getItemId()));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(organizationBean -> {
                                    lastPosition = 0;
                                    lastOffset = 0;
                                    isReLocation = true;
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ContactOrganizationTreeActivity.class);
                                    intent.putExtra("companyId", organizationBean.getCompanyId());
                                    intent.putExtra("orgId", organizationBean.getORG_ID());
                                    intent.putExtra("juName", organizationBean.getJU_NAME());
                                    intent.putExtra("needSuperClose", "0");
                                    intent.putExtra("orgName", organizationBean.getORG_NAME());
                                    // IS_DEFAULT is parsed by BooleanUtils.toBoolean, so strings
                                    // such as "true", "yes" or "on" become true and anything else
                                    // false. A null value is sent as false explicitly.
                                    if (organizationBean.getIS_DEFAULT() != null) {
                                        intent.putExtra("isDefault",
                                                BooleanUtils.toBoolean(organizationBean.getIS_DEFAULT()));
                                    } else {
                                        intent.putExtra("isDefault", false);
                                    }

                                    getActivity().startActivity(intent);
                                }
                                , LogUtils::e);
                break;
        }
    };

    /**
     * Only contact rows (type 6) offer the delete dialog. Returning true consumes every long
     * press, so no click follows it.
     */
    BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = (adapter, view, position) -> {
        ContactMultipleItem data = (ContactMultipleItem) adapter.getItem(position);

        switch (data.getItemType()) {
            case 6:
                longClickDialog(data, getActivity());
                break;
        }

        return true;
    };

    @Override
    public void onStop() {
        super.onStop();
        // Paired with addListener in onStart, so friend applications are handled only while the
        // fragment is started.
        if (friendsManager != null)
            friendsManager.removeListener(friendsManagerListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Consumes a one-shot "1" flag in the MULTICOMPANY preferences. When the fragment is
            // shown again with the flag set, the flag is reset to "0" and the list is reloaded
            // from local data.
            String isUpdate = PreferenceHelper.getInstance("MULTICOMPANY")
                    .getString("updateMajorCompony", "0");
            if ("1".equals(isUpdate)) {
                PreferenceHelper.getInstance("MULTICOMPANY")
                        .put("updateMajorCompony", "0");
                fetchLocalData(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<RosterEntity> eventModelList) {
        // Any List<RosterEntity> posted on EventBus triggers a local reload. Clearing isReLocation
        // keeps the current scroll instead of jumping to the saved position.
        isReLocation = false;
        fetchLocalData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here and registered again in onStart/onResume, so roster events stop
        // arriving once the fragment is paused.
        EventBus.getDefault().unregister(this);
        RuixinManagerLocator.getInstance().refreshToken(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered guard is needed because onStart also registers, and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (contactManager.getPending()) {
            contactManager.setPending(false);
        }
        // Reloads local data on every start. This is also what applies any scroll position saved
        // by a row click.
        fetchLocalData(false);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The manager is re-read so the listener attaches to the locator's current instance.
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        friendsManager.addListener(friendsManagerListener);

    }


    GroupApplicationListener friendsManagerListener = new GroupApplicationListener() {

        @Override
        public void onApplicationRequest(String jid, String name, String message) {
            LogUtils.d("IFriendsManagerListener onApplicationRequest", jid, name, message);
            // Reads the local unread count on the callback thread, then hops to the main thread.
            // There, a positive count with a live activity starts a remote reload, unless a
            // refresh is already showing.
            unReadNums = friendsManager.getUnreadCount(false);
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        if (StringUtils.isNotEmpty(unReadNums)) {
                            FriendManager.MAX_FRIENDS = unReadNums;
                            if (unReadNums > 0 && getActivity() != null && !getActivity().isFinishing()) {
                                if (!refreshLayout.isRefreshing()) {
                                    fetchRemoteData();
                                }
                            }
                        }
                    }
            );
        }

        @Override
        public void onApplicationResponse(boolean agree, String jid, String name, String message) {
        }

    };

    /**
     * 加载数据
     *
     * @param fetchRemote 是否进行远程刷新
     */
    private void fetchLocalData(final boolean fetchRemote) {
        // 动画刷新
        if (!getActivity().isFinishing() && !(refreshLayout.isRefreshing())) {
            // The spinner is switched on only if it is not already spinning. It is switched off
            // either in refreshView or when the result is too small.
            refreshLayout.setRefreshing(true);
        }

        // concat subscribes the sources one after another, so rows come out as friends, basic,
        // company, roster. toList gathers each emitted list as one element. Each source already
        // subscribes on io.
        Observable.concat(localFriendInfo, basicInfo, localMultiOrgInfo, rosterInfo).toList().subscribeOn(Schedulers.io()) // 多个合并成一个
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                    // More than one element is required because basicInfo always emits. If only
                    // basicInfo emitted, the list has size 1, the spinner stops and the displayed
                    // rows stay as they were.
                    if (x != null && x.size() > 1) {
                        if (concatList != null && concatList.size() > 0) {
                            concatList.clear();
                        }
                        for (Object o : x) {
                            List<ContactMultipleItem> p = (List<ContactMultipleItem>) o;
                            concatList.addAll(p);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // The adapter is created once, on the first result that passes the
                            // size check, with both listeners and a single-column
                            // GridLayoutManager. Later loads reuse it.
                            mAdapter = new BaseContactsAdapter(getContext(), concatList);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(itemClickListener);
                            mAdapter.setOnItemLongClickListener(itemLongClickListener);
                            // 初始化RecyclerView
                            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                            alphaBar.setRecyclerView(mRecyclerView);
                            alphaBar.requestLayout();
                        }
                        refreshView();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }

                    // The remote load is chained only after the local rows are shown. If the local
                    // pipeline errors, the error goes to LogUtils and the remote load never
                    // starts.
                    if (fetchRemote) {
                        fetchRemoteData();
                    }
                }, LogUtils::e);
    }

    /**
     * @Description: 远程加载数据
     */
    private void fetchRemoteData() {
        // Same pipeline as fetchLocalData, but with the remote friend and company sources. It does
        // not switch the spinner on itself: a swipe gesture already has, and the friend listener
        // calls it only when not refreshing.
        Observable.concat(remoteFriendInfo, basicInfo, remoteMultiOrgInfo, rosterInfo).toList(
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                    if (x != null && x.size() > 1) {
                        // Here the adapter is told about the emptied list before the refill, and
                        // notified again after it.
                        if (concatList != null && concatList.size() > 0) {
                            concatList.clear();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        for (Object o : x) {
                            List<ContactMultipleItem> p = (List<ContactMultipleItem>) o;
                            concatList.addAll(p);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new BaseContactsAdapter(getContext(), concatList);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(itemClickListener);
                            mAdapter.setOnItemLongClickListener(itemLongClickListener);
                            // 初始化RecyclerView
                            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                            alphaBar.setRecyclerView(mRecyclerView);
                            alphaBar.requestLayout();
                        }
                        refreshView();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }, LogUtils::e);
    }

    /**
     * 更新列表
     */
    private void refreshView() {
        // Indexing starts at position 2, so the first two rows never enter alphaIndexer. Only the
        // first position of each alpha is kept: if rows 5 and 9 both carry "#", "#" maps to 5.
        if (concatList != null && concatList.size() > 0) {
            alphaIndexer.clear();
            for (int k = 2; k < concatList.size(); k++) {

                String globalAlpha = concatList.get(k).getGlobalAlpha();
                if (globalAlpha != null) {
                    if (!alphaIndexer.containsKey(globalAlpha)) {
                        alphaIndexer.put(globalAlpha, k);
                    }
                }
            }
            mRecyclerView.requestLayout();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        // Scrolling and stopping the spinner are skipped once the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            scrollToPosition();
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * @Description: 长按Item弹出操作框
     */
    private void longClickDialog(final ContactMultipleItem item, final Context context) {
        // A one-item list dialog offers delete. Picking it opens a confirmation whose left button
        // runs the removal behind a progress dialog; the right button has no action attached.
        List<String> contentList = new ArrayList<String>();
        String content = context.getResources().getString(R.string.shanchu);
        contentList.add(content);
        final RFListDialog chatListDialog = new RFListDialog(context, contentList);
        chatListDialog.show(true);
        chatListDialog.getSonforum((parent, view1, position1, id1) -> {
            final RFDialog dialog = new RFDialog(context);
            dialog.setContent(getResources()
                    .getString(R.string.delete_roster))
                    .setLeftButton(getResources().getString(R.string.queding),
                            v -> {
                                final RFProgressDialog loadProgress = new RFProgressDialog(context);
                                loadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                loadProgress.setIndeterminate(false);
                                loadProgress.setCancelable(true);
                                loadProgress.setCanceledOnTouchOutside(false);
                                loadProgress.setMessage(getString(R.string.caozuozhong));
                                if (!loadProgress.isShowing()) {
                                    loadProgress.show();
                                }
                                // The item id is looked up as a roster entry, and its username is
                                // then deleted. removeContactIdsSync's boolean decides which toast is
                                // shown.
                                Observable.just(item)
                                        .map(x -> x.getItemId())
                                        .map(rosterId -> {
                                            RosterEntity bean = RuixinManagerLocator.getInstance().getRosterManager().getRosterEntry(rosterId);
                                            return bean.getUsername();
                                        })
                                        .map(username -> RuixinManagerLocator.getInstance().getRosterManager().removeContactIdsSync(username))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(x -> {
                                            loadProgress.dismiss();
                                            // On success, onRefresh reloads from the remote
                                            // sources and resets the scroll position, then the
                                            // success toast is shown.
                                            if (x) {
                                                onRefresh();
                                                RFToast.show(context, context.getResources().getString(R.string.yscdqcylxr));
                                            } else {
                                                RFToast.show(context, context.getResources().getString(R.string.scdqcylxrsb));
                                            }
                                        }, xxxx -> {
                                            // Any error in the lookup or removal chain also
                                            // dismisses the progress dialog and shows the failure
                                            // toast.
                                            loadProgress.dismiss();
                                            RFToast.show(context, context.getResources().getString(R.string.scdqcylxrsb));
                                            LogUtils.e(xxxx);
                                        });
                                // The confirmation closes at once, while the progress dialog stays
                                // up until the result arrives.
                                dialog.close();
                            })
                    .setRightButton(getResources()
                            .getString(R.string.quxiao), null)
                    .show();
            // Any choice closes the list dialog. With a single option, the clicked position is
            // never checked.
            chatListDialog.close();

        });
    }


    /**
     * Swipe-to-refresh entry point. It zeroes the saved position so the reloaded list scrolls to
     * the top, and it runs only the remote load.
     */
    @Override
    public void onRefresh() {
        lastOffset = 0;
        lastPosition = 0;
        isReLocation = true;
        fetchRemoteData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.contacts_list_swipe_refresh);
        mRecyclerView = view.findViewById(R.id.contacts_list);
        TextView title_tv = view.findViewById(R.id.contact_title);

        alphaBar = view.findViewById(R.id.fast_scroller);
        fastPositionText = view.findViewById(R.id.fast_position);
        noneContactPrompt = view.findViewById(R.id.none_contact_prompt);
        backRelativeLayout = view.findViewById(R.id.contact_fragment_back_layout);
        searchRelativeLayout = view.findViewById(R.id.rl_search_contact_tab_layout);
        voipLayout = view.findViewById(R.id.rl_contact_phonemeetting);

        refreshLayout.setOnRefreshListener(this);

        // The bar gets the popup text view, the list and the alphaIndexer map, which refreshView
        // refills in place.
        alphaBar.init(fastPositionText);
        alphaBar.setRecyclerView(mRecyclerView);
        alphaBar.setAlphaIndexer(alphaIndexer);

        noneContactPrompt.setVisibility(View.GONE);
        backRelativeLayout.setVisibility(View.GONE);
        searchRelativeLayout.setVisibility(View.VISIBLE);
        // The VoIP conference entry shows only when GlobalConfig.isVoipEnabled is set and conference
        // calls are authorised. It is hidden otherwise.
        if (GlobalConfig.isVoipEnabled){
            if (VoipUtils.isCallsAuthed(getActivity(), AppConstants.VOIP_CONFERENCE_TYPE)) {
                voipLayout.setVisibility(View.VISIBLE);
            } else {
                voipLayout.setVisibility(View.GONE);
            }
        }else {
            voipLayout.setVisibility(View.GONE);
        }

        searchRelativeLayout.setOnClickListener(v -> InterfaceUtil.toSingleSearchTypeActivity(getActivity(), 1, "",
                false, false));

        view.findViewById(R.id.rl_contact_phonemeetting).setOnClickListener(v -> startActivity(new Intent(getActivity(), VOIPSelectPersonActivity.class)));

        // Initial load: local rows first, then the remote load chained from fetchLocalData.
        fetchLocalData(true);

    }

    /**
     * @Description: 定位联系人选中的position
     */
    private void scrollToPosition() {
        // Does nothing before the first successful load sets a layout manager. The cast works
        // because GridLayoutManager extends LinearLayoutManager.
        if (mRecyclerView.getLayoutManager() != null) {
            if (lastPosition >= 0 && isReLocation) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
            }
        }
    }

    /**
     * 下载头像
     */
    private void updateRosterAvatar(List<ContactRosterBean> rosterEntitys) {
        // Called from rosterInfo's mapping step. Only beans without an avatar URL are queried,
        // with one getUserInfo call each on io. For example, 3 beans with one missing URL cause a
        // single call.
        int count = rosterEntitys.size();
        if (count <= 0)
            return;
        VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
        // A null from getUserInfo makes Maybe.fromCallable complete empty, so that contact is
        // skipped without an error.
        Observable.fromIterable(rosterEntitys)
                .filter(contactRosterBean -> contactRosterBean.getAvatarUrl() == null)
                .observeOn(Schedulers.io())
                .flatMapMaybe(x -> Maybe.fromCallable(() -> vCardManager.getUserInfo(x.getUsername())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                    for (ContactRosterBean bean : rosterEntitys) {
                        // Matches on loginid against username and writes the returned URL into
                        // each matching bean of the passed list.
                        if (x.getLoginid().equals(bean.getUsername())) {
                            bean.setAvatarUrl(x.getAvatarUrl());
                        }
                    }
                }, LogUtils::e, () -> {
                    // The adapter is refreshed once, after every lookup has finished, rather than
                    // per contact. The subscription is added to disposableList.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }, disposableList::add);
    }
}
