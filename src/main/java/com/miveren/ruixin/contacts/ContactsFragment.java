/*
 * Builds the contacts tab as one RecyclerView list. The rows come from four RxJava sources that
 * are concatenated in a fixed order: the new-friend entry, two shortcut rows, the department rows
 * and the sorted roster. Each source emits a list of ContactMultipleItem rows tagged with an
 * integer type. fetchLocalData and fetchRemoteData run those sources off the main thread and
 * refill the shared items list on the main thread. refreshView then rebuilds the letter index for
 * the QuickAlphabeticBar and restores the scroll position. Taps and long presses dispatch on the
 * row type to open other screens or to delete a roster contact, and lifecycle callbacks attach the
 * EventBus subscriber and the friend-request listener that trigger reloads.
 */
package com.miveren.ruixin.contacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.group.apply.GroupApplicationListener;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.CollectedDepartmentManager;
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
import com.miveren.qixin.ui.activity.PubSubAttentionActivity;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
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
import com.miveren.ruixin.activity.OtherOrganizationActivity;
import com.miveren.qixin.ui.adapter.BaseContactsAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
 * Implements OnRefreshListener so that a swipe-down on refreshLayout calls onRefresh, which
 * reloads through the remote path.
 */
public class ContactsFragment extends DisposableFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "contacts_tag";
    private ImageView phoneMeetView;
    private QuickAlphabeticBar alphabeticBar;
    private TextView positionText;
    /**
     * Backing list handed to BaseContactsAdapter when the adapter is first created; both fetch
     * methods clear and refill this same list object, so the adapter only needs
     * notifyDataSetChanged afterwards.
     */
    private List<ContactMultipleItem> items = new ArrayList<>();
    /**
     * Maps a letter to the index of the first row carrying that letter; refreshView clears and
     * refills this same map object, which onViewCreated passes to the alphabet bar.
     */
    private HashMap<String, Integer> alphaIndexMap = new HashMap<>();
    private TextView noContactPrompt;
    private RecyclerView recyclerView;
    private BaseContactsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ImageView searchView;
    private RelativeLayout backLayout;
    private OrganizationManager rosterManager;
    private CollectedDepartmentManager organizationManager;
    private ContactManager contactManager;
    /**
     * Static, so the value is shared by every instance and survives the fragment; onDestroy and
     * onRefresh reset it to 0.
     */
    public static int savedPosition;// 标记要跳转到第几个条目
    public static int savedScrollOffset; // 跳转到条目的偏移量
    private FriendManager friendshipManager;
    //是否恢复到记录的条目位置
    private boolean shouldRefreshOnReturn = false;
    /**
     * Written by friendsListener with the unread request count and then read inside the
     * main-thread task it schedules.
     */
    private int pendingRequestCount = 0;

    /**
     * Orders roster beans by sort key and falls back to the username only on a tie; for example,
     * two beans with key "Z" and usernames "bob" and "amy" come out as amy, then bob.
     */
    private static Comparator<ContactRosterBean> rosterSorter = (o1, o2) -> {
        // sort by alphabet
        int alphabetSorter = o1.getSortKey().compareTo(o2.getSortKey());
        // if same alphabet, sorted by username
        if (alphabetSorter == 0) {
            return o1.getUsername().compareTo(o2.getUsername());
        } else {
            return alphabetSorter;
        }
    };

    /**
     * Emits a single new-friend row (type 1) only when the friend count is above zero, and
     * otherwise just completes, so the row is absent from the list. As side effects it updates the
     * static MAX_FRIENDS, FRIEND_FLAG and DEFAULT_STATE fields on FriendManager.
     */
    private Observable<Object> newFriendsSource = Observable.create(emitter -> {
        // 判断本地是否有人员和数量，  如果没有人员 则将好友设置为0

        FriendManager.MAX_FRIENDS = friendshipManager.getUnreadCount(false);
        FriendManager.FRIEND_FLAG = friendshipManager.getFriendCount();
        if (FriendManager.FRIEND_FLAG > 0) {
            List<ContactMultipleItem> items = new ArrayList<>();
            items.add(new ContactMultipleItem(1, 1, getString(R.string.new_friend)));
            FriendManager.DEFAULT_STATE = 1;

            emitter.onNext(items);
        } else {
            FriendManager.DEFAULT_STATE = 0;
        }
        emitter.onComplete();
    }).doOnError(error -> LogUtils.e(error)).subscribeOn(Schedulers.io());

    /**
     * Same as newFriendsSource except that the unread count is fetched with true; fetchRemoteData
     * uses this source in place of the local one.
     */
    private Observable<Object> newFriendsRemoteSource = Observable.create(emitter -> {
        // 判断本地是否有人员和数量，  如果没有人员 则将好友设置为0

        FriendManager.MAX_FRIENDS = friendshipManager.getUnreadCount(true);
        FriendManager.FRIEND_FLAG = friendshipManager.getFriendCount();
        if (FriendManager.FRIEND_FLAG > 0) {
            List<ContactMultipleItem> items = new ArrayList<>();
            items.add(new ContactMultipleItem(1, 1, getString(R.string.new_friend)));
            FriendManager.DEFAULT_STATE = 1;

            emitter.onNext(items);
        } else {
            FriendManager.DEFAULT_STATE = 0;
        }
        emitter.onComplete();
    }).doOnError(error -> LogUtils.e(error)).subscribeOn(Schedulers.io());

    /**
     * Always emits the two fixed shortcut rows, the official-accounts row (type 7) and the
     * common-chat row (type 8), so every load has at least this one emission.
     */
    private Observable<Object> shortcutSource = Observable.create(emitter -> {
        List<ContactMultipleItem> items = new ArrayList<>();
        items.add(new ContactMultipleItem(7, 1, getString(R.string.gongzhonghao)));
        items.add(new ContactMultipleItem(8, 1, getString(R.string.wjcszs)));
        emitter.onNext(items);
        emitter.onComplete();
    }).doOnError(error -> LogUtils.e(error)).subscribeOn(Schedulers.io());

    private List<OrganizationBean> departments = new ArrayList<>();

    /**
     * Produces the department block only when a selected department exists and it has
     * sub-departments; in any other case it completes without emitting, so even the
     * selected-department row is left out.
     */
    private Observable<Object> departmentSource = Observable.create(emitter -> {
        OrganizationBean superOrgBean = organizationManager.getSelectedDepartment();
        if (superOrgBean != null) {
            List<ContactMultipleItem> items = new ArrayList<>();
            ContactMultipleItem departmentItem = new ContactMultipleItem(9, 1);
            departmentItem.setContent(superOrgBean.getOrg_name());
            departmentItem.setItemId(superOrgBean.getOrg_id());  // orgId
            if (StringUtils.isNotEmpty(superOrgBean.getShowType())) {
                // The head row can be tapped only when showType is exactly "1"; an empty showType
                // or any other value makes it unclickable, and the click handler then ignores it.
                departmentItem.setClickable("1".equals(superOrgBean.getShowType()));
            } else {
                departmentItem.setClickable(false);
            }
            items.add(departmentItem);

            // Overwrites the departments field on the IO thread each time this source runs.
            departments = organizationManager.getDepartments(superOrgBean.getOrg_id());
            if (departments != null && departments.size() > 0) {
                // Each sub-department row is added both as a child of this expandable header and
                // flat into items, so it shows in the list without the header being expanded.
                ContactMultipleItem departmentExpandableItem = new ContactMultipleItem(10, 1, true, getString(R.string.changyongbumen));
                items.add(departmentExpandableItem);
                for (int i = 0; i < departments.size(); i++) {
                    ContactMultipleItem deptItem = new ContactMultipleItem(11, 1);
                    deptItem.setContent(departments.get(i).getOrg_name());
                    deptItem.setItemId(departments.get(i).getOrg_id());
                    deptItem.setLevel(1);
                    deptItem.setGlobalAlpha("#");
                    departmentExpandableItem.addSubItem(deptItem);
                    items.add(deptItem);
                }
                // Shows the "other teams" row (type 12) only when there are at least two default
                // departments, labelled with the count minus one; a count of 3 gives "2".
                int tempNumOfBumens = organizationManager.getDefaultDepartmentCount();
                if (tempNumOfBumens > 1) {
                    items.add(new ContactMultipleItem(12, 1, true, getString(R.string.qitatuandui, String.valueOf(tempNumOfBumens - 1))));
                }
                emitter.onNext(items);
            }
        }
        emitter.onComplete();
    }).doOnError(error -> LogUtils.e(error)).subscribeOn(Schedulers.io());
    private List<OrganizationBean> organizations = new ArrayList<>();
    /**
     * Fetches the collected departments under the "contacts_fragment" tag and then switches to
     * departmentSource through flatMap, so the fetched list itself never reaches the concat and
     * only the department rows do.
     */
    private Observable<Object> organizationSource = Observable.create(emitter -> {
        List<DefaultDepartmentEntity> department = RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager().fetchCollectedDepartments("contacts_fragment");
        emitter.onNext(department);
        emitter.onComplete();
    }).flatMap(o -> departmentSource).doOnError(error -> LogUtils.e(error)).subscribeOn(Schedulers.io());
    /**
     * Loads the roster, drops entries whose bean has an empty username, sorts the rest with
     * rosterSorter, and turns them into a "frequent contacts" header (type 5) followed by one row
     * (type 6) per contact.
     */
    private Observable<Object> rosterSource = Observable.create(emitter -> {
        List<RosterEntity> globalRosters = RuixinManagerLocator.getInstance().getRosterManager().getRoster();
        emitter.onNext(globalRosters);
        emitter.onComplete();
    }).map(o -> {
        List<RosterEntity> rosters = (ArrayList<RosterEntity>) o;
        if (rosters != null) {
            List<ContactRosterBean> rosterOrgs = new ArrayList<>();
            for (RosterEntity roster : rosters) {
                ContactRosterBean bean = new ContactRosterBean(roster);
                // if username exists, added to the list
                if (!TextUtils.isEmpty(bean.getUsername())) {
                    rosterOrgs.add(bean);
                }
            }
            // Sorting is skipped for zero or one entries because the order cannot change.
            if (rosterOrgs.size() > 1) {
                Collections.sort(rosterOrgs, rosterSorter);
            }
            return rosterOrgs;
        }
        return null;
    }).<Object>map(o -> {
        if (o != null) {
            // Toggles the empty-contacts prompt depending on whether the previous step produced a
            // roster list.
            noContactPrompt.setVisibility(View.GONE);
            List<ContactRosterBean> rosters = (ArrayList<ContactRosterBean>) o;
            List<ContactMultipleItem> items = new ArrayList<>();
            if (rosters != null) {
                ContactMultipleItem item = new ContactMultipleItem(5, 1, getString(R.string.changyonglianxiren));
                // The header gets the "#" letter, so in refreshView "#" can point at it or at an
                // earlier department row, whichever comes first.
                item.setGlobalAlpha("#");
                items.add(item);

                for (int i = 0; i < rosters.size(); i++) {
                    ContactMultipleItem rosterItem = new ContactMultipleItem(6, 1);
                    rosterItem.setContent(rosters.get(i).getRealname());  // RealName
                    rosterItem.setItemId(rosters.get(i).getUsername()); // loginid
                    rosterItem.setGlobalAlpha(rosters.get(i).getAlpha());  // 首字母
                    rosterItem.setRosterBean(rosters.get(i));
                    items.add(rosterItem);
                }
                // Starts the avatar lookups for these beans; rows already hold references to the
                // same beans, so later avatar updates show up after the adapter is notified.
                updateRosterAvatar(rosters);
            }
            return items;
        } else {
            noContactPrompt.setVisibility(View.VISIBLE);
            return null;
        }
    }).doOnError(error -> LogUtils.e(error)).subscribeOn(Schedulers.io());

    /**
     * Shows the spinner, then runs the four local sources in order and rebuilds the list from
     * their emissions. When shouldFetchRemote is true, it chains into fetchRemoteData once the
     * local result is handled.
     */
    private void fetchLocalData(boolean shouldFetchRemote) {
        if (!getActivity().isFinishing()) {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
        }

        // concat subscribes to the sources one after another, so the rows keep the order new
        // friends, shortcuts, departments, roster, whatever order the sources finish in.
        Observable.concat(newFriendsSource,
                shortcutSource,
                departmentSource,
                rosterSource)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Rebuilds only when more than one source emitted; the shortcut source always
                    // emits, so a single emission means that no other section produced rows, and
                    // the current list is left alone while the spinner stops.
                    if (list != null && list.size() > 1) {
                        if (items != null && items.size() > 0) {
                            items.clear();
                        }

                        for (Object o : list) {
                            // Each emission is a List of ContactMultipleItem, and they are
                            // appended in concat order.
                            items.addAll((List<ContactMultipleItem>) o);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // The adapter, click listeners, layout manager and alphabet bar
                            // binding are set up only once, on the first successful load; later
                            // loads reuse them.
                            adapter = new BaseContactsAdapter(getContext(), items);
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(itemClickListener);
                            adapter.setOnItemLongClickListener(itemLongClickListener);
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                            alphabeticBar.setRecyclerView(recyclerView);
                            alphabeticBar.requestLayout();
                        }
                        refreshView();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                    // Runs whatever the local result was, so the remote refresh also happens when
                    // the local load had too few sections.
                    if (shouldFetchRemote) {
                        fetchRemoteData();
                    }
                }, error -> LogUtils.e(error));

    }

    /**
     * Works like fetchLocalData but uses the remote new-friend count and organizationSource, which
     * fetches collected departments first; it never chains any further load.
     */
    private void fetchRemoteData() {
        Observable.concat(newFriendsRemoteSource,
                shortcutSource,
                organizationSource,
                rosterSource)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list != null && list.size() > 1) {
                        if (items != null && items.size() > 0) {
                            // The adapter is notified right after clearing, before the new rows
                            // are appended, and is notified again once they are in.
                            items.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        for (Object o : list) {
                            items.addAll((List<ContactMultipleItem>) o);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new BaseContactsAdapter(getContext(), items);
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(itemClickListener);
                            adapter.setOnItemLongClickListener(itemLongClickListener);
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                            alphabeticBar.setRecyclerView(recyclerView);
                            alphabeticBar.requestLayout();
                        }
                        refreshView();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }, error -> LogUtils.e(error));

    }

    /**
     * recyclerView的每个子项被点击的回调接口
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter1, view, position) -> {
        // Dispatches on the row type set by the sources above. Types 2 and 4 are handled here, but
        // this fragment's sources never create them.
        ContactMultipleItem item = (ContactMultipleItem) adapter1.getItem(position);
        switch (item.getItemType()) {
            case 1: // 好友管理的
                // Before opening the new-friends list, clears the unread request count; the null
                // check is made on the contact manager, while the call goes to the friends
                // manager.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    if (RuixinManagerLocator.getInstance().getContactManager() != null) {
                        RuixinManagerLocator.getInstance().getFriendsManager().clearUnreadCount();
                    }

                    // Any navigation except a contact row resets the saved scroll to the top, and
                    // shouldRefreshOnReturn lets scrollToPosition apply it when the list is next
                    // refreshed.
                    savedPosition = 0;
                    savedScrollOffset = 0;
                    shouldRefreshOnReturn = true;

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewFriendsListActivity.class);
                    getActivity().startActivity(intent);
                });
                break;
            case 6: // 和人员相关的,点击进入人员具体信息
                // Rows without an id are ignored, which also covers header rows that never had one
                // set.
                if (StringUtils.isEmpty(item.getItemId())) {
                    return;
                }
                Observable.create((ObservableOnSubscribe<RosterEntity>) emitter -> {
                    // The row id holds the roster username set in rosterSource; the entry is
                    // looked up off the main thread, and the screen opens once it returns.
                    RosterEntity user = RuixinManagerLocator.getInstance().getRosterManager().getRosterEntry(item.getItemId());
                    emitter.onNext(user);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            // Records the tapped row and its pixel offset from the top, so that
                            // scrollToPosition can bring this contact back to the same place after
                            // returning.
                            savedPosition = position;
                            savedScrollOffset = view.getTop();
                            shouldRefreshOnReturn = true;
                            Map<String, Object> params = new HashMap<>();
                            params.put("source", "contactFragment");
                            UserInfoPermissionDispatcher.startActivity(getActivity(), user.getUsername(), params);
                        }, error -> LogUtils.e(error));
                break;
            case 2: // 和部门相关的
            case 9:
                // Department head rows are skipped unless they were marked clickable from showType
                // "1".
                if (StringUtils.isEmpty(item.getItemId()) || !item.isClickable()) {
                    return;
                }

                // 和部门项相关的，应该跳转到部门列表页
                Observable.create((ObservableOnSubscribe<DepartmentsEntity>) emitter -> {
                    // Looks the department up by its org id through the departments manager held
                    // in rosterManager.
                    DepartmentsEntity org = rosterManager.getDepartment(item.getItemId());
                    emitter.onNext(org);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(org -> {
                            savedPosition = 0;
                            savedScrollOffset = 0;
                            shouldRefreshOnReturn = true;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ContactOrganizationTreeActivity.class);
                            intent.putExtra("companyId", org.getCompanyId());
                            intent.putExtra("orgId", org.getORG_ID());
                            intent.putExtra("juName", org.getJU_NAME());
                            intent.putExtra("needSuperClose", "0");
                            intent.putExtra("orgName", org.getORG_NAME());

                            getActivity().startActivity(intent);
                        }, error -> LogUtils.e(error));
                break;
            case 4: // 常用部门
            case 11:
                if (StringUtils.isEmpty(item.getItemId())) {
                    return;
                }

                Observable.create((ObservableOnSubscribe<DefaultDepartmentEntity>) emitter -> {
                    // Collected and sub-department rows are resolved as default-department
                    // entities, which also carry the IS_DEFAULT flag sent as "isDefault".
                    DefaultDepartmentEntity org = rosterManager.getDefaultDepartment(item.getItemId());
                    emitter.onNext(org);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(org -> {
                            savedPosition = 0;
                            savedScrollOffset = 0;
                            shouldRefreshOnReturn = true;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ContactOrganizationTreeActivity.class);
                            intent.putExtra("companyId", org.getCompanyId());
                            intent.putExtra("orgId", org.getORG_ID());
                            intent.putExtra("juName", org.getJU_NAME());
                            intent.putExtra("needSuperClose", "0");
                            intent.putExtra("orgName", org.getORG_NAME());
                            // A null IS_DEFAULT is passed as false; otherwise the value is
                            // converted with BooleanUtils.toBoolean.
                            intent.putExtra("isDefault", org.getIS_DEFAULT() != null ? BooleanUtils.toBoolean(org.getIS_DEFAULT()) : false);

                            getActivity().startActivity(intent);
                        }, error -> LogUtils.e(error));
                break;
            case 12: // 其他团队
                Intent intent = new Intent();
                intent.setClass(getActivity(), OtherOrganizationActivity.class);
                getActivity().startActivity(intent);
                break;
            case 8: // 公共聊天

                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    savedPosition = 0;
                    savedScrollOffset = 0;
                    shouldRefreshOnReturn = true;
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), RuiXinCommonChatActivity.class);
                    intent1.putExtra("username", RuixinManagerLocator.getInstance().getAccountInterface().userId());
                    intent1.putExtra("displayName", getResources().getString(R.string.wjcszs));
                    // Requests the slide animation before startActivity, for the common chat
                    // opened with the current user's own id as "username".
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    getActivity().startActivity(intent1);

                });
                break;
            case 7: // 公众号
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    savedPosition = 0;
                    savedScrollOffset = 0;
                    shouldRefreshOnReturn = true;
                    Intent intent12 = new Intent();
                    intent12.setClass(getActivity(), PubSubAttentionActivity.class);
                    getActivity().startActivity(intent12);

                });
                break;
            default:
                break;
        }
    };

    /**
     * recyclerView的每个子项   长按事件
     */
    BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = (adapter1, view, position) -> {
        // Only contact rows (type 6) open the delete dialog, but true is returned for every row,
        // so a long press never also counts as a tap.
        ContactMultipleItem item = (ContactMultipleItem) adapter1.getItem(position);
        switch (item.getItemType()) {
            case 6: // 好友
                longClickDialog(item, getActivity());
                break;
        }
        return true;
    };

    /**
     * Shows a one-entry list dialog with a delete option; picking it opens a confirmation dialog,
     * and confirming runs the removal off the main thread while a progress spinner shows.
     */
    private void longClickDialog(ContactMultipleItem item, Context context) {
        List<String> content = new ArrayList<>();
        content.add(context.getResources().getString(R.string.shanchu));
        RFListDialog dialog = new RFListDialog(context, content);
        dialog.show(true);
        dialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RFDialog dialog1 = new RFDialog(context);
                dialog1
                        .setContent(getResources().getString(R.string.delete_roster))
                        .setLeftButton(getResources().getString(R.string.queding), v -> {
                            RFProgressDialog dialog = new RFProgressDialog(context);
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialog.setIndeterminate(false);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setMessage(getString(R.string.caozuozhong));
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                            Observable.just(item)
                                    .map(item1 -> item1.getItemId())
                                    .map(loginId -> RuixinManagerLocator.getInstance().getRosterManager().getRosterEntry(loginId).getUsername())
                                    .map(username -> RuixinManagerLocator.getInstance().getRosterManager().removeContactIdsSync(username))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(success -> {
                                        dialog.dismiss();
                                        if (success) {
                                            // On success the whole list is reloaded through
                                            // onRefresh, which also resets the scroll position to
                                            // the top.
                                            onRefresh();
                                            RFToast.show(context, context.getResources().getString(R.string.yscdqcylxr));
                                        } else {
                                            RFToast.show(context, context.getResources().getString(R.string.scdqcylxrsb));
                                        }
                                    }, throwable -> {
                                        dialog.dismiss();
                                        RFToast.show(context, context.getResources().getString(R.string.scdqcylxrsb));
                                        LogUtils.e(throwable);
                                    });
                            // The confirmation dialog closes right after the request starts and
                            // does not wait for the result; the spinner dialog reports the
                            // outcome.
                            dialog1.close();
                        }).setRightButton(getResources().getString(R.string.quxiao), null).show();
                // The option list is closed as soon as the confirmation dialog is shown.
                dialog.close();
            }
        });
    }

    /**
     * 初始化所有的Manager
     */
    private void initManager() {
        // rosterManager holds the departments manager, and the click handler uses it for the
        // department lookups.
        rosterManager = RuixinManagerLocator.getInstance().getDepartmentsManager();  // 部门
        organizationManager = RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager();
        friendshipManager = RuixinManagerLocator.getInstance().getFriendsManager();
        contactManager = RuixinManagerLocator.getInstance().getContactManager();
    }

    /**
     * 把子项的数据集合中的数据，绘制到条目的位置
     */
    private void refreshView() {
        // Rebuilds the letter index from the current rows, then scrolls and stops the spinner only
        // while the host activity is still alive.
        if (items != null && items.size() > 0) {
            alphaIndexMap.clear();
            // 第一个索引为头部用户建的索引，第二个为常用部门的索引
            for (int i = 2; i < items.size(); ++i) {  // 0 ：为新的朋友， 1：为头部的
                String sortStr = items.get(i).getGlobalAlpha();
                if (sortStr != null) {
                    if (!alphaIndexMap.containsKey(sortStr))
                        alphaIndexMap.put(sortStr, i);
                }
            }
            recyclerView.requestLayout();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            scrollToPosition();  // 滚动到相应的条目位置
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 从外部跳回来后，recyclerView 滚动到相应的条目位置
     */
    private void scrollToPosition() {
        // The cast works because the list always gets a GridLayoutManager, a subclass of
        // LinearLayoutManager. The scroll is applied only when shouldRefreshOnReturn is set, so an
        // EventBus reload keeps the user's current place.
        if (recyclerView.getLayoutManager() != null && savedPosition >= 0) {  // 只要页面跳转，不管是点击了人员还是跳转部门都会供值
            if (shouldRefreshOnReturn) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(savedPosition, savedScrollOffset);
            }
        }
    }

    /**
     * Fetches user info for every bean that has no avatar URL yet and copies each avatar onto the
     * beans whose username matches the login id. The adapter is notified once, after all lookups
     * complete.
     */
    private void updateRosterAvatar(List<ContactRosterBean> rosterBeans) {
        if (rosterBeans.size() > 0) {
            VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
            // observeOn(Schedulers.io()) moves the per-bean getUserInfoOrFetch calls onto the IO
            // scheduler, and the second observeOn brings the results back to the main thread to
            // mutate the beans.
            Observable.fromIterable(rosterBeans)
                    .filter(bean -> bean.getAvatarUrl() == null)
                    .observeOn(Schedulers.io())
                    .map(bean -> vCardManager.getUserInfoOrFetch(TAG, bean.getUsername()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userInfo -> {
                        for (ContactRosterBean bean : rosterBeans) {
                            if (userInfo.getLoginid().equals(bean.getUsername())) {
                                bean.setAvatarUrl(userInfo.getAvatarUrl());
                            }
                        }
                    }, error -> LogUtils.e(error), () -> {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }, disposableList::add);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The managers must be set before any source runs, because the sources and the click
        // handlers read these fields.
        initManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_contact, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scroll fields are static and outlive this instance, so they are reset here; a new
        // fragment then starts at the top.
        savedScrollOffset = 0;
        savedPosition = 0;
        shouldRefreshOnReturn = true;
    }

    /**
     * EventBus delivers any posted List<RosterEntity> here on the main thread while the fragment
     * is registered, between onStart/onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<RosterEntity> msg) {

        // 只有刷新后加的好友才会设定shouldRefreshOnReturn = true, 删除动作只需要刷新列表即可
        shouldRefreshOnReturn = false;
        // Reloads only local data; no remote fetch is chained.
        fetchLocalData(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //不隐藏并且有变更则刷新数据
        if (!hidden && "1".equals(PreferenceHelper.getInstance("MULTICOMPANY").getString("updateMajorCompony", "0"))) {
            PreferenceHelper.getInstance("MULTICOMPANY").put("updateMajorCompony", "0");
            fetchLocalData(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here and registering again in onResume/onStart stops roster events from
        // reaching the list while the fragment is paused.
        EventBus.getDefault().unregister(this);
        RuixinManagerLocator.getInstance().refreshToken(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onRefresh() {
        // A manual pull resets the saved scroll to the top and reloads only through the remote
        // path.
        savedScrollOffset = 0;
        savedPosition = 0;
        shouldRefreshOnReturn = true;
        fetchRemoteData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the contact manager's pending flag on each start before the list reloads.
        if (contactManager.getPending()) {
            contactManager.setPending(false);
        }
        // Runs on every start, including the first one, where onViewCreated has already begun a
        // local load followed by a remote one.
        fetchLocalData(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The friends manager is fetched again before the listener is added, and onStop removes
        // the listener from that same field.
        friendshipManager = RuixinManagerLocator.getInstance().getFriendsManager();
        friendshipManager.addListener(friendsListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (friendshipManager != null) {
            friendshipManager.removeListener(friendsListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.contacts_list_swipe_refresh);
        recyclerView = view.findViewById(R.id.contacts_list);
        TextView titleText = view.findViewById(R.id.contact_title);
        alphabeticBar = view.findViewById(R.id.fast_scroller);
        positionText = view.findViewById(R.id.fast_position);
        noContactPrompt = view.findViewById(R.id.none_contact_prompt);
        backLayout = view.findViewById(R.id.contact_fragment_back_layout);

        phoneMeetView = view.findViewById(R.id.contact_info_phonemeet);
        searchView = view.findViewById(R.id.contact_search_imageview);
        refreshLayout.setOnRefreshListener(this);
        // Wires the alphabet bar to the position text, the list and the shared alphaIndexMap
        // before any data arrives; fetchLocalData binds the list again once the adapter exists.
        alphabeticBar.init(positionText);
        alphabeticBar.setRecyclerView(recyclerView);
        alphabeticBar.setAlphaIndexer(alphaIndexMap);
        noContactPrompt.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        // The phone meeting button appears only when GlobalConfig.isVoipEnabled is set and the VOIP
        // conference type is authorized.
        if (GlobalConfig.isVoipEnabled) {
            if (VoipUtils.isCallsAuthed(getActivity(), AppConstants.VOIP_CONFERENCE_TYPE)) {
                phoneMeetView.setVisibility(View.VISIBLE);
            } else {
                phoneMeetView.setVisibility(View.GONE);
            }
        } else {
            phoneMeetView.setVisibility(View.GONE);
        }

        searchView.setOnClickListener(v -> {
            // Opens the search screen with type 1, an empty query and both flags off.
            InterfaceUtil.toSingleSearchTypeActivity(getActivity(),
                    1, "", false, false);
        });

        phoneMeetView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), VOIPSelectPersonActivity.class);
            startActivity(intent);
        });

        // The first load reads local data and then chains a remote fetch.
        fetchLocalData(true);
    }

    /**
     * 新好友申请的监听
     */
    GroupApplicationListener friendsListener = new GroupApplicationListener() {
        @Override
        public void onApplicationRequest(final String fromUserNickname, String roomNickname, String roomId) {
            LogUtils.i("IFriendsManagerListener onApplicationRequest", fromUserNickname, roomNickname, roomId);
            // The unread count is read on the callback's own thread, and the resulting UI work is
            // scheduled on the main thread.
            pendingRequestCount = friendshipManager.getUnreadCount(false);
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                if (StringUtils.isNotEmpty(pendingRequestCount)) {
                    FriendManager.MAX_FRIENDS = pendingRequestCount;
                    // Triggers a remote reload only for a positive count, with a live activity and
                    // no refresh already running, so repeated requests during a load do not start
                    // overlapping fetches.
                    if (pendingRequestCount > 0 && getActivity() != null && !getActivity().isFinishing() && !refreshLayout.isRefreshing()) {
                        fetchRemoteData();
                    }
                }
            });
        }

        @Override
        public void onApplicationResponse(boolean isFriend, String fromUserNickname, String roomNickname, String roomId) {

        }
    };
}
