/*
 * Lets the user edit a group's membership by building a selection of contacts and submitting it to
 * the group as a whole. onCreate reads the group id and account name, then initService starts two
 * asynchronous loads: the roster goes into contactsList for local search, and the group session
 * goes into mGroup while its current members go into selectionMap. init then builds the views
 * right away, so the screen starts before those loads finish. selectionMap is the shared state:
 * click handlers on the favorites tab, the search results and the selection box change it and call
 * notifySelectionChanged so every registered listener can redraw. Typing filters the roster
 * locally; tapping the search hint runs searchRunnable on its own thread, and results come back to
 * the main thread through searchHandler.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.module.model.SerializableUserMap;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.adapter.ContactSearchListAdapter;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.contacts.utils.ContactsPopUpApplyDialog;
import com.miveren.qixin.ui.adapter.ContactsFragmentPagerAdapter;
import com.miveren.qixin.ui.base.BaseFragmentActivity;
import com.miveren.qixin.ui.fragment.DepartmentMembersFragment;
import com.miveren.qixin.ui.fragment.FavoritesContactFragment;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.viewpagerindicator.TabPageIndicator2;
import com.miveren.qixin.utils.constant.ContactLimits;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;


/**
 * Implements OnContactSelectionChangedListener so it can add itself to the selection listeners and
 * redraw the search rows whenever the selection changes.
 */
public class MemberManageActivity extends BaseFragmentActivity implements OnContactSelectionChangedListener {

    private static final String TAG = MemberManageActivity.class.getSimpleName();



    /**
     * Message codes read by SearchHandler; searchRunnable sends MSG_FAILURE when the server
     * contact lookup throws.
     */
    private static final int MSG_SUCCESS = 0;

    private static final int MSG_FAILURE = 1;

    /**
     * Assigned on an io thread inside initService's stream and null until the group session
     * exists; onSubmitButtonClick will not submit while it is null.
     */
    private GroupService mGroup;

    private ViewPager mPager;


    private TabPageIndicator2 mIndicator;

    private RelativeLayout cancelRelativeLayout;
    private ImageButton searchClearBtn;
    private EditText searchEditText;
    private LinearLayout viewPagerContainer;
    private LinearLayout searchResultContainer;
    private RelativeLayout searchResultHintLayout;
    private ListView searchResultList;

    private ContactSelectionBox selectionBox;
    private LinearLayout selectedContactLayout;

    /**
     * Selection keyed by username. Insertion order is kept, so members loaded from the group come
     * before contacts picked later. The map is handed to the selection box, both fragments and the
     * search adapter, and each click handler that changes it calls notifySelectionChanged
     * afterwards.
     */
    private Map<String, UserInfo> selectionMap = new LinkedHashMap<String, UserInfo>();

    /**
     * Filled by init in this order: selection box, this activity, favorites fragment;
     * notifySelectionChanged calls them in that order.
     */
    private List<OnContactSelectionChangedListener> listeners = new ArrayList<>();

    /**
     * Member whose affiliation was "owner" when the group loaded; submit compares usernames
     * against it to keep that role.
     */
    private UserInfo owner;

    /**
     * Group id from the launching intent's "entryId" extra, passed to createSession.
     */
    private String entryId;

    /**
     * Signed-in account name; the favorites and department handlers never remove this key, and the
     * selection box shows a toast instead.
     */
    private String accountUsername;

    private void addSelectionListener(OnContactSelectionChangedListener listener) {

        listeners.add(listener);
    }



    /**
     * Runs on the caller's thread. Every caller here is a UI callback or the doOnComplete step
     * placed after observeOn(mainThread), so listeners that touch views run on the main thread.
     */
    private void notifySelectionChanged() {
        for (OnContactSelectionChangedListener listener : listeners) {
            listener.onContactSelectionChanged();
        }
    }

    /**
     * Binds views and connects the selection map to the selection box, the fragments and the
     * search adapter. It needs the layout from setContentView. It is called at the end of
     * initService, while the member load may still be running.
     */
    private void init() {
        cancelRelativeLayout = findViewById(R.id.rl_cancel_member_manage);

        searchClearBtn = findViewById(R.id.create_chat_search_clear_btn);
        searchEditText = findViewById(R.id.create_chat_search_edit_text);

        mPager = findViewById(R.id.pager);
        mIndicator = findViewById(R.id.indicator);

        viewPagerContainer = findViewById(R.id.viewpager_container);

        searchResultContainer = findViewById(R.id.search_result_container);
        searchResultList = findViewById(R.id.search_result_list);

        selectionBox = findViewById(R.id.selected_contacts_container);

        searchInCompanyText = findViewById(R.id.search_result_text);
        resultTooMuchText = findViewById(R.id.search_result_too_much_text);


        contactImg = findViewById(R.id.contact_userhead_img);

        searchResultHintLayout = findViewById(R.id.search_result_hint_layout);
        // The hint row's avatar uses a bundled drawable rather than a contact's picture.
        contactImg.showAvatar(FileUtils3.getResourceUri(R.drawable.pb_contact).toString(), AvatarHelper.getAvatarState("0"));

        addSelectionListener(selectionBox);
        selectionBox.setContactsMap(selectionMap);
        selectionBox.setOnContactClickListener(mOnContactClickListener);
        // The selection is wrapped in SerializableUserMap before it goes to both newInstance
        // factories.
        SerializableUserMap map = new SerializableUserMap();
        map.setMap(selectionMap);
        favoritesFragment = FavoritesContactFragment.newInstance(map);
        deptMembersFragment = DepartmentMembersFragment.newInstance(map);
        favoritesFragment.setOnFavoriteContactClickListener(mOnFavoriteContactClickListener);
        deptMembersFragment.setOnDepartmentMemberClickListener(mOnDepartmentMemberClickListener);

        // The pager holds one page, the favorites fragment; the indicator takes its tabs from the
        // pager once setViewPager links them.
        List<PagerFragment> pagers = new ArrayList<PagerFragment>();
        pagers.add(favoritesFragment);


        mPagerAdapter = new ContactsFragmentPagerAdapter(getSupportFragmentManager(), pagers);
        mPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mPager);


        searchEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        searchEditText.setOnTouchListener(mOnTouchListener);
        searchEditText.addTextChangedListener(mTextWatcher);
        searchClearBtn.setOnClickListener(mOnClickListener);
        cancelRelativeLayout.setOnClickListener(mOnClickListener);

        // searchContactList is the list behind the adapter. Search code clears and refills it in
        // place, then calls notifyDataSetChanged, so it must exist before any text change or
        // search callback runs.
        searchContactList = new ArrayList<ContactBean>();
        searchContactAdapter = new ContactSearchListAdapter(this, searchContactList);
        // The adapter receives the selection map so it can mark rows that are already selected;
        // onContactSelectionChanged refreshes it.
        searchContactAdapter.setSelectedMap(selectionMap);
        searchContactAdapter.setSelectable(true);
        searchContactAdapter.setShowAlpha(false);
        searchResultList.setAdapter(searchContactAdapter);


        // Registered after the selection box, so the box redraws before the search rows do.
        addSelectionListener(this);
        addSelectionListener(favoritesFragment);

        searchResultList.setOnItemClickListener(mOnItemClickListener);
        searchInCompanyText.setOnClickListener(mOnClickListener);
    }

    /**
     * Starts the roster load and the group load, then calls init without waiting for either. Until
     * the roster callback arrives, local search has nothing to match. Until the member stream
     * completes, the selection box has no entries.
     */
    private void initService() {
        GroupChatManager mngr = RuixinManagerLocator.getInstance()
                .getGroupManager();

        RuixinManagerLocator.getInstance()
                .getRosterManager()
                .loadRoster(new ResultCallback<List<RosterEntity>>() {
                    @Override
                    public void onResult(List<RosterEntity> resultEntity) {
                        // The list is replaced rather than appended to, so a repeated callback
                        // leaves no stale entries; sortContactList then removes duplicates and
                        // orders the rest.
                        contactsList.clear();
                        contactsList.addAll(resultEntity);
                        sortContactList();
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });

        // load the group, then put each of its current members into the selection
        Observable.just(entryId)
                .map(id -> mngr.createSession(id, this))
                .map(mGroup -> {
                    // The session is kept for the submit handler. Its member list is converted
                    // with toGroupMembersLocal and then flattened into one emission per member.
                    this.mGroup = mGroup;
                    return mGroup.toGroupMembersLocal(mGroup.getMembers());
                })
                .flatMap(Observable::fromIterable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::notifySelectionChanged)
                .subscribe(member -> {
                    // Only username, real name and avatar blob are set here; submit copies
                    // whatever isActive and avatarUrl these objects hold.
                    UserInfo u = new UserInfo();
                    u.setUsername(member.getUsername());
                    u.setRealName(member.getRealname());
                    u.setAvatarBlob(member.getAvatar());

                    // The owner is remembered so submit can tag it again; if several members
                    // report "owner", the last one processed wins.
                    if (member.getAffiliation().equals("owner")) {
                        owner = u;
                    }
                    // Keyed by username, so a member listed twice takes one entry. No listener is
                    // called per member; doOnComplete sends one notification after the last one.
                    selectionMap.put(member.getUsername(), u);
                }, throwable -> LogUtils.error(TAG, "initService Fail: " + throwable.getMessage()));

        init();
    }

    /**
     * requestWindowFeature has to come before setContentView, so it runs first. entryId and
     * accountUsername are read before initService because the session stream and the click
     * handlers use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_manage);

        entryId = getIntent().getStringExtra("entryId");
        accountUsername = RuixinApp.getInstance().getAccountName();
        initService();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        RuixinManagerLocator.getInstance().refreshToken(TAG);
    }




    private FragmentPagerAdapter mPagerAdapter;

    private PersonAvatarView contactImg;

    private TextView searchInCompanyText, resultTooMuchText;

    /**
     * Set only by the keyboard search handler, just before it decides whether to start a server
     * search.
     */
    private boolean isConnectionAvailable = false;
    /**
     * Handles the keyboard's search action. A blank query returns false and does nothing.
     * Otherwise it hides the keyboard, shows the progress dialog and, only when the locator
     * reports a connection, starts searchRunnable on a new thread. Without a connection it shows a
     * toast. Any other action returns false.
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                String searchString = v.getText().toString().trim();
                if (TextUtils.isEmpty(searchString)) {
                    return false;
                }
                hideKeyboard();
                // The progress dialog is built once and reused by this handler and by the
                // search-hint click.
                if (mDialog == null) {
                    mDialog = new RFProgressDialog(MemberManageActivity.this);
                    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mDialog.setMessage(getResources().getString(R.string.sousuozhong));
                    mDialog.setIndeterminate(false);
                    mDialog.setCancelable(true);
                    mDialog.setCanceledOnTouchOutside(false);
                }
                mDialog.show();

                searchText = String.format(getResources().getString(R.string.search_in_company), searchString);

                isConnectionAvailable = RuixinManagerLocator.getInstance().isConnected();

                if (!isConnectionAvailable) {
                    RFToast.show(MemberManageActivity.this, getResources().getString(R.string.no_connection_login_again));
                } else {
                    searchThread = new Thread(searchRunnable);
                    searchThread.start();

                }
                return true;
            }
            return false;
        }
    };
    /**
     * Created while the activity is constructed, so in normal Android use it is bound to the main
     * thread's looper.
     */
    private Handler searchHandler = new SearchHandler(this);

    // delivers the outcome of the background search back to the activity
    static class SearchHandler extends Handler {

        /**
         * Only a weak reference is held, so queued messages do not keep a closed activity alive.
         * If the activity has been collected, the message is dropped.
         */
        WeakReference<MemberManageActivity> weakReference;

        public SearchHandler(MemberManageActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MemberManageActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_SUCCESS:
                        activity.messageSuccess();
                        break;
                    case MSG_FAILURE:
                        activity.messageFaild();
                        break;
                }
            }
        }
    }

    /**
     * Shows the search results: closes the progress dialog, binds the adapter to searchContactList
     * again, hides the hint row and swaps the pager for the result container.
     */
    private void messageSuccess() {
        dialogDiamiss();

        searchContactAdapter.setContactList(searchContactList);
        searchResultList.setAdapter(searchContactAdapter);

        searchResultHintLayout.setVisibility(View.GONE);
        searchInCompanyText.setVisibility(View.GONE);

        resultTooMuchText.setVisibility(View.GONE);

        searchContactAdapter.notifyDataSetChanged();

        searchResultContainer.setVisibility(View.VISIBLE);
        viewPagerContainer.setVisibility(View.GONE);
    }

    /**
     * Used both when the lookup throws and when it finds nothing. The hint row becomes a
     * non-clickable "no results" text and the avatar is hidden. afterTextChanged makes both
     * visible and clickable again on the next edit.
     */
    private void messageFaild() {
        dialogDiamiss();

        searchInCompanyText.setVisibility(View.VISIBLE);
        searchResultHintLayout.setVisibility(View.VISIBLE);
        searchResultContainer.setVisibility(View.VISIBLE);
        viewPagerContainer.setVisibility(View.GONE);
        contactImg.setVisibility(View.GONE);
        searchInCompanyText.setText(getResources().getString(R.string.no_search_result_contacts));
        searchInCompanyText.setClickable(false);
    }

    /**
     * Runs on a plain Thread started by a search trigger. It reads the query and calls
     * getContacts. A thrown exception becomes MSG_FAILURE; a returned list is handled by a posted
     * lambda on the main thread.
     */
    Runnable searchRunnable = new Runnable() {

        public void run() {
            String searchStr = searchEditText.getText().toString().trim();
            final List<ContactBean> searchResultList1;
            try {
                searchResultList1 = RuixinManagerLocator.getInstance()
                        .getContactManager()
                        .getContacts(searchStr);
            } catch (Exception e) {
                searchHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                return;
            }

            // The shown list is changed on the main thread only.
            searchHandler.post(() -> {
                // With a non-empty result, e.g. 3 contacts, the list is replaced and
                // messageSuccess shows them. With a null result the list keeps its earlier
                // entries, and the size check decides the outcome from those.
                if (searchResultList1 != null) {
                    searchContactList.clear();
                    searchContactList.addAll(searchResultList1);
                }
                if (searchContactList.size() > 0) {
                    messageSuccess();
                } else {
                    messageFaild();
                }
            });
        }
    };

    /**
     * Roster used by the text-watcher filter; filled by the loadRoster callback and kept without
     * duplicates and sorted by sortContactList.
     */
    private List<RosterEntity> contactsList = new ArrayList<>();
    private FavoritesContactFragment favoritesFragment;
    private DepartmentMembersFragment deptMembersFragment;
    private RFProgressDialog mDialog;
    private String searchText;
    private List<ContactBean> searchContactList;
    private String searchInCompanyStr;
    private ContactSearchListAdapter searchContactAdapter;
    private Thread searchThread;


    /**
     * Main-thread handler used by the friend-request thread to post dialog and toast updates.
     */
    private Handler handler = new Handler();

    private String searchTag;




    /**
     * peekDecorView returns null before the window's decor exists, and in that case the call is
     * skipped. The decor's window token is used, so the keyboard is hidden whichever view has
     * focus.
     */
    public void hideKeyboard() {
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    /**
     * Returns the map itself, so changes made through it reach no listener unless something calls
     * notifySelectionChanged.
     */
    public Map<String, UserInfo> getSelectionMap() {
        return selectionMap;
    }


    /**
     * Does nothing before the first search creates the dialog, or when the dialog is already
     * closed.
     */
    private void dialogDiamiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Hides the keyboard and closes the progress dialog before the activity goes away, so neither
     * outlives the window.
     */
    @Override
    public void finish() {
        hideKeyboard();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.finish();
    }


    /**
     * Shown when the user taps their own entry in the selection box; that entry stays selected.
     */
    public void showNoSelfDialog() {
        Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.cjzbuksc), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Local search on every edit. Blank text brings back the pager. Any other text shows the
     * result panel with a clickable hint for searching the company, then refills searchContactList
     * from contactsList. Only afterTextChanged does work.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchText = s.toString();
            contactImg.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(searchText.trim())) {
                searchResultContainer.setVisibility(View.GONE);
                viewPagerContainer.setVisibility(View.VISIBLE);
            } else {
                searchResultContainer.setVisibility(View.VISIBLE);
                searchResultHintLayout.setVisibility(View.VISIBLE);
                viewPagerContainer.setVisibility(View.GONE);
                resultTooMuchText.setVisibility(View.GONE);

                // The hint is two resource strings followed by the query in quotes.
                // setTextHintView colours from index 8 to the end; e.g. a 20-character hint gets
                // characters 8 to 19 in blue.
                searchInCompanyStr = getResources().getString(R.string.ztxlfw)
                        + getResources().getString(R.string.sousuo) + "\""
                        + searchText + "\"";


                searchInCompanyText.setText("");
                setTextHintView(searchInCompanyStr,
                        ContextCompat.getColor(MemberManageActivity.this, R.color.ruixin_blue),
                        8, searchInCompanyStr.length());
                searchInCompanyText.setVisibility(View.VISIBLE);
                searchInCompanyText.setClickable(true);
                // The list is cleared before matching, so it shows only hits for the current text
                // and nothing left from an earlier query or server search.
                searchContactList.clear();
                searchResultContainer.setVisibility(View.VISIBLE);

                // filter the local roster by name, pinyin or username
                searchText = searchText.toLowerCase(Locale.getDefault());
                ContactBean cb;
                RosterEntity user;
                for (int i = 0; i < contactsList.size(); i++) {
                    cb = new ContactBean();
                    user = contactsList.get(i);

                    // Roster hits are flagged as friend and super, so onItemClick toggles their
                    // selection instead of opening the friend-request path.
                    cb.setIsFriend("true");
                    cb.setIsSuper("true");

                    cb.setLogin_id(user.getUsername());
                    cb.setName(user.getRealname());

                    if (user.getRealname().toLowerCase(Locale.getDefault()).contains(searchText) ||
                            user.getPinyin().toLowerCase(Locale.getDefault()).contains(searchText) ||
                            user.getUsername().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        searchContactList.add(cb);
                    }
                }

                searchContactAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * SPAN_EXCLUSIVE_INCLUSIVE also colours text inserted at the span's end. start and end must
     * lie within str, or setSpan throws.
     */
    private void setTextHintView(String str, int color, int start, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        searchInCompanyText.setText(style);
    }

    /**
     * With zero or one entry there is nothing to remove or order. Otherwise a HashSet drops
     * entries that are equal by RosterEntity's equals and hashCode. The set loses the order, so
     * the sort has to follow.
     */
    private void sortContactList() {
        if (contactsList.size() > 1) {
            // drop duplicates, then order by sort key and username
            Set<RosterEntity> journalSet = new HashSet<>(contactsList);
            contactsList.clear();
            contactsList.addAll(journalSet);
            Collections.sort(contactsList, comparator);
        }
    }

    /**
     * Orders by sort key, then by username when the keys tie; e.g. two entries with the same key
     * come out "user1" before "user2".
     */
    private static Comparator<RosterEntity> comparator = new Comparator<RosterEntity>() {

        @Override
        public int compare(RosterEntity object1, RosterEntity object2) {
            int result = object1.getSortKey().compareTo(object2.getSortKey());
            if (result == 0) {
                return object1.getUsername().compareTo(object2.getUsername());
            }
            return result;
        }
    };

    /**
     * Returns false so the EditText still handles the touch itself, placing the cursor and opening
     * the keyboard. Requesting focus first lets the focus listener show the clear button.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.create_chat_search_edit_text:
                    searchEditText.requestFocus();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Gaining focus shows the clear button and losing it hides the keyboard; only the clear-button
     * click hides the button again.
     */
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.create_chat_search_edit_text:
                    if (hasFocus) {
                        searchClearBtn.setVisibility(View.VISIBLE);
                    } else {
                        hideKeyboard();
                    }
                    break;
            }
        }
    };

    ContactSelectionBox.OnContactClickListener mOnContactClickListener = new ContactSelectionBox.OnContactClickListener() {

        @Override
        public void onContactClick(UserInfo contact) {

            if (selectionMap != null) {
                if (selectionMap.containsKey(contact.getUsername())) {
                    if (contact.getUsername().equals(accountUsername)) {
                        showNoSelfDialog();
                    } else {
                        selectionMap.remove(contact.getUsername());
                    }

                    notifySelectionChanged();
                }
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onSubmitButtonClick() {
            if (mGroup != null && selectionMap.size() > 1) {
                List<GroupMember> groupMembers = new ArrayList<>();
                for (UserInfo user : selectionMap.values()) {
                    GroupMember gm = new GroupMember();
                    if (owner != null && user.getUsername().equalsIgnoreCase(owner.getUsername())) {
                        gm.setAffiliation("owner");
                    } else {
                        gm.setAffiliation("member");
                    }
                    gm.setAvatar(user.getAvatarBlob());
                    gm.setRealname(user.getRealName());
                    gm.setUsername(user.getUsername());
                    gm.setIsActive(user.getIsActive());
                    gm.setAvatarUrl(user.getAvatarUrl());
                    groupMembers.add(gm);
                }

                // subscribeOn applies to create wherever it appears in the chain, so addMembers
                // runs on an io thread and the result returns on the main thread. Success and
                // error both show a toast and close the screen; the subscription's disposable is
                // handed to disposableList.
                Observable.<Boolean>create(e -> e.onNext(mGroup.addMembers(groupMembers)))
                        .delay(200L, TimeUnit.MICROSECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(aBoolean -> {
                            if (!aBoolean) {
                                ToastUtils.show(R.string.tips_modify_groupmember_fail);
                            } else {
                                ToastUtils.show(R.string.tips_modify_groupmember_success);
                            }
                            finish();
                        }, throwable -> {
                            ToastUtils.show(R.string.tips_modify_groupmember_fail);
                            finish();
                        }, () -> {
                        }, disposableList::add);

            } else {
                selectionBox.setSubmitBtnEnabled();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.qzstjywtlzcy), Toast.LENGTH_SHORT).show();
            }


        }
    };
    /**
     * One click handler for the search hint, the clear button and the cancel row, chosen by view
     * id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_result_text:
                    // A server search from the hint needs a non-blank query that passes
                    // StringUtils.isLegal with argument 4. Unlike the keyboard action, this path
                    // makes no connection check before starting the thread.
                    String searchString_cn = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(searchString_cn)) {
                        return;
                    }
                    // Queries that fail StringUtils.isLegal are ignored without any message.
                    boolean isLegal = new Boolean(StringUtils.isLegal(searchString_cn, 4));
                    if (!isLegal) {
                        return;
                    }
                    hideKeyboard();
                    if (mDialog == null) {
                        mDialog = new RFProgressDialog(MemberManageActivity.this);
                        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mDialog.setMessage(getResources().getString(R.string.sousuozhong));
                        mDialog.setIndeterminate(false);
                        mDialog.setCancelable(true);
                        mDialog.setCanceledOnTouchOutside(false);
                    }
                    mDialog.show();
                    searchThread = new Thread(searchRunnable);
                    searchThread.start();

                    break;
                case R.id.create_chat_search_clear_btn:
                    // Setting null text makes afterTextChanged see empty text, which already
                    // brings back the pager. The visibility calls below lead to the same state,
                    // and clearing focus also hides the keyboard through the focus listener.
                    searchEditText.setText(null);
                    searchEditText.clearFocus();
                    searchClearBtn.setVisibility(View.INVISIBLE);
                    searchResultContainer.setVisibility(View.GONE);
                    viewPagerContainer.setVisibility(View.VISIBLE);
                    break;

                case R.id.rl_cancel_member_manage:
                    finish();
                    break;

            }
        }
    };


    /**
     * Toggles the tapped favorite. An existing entry is removed unless it is the signed-in user. A
     * new one is added only while the map's size is not above the ContactLimits maximum; otherwise
     * a toast quotes that maximum.
     */
    FavoritesContactFragment.OnFavoriteContactClickListener mOnFavoriteContactClickListener = new FavoritesContactFragment.OnFavoriteContactClickListener() {
        @Override
        public void onFavoriteContactClicked(UserInfo contact) {
            String key = contact.getUsername();
            if (selectionMap.containsKey(key)) {
                if (!key.equals(accountUsername)) {
                    selectionMap.remove(key);
                }
            } else {
                if (selectionMap.size() > ContactLimits.getMaxGroupMemberCount(MemberManageActivity.this)) {
                    RFToast.show(MemberManageActivity.this, getResources().getString(R.string.zuiduokexuanze) +
                            ContactLimits.getMaxGroupMemberCount(MemberManageActivity.this) +
                            getResources().getString(R.string.gelianxiren));
                } else {
                    selectionMap.put(key, contact);
                }
            }
            notifySelectionChanged();
        }
    };


    /**
     * The same toggle as the favorites handler, but without any size limit.
     */
    DepartmentMembersFragment.OnDepartmentMemberClickListener mOnDepartmentMemberClickListener = new DepartmentMembersFragment.OnDepartmentMemberClickListener() {
        @Override
        public void onDepertmentMemberClicked(UserInfo contact) {
            String key = contact.getUsername();
            if (selectionMap.containsKey(key)) {
                if (!key.equals(accountUsername)) {
                    selectionMap.remove(key);
                }
            } else {
                selectionMap.put(key, contact);
            }
            notifySelectionChanged();
        }
    };

    /**
     * Branches on the row's flags. A contact that is neither super nor friend is never selected:
     * it opens a profile route in party builds, or else a friend-request dialog. Any other contact
     * is toggled in selectionMap, except the user's own id.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContactBean contact = searchContactList.get(position);
            if (!contact.isSuper() && !contact.isFriend()) {
                // The route receives the contact's friend_permit value and login id as the
                // "contactJid" extra.
                if (GlobalConfig.isPartyBuild) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getNonFriendUserInfoPath())
                            .withInt("friend_permit", contact.getFriend_permit())
                            .withString("contactJid", contact.getLogin_id())
                            .navigation();
                } else {
                    RFDialog dialog = new RFDialog(MemberManageActivity.this);
                    dialog.setContent(getResources().getString(R.string.nxysqjqwhycnfqhh))
                            .setRightButton(getResources().getString(R.string.shenqing), view1 -> {
                                dialog.close();
                                ContactsPopUpApplyDialog dialog1 = new ContactsPopUpApplyDialog(MemberManageActivity.this);
                                dialog1.setNegativeButton(getResources().getString(R.string.quxiao), null)
                                        .setPositiveButton(getResources().getString(R.string.fasong), view2 -> {
                                            String msg = dialog1.getContent();
                                            if (TextUtils.isEmpty(msg)) {
                                                RFToast.show(MemberManageActivity.this, getResources().getString(R.string.qsryyhfs));
                                                return;
                                            }
                                            // Requests over 100 characters are refused with a
                                            // toast; e.g. 101 characters is rejected and exactly
                                            // 100 is sent.
                                            if (msg.length() > 100) {
                                                RFToast.show(MemberManageActivity.this, getResources().getString(R.string.srwzgdqjjhzfs));
                                                return;
                                            }
                                            // The request goes over the network on a separate
                                            // thread, and the UI is updated only through the
                                            // main-thread handler. When applyFriend returns
                                            // false, nothing is shown and the dialog stays open.
                                            new Thread(() -> {
                                                try {
                                                    if (RuixinManagerLocator.getInstance().getFriendsManager().applyFriend(contact.getLogin_id(), contact.getName(), msg)) {
                                                        handler.post(() -> {
                                                            dialog1.close();
                                                            RFToast.show(MemberManageActivity.this, "发送成功\n请等待对方同意");
                                                        });
                                                    }
                                                } catch (IOException | ServiceErrorException e) {
                                                    handler.post(() -> {
                                                        dialog1.close();
                                                        RFToast.show(MemberManageActivity.this, e.getMessage());
                                                    });
                                                }
                                            }).start();
                                        });
                                dialog1.show();
                                dialog1.setContent(RuixinApp.getInstance().getAddFriendMsg());
                            }).setLeftButton(getResources().getString(R.string.quxiao), null)
                            .show();
                }
            } else {
                String uid = contact.getLogin_id();
                // The own-account check uses the account interface's userId, not accountUsername,
                // and runs before the empty-id check.
                if (uid.equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
                    RFToast.show(MemberManageActivity.this, getResources().getString(R.string.bnxzzj));
                    return;
                }
                if (TextUtils.isEmpty(uid)) {
                    return;
                }

                if (selectionMap.containsKey(uid)) {
                    selectionMap.remove(uid);
                } else {
                    if (selectionMap.size() > ContactLimits.getMaxGroupMemberCount(MemberManageActivity.this)) {
                        RFToast.show(MemberManageActivity.this, getResources().getString(R.string.zuiduokexuanze) +
                                ContactLimits.getMaxGroupMemberCount(MemberManageActivity.this) +
                                getResources().getString(R.string.gelianxiren));
                    } else {
                        // A search row is converted to UserInfo with
                        // ContactManager.contactToUserInfo before it joins the selection, under
                        // the same size limit as favorites.
                        selectionMap.put(uid, ContactManager.contactToUserInfo(contact));
                    }
                }
            }
            // Reached after every branch, including a refused add and the non-friend dialog path,
            // so listeners redraw each time.
            notifySelectionChanged();
        }
    };


    /**
     * Redraws the search rows so their selected marks follow selectionMap.
     */
    @Override
    public void onContactSelectionChanged() {
        searchContactAdapter.notifyDataSetChanged();
    }


}
