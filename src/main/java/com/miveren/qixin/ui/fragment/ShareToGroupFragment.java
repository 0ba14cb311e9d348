/*
 * Lists the groups loaded from the group manager so that a pending share from the host
 * ShareActivity can be sent to one of them. onStart asks the manager for the groups, and the
 * callback posts to the UI thread, where formatData refills groupList and shows either the list or
 * the empty prompt. onViewCreated copies the share inputs (account, path, text and bean map) from
 * ShareActivity, so the fragment only works when hosted by that activity. A row tap branches on
 * the activity's share type and shows a confirmation dialog. On send, it goes through a session
 * for the tapped group, reports the group id and name through the activity's share-finish hook,
 * and finishes the activity.
 */
package com.miveren.qixin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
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

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.ui.activity.ShareActivity;
import com.miveren.qixin.ui.adapter.GroupListAdapter;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFShareDialog;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ShareBeanUtils;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareToGroupFragment extends PagerFragment {
    /**
     * Falls back to the literal title when the app context is missing or the fragment is not
     * attached, because reading the resource needs a context. Otherwise it returns the resource
     * string.
     */
    @Override
    public String getTitle() {
        if(RuixinApp.getContext() == null || !ShareToGroupFragment.this.isAdded()){
            return "讨论组";
        }
        return RuixinApp.getContext().getString(R.string.taolunzu);
    }

    /**
     * Set from ShareActivity in onViewCreated. The card-share branch looks up this account's user
     * info and sends it as a card.
     */
    String accountJid;

    private String username;

    private RelativeLayout back;

    private ListView listView;
    private TextView noneContactText;
    private GroupListAdapter listAdapter;

    private String title = "讨论组";
    private String prompt = "暂无讨论组";


    String path;

    String sharedText;
    /**
     * Backs the adapter. formatData refills this same object instead of reassigning it, because
     * this is the list handed to GroupListAdapter in onViewCreated. Click positions index into it.
     */
    List<GroupInfo> groupList = new ArrayList<>();

    /**
     * Replaced in onViewCreated by the activity's map. The branches read keys such as
     * "shareSummary", "fileName", "fileLength", "fileSize" and "filePath", and the link branch
     * writes "shareMessage" into it.
     */
    Map<String,Object> shareBeanMap = new HashMap<>();

    /**
     * Runs on the UI thread, posted from refreshList, and needs listView and listAdapter.
     * onViewCreated sets both before onStart triggers the load. A non-empty list shows the
     * ListView and hides the prompt; otherwise the reverse.
     */
    private void formatData(List<GroupInfo> groupInfoList){
        groupList.clear();
        groupList.addAll(groupInfoList);
        if (groupList != null && groupList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noneContactText.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noneContactText.setVisibility(View.VISIBLE);
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the fragment with no arguments; every share input comes from the host activity
     * instead.
     */
    public static ShareToGroupFragment getInstance() {
        ShareToGroupFragment fg = new ShareToGroupFragment();
        return fg;
    };

    /**
     * Results are posted through runOnUiThread before formatData touches any views. Errors are
     * ignored. A null or empty result, or a fragment without an activity, leaves the list and
     * prompt as they were.
     */
    private void refreshList(){
        RuixinManagerLocator.getInstance().getGroupManager().loadGroupList(new ResultCallback<List<GroupInfo>>() {
            @Override
            public void onResult(List<GroupInfo> groupInfoList) {
                if (groupInfoList != null && !groupInfoList.isEmpty() && getActivity() != null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(()->formatData(groupInfoList));
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }

    /**
     * Reloads the groups on every start, so coming back to the screen picks up changes.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The casts assume the host is ShareActivity; any other host throws ClassCastException here.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        username = ((ShareActivity)getActivity()).getUsername();
        accountJid = ((ShareActivity)getActivity()).getAccountJid();
        path = ((ShareActivity)getActivity()).getPath();
        sharedText = ((ShareActivity)getActivity()).getSharedText();
        shareBeanMap = ((ShareActivity)getActivity()).getShareBeanMap();
        listView = view.findViewById(R.id.contacts_list);
        noneContactText = view.findViewById(R.id.none_contact_prompt);
        noneContactText.setText(prompt);
        listAdapter = new GroupListAdapter(getActivity(), groupList);
        listView.setAdapter(listAdapter);


        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Every branch indexes groupList with position. On send, each one disables the tapped button
     * first, so repeated taps do not send twice.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Link share: the "shareSummary" text fills the dialog, and the whole share goes out
            // as one shareGroup call built from the bean map.
            if(((ShareActivity)getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK) {
                RFShareDialog rfShareDialog = new RFShareDialog(getActivity());
                rfShareDialog.setContent(shareBeanMap.get("shareSummary").toString()).setShareContactImage(null).setShareContactName(groupList.get(position).getGroup_name());
                //发送
                rfShareDialog.setRightButton(ShareToGroupFragment.this.getResources().getString(R.string.fasong), view13 -> {
                    view13.setClickable(false);

                    // Stored before ShareBeanUtils.fromMap so that the note typed in the dialog
                    // travels inside the shared bean rather than as a separate text message.
                    shareBeanMap.put("shareMessage", rfShareDialog.getShareMessage());
                    RuixinManagerLocator.getInstance().getGroupManager().createSession(groupList.get(position).getGroup_id(),getContext()).shareGroup(ShareBeanUtils.fromMap(shareBeanMap));

                    ((ShareActivity) getActivity()).getShareFinish().intentFinish(groupList.get(position).getGroup_id(), groupList.get(position).getGroup_name(), 1);
                    getActivity().finish();
                }).setLeftButton(ShareToGroupFragment.this.getResources().getString(R.string.quxiao), null).show();
            }else if(((ShareActivity)getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_IMAGE || ((ShareActivity)getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_VIDEO){
                RFShareDialog rfShareDialog = new RFShareDialog(getActivity());
                rfShareDialog.setShareContactImage(null).setShareContactName(groupList.get(position).getGroup_name()).setImageUrl(path);
                rfShareDialog.setRightButton(ShareToGroupFragment.this.getResources().getString(R.string.fasong), view14->{
                    try{
                        view14.setClickable(false);
                        // Sends the image or video at the activity's path. The activity finishes
                        // right after this call is issued, without waiting for onResult. onError
                        // and the catch below re-enable the button.
                        RuixinManagerLocator.getInstance().getGroupManager().createSession(groupList.get(position).getGroup_id(),getContext()).sendMessage(true, path,new com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage>() {
                            @Override
                            public void onResult(RuixinBaseMessage ruixinBaseMessage) {
                            }

                            @Override
                            public void onError(int i, String s) {
                                view14.setClickable(true);
                            }

                            @Override
                            public void onProgress(long l, long l1, boolean b) {

                            }
                        });
                        // The optional note from the dialog is sent as a separate text message
                        // after the media, and only when it is non-empty.
                        if(rfShareDialog.getShareMessage() != null && !TextUtils.isEmpty(rfShareDialog.getShareMessage())){
                            RuixinManagerLocator.getInstance().getGroupManager().createSession(groupList.get(position).getGroup_id(),getContext()).sendTextMessage(rfShareDialog.getShareMessage());
                        }
                        ((ShareActivity)getActivity()).getShareFinish().intentFinish(groupList.get(position).getGroup_id(),groupList.get(position).getGroup_name(),1);
                        getActivity().finish();
                    }catch(Exception e){
                        LogUtils.logException(e);
                        view14.setClickable(true);
                    }
                });
                rfShareDialog.setLeftButton(getResources().getString(R.string.quxiao), null);
                // Skips showing the dialog when the activity is already finishing, since a window
                // cannot be shown for an activity that is going away.
                if (!getActivity().isFinishing())
                    rfShareDialog.show();
            }else if(((ShareActivity)getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE || ((ShareActivity)getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_VOICE){
                RFShareDialog rfShareDialog = new RFShareDialog(getActivity());

                String fileName = "";

                // The size label uses "fileLength" and falls back to an empty string when that key
                // is absent.
                rfShareDialog.setShareContactImage(null)
                        .setShareContactName(groupList.get(position).getGroup_name())
                        .setFileName(String.valueOf(shareBeanMap.get("fileName")))
                        .setFileSize((shareBeanMap.get("fileLength") != null ? shareBeanMap.get("fileLength").toString() : ""));
                // Voice shares put the "fileSize" value in the file-type slot and show a fixed
                // resource string as the content. Local files instead show the name before its
                // first dot.
                if(((ShareActivity)getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_VOICE){
                    rfShareDialog.setFileType(shareBeanMap.get("fileSize") != null?shareBeanMap.get("fileSize").toString():"")
                            .setFileContent(getActivity().getResources().getString(R.string.yuyin));
                }else if(((ShareActivity)getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE){
                    fileName = shareBeanMap.get("fileName") != null?shareBeanMap.get("fileName").toString():"";
                    if(!TextUtils.isEmpty(fileName)){
                        // names without an extension are shown whole
                        int dotIndex = TextUtils.indexOf(fileName,".");
                        // Cuts at the first dot: "report.final.pdf" gives "report", and ".profile"
                        // gives an empty string because dotIndex is 0.
                        rfShareDialog.setFileContent(dotIndex >= 0 ? fileName.substring(0,dotIndex) : fileName);
                    }
                }

                rfShareDialog.setRightButton(ShareToGroupFragment.this.getResources().getString(R.string.fasong), view12 -> {
                    try{
                        view12.setClickable(false);
                        String filePath = String.valueOf(shareBeanMap.get("filePath"));
                        String fileName1 = String.valueOf(shareBeanMap.get("fileName"));
                        String.valueOf(shareBeanMap.get("fileLength"));
                        int fileLength = (int)new File(filePath).length();
                        String fileInfo = String.valueOf(shareBeanMap.get("fileInfo"));

                        // Sends the file found at "filePath". As in the media branch, the activity
                        // finishes without waiting for the callback, and onError or the catch
                        // re-enables the button.
                        RuixinManagerLocator.getInstance().getGroupManager().createSession(groupList.get(position).getGroup_id(),getContext()).sendFileMessage(new File(filePath), new com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage>() {
                            @Override
                            public void onResult(RuixinBaseMessage ruixinBaseMessage) {

                            }

                            @Override
                            public void onError(int i, String s) {
                                view12.setClickable(true);
                            }

                            @Override
                            public void onProgress(long l, long l1, boolean b) {

                            }
                        });
                        // Same optional note as the media branch, sent after the file message.
                        if(rfShareDialog.getShareMessage() != null && !TextUtils.isEmpty(rfShareDialog.getShareMessage())){
                            RuixinManagerLocator.getInstance().getGroupManager().createSession(groupList.get(position).getGroup_id(),getContext()).sendTextMessage(rfShareDialog.getShareMessage());

                        }
                        ((ShareActivity)getActivity()).getShareFinish().intentFinish(groupList.get(position).getGroup_id(),groupList.get(position).getGroup_name(),1);
                        getActivity().finish();
                    }catch(Exception e){
                        LogUtils.logException(e);
                        view12.setClickable(true);
                    }
                });
                rfShareDialog.setLeftButton(getResources().getString(R.string.quxiao), null);
                if (!getActivity().isFinishing())
                    rfShareDialog.show();
            }else if (((ShareActivity)getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_SHARE) {
                final RFShareDialog rfShareDialog = new RFShareDialog(getActivity());
                // Fetches the user info for accountJid on the io scheduler and delivers it to the
                // main thread, where the dialog is filled and shown. The dialog appears only once
                // this lookup emits, and an error is just logged.
                Observable.create((ObservableEmitter<UserInfo> emitter) -> {
                        UserInfo userInfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(accountJid);
                        emitter.onNext(userInfo);
                    }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((userInfo) -> {
                            String avatarUrl = userInfo.getAvatarUrl();
                            String realName = userInfo.getRealName();
                            String department = userInfo.getDepartment();
                            // The group name and a default avatar drawable head the dialog. The
                            // card itself shows the account's avatar, real name and department.
                            rfShareDialog.setShareContactName(groupList.get(position).getGroup_name()).setShareContactImage(FileUtils3.getResourceUri(R.drawable.common_avatar).toString()).setCardImage(avatarUrl).setFileContent(realName).setFileType(department).setCardImage(avatarUrl).setShareType(((ShareActivity)getActivity()).getShareType());
                            rfShareDialog.setRightButton(ShareToGroupFragment.this.getResources().getString(R.string.fasong), (view1) -> {
                                view1.setClickable(false);
                                // Here intentFinish runs before the optional note is sent, the
                                // reverse of the media and file branches. Both happen before
                                // finish.
                                RuixinManagerLocator.getInstance().getGroupManager().createSession(groupList.get(position).getGroup_id(),getContext()).sendCardMessage(accountJid);
                                ((ShareActivity)getActivity()).getShareFinish().intentFinish(groupList.get(position).getGroup_id(), groupList.get(position).getGroup_name(), 1);
                                if(rfShareDialog != null && !TextUtils.isEmpty(rfShareDialog.getShareMessage())){
                                    RuixinManagerLocator.getInstance().getGroupManager().createSession(groupList.get(position).getGroup_id(),getContext()).sendTextMessage(rfShareDialog.getShareMessage());
                                }
                                getActivity().finish();
                            });
                            rfShareDialog.setLeftButton(ShareToGroupFragment.this.getResources().getString(R.string.quxiao), null);
                            if (!getActivity().isFinishing() && rfShareDialog != null) {
                                rfShareDialog.show();
                            }

                        }, (e) -> LogUtils.logException(e));

            } else {
                // Any other share type gets a plain confirmation dialog with the group name
                // highlighted.
                final RFDialog rfDialog = new RFDialog(getActivity());
                String groupName = groupList.get(position).getGroup_name();
                SpannableStringBuilder style = new SpannableStringBuilder(groupName);
                // The colour comes from a theme attribute, so it follows the current theme. The
                // span covers the whole name, from 0 to its length.
                style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(ThemeUtils.getThemeResourceId(getActivity(), R.attr.ruixinBlueAndPBRed))), 0, groupName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // In this dialog the left button confirms and the right one cancels, mirrored from
                // the share dialogs above.
                rfDialog.setContent(getResources().getString(R.string.querenfasongji)).setShareGroupChat(style).setLeftButton(getResources().getString(R.string.queding), v1 -> {
                    v1.setClickable(false);
                    // Only FILE_TYPE_TEXT sends anything, posting sharedText as a text message.
                    // Other types reach default, and the tap sends nothing.
                    switch (((ShareActivity)getActivity()).getShareType()){
                        case FILE_TYPE_TEXT:
                            RuixinManagerLocator.getInstance().getGroupManager().createSession(groupList.get(position).getGroup_id(),getContext()).sendTextMessage(sharedText);
                            ((ShareActivity)getActivity()).getShareFinish().intentFinish(groupList.get(position).getGroup_id(), groupList.get(position).getGroup_name(), 1);
                            getActivity().finish();
                            break;

                        default:
                            break;
                    }

                }).setRightButton(getResources().getString(R.string.quxiao), null).show();
            }
        }
    };

}
