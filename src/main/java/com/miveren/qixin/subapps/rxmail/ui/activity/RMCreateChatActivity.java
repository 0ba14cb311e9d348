/*
 * Screen for starting a chat from the contact roster. On start it loads the roster on an io
 * thread, converts the entries to UserInfo, removes duplicates, sorts them and shows them with an
 * alphabet fast-scroller. Tapping rows toggles entries in selectionMap, an insertion-ordered map
 * keyed by username that the list adapter and ContactSelectionBox both receive, and each change is
 * pushed to the registered listeners. Submitting opens a one-to-one chat for a single selection or
 * creates a group through GroupChatManager for several, and contacts passed in the "list" extra
 * are preselected after each load.
 */
package com.miveren.qixin.subapps.rxmail.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.module.model.SerializableUserMap;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RoomEntity;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
import com.miveren.qixin.ui.activity.RuiXinGroupChatActivity;
import com.miveren.qixin.ui.adapter.ContactListAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.constant.ContactLimits;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RMCreateChatActivity extends BaseFingerprintActivity {
    /**
     * The selection box.
     */
    private ContactSelectionBox selectionBox;


    /**
     * The selection map.
     */
    private Map<String, UserInfo> selectionMap = new LinkedHashMap<String, UserInfo>();

    /**
     * The listeners.
     */
    private List<OnContactSelectionChangedListener> listeners = new ArrayList<OnContactSelectionChangedListener>();


    /**
     * The contact list adapter.
     */
    private ContactListAdapter listAdapter;

    /**
     * The list view.
     */
    private ListView listView;


    /**
     * The list.
     */
    private List<UserInfo> contactList = new ArrayList<UserInfo>();


    /**
     * The alpha bar.
     */
    private QuickAlphabeticBar alphaBar;


    /**
     * The alpha indexer.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();


    /**
     * The comparator.
     */
    private static Comparator<UserInfo> comparator = new Comparator<UserInfo>() {
        public int compare(UserInfo contact1, UserInfo contact2) {

            // Orders by sort key first and breaks ties by username, e.g. two contacts with sort
            // key "L" fall back to username order; both values must be non-null, or
            // String.compareTo throws.
            int ret = contact1.getSortKey().compareTo(contact2.getSortKey());
            if (ret == 0) {
                return contact1.getUsername().compareTo(contact2.getUsername());
            } else {
                return ret;
            }
        }
    };
    private String userJid;
    private GroupChatManager groupChatManager;
    private RelativeLayout closeRelativeLayout;
    private TextView fastPositionText;
    private RFProgressDialog mDialog;

    ContactSelectionBox.OnContactClickListener mOnContactClickListener = new ContactSelectionBox.OnContactClickListener() {

        private RoomEntity roomDBEntity = new RoomEntity();

        public void onContactClick(UserInfo contact) {
            // Clicking a chip in the selection box only ever removes that contact; the listeners
            // and the list are then refreshed so the row's check mark follows the map.
            if (selectionMap != null && selectionMap.containsKey(contact.getUsername())) {
                selectionMap.remove(contact.getUsername());

                notifySelectionChanged();
                listAdapter.notifyDataSetChanged();
            }
        }

        //创建群组或创建单聊
        public void onSubmitButtonClick() {
            // The count decides the action: 0 does nothing, 1 opens a direct chat with that user,
            // and 2 or more create a group.
            int cnt = selectionMap.size();
            //如果一个人都没选
            if (cnt == 0) {
                return;
            } else if (cnt == 1) {
                String userName = selectionMap.keySet().iterator().next();
                UserInfo userDBEntity = selectionMap.get(userName);
                Intent intent = new Intent();
                intent.setClass(RMCreateChatActivity.this, RuiXinCommonChatActivity.class);
                // The direct chat is opened by username with the real name as its display title,
                // and this screen then finishes.
                intent.putExtra("username", userDBEntity.getUsername());
                intent.putExtra("displayName", userDBEntity.getRealName());
                startActivity(intent);
                RMCreateChatActivity.this.finish();
            } else if (cnt > 1) {
                // The member list follows selection order because selectionMap is a LinkedHashMap.
                Iterator<String> it = selectionMap.keySet().iterator();
                List<UserInfo> list = new ArrayList<>();
                while (it.hasNext()) {
                    String key = it.next();
                    UserInfo entity = selectionMap.get(key);

                    list.add(entity);

                }

                // Both callback outcomes switch to the UI thread with runOnUiThread before showing
                // a toast or starting an activity, so createGroup may call back on any thread.
                groupChatManager.createGroup(list, null, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RFToast.show(RMCreateChatActivity.this, "创建群组失败", 1000);
                            }
                        });
                    }

                    @Override
                    public void onResult(final GroupInfo info) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(RMCreateChatActivity.this, RuiXinGroupChatActivity.class);
                                // The group id is passed under "username", the same extra key the
                                // direct-chat path uses for a user, with the group name as the
                                // display title.
                                intent.putExtra("username", info.getGroup_id());
                                intent.putExtra("displayName", info.getGroup_name());
                                startActivity(intent);
                                // This runs the overridden finish below, which hides the keyboard
                                // and dismisses the dialog, before the slide-in transition is
                                // requested.
                                RMCreateChatActivity.this.finish();
                                overridePendingTransition(R.anim.slide_right_in, R.anim.alpha_out);
                            }
                        });
                    }
                });
            }
        }
    };

    @Override
    public void finish() {
        // The keyboard is hidden while the window still exists; after super.finish the exit
        // animation is set to slide the screen out downward with no enter animation.
        hideKeyboard();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.finish();
        overridePendingTransition(0,
                R.anim.slide_bottom_out);
    }


    public void hideKeyboard() {

        // peekDecorView returns null when the window's decor has not been created yet, and then
        // there is no window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {

            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }

    }

    /**
     * The m on item click listener.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {

            // The position indexes contactList directly, so the adapter has to be built on this
            // same list instance, as onStart does.
            UserInfo contact = contactList.get(position);
            String account = contact.getUsername();
            //如果点的是自己，就不执行操作
            if(account.equals(RuixinApp.getInstance().getAccountName())){
                RFToast.show(RMCreateChatActivity.this,RMCreateChatActivity.this.getResources().getString(R.string.bnxzzj));
                return;
            }
            // A tap toggles the contact: a selected one is removed, and an unselected one is added
            // unless the size check against ContactLimits.getMaxGroupMemberCount fails, in which
            // case a toast names that limit.
            if (selectionMap.containsKey(account)) {
                selectionMap.remove(account);
            } else {
                if (selectionMap.size() > ContactLimits.getMaxGroupMemberCount(RMCreateChatActivity.this)) {
                    RFToast.show(RMCreateChatActivity.this,RMCreateChatActivity.this.getResources().getString(R.string.zuiduokexuanze)
                            +ContactLimits.getMaxGroupMemberCount(RMCreateChatActivity.this)
                            +RMCreateChatActivity.this.getResources().getString(R.string.gelianxiren));
                } else {

                    selectionMap.put(account, contact);
                }
            }
            // Listeners and adapter are refreshed on every path past the self check, including
            // when the limit blocked the add.
            notifySelectionChanged();
            listAdapter.notifyDataSetChanged();
        }
    };


    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Only the close layout is wired to this listener, in initView.
            if (v.getId() == R.id.rm_create_group_close) {
                RMCreateChatActivity.this.finish();
            }
        }
    };


    /**
     * Adds the selection listener.
     *
     * @param listener the listener
     */
    private void addSelectionListener(OnContactSelectionChangedListener listener) {
        // Listeners are never removed here, so each one added is told of every change for the life
        // of the activity.
        listeners.add(listener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_create_groupchat);
        // initView only finds views and registers the selection box as a listener; the adapter and
        // data are set up in onStart.
        initView();
    }


    /**
     * Inits the view.
     */
    private void initView() {
        userJid = RuixinApp.getInstance().getAccountName();
        closeRelativeLayout = findViewById(R.id.rm_create_group_close);
        selectionBox = findViewById(R.id.rm_selected_contacts_container);

        listView = findViewById(R.id.rm_contacts_list);
        alphaBar = findViewById(R.id.rm_fast_scroller);
        fastPositionText = findViewById(R.id.fast_position);
        // The selection box is the only listener registered, so notifySelectionChanged refreshes
        // it alone.
        addSelectionListener(selectionBox);
        closeRelativeLayout.setOnClickListener(mOnClickListener);
        closeRelativeLayout.requestFocusFromTouch();
    }

    /**
     * Notify selection changed.
     */
    private void notifySelectionChanged() {
        for (OnContactSelectionChangedListener listener :
                listeners) {
            listener.onContactSelectionChanged();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Everything below runs on each onStart, so returning to the screen builds a fresh adapter
        // and reloads the roster, while selectionMap and the listeners carry over.
        groupChatManager = RuixinManagerLocator.getInstance().getGroupManager();

        /* Setup contact selection box */
        selectionBox.setOnContactClickListener(mOnContactClickListener);

        // The alpha bar is handed the same alphaIndexer instance that refreshView fills after each
        // load.
        alphaBar.init(fastPositionText);
        alphaBar.setListView(listView);
        alphaBar.setAlphaIndexer(alphaIndexer);
        listAdapter = new ContactListAdapter(this, contactList);


        // The adapter is handed the live selectionMap, the same object the click handlers change.
        listAdapter.setSelectedMap(selectionMap);
        listAdapter.setSelectable(true);
        listAdapter.setShowAlpha(true);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        startLoad();
    }

    private void refreshView() {
        // Maps each alpha value to the index of its first contact, so the list must already be
        // sorted; e.g. alphas A, A, B give {A:0, B:2}. An empty list leaves the previous index
        // untouched.
        if (contactList != null && contactList.size() > 0) {
            alphaIndexer.clear();

            for (int i = 0; i < contactList.size(); i++) {
                String sortString = contactList.get(i).getAlpha();
                if (!alphaIndexer.containsKey(sortString)) {
                    alphaIndexer.put(sortString, i);
                }
            }
        }
    }

    private void sortContactList() {
        // Duplicates are dropped through a HashSet, which uses UserInfo's equals and hashCode and
        // loses the order, so the sort has to follow; lists of 0 or 1 skip both steps.
        if (contactList.size() > 1) {
            Set<UserInfo> set = new HashSet<UserInfo>(contactList);
            contactList.clear();
            contactList.addAll(set);

            Collections.sort(contactList, comparator);

        }
        // 如果传入的集合不为空纳入selectionbox显示之
        List<UserInfo> tempList = (List<UserInfo>) getIntent().getSerializableExtra("list");
        // Preselected contacts from the launching intent are added after each load, keyed by
        // username so that a repeat overwrites instead of duplicating, and existing picks stay.
        if (tempList != null && tempList.size() > 0) {
            for (UserInfo item : tempList) {
                selectionMap.put(item.getUsername(), item);
            }
        }
        // The box is handed the same map instance that the list and the click handlers use.
        selectionBox.setContactsMap(selectionMap);
        SerializableUserMap participants = new SerializableUserMap();
        participants.setMap(selectionMap);
    }

    private void startLoad() {
        Observable.create(new ObservableOnSubscribe<List<RosterEntity>>() {

            @Override
            public void subscribe(ObservableEmitter<List<RosterEntity>> emitter) throws Exception {
                // searchRoster is called with an empty string; because subscribeOn applies
                // upstream, this call and the conversion in map both run on the io scheduler.
                List<RosterEntity> entities = RuixinManagerLocator.getInstance().getRosterManager().searchRoster("");
                emitter.onNext(entities);
                emitter.onComplete();

            }


        }).subscribeOn(Schedulers.io()).map(new Function<List<RosterEntity>, List<UserInfo>>() {
            @Override
            public List<UserInfo> apply(List<RosterEntity> rosterEntities) throws Exception {
                return RuixinManagerLocator.getInstance().getContactManager().rostersToUserInfos(rosterEntities);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UserInfo>>() {
            @Override
            public void accept(List<UserInfo> userDBEntities) throws Exception {
                // On the main thread the list is refilled in place, keeping the instance that the
                // adapter and the click handler hold; the order then matters: sort, rebuild the
                // index from the sorted list, then redraw.
                contactList.clear();
                if (StringUtils.isNotEmpty(userDBEntities)) {
                    contactList.addAll(userDBEntities);
                }
                sortContactList();
                refreshView();
                listAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
