/*
 * Runs contact search for the selector in two stages. getSearchContactList builds a local roster
 * result list headed by a prompt bean with search type 1 and the keyword. Clicking that prompt
 * runs a remote getContacts call on a worker thread, and searchHandler then swaps the result in on
 * the handler thread. Clicking a contact toggles it in the model's selected map in selectable
 * mode, or otherwise opens the user's info. Click positions index searchContactList, so the
 * adapter must show that same list.
 */
package com.miveren.qixin.ui.widget.contactselector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContactSelectorSearchManager {
    /**
     * Must be an Activity, because hideKeyboard casts it to reach the window.
     */
    private Context context;

    /**
     * Created lazily on the first remote search and reused; searchHandler dismisses it on success
     * or failure.
     */
    private RFProgressDialog mDialog;

    private ContactSelectorManagerModel contactSelectorManagerModel;

    private ContactSelectorSearchContactsListAdapter searchListAdapter;

    /**
     * Unset until getSearchContactList runs; replaced by searchHandler when remote results arrive.
     */
    private List<ContactBean> searchContactList;

    /**
     * Keyword of the last local search, reused when the prompt row starts the remote search.
     */
    private String keyWord;

    /**
     * Linear scan by login id that skips beans with a null id; returns false for an empty list.
     */
    private boolean isExistSameUserInSearchContactList(String loginName,
                                                       List<ContactBean> list ) {

        for (ContactBean tmp : list) {
            if (tmp.getLogin_id() == null){
                continue;
            }
            if (tmp.getLogin_id().equals(loginName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Runs on the creating thread's looper. Message 0 means the remote search failed. Message 1
     * carries the result list in obj, which becomes both searchContactList and the adapter's list,
     * with a toast when it is empty.
     */
    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // The toast is tied to the dialog, which the click listener always creates before
                // starting the worker thread.
                if(mDialog != null)
                {
                	mDialog.dismiss();
                	RFToast.show(context,
                            context.getResources().getString(AppResources.StringRes.server_connect_failed));
                }
                break;
            case 1:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Empties the old list object before the swap, so any holder of the old reference
                // sees it empty.
                searchContactList.clear();
                searchContactList = (List<ContactBean>) msg.obj;
                searchListAdapter.setList(searchContactList);
                if (searchContactList.size() < 1) {
                    RFToast.show(context, context
                            .getResources().getString(
                                    AppResources.StringRes.mysdfhtjdtsqnzxss));
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * The adapter is built before any search, while searchContactList is still unset;
     * getSearchListAdapter supplies the list later.
     */
    public ContactSelectorSearchManager(Context context,
        ContactSelectorManagerModel contactSelectorManagerModel) {
        this.context = context;
        this.contactSelectorManagerModel = contactSelectorManagerModel;

        searchListAdapter = new ContactSelectorSearchContactsListAdapter(context, searchContactList);
    }

    /**
     * Runs the roster search on the calling thread. Position 0 is always the prompt bean with the
     * keyword and search type 1, and matching contacts follow. An IO or service error is only
     * logged, leaving just the prompt. Example: keyword "li" with two roster hits returns three
     * beans.
     */
    public List<ContactBean> getSearchContactList(String keyword) {
        this.keyWord = keyword;
        searchContactList = new ArrayList<ContactBean>();
        ContactBean searchModel = new ContactBean();
        searchModel.setSearchText(keyword);
        searchModel.setSearchType(1);
        searchContactList.add(searchModel);

        try {
            List<RosterEntity> rosterEntityList = RuixinManagerLocator
                    .getInstance().getRosterManager().searchRoster(keyword);
            List<ContactBean> contactList = RuixinManagerLocator.getInstance().getContactManager().rostersToContacts(rosterEntityList);
            if (StringUtils.isNotEmpty(contactList)) {
                searchContactList.addAll(contactList);
            }
        } catch (IOException e) {
            LogUtils.error(e.getMessage(), e);
        } catch (ServiceErrorException e) {
            LogUtils.error(e.getMessage(), e);
        }

        return searchContactList;
    }

    /**
     * Does not store listdate in searchContactList; pass the list returned by getSearchContactList
     * so click positions line up.
     */
    public ContactSelectorSearchContactsListAdapter getSearchListAdapter(List<ContactBean> listdate) {
        searchListAdapter.setList(listdate);
        searchListAdapter.setSelectable(contactSelectorManagerModel.isSelectable());
        searchListAdapter.notifyDataSetChanged();

        return searchListAdapter;
    }

    public void hideKeyboard() {
        // peekDecorView returns null when the window has no decor yet, and then nothing is done.
        View view = ((Activity) context).getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }

    public void setContactSelectorManagerModel(
            ContactSelectorManagerModel contactSelectorManagerModel) {
        this.contactSelectorManagerModel = contactSelectorManagerModel;
        // Pushes the model's selected map into the adapter so checkboxes reflect the current
        // selection.
        searchListAdapter.setSelectedMap(contactSelectorManagerModel
                .getSelectedMap());
        searchListAdapter.notifyDataSetChanged();
    }

    public void setOnItemClick(ListView view, final AdapterNotify adapterNotify ) {
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The prompt row is recognised by non-empty search text and type 1; the remote
                // search uses the keyWord left by the last local search.
                if (!TextUtils.isEmpty(searchContactList.get(position)
                        .getSearchText())
                        && searchContactList.get(position).getSearchType() == 1) {
                    if (TextUtils.isEmpty(keyWord)) {
                        return;
                    }

                    hideKeyboard();

                    if (!NetworkUtils.isNetworkAvailable()) {
                        /** 提醒检查网络连接 */
                        RFToast.show(
                                context,
                                context.getResources().getString(
                                        AppResources.StringRes.network_not_available));
                        return;
                    }
                    // One dialog is built once and shown again on each later search.
                    if (mDialog == null) {
                        mDialog = new RFProgressDialog(context);
                        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mDialog.setMessage(context.getResources().getString(
                                AppResources.StringRes.sousuozhong));
                        mDialog.setIndeterminate(false);
                        mDialog.setCancelable(true);
                        mDialog.setCanceledOnTouchOutside(false);
                    }
                    mDialog.show();
                    // Keeps the network call off the main thread; results and failures return
                    // through searchHandler, which owns the dialog and list updates.
                    new Thread(() -> {
                        try {
                            List<ContactBean> resultContactList = RuixinManagerLocator
                                    .getInstance().getContactManager().getContacts(keyWord);
                            searchHandler.obtainMessage(1, resultContactList).sendToTarget();
                        } catch (IOException | ServiceErrorException e) {
                            RFToast.show(context, e.getMessage());
                            searchHandler.obtainMessage(0).sendToTarget();
                        }
                    }).start();

                } else {
                    ContactBean rosterDataStructForM = searchContactList
                            .get(position);

                    // 获取当前选择的联系人的登录账号
                    String loginName = rosterDataStructForM.getLogin_id();
                    if (TextUtils.isEmpty(loginName)) {
                        return;
                    }
                    // The model's map must be non-null. Example: clicking the same contact twice
                    // adds it and then removes it, leaving the map as before.
                    if (contactSelectorManagerModel.isSelectable()) {
                        if (contactSelectorManagerModel.getSelectedMap().containsKey(loginName)) {
                            contactSelectorManagerModel.getSelectedMap().remove(loginName);
                        } else {
                            contactSelectorManagerModel.getSelectedMap().put(loginName, ContactManager.contactToUserInfo(rosterDataStructForM));
                        }

                        searchListAdapter.setSelectedMap(contactSelectorManagerModel.getSelectedMap());

                        // Lets the owner refresh other views that show the same selection.
                        adapterNotify.notifyDataSetChanged();
                    } else {
                        // In non-selectable mode a click opens the user's info screen instead of
                        // changing any selection.
                        UserInfoPermissionDispatcher.startActivity(context,loginName,null);
                    }
                }
            }
        });
    }

    /**
     * Callback the owner hands to setOnItemClick; it is invoked after each selection toggle.
     */
    interface AdapterNotify {
        void notifyDataSetChanged();
    }
}
