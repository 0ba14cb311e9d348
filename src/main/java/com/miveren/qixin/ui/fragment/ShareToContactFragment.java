/*
 * Shows the user's roster as a letter-indexed list and sends whatever the host ShareActivity is
 * sharing to the contact the user taps. onViewCreated copies the share data and view references
 * from the host. onStart wires the alphabet bar and adapter and starts an asynchronous roster load
 * whose results are posted back through the handler, sorted, indexed by first letter and then
 * given avatars by a background task. A tap opens a dialog chosen by the activity's share type,
 * and its send button passes the content to a chat session, reports the recipient to the activity
 * and finishes it.
 */
package com.miveren.qixin.ui.fragment;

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
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.ui.activity.ShareActivity;
import com.miveren.qixin.ui.adapter.ContactListShareAdapter;
import com.miveren.qixin.ui.item.AlphaItem;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFShareDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.RuiXinEnum.FileType;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.qixin.utils.callback.ProgressCallback;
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
import java.util.Set;

public class ShareToContactFragment extends PagerFragment{
    /**
     * Copied from the host ShareActivity in onViewCreated; path is the media file for image and
     * video shares, sharedText the body for text shares, and accountJid the user whose card is
     * sent in a card share.
     */
    String accountJid, path, sharedText;
    private String username;

    /**
     * Session for the contact tapped last; set in the click handler before any dialog is built,
     * and read by the send lambdas when the button is pressed.
     */
    MessageSender commonChat;
    private QuickAlphabeticBar alphaBar;
    private TextView fastPositionText;
    private ContactListShareAdapter listAdapter;
    private ListView listView;
    private TextView noneContactText;
    private RelativeLayout listContainer;
    /**
     * Shown in noneContactText by onStart whenever it is non-empty.
     */
    private String prompt = "暂无常用联系人";
    /**
     * Replaced in onViewCreated by the activity's own map, so writes here (such as "shareMessage")
     * land in that map. Keys read here are shareSummary, fileName, fileLength, fileSize, filePath
     * and fileInfo.
     */
    Map<String, Object> shareBeanMap = new HashMap<String, Object>();
    /**
     * Maps each alpha key to the list position of its first contact. onStart hands this same
     * instance to alphaBar, so refreshView refills it in place rather than replacing it, and the
     * bar sees new positions without being set up again.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap();
    /**
     * The list the adapter displays and the one click positions index into; it is only changed
     * inside handler posts or on the AsyncTask's progress callback.
     */
    List<Roster> contactList = new ArrayList<>();

    public static ShareToContactFragment getInstance() {
        ShareToContactFragment fragment = new ShareToContactFragment();
        return fragment;
    }

    /**
     * Has no explicit Looper, so it posts to the looper of the thread that creates the fragment.
     * Roster callbacks post through it, and onPause drops any posts still pending.
     */
    private Handler handler = new Handler();

    @Override
    protected String getHTTPTag() {
        // mTag is the fully qualified class name, set as a field initializer when the fragment is
        // constructed.
        return mTag;
    }

    @Override
    public String getTitle() {
        // The resource lookup is used only while the fragment is attached; otherwise a fixed
        // literal is returned, so the title can be asked for before attachment.
        if(RuixinApp.getContext()!=null && isAdded()) {
            return RuixinApp.getContext().getString(AppResources.StringRes.changyonglianxiren);
        }else{
            return "常用联系人";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_alpha_contact_list, container,
                false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Discards roster results still queued, so a load finishing after pause changes no views;
        // the next onStart loads again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (noneContactText != null && StringUtils.isNotEmpty(prompt)) {
            noneContactText.setText(prompt);
        }
        // Depends on the views found in onViewCreated, which the fragment lifecycle runs before
        // onStart.
        alphaBar.init(fastPositionText);
        alphaBar.setListView(listView);
        alphaBar.setAlphaIndexer(alphaIndexer);
        // Both loader callbacks post to the handler, so they run after onStart returns. By then
        // listAdapter below is set, which refreshView needs for notifyDataSetChanged.
        startLoadData();
        // A new adapter is built on each start over the same contactList, so reloads and avatar
        // updates show through notifyDataSetChanged alone.
        listAdapter = new ContactListShareAdapter(getActivity(), contactList);
        // Plain single-tap mode: no selection map, no checkboxes, and letter headers shown.
        listAdapter.setSelectedMap(null);
        listAdapter.setSelectable(false);
        listAdapter.setShowAlpha(true);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);
    }

     AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is used directly as an index into contactList, the list given to the
            // adapter.
            final String username0 = contactList.get(position).getUsername();
            final String realname =  contactList.get(position).getRealname();
            final String avatarUrl =  contactList.get(position).getAvatarUrl();

            // Sending to one's own account is refused with a toast before any session is created.
            if(username0.equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())){
                RFToast.show(getActivity(),getActivity().getResources().getString(AppResources.StringRes.bnxzzj));
                return;
            }

            commonChat = RuixinManagerLocator.getInstance().getChatManager().createSession(username0);
            // Link share: the dialog shows the stored summary, or an empty string when the key is
            // absent.
            if(((ShareActivity)getActivity()).getShareType() == FileType.FILE_TYPE_SHARE_LINK){
                final RFShareDialog dialog = new RFShareDialog(getActivity());
                dialog.setContent(shareBeanMap.get("shareSummary")!=null?shareBeanMap.get("shareSummary").toString():"").setShareContactImage(avatarUrl).setShareContactName(realname);
                dialog.setRightButton(getResources().getString(AppResources.StringRes.fasong),
                        btn -> {
                            // Runs on the UI thread. The note typed in the dialog is stored under
                            // "shareMessage" before the whole map is serialized, so the note
                            // travels inside the JSON payload, not as a separate text.
                            getActivity().runOnUiThread(() -> {
                                // Disabling the button blocks a second send while this one is in
                                // progress; the other branches re-enable it on error or exception.
                                btn.setClickable(false);
                                shareBeanMap.put("shareMessage",dialog.getShareMessage());
                                commonChat.sendShare(JsonUtils.toJson(shareBeanMap));

                                ((ShareActivity)getActivity()).getShareFinish().intentFinish(username0,realname,0);
                                getActivity().finish();
                            });
                        });
                dialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null);
                if(!getActivity().isFinishing()) {
                    dialog.show();
                }

            }else if(((ShareActivity)getActivity()).getShareType() == FileType.FILE_TYPE_IMAGE || ((ShareActivity)getActivity()).getShareType() ==FileType.FILE_TYPE_VIDEO){
                final RFShareDialog dialog = new RFShareDialog(getActivity());
                dialog.setShareContactImage(avatarUrl).setShareContactName(realname).setImageUrl(path);
                dialog.setRightButton(getResources().getString(AppResources.StringRes.fasong),
                        btn -> {
                            try {
                                btn.setClickable(false);

                                // The upload is asynchronous; the activity finishes right after
                                // this call returns, without waiting for onResult. Only onError
                                // acts, logging and re-enabling the button.
                                commonChat.sendImage(true, path, new ProgressCallback<RuixinBaseMessage>() {

                                    @Override
                                    public void onResult(RuixinBaseMessage message) {

                                    }

                                    @Override
                                    public void onError(int error, String errorMsg) {
                                        LogUtils.logError(errorMsg);
                                        btn.setClickable(true);
                                    }

                                    @Override
                                    public void onProgress(long transferred, long total, boolean complete) {

                                    }
                                });
                                // A typed note is sent as a separate text after the media; an
                                // empty note sends nothing.
                                if (dialog.getShareMessage() != null && !TextUtils.isEmpty(dialog.getShareMessage())) {
                                    commonChat.sendText(dialog.getShareMessage());
                                }
                                ((ShareActivity)getActivity()).getShareFinish().intentFinish(username0,realname,0);
                                getActivity().finish();
                            }catch (Exception e){
                                LogUtils.logException(e);
                                btn.setClickable(true);
                            }
                        });
                dialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null);
                if(!getActivity().isFinishing()) {
                    dialog.show();
                }

            }else if(((ShareActivity)getActivity()).getShareType() == FileType.FILE_TYPE_VOICE || ((ShareActivity)getActivity()).getShareType() ==FileType.FILE_TYPE_LOCAL_FILE){
                final RFShareDialog dialog = new RFShareDialog(getActivity());
                // Missing map entries show as empty strings rather than the text "null".
                dialog.setShareContactImage(avatarUrl).setShareContactName(realname).setFileName(shareBeanMap.get("fileName")!=null?shareBeanMap.get("fileName").toString():"")
                        .setFileSize(shareBeanMap.get("fileLength")!=null?shareBeanMap.get("fileLength").toString():"");
                // Voice shows the "fileSize" entry as its type line, not "fileLength", plus a
                // fixed voice label.
                if(((ShareActivity)getActivity()).getShareType() ==FileType.FILE_TYPE_VOICE) {
                    dialog.setFileType(shareBeanMap.get("fileSize")!=null?shareBeanMap.get("fileSize").toString():"").setFileContent(getActivity().getResources().getString(AppResources.StringRes.yuyin));
                }else if(((ShareActivity)getActivity()).getShareType() ==FileType.FILE_TYPE_LOCAL_FILE){
                    String fileName = shareBeanMap.get("fileName")!=null?shareBeanMap.get("fileName").toString():"";
                    // The content line is the name up to its first dot: "report.final.pdf" gives
                    // "report", "notes" stays "notes", and ".profile" gives an empty string
                    // because the dot is at index 0.
                    if(!TextUtils.isEmpty(fileName)){
                        int pos = TextUtils.indexOf(fileName,".");
                        if(pos!=-1){
                            dialog.setFileContent(fileName.substring(0, pos));
                        }else{
                            dialog.setFileContent(fileName);
                        }
                    }
                }
                dialog.setRightButton(getResources().getString(AppResources.StringRes.fasong),
                        btn -> {
                            try {
                                btn.setClickable(false);
                                // String.valueOf turns a missing entry into the text "null", so
                                // these values are never null.
                                String filePath = String.valueOf(shareBeanMap.get("filePath"));
                                String fileName = String.valueOf(shareBeanMap.get("fileName"));
                                String fileSize = String.valueOf(shareBeanMap.get("fileLength"));
                                File file = new File(filePath);
                                // The length passed to sendFile is read from the file on disk, not
                                // from the "fileLength" entry; a missing file gives 0.
                                int fileLength = (int)file.length();
                                String shareInfoJson = String.valueOf(shareBeanMap.get("fileInfo"));
                                commonChat.sendFile(filePath, fileName, fileLength, shareInfoJson,new ProgressCallback<RuixinBaseMessage>() {

                                    @Override
                                    public void onResult(RuixinBaseMessage message) {
                                    }

                                    @Override
                                    public void onError(int error, String errorMsg) {
                                        LogUtils.logError(errorMsg);
                                        btn.setClickable(true);
                                    }

                                    @Override
                                    public void onProgress(long transferred, long total, boolean complete) {

                                    }
                                });
                                // As with images, a non-empty note follows the file as its own
                                // text message.
                                if (dialog.getShareMessage() != null && !TextUtils.isEmpty(dialog.getShareMessage())) {
                                    commonChat.sendText(dialog.getShareMessage());
                                }
                                ((ShareActivity)getActivity()).getShareFinish().intentFinish(username0,realname,0);
                                getActivity().finish();
                            }catch (Exception e){
                                LogUtils.logException(e);
                                btn.setClickable(true);
                            }
                        });
                dialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null);
                if(!getActivity().isFinishing()) {
                    dialog.show();
                }

            }else if(((ShareActivity)getActivity()).getShareType() == FileType.FILE_TYPE_SHARE){
                final RFShareDialog dialog = new RFShareDialog(getActivity());
                        RuixinManagerLocator.getInstance().getVCardManager().observeUserInfo(accountJid).observeOn(AndroidSchedulers.mainThread()).subscribe(info -> {
                            if( info!=null ) {
                                String avatar = info.getAvatarUrl();
                                String realname1 = info.getRealName();
                                String fileContent = info.getDepartment();
                                // Recipient name and avatar come from the tapped row; the card
                                // image, content line and type line come from the card owner's
                                // avatar, real name and department.
                                dialog.setShareContactName(realname).setShareContactImage(avatarUrl).setCardImage(avatar).setFileContent(realname1).setFileType(fileContent).setCardImage(avatar).setShareType(((ShareActivity)getActivity()).getShareType());
                                dialog.setRightButton(getResources().getString(AppResources.StringRes.fasong),
                                        btn -> {
                                            try {
                                                btn.setClickable(false);

                                                // Order here is card, then recipient report, then
                                                // note, unlike the file branches, which send the
                                                // note before reporting.
                                                commonChat.sendVCard(accountJid);
                                                ((ShareActivity)getActivity()).getShareFinish().intentFinish(username0,realname,0);
                                                if (dialog != null &&
                                                        !TextUtils.isEmpty(dialog.getShareMessage())) {
                                                    commonChat.sendText(dialog.getShareMessage());
                                                }

                                                // Checked because this lambda runs after an
                                                // asynchronous emission, when the fragment may no
                                                // longer be attached.
                                                if (getActivity() != null) {
                                                    getActivity().finish();
                                                }
                                            } catch (Exception e) {
                                                LogUtils.logException(e);
                                                btn.setClickable(true);
                                            }
                                        });
                                dialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao),
                                        null);
                                if( !getActivity().isFinishing() && dialog!=null ) {
                                    dialog.show();
                                }
                            }else{
                                // A null profile is reported as a server data error and no dialog
                                // appears.
                                RFToast.show(getActivity(), getText(AppResources.StringRes.fwqfhsjcw));
                            }
                        }, throwable -> {
                            RFToast.show(getActivity(), throwable.getMessage());
                            LogUtils.logException(throwable);
                        });
            }else {
                // Any other share type gets a plain confirm dialog with the recipient's name
                // tinted in the theme colour.
                String showStr = getResources().getString(AppResources.StringRes.querenfasongji) + "\t\t" + realname;
                SpannableStringBuilder style = new SpannableStringBuilder(showStr);
                // The span starts at the first occurrence of realname in the whole string. For
                // example, a 4-character prompt plus two tabs and "Li" puts it at 6 to 8, but it
                // lands earlier if the prompt itself contains the name.
                style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(ThemeUtils.getThemeResourceId(getActivity(), AppResources.Attr.ruixinBlueAndPBRed))), showStr.indexOf(realname), showStr.indexOf(realname)+realname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                new RFDialog(getActivity())
                        .setContent(style)
                        .setLeftButton(getResources().getString(AppResources.StringRes.queding),
                                btn -> {
                                    btn.setClickable(false);
                                    // Confirm is the left button. It sends only for
                                    // FILE_TYPE_TEXT; any other type reaching here only disables
                                    // the button.
                                    if (FileType.FILE_TYPE_TEXT == ((ShareActivity)getActivity()).getShareType()) {
                                            commonChat.sendText(sharedText);
                                            ((ShareActivity)getActivity()).getShareFinish().intentFinish(username0,realname,0);
                                            getActivity().finish();
                                    }
                                })
                        .setRightButton(getResources().getString(AppResources.StringRes.quxiao), null)
                        .show();
            }
        }
    };
    private String mTag = ShareToContactFragment.class.getName();

    /**
     * Builds alphaIndexer from the sorted list and toggles between the list and the empty prompt.
     */
    private void refreshView()
    {
        if (contactList !=null && contactList.size() > 0) {
            alphaIndexer.clear();
            for(int i=0; i<contactList.size();i++)
            {
                String key = contactList.get(i).getAlpha();
                // Only the first position per key is kept, so alpha keys A, A, B give {A=0, B=2}.
                // This matches the display only after sortContactList has run.
                if(!alphaIndexer.containsKey(key))
                {
                    alphaIndexer.put(key,i);
                }
            }
            listAdapter.notifyDataSetChanged();
            noneContactText.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.GONE);
            noneContactText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orders by sortKey and breaks ties by username, so contacts with the same sort key keep a
     * fixed order between reloads.
     */
    private static Comparator<Roster> comparator = new Comparator<Roster>() {
        @Override
        public int compare(Roster lhs, Roster rhs) {
            int result = lhs.getSortKey().compareTo(rhs.getSortKey());
            return result == 0 ? lhs.getUsername().compareTo(rhs.getUsername()) : result;
        }
    };

    private void sortContactList() {
        if (contactList.size() > 1) {
            // 去除重复项
            Set tempHash = new HashSet(contactList);
            contactList.clear();
            contactList.addAll(tempHash);
            Collections.sort(contactList, comparator);
        }
    }

    /**
     * Asks the roster manager for contacts; both callbacks touch views only through handler posts.
     */
    private void startLoadData() {// 查询通讯录
        RuixinManagerLocator.getInstance().getRosterManager().loadRoster(new ResultCallback<List<RosterEntity>>() {
            @Override
            public void onError(int error, String errorMsg) {
                // On error the list from any earlier load is kept and shown again; with none, the
                // empty prompt appears.
                handler.post(() ->{
                    if(contactList.size()==0){
                        listContainer.setVisibility(View.GONE);
                        noneContactText.setVisibility(View.VISIBLE);
                    }else{
                        sortContactList();
                        refreshView();
                        noneContactText.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResult(List<RosterEntity> result) {
                handler.post(() ->{
                    // A successful load replaces the list entirely before sorting, so no entries
                    // from the last load survive.
                    contactList.clear();
                    for (RosterEntity entity : result) {
                        Roster jRoster = new Roster(entity);
                        contactList.add(jRoster);
                    }
                    sortContactList();
                    // Started after sorting so avatar lookups run on the final list; rows appear
                    // first and their avatars fill in later.
                    updateRosterAvatar();
                    if(contactList.size()==0){
                        listContainer.setVisibility(View.GONE);
                        noneContactText.setVisibility(View.VISIBLE);
                    }else{
                        refreshView();
                        noneContactText.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                    }
                } );
            }
        });
    }

    /**
     * Fetches each contact's profile off the main thread and copies avatar URLs onto matching rows
     * as each one arrives.
     */
    private void updateRosterAvatar() {
        if (contactList.size() > 0) {
            new AsyncTask<List<Roster>, UserInfo, Void>() {
                @Override
                protected Void doInBackground(List<Roster>... params) {
                    if (params.length > 0) {
                        List<Roster> list = params[0];
                        VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
                        for (Roster roster : list) {
                            try {
                                // Exceptions are caught per contact, so one failed lookup skips
                                // only that contact's avatar.
                                UserInfo userInfo = vCardManager.getUserInfo(roster.getUsername());
                                if(userInfo!=null){
                                    publishProgress(userInfo);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ServiceErrorException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(UserInfo... values) {
                    // Matched by username, not by position, because the task works on a copy and
                    // contactList may have been reloaded meanwhile; every row with that username
                    // is updated.
                    for (Roster roster : contactList) {
                        if (roster.getUsername().equals(values[0].getUsername())) {
                            roster.setAvatarUrl(values[0].getAvatarUrl());
                        }
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }.execute(new ArrayList<Roster>(contactList));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Casts the host to ShareActivity, so this fragment only works inside that activity; the
        // click handler casts the same way.
        username = ((ShareActivity)getActivity()).getUsername();
        accountJid = ((ShareActivity)getActivity()).getAccountJid();
        path = ((ShareActivity)getActivity()).getPath();
        sharedText = ((ShareActivity)getActivity()).getSharedText();
        shareBeanMap = ((ShareActivity)getActivity()).getShareBeanMap();
        listView = view.findViewById(AppResources.IdRes2.contacts_list);
        noneContactText = view.findViewById(AppResources.IdRes2.none_contact_prompt);
        listContainer = view.findViewById(AppResources.IdRes2.contacts_list_container);
        alphaBar = view.findViewById(AppResources.IdRes2.fast_scroller);
        fastPositionText = view.findViewById(AppResources.IdRes2.fast_position);
    }

    /**
     * Adapts a roster row for the alphabet-indexed adapter. It is an inner class, so each instance
     * holds a reference to the fragment.
     */
    public class Roster extends RosterEntity implements AlphaItem {

        private CharSequence searchText;
        private String avatarUrl;
        private int type;
        private String globalAlpha;

        public Roster() {
        }

        /**
         * Copies the nine stored entity fields; avatarUrl starts null until updateRosterAvatar
         * fills it.
         */
        public Roster(RosterEntity entity) {
            super(entity.getTableId(), entity.getAccount(), entity.getRealname(), entity
                    .getSortKey(), entity.getPinyin(), entity.getUsername(), entity.getAlpha(),
                    entity.getRosterId(), entity.getIsActive());
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        @Override
        public String getGlobalAlpha() {
            return globalAlpha;
        }

        public CharSequence getSearchText() {
            return searchText;
        }

        public int getType() {
            return type;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        @Override
        public void setGlobalAlpha(String alpha) {
            this.globalAlpha = alpha;
        }

        public void setSearchText(CharSequence searchText) {
            this.searchText = searchText;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            // A fixed item type for every row.
            return 2;
        }

    }
}
