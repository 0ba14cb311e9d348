/*
 * Lists the user's roster contacts alphabetically, with a letter fast-scroll bar and selection
 * marks. startLoad fetches the roster entries and turns each into a UserInfo through VCardManager,
 * optionally adding the current user. It sorts them and posts the result to the handler, where
 * refreshView fills contactList, rebuilds alphaIndexer and switches between the list and the empty
 * prompt. The selection map from the arguments goes to the adapter. A progress dialog shown in
 * onViewCreated is dismissed when loading ends, whether it succeeded or failed.
 */
package com.miveren.qixin.ui.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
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
import com.miveren.qixin.module.model.SerializableUserMap;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.adapter.ContactListAdapter;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FavoritesContactFragment extends PagerFragment implements
        OnContactSelectionChangedListener {
    private Map<String, UserInfo> selectionMap;

    private static final String mTag = "favoritesContactFragment";

    private RelativeLayout listContainer;
    private ListView listView;
    private TextView noneContactText;
    private QuickAlphabeticBar alphaBar;
    private TextView fastPositionText;
    private ContactListAdapter listAdapter;
    private String userJid;
    /**
     * Shared with the adapter and with the item-click listener, which indexes it by position. Rows
     * are added only from the task posted to the handler.
     */
    private List<UserInfo> contactList = new ArrayList<UserInfo>();
    /**
     * Maps each alpha letter to the position of its first contact. The same map object is handed
     * to the alphabet bar in onStart and later cleared and refilled by refreshView.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    /**
     * Created when the fragment is constructed, so its posts run on that thread's looper. onStop
     * drops any posts still pending.
     */
    private Handler handler = new Handler();
    private RFProgressDialog progressDialogWhite = null;
    private boolean isMission;//为 true 时把自己也加入列表
    private String prompt = "暂无常用联系人";
    private String title = RuixinApp.getContext().getString(AppResources.StringRes.changyonglianxiren);

    public static FavoritesContactFragment newInstance(
            SerializableUserMap map) {
        FavoritesContactFragment f = new FavoritesContactFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("smap", map);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Like the one-argument form, but also stores isMission. The one-argument form leaves the key
     * absent, which onCreate reads as false.
     */
    public static FavoritesContactFragment newInstance(
            SerializableUserMap map, boolean isMission) {
        FavoritesContactFragment f = new FavoritesContactFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("smap", map);
        bundle.putBoolean("isMission", isMission);
        f.setArguments(bundle);
        return f;
    }

    private OnFavoriteContactClickListener onFavoriteContactClickListener;

    public OnFavoriteContactClickListener getOnFavoriteContactClickListener() {
        return onFavoriteContactClickListener;
    }

    public void setOnFavoriteContactClickListener(
            OnFavoriteContactClickListener onFavoriteContactClickListener) {
        this.onFavoriteContactClickListener = onFavoriteContactClickListener;
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position is used directly as an index into contactList, so the adapter must show
            // exactly these rows. A listener must be set before items can be clicked, because this
            // call has no null check.
            onFavoriteContactClickListener
                    .onFavoriteContactClicked(contactList.get(position));
        }
    };

    public interface OnFavoriteContactClickListener {

        /**
         * Called when a contact is clicked.
         */
        void onFavoriteContactClicked(UserInfo contact);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onContactSelectionChanged() {
        // Guarded because a selection change can arrive before onViewCreated has built the
        // adapter.
        if(null != listAdapter) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            SerializableUserMap smap = (SerializableUserMap) bundle
                    .getSerializable("smap");
            if (null != smap) {
                selectionMap = smap.getMap();
            }

            isMission = bundle.getBoolean("isMission", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.LayoutRes2.fragment_alpha_contact_list,
                container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views are found in onViewCreated, which runs before onStart, so they can be
        // configured here.
        noneContactText.setText(prompt);
        alphaBar.init(fastPositionText);
        alphaBar.setListView(listView);
        alphaBar.setAlphaIndexer(alphaIndexer);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After unregistering the observer, posted tasks are dropped, so a load that finishes
        // later cannot update the views through them.
        getActivity().getContentResolver()
                .unregisterContentObserver(observer);
        RuixinManagerLocator.getInstance().refreshToken("favoritesContactFragment");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = view.findViewById(AppResources.IdRes2.contacts_list);
        noneContactText = view.findViewById(AppResources.IdRes2.none_contact_prompt);
        listContainer = view
                .findViewById(AppResources.IdRes2.contacts_list_container);
        alphaBar = view.findViewById(AppResources.IdRes2.fast_scroller);
        fastPositionText = view.findViewById(AppResources.IdRes2.fast_position);
        userJid = RuixinApp.getInstance().getAccountName();

        listAdapter = new ContactListAdapter(getActivity(), contactList);
        listAdapter.setSelectedMap(selectionMap);
        listAdapter.setSelectable(true);
        listAdapter.setShowAlpha(true);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        progressDialogWhite = new RFProgressDialog(getActivity());
        progressDialogWhite.setMessage(getResources().getString(AppResources.StringRes.global_loading));
        // Shown before startLoad so the dialog covers the whole asynchronous load.
        progressDialogWhite.show();
        startLoad();
    }

    /**
     * Reloads the whole list on any content change; selfChange is not checked.
     */
    ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            startLoad();
        }
    };

    private void startLoad() {
        // The list is emptied at once, before the roster arrives, and new rows are added only
        // later on the handler. A failed load therefore leaves it empty without refreshing the
        // views.
        contactList.clear();
        RuixinManagerLocator.getInstance().getRosterManager().loadRoster(new ResultCallback<List<RosterEntity>>() {

                    @Override
                    public void onError(int errorCode, String desc) {
                        // On error only the dialog is dismissed, and only if the activity still
                        // exists and is not finishing.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (FavoritesContactFragment.this.getActivity() == null ||
                                        FavoritesContactFragment.this.getActivity().isFinishing() || progressDialogWhite == null) {
                                    return;
                                }
                                progressDialogWhite.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResult(List<RosterEntity> result) {
                        VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
                        List<UserInfo> list = new ArrayList<>();
                        // A contact whose vCard lookup throws IOException or ServiceErrorException
                        // is logged and skipped, so the list can be shorter than the roster.
                        for (RosterEntity roster : result) {
                            try {
                                list.add(vCardManager.getUserInfo(roster.getUsername()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ServiceErrorException e) {
                                e.printStackTrace();
                            }
                        }
                        // In mission mode the signed-in user is added too and then sorted in with
                        // the others.
                        if (isMission) {
                            UserInfo user = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
                            list.add(user);
                        }
                        // Sorting is done in the callback before posting, so the handler only
                        // copies the finished list.
                        Collections.sort(list, comparator);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                contactList.addAll(list);
                                refreshView();
                                if (FavoritesContactFragment.this.getActivity() == null ||
                                        FavoritesContactFragment.this.getActivity().isFinishing() || progressDialogWhite == null) {
                                    return;
                                }
                                progressDialogWhite.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Only the first position of each letter is kept. For example, sorted rows with alphas A, A, B
     * give A→0 and B→2. With no rows, the list container is hidden and the prompt shown instead.
     */
    private void refreshView() {
        if (contactList != null && contactList.size() > 0) {
            alphaIndexer.clear();

            for (int i = 0; i < contactList.size(); i++) {
                String key = contactList.get(i).getAlpha();
                if (!alphaIndexer.containsKey(key)) {
                    alphaIndexer.put(key, i);
                }
            }
            listAdapter.notifyDataSetChanged();
            noneContactText.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.GONE);
            noneContactText.setVisibility(View.VISIBLE);
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialogWhite != null)
            progressDialogWhite.dismiss();
    }

    /**
     * Orders by sort key and breaks ties by username, so contacts with equal keys still get a
     * fixed order. Both values must be non-null, or compareTo throws.
     */
    private static Comparator<UserInfo> comparator = new Comparator<UserInfo>() {

        @Override
        public int compare(UserInfo lhs, UserInfo rhs) {
            String sk1, sk2;

            sk1 = lhs.getSortKey();
            sk2 = rhs.getSortKey();

            int ret = sk1.compareTo(sk2);

            if (ret == 0) {
                return lhs.getUsername().compareTo(rhs.getUsername());
            } else {
                return ret;
            }
        }
    };


    /**
     * Removes duplicates by passing the list through a HashSet, which relies on UserInfo's equals
     * and hashCode. The set loses the order, so the list is sorted again with the comparator.
     * Lists of zero or one entry are left as they are.
     */
    private void sortContactList() {

        if (contactList.size() > 1) {

            HashSet<UserInfo> contactSet = new HashSet<>(
                    contactList);

            contactList.clear();

            contactList.addAll(contactSet);

            Collections.sort(contactList, comparator);
        }

    }

}
