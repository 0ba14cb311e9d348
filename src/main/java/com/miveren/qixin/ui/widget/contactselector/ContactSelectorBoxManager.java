/*
 * Wires a ContactSelectionBox so that tapping a selected contact removes it from the selection map
 * and asks the owner to redraw through NotifyselectionBox, while the submit button acts according
 * to the type given to the constructor. For CALL_MODE_ONE it opens a one-to-one chat for a single
 * pick, or creates a group for several picks, and then finishes the hosting screen. For
 * CALL_MODE_TWO it hands a copy of the selection to the compose screen's static handler. For
 * CALL_MODE_THREE it passes the selected user names to the VOIP answer-mode screen. Every submit
 * path casts the context to Activity, and several read the static ContactSelectorView.selectionMap
 * shared with the view.
 */
package com.miveren.qixin.ui.widget.contactselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectAnswerModeActivity;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
import com.miveren.qixin.ui.activity.RuiXinGroupChatActivity;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactSelectorBoxManager {
    /**
     * Cast to Activity on each submit path to start screens, set transitions and finish.
     */
    private Context     context;
    /**
     * Compared with AppConstants.CALL_MODE_ONE, CALL_MODE_TWO and CALL_MODE_THREE to pick the
     * submit behaviour; any other value makes submit do nothing.
     */
    private int type;
    /**
     * Only used in CALL_MODE_TWO, where it travels as arg1 of the message sent to the compose
     * screen.
     */
    private int flag;

    /**
     * Leaves context null and type and flag at zero.
     */
    public ContactSelectorBoxManager() {
    }

    public ContactSelectorBoxManager(Context context, int flag, int type) {
        this.context = context;
        this.flag = flag;
        this.type = type;
    }

    /** 点击box内的用户反应 */

    public void setOnSelectionBoxClick(ContactSelectionBox boxlayout, final Map<String, UserInfo> selectionMap, final NotifyselectionBox notifyselectionBox) {

        // Both callbacks capture the map and notifier passed in, so they act on whatever those
        // objects hold at click time.
        boxlayout.setOnContactClickListener(new ContactSelectionBox.OnContactClickListener() {
            @Override
            public void onContactClick(UserInfo user) {
                // The map is keyed by username, so removing an entry that is already absent
                // changes nothing, but the owner is still notified.
                selectionMap.remove(user.getUsername());
                notifyselectionBox.notifySelectedChanged();
            }

            @Override
            public void onSubmitButtonClick() {
                // An empty selection returns early, so the selector stays open and no transition
                // runs.
                if (type == AppConstants.CALL_MODE_ONE) {
                    int length = selectionMap.size();
                    if (length == 0) {
                        return;
                    } else if (length == 1) {
                        // With exactly one entry, the first key from the iterator is that
                        // contact's username.
                        String userId = selectionMap.keySet().iterator().next();
                        UserInfo userInfo = selectionMap.get(userId);
                        Intent intent = new Intent();
                        intent.setClass(context, RuiXinCommonChatActivity.class);
                        intent.putExtra("username", userInfo.getUsername());
                        intent.putExtra("displayName", userInfo.getRealName());
                        ((Activity) context).startActivity(intent);
                    } else if (length > 1) {
                        // 创建组聊天界面
                        Iterator<String> it = ContactSelectorView.selectionMap.keySet().iterator();
                        // Copies the selected users in the key order of the static map; this list
                        // is the group member list handed to createGroup.
                        List<UserInfo> selectedContacts = new ArrayList<UserInfo>();
                        RuixinApp.getInstance().getAccountName();

                        while (it.hasNext()) {
                            String id = it.next();
                            selectedContacts.add(ContactSelectorView.selectionMap.get(id));
                        }
                        // The network check runs before the group request; when offline, a toast
                        // is shown and the selector is not finished, so the user can retry.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            RFToast.show(context,context.getResources().getString(AppResources.StringRes.no_connection_login_again) );
                            return;
                        }
                        // createGroup is asynchronous, so the code after this branch finishes the
                        // selector before the result arrives; the callbacks therefore hop to the
                        // UI thread with runOnUiThread.
                        RuixinManagerLocator.getInstance().getGroupManager().createGroup(selectedContacts, null, new ResultCallback<GroupInfo>() {
                            @Override
                            public void onResult(final GroupInfo result) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The group chat gets the group id under the same
                                        // "username" key, and the group name under the same
                                        // "displayName" key, that the one-to-one chat uses.
                                        Intent intent = new Intent();
                                        intent.setClass(context, RuiXinGroupChatActivity.class);
                                        intent.putExtra("username", result.getGroup_id());
                                        intent.putExtra("displayName", result.getGroup_name());
                                        ((Activity) context).startActivity(intent);
                                    }
                                });
                            }

                            @Override
                            public void onError(int errorCode, final String errorMessage) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The selector has already finished, so a plain toast is used
                                        // rather than RFToast's dialog, which needs a live window.
                                        Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                    ((Activity) context).overridePendingTransition(AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.alpha_out);
                    ((Activity) context).finish();
                } else if (type == AppConstants.CALL_MODE_TWO) {
                    // The selection is copied into a new map before the shared map is cleared, so
                    // the message keeps the entries; with three contacts selected, msg.obj holds
                    // three entries and the static map ends empty.
                    Message msg = new Message();
                    Map<String, UserInfo> collection = new HashMap<String, UserInfo>();
                    collection.putAll(ContactSelectorView.selectionMap);
                    msg.obj = collection;
                    msg.arg1 = flag;
                    msg.what = 1;
                    ContactSelectorView.selectionMap.clear();
                    // When the compose screen's static handler is null, the message is dropped,
                    // but the compose screen is still started.
                    Handler handler = RMComposeActivity.handler;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }

                    Intent intent = new Intent(context,RMComposeActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing compose instance forward and
                    // removes the activities above it instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                    ((Activity) context).finish();

                } else if(type == AppConstants.CALL_MODE_THREE){
                    // The keys are usernames; they are turned into a CharSequence array for the
                    // "usernames" extra. This path neither clears the selection nor finishes the
                    // selector.
                    Set<String> names = ContactSelectorView.selectionMap.keySet();
                    Object[] objs = names.toArray();
                    CharSequence[] csq = new CharSequence[objs.length];
                    for (int i = 0; i < objs.length; i++) {
                        csq[i] = objs[i].toString();
                    }
                    Intent intent = new Intent(context, VOIPSelectAnswerModeActivity.class);
                    intent.putExtra("usernames", csq);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                }
            }

        });
    }

    /**
     * Called after a contact is removed from the box, so the owner can redraw its list and box.
     */
    interface NotifyselectionBox {
        public void notifySelectedChanged();
    }

}
