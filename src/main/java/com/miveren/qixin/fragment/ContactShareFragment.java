/*
 * Shows the user's roster as an alphabetically indexed list inside the share activity and sends
 * the pending share to whichever contact is tapped. In onViewCreated the host CnpcOASharectivity
 * supplies the share type, path, text and a key-value map. onStart wires up the alphabet bar and
 * the adapter, then starts an asynchronous roster load; its result is posted to the handler's
 * thread, deduplicated and sorted, and a background task then fills in avatars. Tapping a row
 * opens a confirmation dialog chosen by share type. Confirming sends through a MessageSender
 * session for that contact, reports completion to the activity and finishes it.
 */
package com.miveren.qixin.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.schedule.activity.CnpcOASharectivity;
import com.miveren.qixin.schedule.adapter.ContactShareListAdapter;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.item.AlphaItem;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFShareDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 常用列表
 */
public class ContactShareFragment extends PagerFragment {

    /**
     * Copied into emptyPrompt on every onStart, but only when it is non-empty.
     */
    private String emptyText = "暂无常用联系人";

    /**
     * Replaced in onViewCreated by the activity's map. The click handlers read shareSummary,
     * fileName, fileLength, fileSize, filePath and fileInfo from it, and write shareMessage into
     * it before it is serialized.
     */
    private Map<String, Object> shareBeanMap = new HashMap<String, Object>();

    /**
     * Maps each index letter to the position of its first row. onStart hands this same instance to
     * alphaBar, and updateAlphaIndexer refills it in place, so the bar sees new positions without
     * being set again.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();// 存放存在的汉语字母
    /**
     * The one list behind the adapter and the avatar updates. It is only cleared and refilled,
     * never reassigned, because both hold this reference.
     */
    private List<ContactItem> contactList = new ArrayList<>();         // 数据
    private ContactShareListAdapter listAdapter;
    /**
     * Roster callbacks reach the views only through this handler, and onPause empties its queue.
     */
    private Handler handler = new Handler();

    private TextView emptyPrompt;  // 当数据为空时提示的文本
    private RelativeLayout listContainer;
    private ListView listView;
    private QuickAlphabeticBar alphaBar;      // 右侧字母拖动条
    private TextView alphaPosition;           // 左侧当前字母

    /**
     * 自定义的 item ，内容包含：联系人信息、索引的字母、类型、搜索关键字、头像。
     */
    public class ContactItem extends RosterEntity implements AlphaItem {

        /**
         * Set and read through the AlphaItem interface, separately from the roster alpha used by
         * updateAlphaIndexer.
         */
        private String globalAlpha;
        private int type;
        private CharSequence searchText;
        private String avatarUrl;           // 联系人头像url

        public ContactItem() {
        }

        /**
         * Copies every roster column, but leaves avatarUrl, type and searchText unset.
         * updateRosterAvatar fills in avatarUrl later.
         */
        public ContactItem(RosterEntity contactInfo) {
            super(contactInfo.getTableId(), contactInfo.getAccount(), contactInfo.getRealname(),
                    contactInfo.getSortKey(), contactInfo.getPinyin(), contactInfo.getUsername(),
                    contactInfo.getAlpha(), contactInfo.getRosterId(), contactInfo.getIsActive());
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        @Override
        public void setGlobalAlpha(String alpha) {
            globalAlpha = alpha;
        }

        @Override
        public String getGlobalAlpha() {
            return globalAlpha;
        }

        /**
         * Returns the same value for every ContactItem, whatever was passed to setType.
         */
        @Override
        public int getItemType() {
            return 2;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setSearchText(CharSequence text) {
            searchText = text;
        }

        public CharSequence getSearchText() {
            return searchText;
        }
    }

    public ContactShareFragment() {
    }

    /**
     * Rebuilds the letter index before notifying the adapter, so the bar positions match the rows
     * being drawn. A null or empty list hides the list container and shows the prompt instead.
     */
    private void refreshView() {
        if (contactList != null && contactList.size() > 0) {
            updateAlphaIndexer();
            listAdapter.notifyDataSetChanged();
            emptyPrompt.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.GONE);
            emptyPrompt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建右侧首字母按序排的索引
     */
    private void updateAlphaIndexer() {
        // Cleared first so that letters from an earlier load keep no stale positions.
        alphaIndexer.clear();
        for (int i = 0; i < contactList.size(); i++) {
            String key = contactList.get(i).getAlpha();
            // The first occurrence wins. For rows with alphas [A, A, B] the map becomes {A=0,
            // B=2}, so the bar jumps to the first row of each letter.
            if (!alphaIndexer.containsKey(key)) {
                alphaIndexer.put(key, i);
            }
        }
    }

    /**
     * Orders by sortKey and breaks ties by username. Two rows with an equal sortKey and usernames
     * "b" and "a" come out as "a", "b".
     */
    private static Comparator<ContactItem> sortComparator = new Comparator<ContactItem>() {
        @Override
        public int compare(ContactItem lhs, ContactItem rhs) {
            int r = lhs.getSortKey().compareTo(rhs.getSortKey());
            if (r == 0) {
                r = lhs.getUsername().compareTo(rhs.getUsername());
            }
            return r;
        }
    };

    /**
     * 去重并排序列表
     */
    private void sortContactList() {
        // Lists of zero or one item are already deduplicated and ordered, so they are skipped.
        if (contactList.size() > 1) {
            // 去重，建立一个临时的集合，这样子元素的顺序可以打乱，后面通过排序函数做最后的排序。
            HashSet<ContactItem> set = new HashSet<ContactItem>(contactList);
            // Which of two equal items survives depends on the equals and hashCode that
            // ContactItem inherits. The set loses the order, and the sort below restores it.
            contactList.clear();
            contactList.addAll(set);
            Collections.sort(contactList, sortComparator);
        }
    }

    @Override
    public String getTitle() {
        // The localized title is used only while the fragment is attached; otherwise a fixed
        // string is returned.
        if (RuixinApp.getContext() != null && isAdded()) {
            return RuixinApp.getContext().getString(AppResources.StringRes.changyonglianxiren);
        } else {
            return "联系人";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(AppResources.LayoutRes2.fragment_alpha_contact_list, container, false);
    }

    /**
     * The class name serves as the tag returned to the base class by getHTTPTag.
     */
    private String httpTag = ContactShareFragment.class.getName();

    @Override
    protected String getHTTPTag() {
        return httpTag;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops roster results that were posted but have not run yet, so a load finishing while
        // paused does not touch the views. The next onStart loads again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (emptyPrompt != null && StringUtils.isNotEmpty(emptyText)) {
            emptyPrompt.setText(emptyText);
        }

        //字母导航
        alphaBar.init(alphaPosition);
        alphaBar.setListView(listView);
        // The bar keeps this map reference and reads the positions that later loads write into it.
        alphaBar.setAlphaIndexer(alphaIndexer);
        // 使用异步加载联系人列表
        startLoadData();

        // The adapter is built after the load has started. This ordering works because load
        // results reach the list only as handler messages, which run after this call has returned
        // and listAdapter is set. onStart builds a new adapter and reloads on every start.
        listAdapter = new ContactShareListAdapter(getActivity(), contactList);
        listAdapter.setSelectedUsers(null);
        listAdapter.setCheckable(false);
        listAdapter.setShowAlphaIndex(true);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private String senderUsername;
    private String accountJid;
    private String sharePath;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every cast here requires the host activity to be a CnpcOASharectivity.
        senderUsername = ((CnpcOASharectivity) getActivity()).getUsername();
        accountJid = ((CnpcOASharectivity) getActivity()).getAccountJid();
        sharePath = ((CnpcOASharectivity) getActivity()).getPath();
        sharedText = ((CnpcOASharectivity) getActivity()).getSharedText();
        shareBeanMap = ((CnpcOASharectivity) getActivity()).getShareBeanMap();
        // Views are looked up here and first used in onStart, which runs after onViewCreated.
        listView = view.findViewById(AppResources.IdRes2.contacts_list);
        emptyPrompt = view.findViewById(AppResources.IdRes2.none_contact_prompt);
        listContainer = view.findViewById(AppResources.IdRes2.contacts_list_container);
        alphaBar = view.findViewById(AppResources.IdRes2.fast_scroller);
        alphaPosition = view.findViewById(AppResources.IdRes2.fast_position);
    }

    /**
     * item 点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The position indexes contactList directly, so the adapter's rows must match
            // contactList one to one and in the same order.
            final String username = contactList.get(position).getUsername();
            final String realname = contactList.get(position).getRealname();
            final String avatarUrl = contactList.get(position).getAvatarUrl();
            // Sharing to the current account is refused with a toast, and no session is created.
            if (username.equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
                RFToast.show(getActivity(), getActivity().getResources().getString(AppResources.StringRes.bnxzzj));
            } else {
                // A new session is made on every tap and kept in a field. The dialog buttons read
                // this field when pressed, so they use the session of the contact tapped most
                // recently.
                messageSender = RuixinManagerLocator.getInstance().getChatManager().createSession(username);
                if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK) {
                    final RFShareDialog dialog = new RFShareDialog(getActivity());
                    // The link summary comes from the map, with an empty string when the key is
                    // missing.
                    if (shareBeanMap.get("shareSummary") != null) {
                        dialog.setContent(shareBeanMap.get("shareSummary").toString())
                                .setShareContactImage(avatarUrl)
                                .setShareContactName(realname);
                    } else {
                        dialog.setContent("")
                                .setShareContactImage(avatarUrl)
                                .setShareContactName(realname);
                    }
                    // Disables the button, stores the text typed in the dialog under shareMessage,
                    // and sends the whole map as one JSON string. It then reports the recipient to
                    // the activity and finishes it.
                    dialog.setRightButton(getResources().getString(AppResources.StringRes.fasong), clickedView -> getActivity().runOnUiThread(() -> {
                        clickedView.setClickable(false);
                        shareBeanMap.put("shareMessage", dialog.getShareMessage());
                        messageSender.sendShare(JsonUtils.toJsonString(shareBeanMap));
                        ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(username,
                                realname, 0);
                        getActivity().finish();
                    }));
                    dialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null);
                    // The dialog is shown only while the activity is not finishing.
                    if (!getActivity().isFinishing()) {
                        dialog.show();
                    }
                } else if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_IMAGE
                        || ((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_VIDEO) {
                    final RFShareDialog dialog = new RFShareDialog(getActivity());
                    // The preview uses sharePath, the same path that is sent.
                    dialog.setShareContactImage(avatarUrl)
                            .setShareContactName(realname)
                            .setImageUrl(sharePath);
                    // Sends the image, then the typed note if there is one, and finishes without
                    // waiting for the send. ImageShareCallback re-enables the button if the send
                    // later fails. An exception thrown here re-enables it at once.
                    dialog.setRightButton(getResources().getString(AppResources.StringRes.fasong), clickedView -> {
                        try {
                            clickedView.setClickable(false);
                            messageSender.sendImage(true, sharePath, new ImageShareCallback(this, clickedView));
                            if (dialog.getShareMessage() != null && !TextUtils.isEmpty(dialog.getShareMessage())) {
                                messageSender.sendText(dialog.getShareMessage());
                            }
                            ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(username, realname, 0);
                            getActivity().finish();
                        } catch (Exception e) {
                            LogUtils.logException(e);
                            clickedView.setClickable(true);
                        }
                    });
                    dialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null);
                    if (!getActivity().isFinishing()) {
                        dialog.show();
                    }
                } else if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_VOICE
                        || ((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE) {
                    final RFShareDialog dialog = new RFShareDialog(getActivity());
                    // The size row shows the map's fileLength value, or an empty string when it is
                    // missing.
                    dialog.setShareContactImage(avatarUrl)
                            .setShareContactName(realname)
                            .setFileName(shareBeanMap.get("fileName") != null ? shareBeanMap.get("fileName").toString() : "")
                            .setFileSize(shareBeanMap.get("fileLength") != null ? shareBeanMap.get("fileLength").toString() : "");
                    if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_VOICE) {
                        // For voice, the type row shows the map's fileSize value and the content
                        // row shows the voice label.
                        dialog.setFileType(shareBeanMap.get("fileSize") != null ? shareBeanMap.get("fileSize").toString() : "")
                                .setFileContent(getActivity().getResources().getString(AppResources.StringRes.yuyin));
                    } else if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE) {
                        // For a local file, the content shows the name up to its first dot:
                        // "report.final.pdf" gives "report". A name with no dot is shown whole,
                        // and an empty name leaves the content unset.
                        String content = shareBeanMap.get("fileName") != null ? shareBeanMap.get("fileName").toString() : "";
                        if (!TextUtils.isEmpty(content)) {
                            int index = TextUtils.indexOf(content, ".");
                            if (index != -1) {
                                dialog.setFileContent(content.substring(0, index));
                            } else {
                                dialog.setFileContent(content);
                            }
                        }
                    }
                    dialog.setRightButton(getResources().getString(AppResources.StringRes.fasong), clickedView -> {
                        try {
                            clickedView.setClickable(false);
                            // String.valueOf turns a missing key into the text "null" instead of
                            // throwing.
                            String shareFilePath = String.valueOf(shareBeanMap.get("filePath"/*文件路径*/));
                            String fileName = String.valueOf(shareBeanMap.get("fileName"/*文件命名*/));
                            String fileLength = String.valueOf(shareBeanMap.get("fileLength"/*文件长度*/));
                            // The length passed to the sender is read from the file on disk and
                            // cast to int; File.length returns 0 for a missing file.
                            int length = (int) (new File(shareFilePath).length());
                            String info = String.valueOf(shareBeanMap.get("fileInfo" /*文件描述*/));
                            // The callback receives the button so that a failed send makes it
                            // tappable again.
                            messageSender.sendLocalFile(shareFilePath, fileName, length, info,
                                    new FileShareCallback(ContactShareFragment.this.itemClickListener, clickedView));
                            if (dialog.getShareMessage() != null && !TextUtils.isEmpty(dialog.getShareMessage())) {
                                messageSender.sendText(dialog.getShareMessage());
                            }
                            ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(username, realname, 0);
                            getActivity().finish();
                        } catch (Exception e) {
                            LogUtils.logException(e);
                            clickedView.setClickable(true);
                        }
                    });
                    dialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null);
                    if (!getActivity().isFinishing()) {
                        dialog.show();
                    }

                }
                //发送名片
                else if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_SHARE) {
                    // 弹出对话框之前先查询要发送的名片信息，包括名字、头像和部门
                    final RFShareDialog dialog = new RFShareDialog(getActivity());
                    // Looks up the card being shared (accountJid), not the tapped contact. The
                    // dialog is built only after the user info arrives on the main thread.
                    RuixinManagerLocator.getInstance().getVCardManager().observeUserInfo(accountJid)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(userInfo -> {
                        if (userInfo != null) {
                            String cardAvatarUrl = userInfo.getAvatarUrl();
                            String cardRealName = userInfo.getRealName();
                            String cardDepartment = userInfo.getDepartment();
                            // The dialog shows two avatars: the tapped recipient's and the one on
                            // the card.
                            dialog.setShareContactName(realname)
                                    .setShareContactImage(avatarUrl)
                                    .setCardImage(cardAvatarUrl)
                                    .setFileContent(cardRealName)
                                    .setFileType(cardDepartment)
                                    .setCardImage(cardAvatarUrl)
                                    .setShareType(((CnpcOASharectivity) getActivity()).getShareType());
                            dialog.setRightButton(getResources().getString(AppResources.StringRes.fasong), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        view.setClickable(false);
                                        // Sends the card first, reports completion, then sends the
                                        // typed note if there is one, and finishes only if the
                                        // fragment still has an activity.
                                        messageSender.sendVCard(accountJid);
                                        ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(username, realname, 0);
                                        if (dialog != null && !TextUtils.isEmpty(dialog.getShareMessage())) {
                                            messageSender.sendText(dialog.getShareMessage());
                                        }
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                        view.setClickable(true);
                                    }
                                }
                            });
                            dialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null);

                            if (!getActivity().isFinishing() && dialog != null) {
                                dialog.show();
                            }
                        } else {
                            // A null user info shows an error toast, and no dialog appears.
                            RFToast.show(getActivity(), ContactShareFragment.this.getText(AppResources.StringRes.fwqfhsjcw));
                        }
                    }, throwable -> {
                        // A failed lookup shows the throwable's message and logs it.
                        RFToast.show(getActivity(), throwable.getMessage());
                        LogUtils.logException(throwable);
                    });

                } else {
                    // Every other share type gets a plain confirmation naming the recipient.
                    final SpannableStringBuilder sb;
                    // 初始化 字体颜色 tip
                    String title = getResources().getString(AppResources.StringRes.querenfasongji) + "\t\t" + realname;
                    sb = new SpannableStringBuilder(title);
                    // SpannableStringBuilder 改变字体部分颜色
                    sb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(ThemeUtils.getThemeResourceId(getActivity(), AppResources.Attr.ruixinBlueAndPBRed))), title.indexOf(realname), title.indexOf(realname) + realname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    RFDialog dialog = new RFDialog(getActivity());
                    dialog.setContent(sb);
                    // Confirm sits on the left button. Sending happens only for FILE_TYPE_TEXT,
                    // which sends sharedText and finishes.
                    dialog.setLeftButton(getResources().getString(AppResources.StringRes.queding), clickedView -> {
                        clickedView.setClickable(false);
                        if (RuiXinEnum.FileType.FILE_TYPE_TEXT == ((CnpcOASharectivity) getActivity()).getShareType()) {
                            messageSender.sendText(sharedText);
                            ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(username, realname, 0);
                            getActivity().finish();
                        }
                    });
                    dialog.setRightButton(getResources().getString(AppResources.StringRes.quxiao), null);
                    dialog.show();
                }
            }
        }
    };

    private MessageSender messageSender;
    private String sharedText;

    /**
     * 异步加载联系人列表
     */
    private void startLoadData() {
        // Success and error are both posted to the handler, so the list and views change only on
        // the handler's thread.
        RuixinManagerLocator.getInstance().getRosterManager().loadRoster(new ResultCallback<List<RosterEntity>>() {
            @Override
            public void onResult(final List<RosterEntity> response) {
                handler.post(() -> {
                    // The list is rebuilt in place from the response. It is deduplicated and
                    // sorted before the avatar task snapshots it.
                    contactList.clear();
                    for (RosterEntity contact : response) {
                        // 添加联系人到 ListView 展示的 List 数据列表里面(通过自定义 ContactItem 加工一下)
                        contactList.add(new ContactItem(contact));
                    }

                    // 在获取列表数据后立即数据去重、按显示顺序排序，用于 ListView 按序显示
                    sortContactList();

                    // 启动线程查询头像
                    updateRosterAvatar();

                    if (contactList.size() == 0) {
                        listContainer.setVisibility(View.GONE);
                        emptyPrompt.setVisibility(View.VISIBLE);
                    } else {
                        refreshView();
                        emptyPrompt.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // 出错时仍按已有数据刷新列表
                handler.post(() -> {
                    // On error the current contents are kept. An empty list shows the prompt;
                    // otherwise the list is sorted again and redrawn.
                    if (contactList.size() == 0) {
                        listContainer.setVisibility(View.GONE);
                        emptyPrompt.setVisibility(View.VISIBLE);
                    } else {
                        sortContactList();
                        refreshView();
                        emptyPrompt.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    public static ContactShareFragment newInstance() {
        return new ContactShareFragment();
    }

    /**
     * 查询用户头像
     */
    private void updateRosterAvatar() {
        // 如果联系人为空，不启动任务线程
        if (contactList.size() > 0) {
            // The per-contact lookups run off the main thread over a copy of contactList, so a
            // reload that clears the field does not disturb this loop. Each UserInfo that is found
            // is published on its own.
            new AsyncTask<List<ContactItem>, UserInfo, Void>() {

                @Override
                protected Void doInBackground(List<ContactItem>... params) {
                    if (params.length > 0) {
                        // Shadows the field with the snapshot copy passed to execute.
                        List<ContactItem> contactList = params[0];
                        VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
                        for (ContactItem item : contactList) {
                            try {
                                // A failed lookup is printed and the loop moves on to the next
                                // contact. Null results publish nothing.
                                UserInfo userInfo = vCardManager.getUserInfo(item.getUsername());
                                if (userInfo != null) {
                                    publishProgress(userInfo);
                                }
                            } catch (IOException | ServiceErrorException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(UserInfo... values) {
                    // Here contactList is the field, not the copy. Every row whose username
                    // matches gets the avatar, and the adapter is notified after each published
                    // user.
                    for (ContactItem contactItem : contactList) {
                        if (contactItem.getUsername().equals(values[0].getUsername())) {
                            contactItem.setAvatarUrl(values[0].getAvatarUrl());
                        }
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }.execute(new ArrayList<>(contactList));
        }
    }
}
