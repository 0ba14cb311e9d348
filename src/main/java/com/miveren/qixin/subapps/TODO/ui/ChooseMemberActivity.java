/*
 * Lets the user pick task members, either executors or carbon-copy recipients, and returns the
 * picks to the calling activity through setResult. One LinkedHashMap of chosen users is shared by
 * reference with the selection box, the favorites fragment and the search adapter; every toggle
 * edits that map and then calls each registered listener in turn. Typing filters the locally
 * loaded roster. Tapping the hint row instead queries the server on a worker thread, and a
 * weak-referenced handler delivers the result back to the main thread. Submitting copies the map's
 * values, in insertion order, into the result intent.
 */
package com.miveren.qixin.subapps.TODO.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.model.SerializableUserMap;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.adapter.ContactSearchListAdapter;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.contacts.utils.ContactsPopUpApplyDialog;
import com.miveren.qixin.ui.adapter.ContactsFragmentPagerAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.fragment.FavoritesContactFragment;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.Serializable;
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

/**
 * Implements the selection listener itself so the search list redraws its check marks whenever
 * another view changes the shared map.
 */
public class ChooseMemberActivity extends BaseFingerprintActivity implements OnContactSelectionChangedListener {

    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;
    private static final String INTENT_TYPE = "intent_type";
    private static final String TAG = ChooseMemberActivity.class.getSimpleName();

    public static final String USER_INFO_LIST = "user_info_list";
    /**
     * These two values are used both as the request code and as the screen type, which chooses the
     * title and the empty-submit message. Any other value leaves the title unchanged and shows no
     * toast.
     */
    public static final int TYPE_EXECUTOR = 10001;
    public static final int TYPE_CARBON_COPY = 10002;



    /**
     * Keyed by username. The same instance is handed to the selection box, the favorites fragment
     * and the search adapter, so a change made here is seen by all of them once listeners are
     * notified. Insertion order becomes the order of the returned list.
     */
    private Map<String, UserInfo> selectionMap = new LinkedHashMap<>();                                 //存放已选中的用户名
    /**
     * Called in registration order: selection box, this activity, then the favorites fragment.
     */
    private List<OnContactSelectionChangedListener> listeners = new ArrayList<>();
    private List<UserInfo> userInfoList;            //接收从Intent中传来的数据
    private int type;

    private ViewPager mPager;
    private ContactSelectionBox selectionBox;
    private FragmentPagerAdapter mPagerAdapter;
    private EditText searchEditText;
    private ImageButton searchClearBtn;
    private RelativeLayout cancelRelativeLayout;
    private LinearLayout searchResultContainer;
    /**
     * The search adapter wraps this exact list, so it is always cleared and refilled in place and
     * never replaced.
     */
    private List<ContactBean> searchContactList;
    /**
     * Filled asynchronously by the roster callback. Until that callback runs, the local filter
     * finds no matches.
     */
    private List<RosterEntity> contactsList = new ArrayList<>();
    private ContactSearchListAdapter searchContactAdapter;
    private LinearLayout viewPagerContainer;
    private ListView searchResultList;
    private TextView searchInCompanyText;
    private RFProgressDialog mDialog;
    private Thread searchThread;
    private String searchText;
    /**
     * Created during field initialisation on the main thread, so the runnables posted to it from
     * worker threads run on the UI thread.
     */
    private Handler handler = new Handler();
    private String searchInCompanyStr;
    private String accountUsername;
    private PersonAvatarView contactImg;
    private RelativeLayout searchResultHintLayout;
    private TextView resultTooMuchText;
    private FavoritesContactFragment favoritesFragment;
    private TextView tvTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which super.onCreate does not call here; a window
        // feature cannot be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_choose_member);

        // May be null when the caller passed no list; initService checks for that before reading
        // it.
        userInfoList = (List<UserInfo>) getIntent().getSerializableExtra(ChooseMemberActivity.USER_INFO_LIST);
        type = getIntent().getIntExtra(INTENT_TYPE, 0);
        accountUsername = RuixinApp.getInstance().getAccountName();
        // The roster load and init() run once, after the content view is set.
        initService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, passing this screen's TAG as the tag.
        RuixinManagerLocator.getInstance().refreshToken(TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void init() {
        tvTitleName = findViewById(AppResources.IdRes2.tv_title_name);
        cancelRelativeLayout = findViewById(AppResources.IdRes2.rl_cancel_choose_member);
        searchClearBtn = findViewById(AppResources.IdRes2.choose_member_search_clear_btn);
        searchEditText = findViewById(AppResources.IdRes2.choose_member_search_edit_text);
        mPager = findViewById(AppResources.IdRes2.pager);
        viewPagerContainer = findViewById(AppResources.IdRes2.viewpager_container);
        searchResultContainer = findViewById(AppResources.IdRes2.search_result_container);
        searchResultList = findViewById(AppResources.IdRes2.search_result_list);
        selectionBox = findViewById(AppResources.IdRes2.selected_contacts_container);
        searchInCompanyText = findViewById(AppResources.IdRes2.search_result_text);
        resultTooMuchText = findViewById(AppResources.IdRes2.search_result_too_much_text);
        contactImg = findViewById(AppResources.IdRes2.contact_userhead_img);
        searchResultHintLayout = findViewById(AppResources.IdRes2.search_result_hint_layout);
        // Shows a fixed drawable as the avatar beside the search hint, not a real contact's
        // picture.
        contactImg.showAvatar(FileUtils3.getResourceUri(AppResources.DrawableRes2.pb_contact).toString(), AvatarHelper.getAvatarState("0"));


        // Adding the box first means it is notified before this activity and the fragment on every
        // change.
        addSelectionListener(selectionBox);
        selectionBox.setContactsMap(selectionMap);
        selectionBox.setOnContactClickListener(mOnContactClickListener);

        //构建viewpager数据
        SerializableUserMap mSelectedUser = new SerializableUserMap();
        // The wrapper holds the same map instance, so the fragment marks favorites as checked from
        // the live selection.
        mSelectedUser.setMap(selectionMap);
            /*构建好友收藏的Fragment并放入viewPager适配器中*/
        favoritesFragment = FavoritesContactFragment.newInstance(mSelectedUser, true);
        favoritesFragment.setOnFavoriteContactClickListener(mOnFavoriteContactClickListener);
        List<PagerFragment> fragments = new ArrayList<>();
        fragments.add(favoritesFragment);
        mPagerAdapter = new ContactsFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        // The cast is needed because the field is declared with the broader FragmentPagerAdapter
        // type.
        mPager.setAdapter((ContactsFragmentPagerAdapter) mPagerAdapter);

        //设置点击监听
        searchEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        searchEditText.setOnTouchListener(mOnTouchListener);
        searchEditText.addTextChangedListener(mTextWatcher);
        searchClearBtn.setOnClickListener(mOnClickListener);
        cancelRelativeLayout.setOnClickListener(mOnClickListener);

        searchContactList = new ArrayList<>();
        searchContactAdapter = new ContactSearchListAdapter(this, searchContactList);
        // Shares the selection map so search rows show whether each contact is already chosen.
        searchContactAdapter.setSelectedMap(selectionMap);
        searchContactAdapter.setSelectable(true);
        searchContactAdapter.setShowAlpha(false);
        searchResultList.setAdapter(searchContactAdapter);

        addSelectionListener(this);
        addSelectionListener(favoritesFragment);

        searchResultList.setOnItemClickListener(mOnItemClickListener);
        searchInCompanyText.setOnClickListener(mOnClickListener);

        if (type == TYPE_EXECUTOR) {    //含义：载入“选择成员”的界面后步骤执行人
            tvTitleName.setText(getResources().getString(AppResources.StringRes.mission_choose_executor));
        } else if (type == TYPE_CARBON_COPY) {          //含义：载入“选择成员加抄送”的界面后步骤抄送人
            tvTitleName.setText(getResources().getString(AppResources.StringRes.mission_choose_carbon_copy));
        }
    }

    /**
     * 获取好友数据
     */
    private void initService() {
        // The callback replaces the whole list and then deduplicates and sorts it. A later search
        // sees only what has arrived by then. Errors are ignored, which leaves the list empty.
        RuixinManagerLocator.getInstance().getRosterManager().loadRosterFromModule(TAG, new ResultCallback<List<RosterEntity>>() {
            @Override
            public void onResult(List<RosterEntity> result) {
                contactsList.clear();
                contactsList.addAll(result);
                sortContactList();
            }

            @Override
            public void onError(int code, String message) {

            }
        });

        // Preselected users passed in by the caller are copied into the map. A repeated username
        // keeps the last entry but the first position, because LinkedHashMap.put does not reorder
        // an existing key.
        if(userInfoList != null && userInfoList.size() > 0){
            // Without a scheduler this stream runs synchronously, so the map is fully filled
            // before init() binds it to the views below.
            Observable.fromIterable(userInfoList)
                    .doOnComplete(() -> notifySelectionChanged())
                    .subscribe(userInfo -> {
                        UserInfo oldValue = selectionMap.put(userInfo.getUsername(), userInfo);
                    }, e -> LogUtils.logError(TAG, "initService Fail: " + e.getMessage()));
        }
        init();
    }

    /**
     * 将联系人排序
     */
    private void sortContactList() {
        // Lists of zero or one entry need no work. Otherwise duplicates, as judged by
        // RosterEntity's equals and hashCode, are dropped through a HashSet. The set loses the
        // order, so the comparator then rebuilds it.
        if (contactsList.size() > 1) {
            Set<RosterEntity> set = new HashSet<>(
                    contactsList);
            contactsList.clear();
            contactsList.addAll(set);
            Collections.sort(contactsList, comparator);
        }
    }

    /**
     * Orders by sort key, then by username when sort keys are equal. For example keys "li" vs "li"
     * fall through to comparing usernames "a2" vs "b1", giving "a2" first.
     */
    private static Comparator<RosterEntity> comparator = (entity, t1) -> {
        int rlt = entity.getSortKey().compareTo(t1.getSortKey());
        if (rlt == 0) {
            rlt = entity.getUsername().compareTo(t1.getUsername());
        }
        return rlt;
    };

    @Override
    public void finish() {
        // Hides the keyboard and dismisses the progress dialog before the window goes away, so
        // neither outlives the activity.
        hideKeyboard();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.finish();
    }

    public void hideKeyboard() {                 //隐藏键盘
        // peekDecorView returns null if the window has no decor view yet; in that case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    /**
     * 获取已选中的用户
     */
    public Map<String, UserInfo> getSelectionMap() {
        // Returns the live map, not a copy, so a caller's edits affect every view that shares it.
        return selectionMap;
    }


    /**
     * 当选择状态改变时会通知相关的监听器进行更新
     */
    private void notifySelectionChanged() {
        // Listeners are only ever added, never removed, during the activity's life.
        for (OnContactSelectionChangedListener listener : listeners) {
            listener.onContactSelectionChanged();

        }
    }

    /**
     * 当选择的联系人数量发生变更的时候
     */
    @Override
    public void onContactSelectionChanged() {
        // Forces the search rows to redraw against the shared map after any toggle.
        searchContactAdapter.notifyDataSetChanged();

    }

    /**
     * 联系人变化时把改变额监听器放入集合中
     */
    private void addSelectionListener(OnContactSelectionChangedListener listener) {
        listeners.add(listener);
    }


    //输入框监听
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

        }

        @Override
        public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

        }

        // Empty or whitespace-only text restores the favorites pager. Any other text shows the
        // search panel with a "search the whole directory" hint row and filters the roster
        // locally. For example, with keyword "zh" a contact whose pinyin is "zhangsan" matches
        // even if the real name and username do not.
        @Override
        public void afterTextChanged(Editable paramEditable) {
            String s = paramEditable.toString();
            contactImg.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(s.trim())) {
                searchResultContainer.setVisibility(View.GONE);
                viewPagerContainer.setVisibility(View.VISIBLE);
                searchEditText.setHint(getResources().getString(AppResources.StringRes.create_chat_search_hint));
            } else {
                searchResultContainer.setVisibility(View.VISIBLE);
                searchResultHintLayout.setVisibility(View.VISIBLE);
                viewPagerContainer.setVisibility(View.GONE);
                searchEditText.setHint("");
                resultTooMuchText.setVisibility(View.GONE);
                // The hint row's text ends with the raw, untrimmed input in quotes; tapping it
                // starts the server search.
                searchInCompanyStr = getResources().getString(AppResources.StringRes.ztxlfw) + getResources().getString(AppResources.StringRes.sousuo) + "\"" + s + "\"";
                searchInCompanyText.setText("");
                // Colors the text from index 8 to the end. This relies on the two string resources
                // together being at least 8 characters long, since setSpan throws when start
                // exceeds the length.
                setTextHintView(searchInCompanyStr, ContextCompat.getColor(ChooseMemberActivity.this, AppResources.Color2.ruixin_blue), 8, searchInCompanyStr.length());
                searchInCompanyText.setVisibility(View.VISIBLE);
                searchInCompanyText.setClickable(true);

                searchContactList.clear();
                searchResultContainer.setVisibility(View.VISIBLE);
                // The keyword and the realname, pinyin and username are all lowercased before
                // comparison. The keyword is also
                // not trimmed, so leading and trailing spaces are part of it.
                String keyWord = s.toLowerCase(Locale.getDefault());
                for (int i = 0; i < contactsList.size(); i++) {
                    // A bean is built for every roster entry but kept only when one of the three
                    // fields matches. Each kept bean is flagged as a friend and super user, so a
                    // tap on it toggles selection directly.
                    ContactBean contactBean = new ContactBean();
                    RosterEntity entity = contactsList.get(i);
                    contactBean.setIsFriend("true");
                    contactBean.setIsSuper("true");
                    contactBean.setLogin_id(entity.getUsername());

                    contactBean.setName(entity.getRealname());
                    if (entity.getRealname().toLowerCase(Locale.getDefault()).contains(keyWord) || entity.getPinyin().toLowerCase(Locale.getDefault()).contains(keyWord) || entity.getUsername().toLowerCase(Locale.getDefault()).contains(keyWord)) {
                        searchContactList.add(contactBean);
                    }
                }
                searchContactAdapter.notifyDataSetChanged();
            }
        }
    };

    /*根据联系人信息处理是否选中的逻辑
     * 如果该联系人已经在选中集合中，则取消选中
     * 如果没有在选中集合则放入选中集合中*/
    FavoritesContactFragment.OnFavoriteContactClickListener mOnFavoriteContactClickListener = userInfo -> {
        // Toggles the tapped favorite. A new entry is refused with a toast only when the map
        // already holds more than 500 users. Listeners are notified either way, even when the add
        // was refused.
        String key = userInfo.getUsername();
        if (selectionMap.containsKey(key)) {
            selectionMap.remove(key);
        } else {
            if (selectionMap.size() > 500) {
                RFToast.show(ChooseMemberActivity.this, getResources().getString(AppResources.StringRes.zuiduokexuanze) + 500 + getResources().getString(AppResources.StringRes.gelianxiren));
            } else {
                selectionMap.put(key, userInfo);
            }
        }
        notifySelectionChanged();
    };

    /* 搜索框触摸监听事件 */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        // Returning false lets the EditText still handle the touch itself, placing the cursor and
        // showing the keyboard.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (view.getId()) {
                case AppResources.IdRes2.choose_member_search_edit_text:
                    searchEditText.requestFocus();
                    break;
            }
            return false;
        }
    };

    //控件点击监听
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Handles three views: the clear button, the cancel area, which closes without a result,
        // and the hint row that starts a server search.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case AppResources.IdRes2.choose_member_search_clear_btn:
                    // Clearing the text fires afterTextChanged, which sets its own hint. The hint
                    // set on the next line runs afterwards and so is the one that stays.
                    searchEditText.setText(null);
                    searchEditText.setHint(getString(AppResources.StringRes.gsfwnsslxr));
                    searchEditText.clearFocus();
                    searchClearBtn.setVisibility(View.INVISIBLE);
                    searchResultContainer.setVisibility(View.GONE);
                    viewPagerContainer.setVisibility(View.VISIBLE);
                    break;
                case AppResources.IdRes2.rl_cancel_choose_member:
                    finish();
                    break;
                case AppResources.IdRes2.search_result_text:
                    // Unlike the local filter, the server query uses trimmed text and must pass
                    // the legality check first; otherwise the tap does nothing.
                    String searchText = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(searchText)) {
                        return;
                    }
                    final Boolean messageIsLegal = new Boolean(StringUtils.isLegalInput(searchText, 4));
                    if (!messageIsLegal) {
                        return;
                    }
                    hideKeyboard();
                    // The dialog is built once and reused on later searches; being cancelable, the
                    // back key can close it while the thread is still running.
                    if (mDialog == null) {
                        mDialog = new RFProgressDialog(ChooseMemberActivity.this);
                        mDialog.setProgressStyle(mDialog.STYLE_SPINNER);
                        mDialog.setMessage(getResources().getString(AppResources.StringRes.sousuozhong));
                        mDialog.setIndeterminate(false);
                        mDialog.setCancelable(true);
                        mDialog.setCanceledOnTouchOutside(false);
                    }
                    mDialog.show();
                    // Stored in a field for the runnable to read. Thread.start guarantees the new
                    // thread sees this write.
                    ChooseMemberActivity.this.searchText = searchText;
                    searchThread = new Thread(searchRunnable);
                    searchThread.start();
                    break;
            }
        }
    };

    /**
     * Built during field initialisation on the main thread, so messages sent from the search
     * thread are handled on the UI thread.
     */
    private Handler searchHandler = new SearchHandler(ChooseMemberActivity.this);

    //搜索Message
    static class SearchHandler extends Handler {
        /**
         * Holds the activity weakly so a pending result does not keep a finished activity alive.
         * If it has been collected, the message is dropped.
         */
        WeakReference<ChooseMemberActivity> weakReference;

        public SearchHandler(ChooseMemberActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChooseMemberActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_SUCCESS:
                        activity.onSearchResult((List<ContactBean>) msg.obj);
                        break;
                    case MSG_FAILURE:
                        activity.messageFaild();
                        break;
                }
            }
        }
    }

    /* 关闭对话框 */
    private void dialogDiamiss() {

        // Checks isShowing so it is harmless when the dialog was never created or was already
        // cancelled.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * A null result keeps the previous list contents, so the outcome then depends on what the
     * local filter left there. For example, a null result after two local matches still takes the
     * success path and shows those two.
     */
    private void onSearchResult(List<ContactBean> contacts) {
        if (contacts != null) {
            searchContactList.clear();
            searchContactList.addAll(contacts);
        }
        if (searchContactList.size() > 0) {
            messageSuccess();
        } else {
            messageFaild();
        }
    }

    /* 搜索结果为空时显示的内容 */
    private void messageFaild() {
        // Reuses the hint row for the "no results" message and makes it unclickable, so it cannot
        // start another search until the text changes.
        dialogDiamiss();
        searchInCompanyText.setVisibility(View.VISIBLE);
        searchResultHintLayout.setVisibility(View.VISIBLE);
        searchResultContainer.setVisibility(View.VISIBLE);
        viewPagerContainer.setVisibility(View.GONE);
        contactImg.setVisibility(View.GONE);
        searchInCompanyText.setText(getResources().getString(AppResources.StringRes.no_search_result_contacts));
        searchInCompanyText.setClickable(false);
    }

    /* 搜索结果不为空时显示的内容 */
    private void messageSuccess() {
        dialogDiamiss();
        // The adapter is reset to the same list and reattached to the ListView before notifying,
        // so the rows rebuild from the server results.
        searchContactAdapter.setContactList(searchContactList);
        searchResultList.setAdapter(searchContactAdapter);
        searchResultHintLayout.setVisibility(View.GONE);
        searchInCompanyText.setVisibility(View.GONE);
        resultTooMuchText.setVisibility(View.GONE);
        searchContactAdapter.notifyDataSetChanged();
        searchResultContainer.setVisibility(View.VISIBLE);
        viewPagerContainer.setVisibility(View.GONE);

    }

    //在服务器上搜索联系人
    Runnable searchRunnable = new Runnable() {
        // Runs on a worker thread. Any exception from the contact lookup becomes a failure
        // message; otherwise the list, possibly null, is sent as the success payload.
        @Override
        public void run() {
            List<ContactBean> contacts;
            // The text is the value checked in onClick.
            String searchText = ChooseMemberActivity.this.searchText;
            try {
                contacts = RuixinManagerLocator.getInstance().getContactManager().getContacts(searchText);
            } catch (Exception e) {
                searchHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                return;
            }

            searchHandler.obtainMessage(MSG_SUCCESS, contacts).sendToTarget();
        }

    };

    /**
     * Gaining focus shows the clear button and picks a hint based on whether text is present.
     * Losing focus hides the keyboard and restores the default hint.
     */
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean state) {
            switch (view.getId()) {
                case AppResources.IdRes2.choose_member_search_edit_text:
                    if (state) {                                // 获得焦点
                        searchClearBtn.setVisibility(View.VISIBLE);
                        if (searchEditText.getText().length() > 0) {
                            searchEditText.setHint("");
                        } else {
                            searchEditText.setHint(getResources().getString(AppResources.StringRes.create_chat_search_hint));
                        }
                    } else {                                   // 失去焦点
                        hideKeyboard();
                        searchEditText.setHint(getString(AppResources.StringRes.gsfwnsslxr));
                    }
            }
        }
    };


    /**
     * The same int is sent as the screen type extra and as the request code, so callers should
     * pass TYPE_EXECUTOR or TYPE_CARBON_COPY. For example, 10001 gives the executor title and a
     * result delivered with request code 10001.
     */
    public static void startToChooseMemberActivity(Activity activity, List<UserInfo> userInfoList,
                                                   final int RESULT_CODE) {
        Intent intent = new Intent(activity, ChooseMemberActivity.class);
        intent.putExtra(USER_INFO_LIST, (Serializable) userInfoList);
        intent.putExtra(INTENT_TYPE, RESULT_CODE);
        activity.startActivityForResult(intent, RESULT_CODE);
    }

    /**
     * Tapping a chip in the selection box only removes that user. Listeners are notified only when
     * something was actually removed.
     */
    ContactSelectionBox.OnContactClickListener mOnContactClickListener = new ContactSelectionBox.OnContactClickListener() {
        @Override
        public void onContactClick(UserInfo userInfo) {
            if (null != selectionMap && selectionMap.containsKey(userInfo.getUsername())) {
                selectionMap.remove(userInfo.getUsername());
                notifySelectionChanged();
            }
        }

        // With at least one user chosen, the map's values are copied in insertion order into
        // USER_INFO_LIST with RESULT_OK. With none chosen, the submit button is re-enabled and a
        // type-specific toast is shown.
        @SuppressLint("CheckResult")
        @Override
        public void onSubmitButtonClick() {
            if (selectionMap.size() > 0) {
                List<UserInfo> userInfoList = new ArrayList<>();
                for (UserInfo userInfo : selectionMap.values()) {
                    userInfoList.add(userInfo);
                }
                Intent intent = new Intent();
                intent.putExtra(USER_INFO_LIST, (Serializable) userInfoList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                selectionBox.setSubmitBtnEnabled();
                if (type == TYPE_EXECUTOR) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(AppResources.StringRes.mission_at_least_one_executor),
                            Toast.LENGTH_SHORT).show();
                } else if (type == TYPE_CARBON_COPY) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(AppResources.StringRes.mission_at_least_one_copy),
                            Toast.LENGTH_SHORT).show();
                }


            }
        }
    };

    /* searchList 里面的listView的监听 */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        // Rows flagged as super or friend toggle selection under the same limit as favorites.
        // Other rows lead to a friend request: through a routed user page in one build mode, or a
        // request dialog otherwise. Listeners are notified at the end on every path except an
        // empty login id.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final ContactBean bean = searchContactList.get(position);
            if (bean.isSuper() || bean.isFriend()) {
                String jid = bean.getLogin_id();
                if (TextUtils.isEmpty(jid)) {
                    return;
                }
                if (selectionMap.containsKey(jid)) {
                    selectionMap.remove(jid);
                } else {
                    if (selectionMap.size() > 500) {
                        RFToast.show(ChooseMemberActivity.this, getResources().getString(AppResources.StringRes.zuiduokexuanze) + 500 + getResources().getString(AppResources.StringRes.gelianxiren));
                    } else {
                        // The bean is converted so the map holds UserInfo values, the same type
                        // that favorites and preselected users hold.
                        selectionMap.put(jid, ContactManager.contactToUserInfo(bean));
                    }
                }
            } else {
                //普通用户的好友需求
                if (GlobalConfig.isPartyBuild) {
                    ARouter.getInstance().build(RoutePaths.getNonFriendUserInfoPath())
                            .withInt("friend_permit", bean.getFriend_permit())
                            .withString("contactJid", bean.getLogin_id())
                            .navigation();
                } else {
                    final RFDialog dialog = new RFDialog(ChooseMemberActivity.this);
                    dialog.setContent(getResources().getString(AppResources.StringRes.nxysqjqwhycnfqhh))
                            .setRightButton(getResources().getString(AppResources.StringRes.shenqing), new View.OnClickListener() {
                                @Override
                                public void onClick(View button) {
                                    dialog.close();
                                    final ContactsPopUpApplyDialog appDialog = new ContactsPopUpApplyDialog(ChooseMemberActivity.this);
                                    appDialog.setNegativeButton(getResources().getString(AppResources.StringRes.quxiao), null)
                                            .setPositiveButton(getResources().getString(AppResources.StringRes.fasong), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View button) {
                                                    String msg = appDialog.getContent();
                                                    if (TextUtils.isEmpty(msg)) {
                                                        RFToast.show(ChooseMemberActivity.this, getResources().getString(AppResources.StringRes.qsryyhfs));
                                                        return;
                                                    }
                                                    // The request message is limited to 100 characters;
                                                    // longer text shows a toast and keeps the dialog
                                                    // open.
                                                    if (msg.length() > 100) {
                                                        RFToast.show(ChooseMemberActivity.this, getResources().getString(AppResources.StringRes.srwzgdqjjhzfs));
                                                        return;
                                                    }
                                                    // The friend request runs off the main thread. Only
                                                    // a true result or one of the two caught exceptions
                                                    // posts back to close the dialog; a false result
                                                    // leaves it open with no message.
                                                    new Thread(() -> {
                                                        try {
                                                            boolean result = RuixinManagerLocator
                                                                    .getInstance()
                                                                    .getFriendsManager()
                                                                    .applyFriend(bean.getLogin_id(), bean.getName(), msg);
                                                            if (result) {
                                                                handler.post(() -> {
                                                                    appDialog.close();
                                                                    RFToast.show(ChooseMemberActivity.this, "发送成功\n请等待对方同意");
                                                                });
                                                            }
                                                        } catch (IOException | ServiceErrorException e) {
                                                            handler.post(() -> {
                                                                appDialog.close();
                                                                RFToast.show(ChooseMemberActivity.this, e.getMessage());
                                                            });
                                                        }
                                                    }).start();
                                                }
                                            });
                                    appDialog.show();
                                    appDialog.setContent(RuixinApp.getInstance().getAddFriendMsg());
                                }
                            }).setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null).show();

                }
            }

            notifySelectionChanged();
        }
    };

    /**
     * Callers must keep 0 ≤ start ≤ end ≤ str.length(). The exclusive-inclusive flag means text
     * inserted at the span's end would take the color too.
     */
    private void setTextHintView(String str, int color, int start, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        searchInCompanyText.setText(style);
    }

}
