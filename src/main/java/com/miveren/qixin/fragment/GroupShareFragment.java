/*
 * Lists the user's discussion groups inside the share activity's pager and sends the pending
 * shared item to the group the user taps. The host activity, cast to CnpcOASharectivity, supplies
 * the account, image path, text and share-bean map once the view is created. onStart then loads
 * the groups through the group manager, and formatData copies them into the list the adapter
 * holds. A tap reads the activity's share type and opens a matching confirmation dialog: link,
 * image or video, local file or voice, card, or a plain confirmation for everything else.
 * Confirming opens a session for the chosen group, sends through it, reports the group to the
 * share-finish handler and finishes the activity.
 */
package com.miveren.qixin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources.DrawableRes;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.AppResources.StringRes;
import com.miveren.qixin.AppResources.attr;
import com.miveren.qixin.schedule.activity.CnpcOASharectivity;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.ui.adapter.GroupListAdapter;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFShareDialog;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups list is shared by reference with the adapter, so data only reaches the screen when
 * formatData refills that same list.
 */
public class GroupShareFragment extends PagerFragment {

    /**
     * Returned by getTitle when the fragment is not attached or the app context is null, so the
     * pager can label the tab before attachment.
     */
    private String defaultTitle = "讨论组";
    /**
     * All four are copied from the host activity in onViewCreated. imagePath feeds the image and
     * video branch, sharedText the text branch, and accountJid the card lookup and card send.
     */
    private String username, accountJid, imagePath, sharedText;
    /**
     * Text put into the prompt view that formatData shows when the list is empty.
     */
    private String emptyText = "暂无讨论组";

    private ListView contactsList;
    private TextView emptyPromptView;
    private GroupListAdapter adapter;

    /**
     * This same list object is handed to GroupListAdapter, so it is cleared and refilled in place
     * rather than replaced. Item clicks index into it by adapter position.
     */
    private List<GroupInfo> groups = new ArrayList<>();
    /**
     * Replaced by the activity's map in onViewCreated. The keys read here are shareSummary,
     * fileName, fileLength, fileSize, filePath and fileInfo, and the link branch writes
     * shareMessage into it before serializing it.
     */
    private Map<String, Object> shareBeanMap = new HashMap<>();
    private RelativeLayout containerLayout;


    /**
     * Touches views and the adapter, so it must run on the main thread after onViewCreated. For
     * example, three groups show the list and hide the prompt, while zero groups hide the list and
     * show the prompt.
     */
    private void formatData(List<GroupInfo>list) {
        groups.clear();
        groups.addAll(list);
        if (groups != null && groups.size() > 0) {
            contactsList.setVisibility(View.VISIBLE);
            emptyPromptView.setVisibility(View.GONE);
        } else {
            contactsList.setVisibility(View.GONE);
            emptyPromptView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public static GroupShareFragment newInstance() {
        return new GroupShareFragment();
    }

    @Override
    public String getTitle() {
        // The resource lookup happens only once the fragment is added. Otherwise the fixed
        // fallback title is used.
        if (RuixinApp.getContext() != null && isAdded()) {
            return RuixinApp.getContext().getString(StringRes.taolunzu);
        } else {
            return defaultTitle;
        }
    }

    //刷新讨论组列表
    private void refreshList() {
        // The load is asynchronous, and its result is handed to the main thread through
        // runOnUiThread before formatData touches any views.
        RuixinManagerLocator.getInstance().getGroupManager().loadGroupList(new ResultCallback<List<GroupInfo>>() {
            @Override
            public void onResult(List<GroupInfo> result) {
                // A null or empty result returns early, so the previously shown groups stay on
                // screen instead of being cleared.
                if (result == null || result.isEmpty()) {
                    return;
                }
                Activity activity = getActivity();
                // The fragment may already be detached when the load completes, in which case the
                // result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> formatData(result));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the contact-list layout. onViewCreated looks up its contacts_list and
        // none_contact_prompt views.
        return inflater.inflate(LayoutRes2.fragment_contact_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here refreshes the groups each time the fragment starts again, not only on
        // first creation.
        refreshList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be CnpcOASharectivity. The share payload is read once here and kept in
        // fields for the click handler.
        username = ((CnpcOASharectivity) getActivity()).getUsername();
        accountJid = ((CnpcOASharectivity) getActivity()).getAccountJid();
        imagePath = ((CnpcOASharectivity) getActivity()).getPath();
        sharedText = ((CnpcOASharectivity) getActivity()).getSharedText();
        shareBeanMap = ((CnpcOASharectivity) getActivity()).getShareBeanMap();

        contactsList = view.findViewById(IdRes2.contacts_list);
        emptyPromptView = view.findViewById(IdRes2.none_contact_prompt);
        emptyPromptView.setText(emptyText);
        // The adapter receives the groups field itself, which formatData later fills.
        adapter = new GroupListAdapter(getActivity(), groups);
        contactsList.setAdapter(adapter);
        contactsList.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The share type is read from the activity on every tap and on each branch test, so
            // the branch follows the activity's current value.
            if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK) {
                RFShareDialog shareDialog = new RFShareDialog(getActivity());
                // The summary shown in the dialog comes from the shareSummary entry of the
                // share-bean map.
                String fileSummary = shareBeanMap.get("shareSummary").toString();
                shareDialog.setContent(fileSummary).setShareContactImage(null).setShareContactName(groups.get(position).getGroup_name());
                shareDialog.setRightButton(getResources().getString(StringRes.fasong), v -> {
                    // Disabling the button stops a second tap from sending the share twice.
                    v.setClickable(false);
                    // The message typed in the dialog is stored in the map before it is converted
                    // to JSON, so the summary and the message travel in one payload.
                    shareBeanMap.put("shareMessage",shareDialog.getShareMessage());
                    // A session is created per send, keyed by the group id at the tapped position.
                    RuixinManagerLocator.getInstance().getGroupManager().createSession(groups.get(position).getGroup_id(),getContext()).shareGroup(JsonUtils.toJson(shareBeanMap));
                    ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(groups.get(position).getGroup_id(), groups.get(position).getGroup_name(), 1);
                    getActivity().finish();
                }).setLeftButton(getResources().getString(StringRes.quxiao), null).show();
            } else if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_IMAGE || ((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_VIDEO) {
                RFShareDialog rfShareDialog = new RFShareDialog(getActivity());
                rfShareDialog.setShareContactImage(null).setShareContactName(groups.get(position).getGroup_name()).setImageUrl(imagePath);
                rfShareDialog.setRightButton(getResources().getString(StringRes.fasong), v -> {
                    try {
                        v.setClickable(false);
                        RuixinManagerLocator.getInstance().getGroupManager().createSession(groups.get(position).getGroup_id(),getContext()).sendMessage(true, imagePath, new ResetClickCallback(this, v));
                        // Any typed message goes out as a second, separate text message after the
                        // image or video send call.
                        if (rfShareDialog.getShareMessage() != null && !TextUtils.isEmpty(rfShareDialog.getShareMessage())) {
                            RuixinManagerLocator.getInstance().getGroupManager().createSession(groups.get(position).getGroup_id(),getContext()).sendTextMessage(rfShareDialog.getShareMessage());
                        }
                        ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(groups.get(position).getGroup_id(), groups.get(position).getGroup_name(), 1);
                        getActivity().finish();

                    } catch (Exception e) {
                        // If a send call throws, the error is logged and the button is re-enabled
                        // so the user can retry, and the activity stays open.
                        LogUtils.e(e);
                        v.setClickable(true);
                    }
                });
                rfShareDialog.setLeftButton(getResources().getString(StringRes.quxiao), null);
                // The dialog is only shown while the activity is not finishing.
                if (!getActivity().isFinishing()) {
                    rfShareDialog.show();
                }
            } else if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE || ((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_VOICE) {
                RFShareDialog rfShareFileDialog = new RFShareDialog(getActivity());
                // fileName goes through String.valueOf, so a missing key shows as the text "null".
                // A missing fileLength falls back to an empty string.
                rfShareFileDialog.setShareContactImage(null).setShareContactName(groups.get(position).getGroup_name()).setFileName(String.valueOf(shareBeanMap.get("fileName"))).setFileSize(shareBeanMap.get("fileLength") != null ? shareBeanMap.get("fileLength").toString() : "");
                if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_VOICE) {
                    // For voice, the fileSize entry fills the dialog's file-type slot, and the
                    // content line is the voice label string.
                    rfShareFileDialog.setFileType(shareBeanMap.get("fileSize") != null ? shareBeanMap.get("fileSize").toString() : "").setFileContent(getActivity().getResources().getString(StringRes.yuyin));
                } else if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE) {
                    String fileName = shareBeanMap.get("fileName") != null ? shareBeanMap.get("fileName").toString() : "";
                    if (!TextUtils.isEmpty(fileName)) {
                        // 去掉扩展名，没有扩展名时显示完整文件名
                        int dotIndex = TextUtils.indexOf(fileName, ".");
                        // indexOf finds the first dot, so "report.v2.pdf" shows as "report". A
                        // name such as ".profile" has dotIndex 0 and yields an empty string.
                        rfShareFileDialog.setFileContent(dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName);
                    }
                }
                rfShareFileDialog.setRightButton(getResources().getString(StringRes.fasong), v -> {
                    try {
                        v.setClickable(false);
                        String filePath = String.valueOf(shareBeanMap.get("filePath"));
                        String fileName = String.valueOf(shareBeanMap.get("fileName"));
                        int fileLength = (int) new File(filePath).length();
                        String fileInfo = String.valueOf(shareBeanMap.get("fileInfo"));
                        // The file is sent first, then any typed message. The finish handler and
                        // finish run as soon as these calls return.
                        RuixinManagerLocator.getInstance().getGroupManager().createSession(groups.get(position).getGroup_id(),getContext()).sendFileMessage(new File(filePath), new ResetClickCallbackTwo(this, v));
                        if (rfShareFileDialog.getShareMessage() != null && !TextUtils.isEmpty(rfShareFileDialog.getShareMessage())) {
                            RuixinManagerLocator.getInstance().getGroupManager().createSession(groups.get(position).getGroup_id(),getContext()).sendTextMessage(rfShareFileDialog.getShareMessage());
                        }
                        ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(groups.get(position).getGroup_id(), groups.get(position).getGroup_name(), 1);
                        getActivity().finish();
                    } catch (Exception e) {
                        LogUtils.e(e);
                        v.setClickable(true);
                    }
                });
                rfShareFileDialog.setLeftButton(getResources().getString(StringRes.quxiao), null);
                if (!getActivity().isFinishing()) {
                    rfShareFileDialog.show();
                }
            } else if (((CnpcOASharectivity) getActivity()).getShareType() == RuiXinEnum.FileType.FILE_TYPE_SHARE) {
                RFShareDialog rfShareCardDialog = new RFShareDialog(getActivity());
                // 在子线程读取当前账号的名片信息，再回到主线程显示分享对话框
                Observable.<UserInfo>create(e -> {
                    // The lookup uses the current account's jid, so the card shows the sender's
                    // own details and not the group's.
                    e.onNext(RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(accountJid));
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(vCardEntity -> {
                    String imageUrl = vCardEntity.getAvatarUrl();
                    String realname = vCardEntity.getRealName();
                    String dept = vCardEntity.getDepartment();
                    // The group avatar slot uses the bundled default avatar resource. The card
                    // itself shows the account's avatar URL, real name and department.
                    rfShareCardDialog.setShareContactName(groups.get(position).getGroup_name()).setShareContactImage(FileUtils3.getResourceUri(DrawableRes.common_avatar).toString()).setCardImage(imageUrl).setFileContent(realname).setFileType(dept).setCardImage(imageUrl).setShareType(((CnpcOASharectivity) getActivity()).getShareType());
                    rfShareCardDialog.setRightButton(getResources().getString(StringRes.fasong), v -> {
                        v.setClickable(false);
                        // In this branch the finish handler is told before the optional text
                        // message is sent, unlike the image and file branches.
                        RuixinManagerLocator.getInstance().getGroupManager().createSession(groups.get(position).getGroup_id(),getContext()).sendCardMessage(accountJid);
                        ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(groups.get(position).getGroup_id(), groups.get(position).getGroup_name(), 1);
                        if (rfShareCardDialog != null && !TextUtils.isEmpty(rfShareCardDialog.getShareMessage())) {
                            RuixinManagerLocator.getInstance().getGroupManager().createSession(groups.get(position).getGroup_id(),getContext()).sendTextMessage(rfShareCardDialog.getShareMessage());
                        }
                        getActivity().finish();
                    });
                    rfShareCardDialog.setLeftButton(getResources().getString(StringRes.quxiao), null);
                    if (!getActivity().isFinishing() && rfShareCardDialog != null) {
                        rfShareCardDialog.show();
                    }
                }, throwable -> LogUtils.e(throwable));
            } else {
                RFDialog rfDialog = new RFDialog(getActivity());
                String name = groups.get(position).getGroup_name();
                SpannableStringBuilder nameSpan = new SpannableStringBuilder(name);
                // The span runs from 0 to name.length(), so a name like "Team" is coloured across
                // all four characters. The colour resource id is resolved from the current theme's
                // attribute.
                nameSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(ThemeUtils.getThemeResourceId(getActivity(), attr.ruixinBlueAndPBRed))), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Here the confirm action sits on the left button and cancel on the right, the
                // reverse of the share dialogs above.
                rfDialog.setContent(getResources().getString(StringRes.querenfasongji)).setShareGroupChat(nameSpan).setLeftButton(getResources().getString(StringRes.queding), v -> {
                    v.setClickable(false);
                    // Within this switch only FILE_TYPE_TEXT sends anything. It posts sharedText
                    // to the group, then reports and finishes.
                    switch (((CnpcOASharectivity) getActivity()).getShareType()) {
                        case FILE_TYPE_TEXT:
                            RuixinManagerLocator.getInstance().getGroupManager().createSession(groups.get(position).getGroup_id(),getContext()).sendTextMessage(sharedText);
                            ((CnpcOASharectivity) getActivity()).getShareFinish().intentFinish(groups.get(position).getGroup_id(), groups.get(position).getGroup_name(), 1);
                            getActivity().finish();
                            break;
                        default:
                            break;
                    }
                }).setRightButton(getResources().getString(StringRes.quxiao), null).show();
            }

        }
    };


}
