/*
 * Builds and drives a contact-picking screen with a search bar, an alphabetical fast-scroll bar, a
 * contact list and a box showing the chosen contacts. The model constructor calls onCreate, which
 * inflates the layout, binds widgets in initView, and then runs startLoad. startLoad merges the
 * model's contacts with database results and the signed-in account's own entry, then dedupes,
 * sorts and indexes them for the list adapter. The static selectionMap holds chosen contacts keyed
 * by username; list clicks, search-result clicks and box clicks change it and then call
 * notifySelectionChanged so registered listeners redraw. Text and focus listeners switch
 * visibility between the full list, the search results and the two clear buttons, and VOIP mode
 * adds async user fetches, pre-selects the current user and caps the selection size.
 */
package com.miveren.qixin.ui.widget.contactselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 *  当前视图
 */
public class ContactSelectorView {

    /**
     * Shared instance handed out by getInstance; the public constructors never assign it.
     */
    private static ContactSelectorView instance;

    //NOTE: selectMap是为了做用户选择，同时contactList是为了展示结果
    public static Map<String, UserInfo> selectionMap;

    /**
     * Replaced by a new adapter from the search manager on every non-blank text change.
     */
    ContactSelectorSearchContactsListAdapter searchListAdapter;
    private Context context;
    /**
     * Created in initView only when the model shows the search bar; otherwise it stays null, which
     * onItemClick checks before using it.
     */
    private ContactSelectorSearchManager contactSelectorSearchManager;

    private ContactSelectorManagerModel contactSelectorManagerModel;
    private LinearLayout searchresultcontainer;
    private EditText keyWordEdtext;
    private RelativeLayout searchLayout;
    private ListView searchresultlist;
    private RelativeLayout rlcontainer;
    private Button clearBtn;
    private ListView listView;
    private TextView noneContactPrompt;
    private ContactSelectorBoxManager boxManager;
    private ContactSelectorListViewManager contactSelectorListViewManager;
    private ContactSelectorListAdapter adapter;
    private QuickAlphabeticBar alphabeticBar;
    /**
     * Maps each alpha letter to the first list position with that letter. refreshView clears and
     * refills this same map object, which the fast-scroll bar was given in startLoad, so the bar
     * sees updates without being handed a new map.
     */
    private HashMap<String, Integer> alphaindexer = new HashMap<>();
    /**
     * Called in insertion order by notifySelectionChanged; nothing here removes entries.
     */
    private List<OnContactSelectionChangedListener> listeners = new ArrayList<>();
    private TextView fastPositionText;
    private ContactSelectionBox selectionBox;
    /**
     * Usernames passed by the caller; read only in VOIP mode, where each one is fetched
     * asynchronously.
     */
    private CharSequence [] usernames;
    /**
     * Rows backing the main list adapter; startLoad appends to it, and in VOIP mode replaces it
     * with the model's own list.
     */
    private List<UserInfo> contactList = new ArrayList<>();
    private View view;
    private RelativeLayout contactRelativeLayout;
    private List<ContactBean> searchContactList;
    private ImageButton searchClearBtn;


    /**
     * Orders contacts by sort key and breaks ties by username. If the first sort key is null, that
     * entry goes after the second; otherwise a null second key puts the second entry after the
     * first. Example: keys "li" and "wang" put li first; two "li" entries with usernames "a01" and
     * "b02" put a01 first.
     */
    private static Comparator<UserInfo> comparator = new Comparator<UserInfo>() {
        @Override
        public int compare(UserInfo arg0, UserInfo arg1) {
            if (arg0.getSortKey() == null) {
                return 1;
            } else if (arg1.getSortKey() == null) {
                return -1;
            }

            int compare = arg0.getSortKey().compareTo(arg1.getSortKey());

            if (compare == 0) {
                compare = arg0.getUsername().compareTo(arg1.getUsername());
            }
            return compare;
        }
    };

    /**
     * Formatted prompt built from the typed text; it is refreshed on each non-blank change.
     */
    private String searchInCompanyStr;

    //内容监听
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // The blank test trims the text, so "   " counts as empty and brings back rlcontainer with
        // the default hint. Any other text shows the results container and rebuilds the results.
        // The clear button stays visible for non-blank text; for blank text it shows only while
        // the field has focus.
        @Override
        public void afterTextChanged(Editable s) {
            final String trim = s.toString();
            if (TextUtils.isEmpty(trim.trim())) {
                searchresultcontainer.setVisibility(View.GONE);
                contactRelativeLayout.setVisibility(View.GONE);
                rlcontainer.setVisibility(View.VISIBLE);
                if (keyWordEdtext.hasFocus()){
                    clearBtn.setVisibility(View.VISIBLE);
                }else{
                    clearBtn.setVisibility(View.GONE);
                }
                keyWordEdtext.setHint(context.getResources().getString(AppResources.StringRes.create_chat_search_hint));
                searchClearBtn.setVisibility(View.GONE);
            } else {
                clearBtn.setVisibility(View.VISIBLE);
                keyWordEdtext.setHint("");
                searchresultcontainer.setVisibility(View.VISIBLE);
                contactRelativeLayout.setVisibility(View.GONE);
                searchClearBtn.setVisibility(View.VISIBLE);
                //获取搜索结果
                rlcontainer.setVisibility(View.GONE);


                // The untrimmed text is used here and in the search below, so "  li" is searched
                // with its leading spaces.
                searchInCompanyStr = String.format(context.getResources().getString(AppResources.StringRes.search_in_company), trim);
                //获取搜索List
                searchContactList = contactSelectorSearchManager.getSearchContactList(trim);
                //获取搜索Adapter
                searchListAdapter = contactSelectorSearchManager.getSearchListAdapter(searchContactList);

                // A fresh adapter is set each time rather than updating the old one, so the
                // results list always reflects the latest keyword.
                searchresultlist.setAdapter(searchListAdapter);

            }

        }
    };

    /**
     * Lazily creates the instance through the no-arg constructor, which skips onCreate, so this
     * instance has no inflated view or widgets. It also makes sure the static selectionMap is
     * non-null. Synchronization keeps concurrent first calls from creating two instances.
     */
    public static synchronized ContactSelectorView getInstance() {
        if (instance == null) {
            instance = new ContactSelectorView();
        }
        if (selectionMap == null){
            selectionMap = new HashMap<>();
        }

        return instance;
    }


    /**
     * Reloads the whole list through startLoad on a content change. The Handler binds to the
     * looper of the thread that builds this object, and onChange runs there.
     */
    ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            startLoad();
        }
    };
    //监听清除按钮点击
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both clear buttons share this listener. The inline clear button empties the text and
            // drops focus, returning to the full contact list. The search-bar clear button empties
            // the text but asks for focus so typing can go on.
            int id = v.getId();
            if (id == AppResources.IdRes2.select_contacts_bt_clear) {
                // setText(null) fires textWatcher with empty text, which changes visibility first;
                // the lines after it then set the final state.
                keyWordEdtext.setText(null);
                keyWordEdtext.clearFocus();
                clearBtn.setVisibility(View.GONE);
                contactRelativeLayout.setVisibility(View.VISIBLE);
                searchresultcontainer.setVisibility(View.GONE);
            } else if (id == AppResources.IdRes2.create_chat_search_clear_btn) {
                keyWordEdtext.setText(null);
                keyWordEdtext.requestFocus();
                keyWordEdtext.setHint(context.getResources().getString(AppResources.StringRes.create_chat_search_hint));
                // The branch depends on whether requestFocus actually gave the field focus.
                if (keyWordEdtext.hasFocus()) {
                    clearBtn.setVisibility(View.VISIBLE);
                    contactRelativeLayout.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                    contactRelativeLayout.setVisibility(View.VISIBLE);
                }
                searchresultcontainer.setVisibility(View.GONE);
                searchClearBtn.setVisibility(View.GONE);
            }
        }
    };




    /**
     * 通讯录选择视图（一般选择人时）
     */
    public ContactSelectorView(Context context, ContactSelectorManagerModel contactSelectorManagerModel, CharSequence [] usernames) {
        // All fields the view setup reads are set before onCreate runs, because initView and
        // startLoad use the model, context and usernames.
        this.context = context;
        this.contactSelectorManagerModel = contactSelectorManagerModel;
        // Assigns the model's own map object, so selections made here land directly in the model's
        // map.
        selectionMap = contactSelectorManagerModel.getSelectedMap();
        this.usernames = usernames;
        // Copies the model's contacts into this view's list, so the later sorting and additions
        // rearrange only this list.
        this.contactList.addAll(contactSelectorManagerModel.getContactList());
        onCreate();
    }

    /**
     * On gaining focus, the full list is hidden and results show only if text is present; the
     * window's soft input is then forced visible, which requires context to be an Activity. On
     * losing focus, non-empty text keeps the results shown and empty text restores the contact
     * list. The hint is cleared and the keyboard is hidden in both cases.
     */
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v.getId() == AppResources.IdRes2.select_contacts_et_search) {
                if (hasFocus) {
                    contactRelativeLayout.setVisibility(View.GONE);
                    clearBtn.setVisibility(View.VISIBLE);
                    if (keyWordEdtext.getText().length() > 0) {
                        keyWordEdtext.setHint("");
                        searchresultcontainer.setVisibility(View.VISIBLE);
                    } else {
                        keyWordEdtext.setHint(context.getResources().getString(AppResources.StringRes.create_chat_search_hint));
                        searchresultcontainer.setVisibility(View.GONE);
                    }
                    ((Activity) context).getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    if (keyWordEdtext.getText().length() > 0){
                        clearBtn.setVisibility(View.VISIBLE);
                        contactRelativeLayout.setVisibility(View.GONE);
                        searchresultcontainer.setVisibility(View.VISIBLE);
                    }else{
                        contactRelativeLayout.setVisibility(View.VISIBLE);
                        searchresultcontainer.setVisibility(View.GONE);
                        clearBtn.setVisibility(View.GONE);
                    }
                    keyWordEdtext.setHint("");
                    hideKeyboard();
                }
                // The search-bar clear button tracks only whether text is present, whatever the
                // focus state.
                if (keyWordEdtext.getText().length() > 0) {
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchClearBtn.setVisibility(View.GONE);
                }

            }
        }
    };
    /**
     * Returning false lets the platform apply its default handling for the editor action.
     */
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
        }
    };

    /**
     * No duplicate check is made; each startLoad run registers the selection box again.
     */
    private void addSelectionListener(OnContactSelectionChangedListener listener) {
        listeners.add(listener);
    }

    //初始化控件
    private void initView() {
        searchLayout = view.findViewById(AppResources.IdRes2.select_contacts_search_bar);
        keyWordEdtext = view.findViewById(AppResources.IdRes2.select_contacts_et_search);
        keyWordEdtext.addTextChangedListener(textWatcher);
        keyWordEdtext.setOnFocusChangeListener(mOnFocusChangeListener);
        keyWordEdtext.setOnEditorActionListener(actionListener);
        // Starts the field unfocused so the contact list is shown first.
        keyWordEdtext.clearFocus();
        // 添加担保搜索输入框右方的清除按钮
        clearBtn = view.findViewById(AppResources.IdRes2.select_contacts_bt_clear);
        clearBtn.setOnClickListener(onClickListener);
        searchresultcontainer = view.findViewById(AppResources.IdRes2.select_contacts_search_result_container);
        searchresultlist = view.findViewById(AppResources.IdRes2.select_contacts_search_result_list);
        rlcontainer = view.findViewById(AppResources.IdRes2.select_contacts_rl_container);
        listView = view.findViewById(AppResources.IdRes2.select_contacts_list);
        noneContactPrompt = view.findViewById(AppResources.IdRes2.select_contacts_none_contact_prompt);
        alphabeticBar = view.findViewById(AppResources.IdRes2.select_contacts_fast_scroller);
        fastPositionText = view.findViewById(AppResources.IdRes2.select_contacts_fast_position);
        selectionBox = view.findViewById(AppResources.IdRes2.selected_contacts_container_box);
        searchClearBtn = view.findViewById(AppResources.IdRes2.create_chat_search_clear_btn);
        contactRelativeLayout = view.findViewById(AppResources.IdRes2.rl_contacts_list_container);
        contactRelativeLayout.setVisibility(View.VISIBLE);
        searchClearBtn.setOnClickListener(onClickListener);

        //控制工具条
        if (contactSelectorManagerModel.isShowSearch() == false) {
            searchLayout.setVisibility(View.GONE);
        } else {
            //设置搜索
            contactSelectorSearchManager = new ContactSelectorSearchManager(context, contactSelectorManagerModel);
            // After a search result is picked, listeners and the main adapter refresh so the
            // checkmarks match. The adapter exists by then because startLoad runs right after
            // initView.
            contactSelectorSearchManager.setOnItemClick(searchresultlist, () -> {
                notifySelectionChanged();
                adapter.notifyDataSetChanged();
            });
        }


        //@注意:***********设置已近选择的toggle以及控制小黑板的显示隐藏逻辑
        if (contactSelectorManagerModel.isShowselectContactBox() == false) {
            selectionBox.setVisibility(View.GONE);
        } else {
            // callMode stays -1 for types other than the three checked below.
            int callMode = -1;
            if (contactSelectorManagerModel.getType() == ContactSelectorManagerModel.Type.CREATEGROUPCHAT) {
                callMode = AppConstants.CALL_MODE_ONE;
            } else if (contactSelectorManagerModel.getType() == ContactSelectorManagerModel.Type.RMAILCONTACTS) {
                callMode = AppConstants.CALL_MODE_TWO;
            } else if (contactSelectorManagerModel.getType() == ContactSelectorManagerModel.Type.VOIP) {
                callMode = AppConstants.CALL_MODE_THREE;
            }
            boxManager = new ContactSelectorBoxManager(context, contactSelectorManagerModel.getFlag(), callMode);
            // The box edits the shared selectionMap, and the callback then refreshes listeners and
            // list checkmarks.
            boxManager.setOnSelectionBoxClick(selectionBox, selectionMap, () -> {
                notifySelectionChanged();
                adapter.notifyDataSetChanged();
            });
        }
    }


    private void notifySelectionChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onContactSelectionChanged();
        }
    }

    /**
     * The order is required: widgets must be bound by initView before startLoad uses them. The
     * view is inflated with no parent, and callers attach it through getView.
     */
    private void onCreate() {
        view = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.select_contacts_listview, null);
        initView();
        startLoad();
    }

    /**
     * A HashSet removes duplicates using UserInfo's equals and hashCode, but it loses order, so
     * the sort must follow. Lists of zero or one item are left as they are. Example: [B, A, B]
     * becomes {A, B} and then sorts to [A, B].
     */
    private void sortContactList() {
        if (contactList.size() > 1) {
            HashSet<UserInfo> h = new HashSet(contactList);
            contactList.clear();
            contactList.addAll(h);
            Collections.sort(contactList, comparator);
        }
    }

    // 加载联系人列表并设置适配器
    private void startLoad() {
        //设置当前的Manager
        contactSelectorListViewManager = new ContactSelectorListViewManager(context, contactSelectorManagerModel);
        // Builds a row for the signed-in account from its id and real name. The sort key, pinyin
        // and alpha all come from the name, so the row sorts and indexes like the others.
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(RuixinManagerLocator.getInstance().getAccountManager().userId());
        userInfo.setRealName(RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getRealName());
        userInfo.setSortKey(PinyinUtils.getSortKey(RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getRealName()));
        userInfo.setPinyin(PinyinUtils.getPinyin(RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getRealName()));
        userInfo.setAlpha(PinyinUtils.getAlpha(PinyinUtils.getPinyin(RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getRealName())));

        //DataBase query
        List<UserInfo> queryUsers = contactSelectorListViewManager.getContactList();
        // Database rows are appended after the model's contacts; duplicates between the two are
        // removed later by sortContactList.
        if (queryUsers != null && queryUsers.size() > 0) {
            contactList.addAll(queryUsers);
        }

        // The contains check relies on UserInfo.equals to spot the account already in the list.
        if (!contactList.contains(userInfo)) {
            contactList.add(userInfo);
        }

        sortContactList();

        //如果是VOIP，就使用现有列表而不是全局列表
        if (contactSelectorManagerModel.getType() == ContactSelectorManagerModel.Type.VOIP) {
            // In VOIP mode, the sorted list is replaced by the model's list object, so later
            // additions go into the model's list. Each passed username is fetched asynchronously,
            // so those users appear only after their callbacks arrive.
            if (usernames != null) {
                contactList = contactSelectorManagerModel.getContactList();
                for (int i = 0; i < usernames.length; i++) {
                    //NOTE: 异步调用
                    RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync((String) usernames[i], false, new ResultCallback<UserInfo>() {
                        @Override
                        public void onResult(UserInfo user) {
                            if (user.getUid() != null) {
                                // Posts to the main looper because the list and adapter are UI
                                // state and the callback thread is not fixed; adapter may still be
                                // null if the result arrives before it is built.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    contactList.add(user);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {

                        }
                    });
                }
            }
            // Pre-selects the current user in VOIP mode, so that entry counts toward the max-count
            // check in onItemClick.
            if (selectionMap.containsKey(RuixinManagerLocator.getInstance().getAccountManager().userId()) == false) {
                selectionMap.put(RuixinManagerLocator.getInstance().getAccountManager().userId(), userInfo);
            }
            selectionBox.setIsVoip(true);
            selectionBox.setMaxCount(contactSelectorManagerModel.getMaxCount());
        }

        // The empty prompt reflects the list size at this moment, before any VOIP fetches have
        // returned.
        if (contactList.size() == 0) {
            noneContactPrompt.setVisibility(View.VISIBLE);
        } else {
            noneContactPrompt.setVisibility(View.GONE);
        }

        // A new adapter is built on each load and points at the current contactList object.
        adapter = new ContactSelectorListAdapter(context, contactList, contactSelectorManagerModel);
        listView.setAdapter(adapter);
        adapter.setShowAlpha(true);
        adapter.setSelectable(contactSelectorManagerModel.isSelectable());
        adapter.setSelectedMap(selectionMap);
        // The fast-scroll bar gets the alphaindexer map before refreshView fills it.
        alphabeticBar.init(fastPositionText);
        alphabeticBar.setListView(listView);
        alphabeticBar.setAlphaIndexer(alphaindexer);

        listView.setOnItemClickListener(onItemClickListener);
        refreshView();
        adapter.notifyDataSetChanged();

        selectionBox.setTag(1);
        addSelectionListener(selectionBox);
        selectionBox.setContactsMap(selectionMap);

    }


    /**
     * Handles three cases. With RMAILCONTACTS and a row of type 5, or VOIP and a row of type 2, it
     * opens the department activity with the mode, flag or max count attached. Any other row
     * toggles the selection of the user found in the adapter's userCache by username.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long id) {
            // 点击跳转activity或进行选择
            // 如果当前点击的项类型为联系人的部门
            Intent intent = new Intent(context, CommonDepartmentRootActivity.class);
            ContactSelectorOrganizationModel contactSelectorOrganizationModel = new ContactSelectorOrganizationModel();
            if (contactSelectorManagerModel.getType() == ContactSelectorManagerModel.Type.RMAILCONTACTS && contactList.get(position).getType() == 5) {
                contactSelectorOrganizationModel.setFlag(contactSelectorManagerModel.getFlag());
                contactSelectorOrganizationModel.setType(AppConstants.CALL_MODE_TWO);
                intent.putExtra("CONTACTSELECTORORGANIZATIONMODEL", contactSelectorOrganizationModel);
                Map<String, UserInfo> selectionMap = ContactSelectorView.selectionMap;
                selectionMap.putAll(selectionMap);
                ((Activity) context).startActivity(intent);
            }
            //如果当前点击的项类型为联系人的组
            else if (contactSelectorManagerModel.getType() == ContactSelectorManagerModel.Type.VOIP && contactList.get(position).getType() == 2) {
                contactSelectorOrganizationModel.setMaxCount(contactSelectorManagerModel.getMaxCount());
                contactSelectorOrganizationModel.setType(AppConstants.CALL_MODE_THREE);
                Map<String, UserInfo> selectionMap = ContactSelectorView.selectionMap;
                selectionMap.putAll(selectionMap);
                intent.putExtra("CONTACTSELECTORORGANIZATIONMODEL", contactSelectorOrganizationModel);
                ((Activity) context).startActivity(intent);
            }
            else {
                //获取点击条目Id
                UserInfo userInfo = adapter.userCache.get(contactList.get(position).getUsername());

                // username stays null when the cache has no entry for the row, which leads to the
                // "left or not in contacts" toast.
                String username = null;
                if (userInfo != null) {
                    username = userInfo.getUsername();
                }

                if (username != null) {
                    // In VOIP mode, a user with neither a telephone nor a cellphone gets a toast
                    // and no change. Clicking one's own row does nothing, so the pre-selected
                    // current user cannot be removed.
                    if (contactSelectorManagerModel.getType().equals(ContactSelectorManagerModel.Type.VOIP)) {
                        if ((userInfo.getTelephone() == null || userInfo.getTelephone().isEmpty()) && (userInfo.getCellphone() == null || userInfo.getCellphone().isEmpty())) {
                            RFToast.show(context, context.getResources().getString(AppResources.StringRes.wuhaoma));
                            return;
                        } else if (username.equals(RuixinManagerLocator.getInstance().getAccountManager().userId())) {
                            return;
                        }
                    }
                    // Selectable mode toggles membership in selectionMap; otherwise the click
                    // opens that user's profile.
                    if (contactSelectorManagerModel.isSelectable() == true) {
                        if (selectionMap.containsKey(username)) {
                            selectionMap.remove(username);
                        } else {

                            if (contactSelectorManagerModel.getType().equals(ContactSelectorManagerModel.Type.VOIP)) {
                                // The cap counts every entry, including the current user. Example:
                                // with a max of 5, self plus four others gives size 5, so a sixth
                                // pick is refused with a toast.
                                if (selectionMap.size() >= contactSelectorManagerModel.getMaxCount()) {
                                    Toast.makeText(context.getApplicationContext(), context.getString(AppResources.StringRes.zdznxz) + contactSelectorManagerModel.getMaxCount() + context.getString(AppResources.StringRes.renjinxingtonghua),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            selectionMap.put(username, userInfo);
                        }
                        // Keeps the search manager's model in step so its results show the same
                        // selection.
                        if (contactSelectorSearchManager != null) {
                            contactSelectorSearchManager.setContactSelectorManagerModel(contactSelectorManagerModel);
                        }
                        adapter.setSelectedMap(selectionMap);
                        notifySelectionChanged();
                    } else {
                        UserInfoPermissionDispatcher.startActivity(context, username, null);
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(), "当前人员已离职或不在通讯录中", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Returns the inflated root, or null on the getInstance instance, which never inflates one.
     */
    public View getView() {
        return view;
    }


    /**
     * Pushes the current model and selectionMap into the search manager and the adapter, then
     * notifies listeners. Use it when selectionMap is changed outside this view.
     */
    public void reFreshen() {
        contactSelectorSearchManager.setContactSelectorManagerModel(contactSelectorManagerModel);
        adapter.setSelectedMap(selectionMap);
        notifySelectionChanged();
    }

    /**
     * Hides the soft keyboard using the root view's window token.
     */
    public void hideKeyboard() {
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Rebuilds the letter index starting at position 2, so the first two rows are never indexed.
     * Lists of two or fewer rows leave the index and UI untouched. Example: alphas [x, x, B, B, C]
     * give B→2 and C→4.
     */
    public void refreshView() {
        if (contactList != null && contactList.size() > 2 ) {
            // 更新字母表
            alphaindexer.clear();
            for (int i = 2; i < contactList.size(); i++) {
                UserInfo user = contactList.get(i);
                String letter = user.getAlpha();
                // Only the first position for each letter is kept; in a sorted list that is the
                // start of the letter's group.
                if (!alphaindexer.containsKey(letter)) {
                    alphaindexer.put(letter, i);
                }
            }
            listView.requestLayout();
            // 更新列表
            adapter.notifyDataSetChanged();
            // The selection box is refreshed directly, in addition to the listener path.
            selectionBox.onContactSelectionChanged();
        }
    }


    /**
     * Used by getInstance; it leaves the context, model, view and adapter unset.
     */
    public ContactSelectorView() {
    }

}
