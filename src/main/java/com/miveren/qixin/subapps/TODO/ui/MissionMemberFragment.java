/*
 * Shows the members of a mission as a list of user profiles. The members passed through
 * newInstance are read back in onCreate. Once the view exists, each member's login id is resolved
 * to a UserInfo on an IO thread, and the result is appended to the adapter's list on the main
 * thread. Tapping a row opens that user's profile, or shows a toast when the row is the signed-in
 * user. The order matters: onCreate sets members, onCreateView builds the empty list and adapter,
 * and onViewCreated starts the load, which needs both.
 */
package com.miveren.qixin.subapps.TODO.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.TODO.adapter.MissionMemberListAdapter;
import com.miveren.qixin.subapps.TODO.db.MissionMember;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MissionMemberFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = MissionMemberFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the member list and onCreate reads it back.
     */
    public static final String MISSION_MEMBER = "mission_member";
    private ListView mListView;
    /**
     * Backing list shared with listAdapter; loadData's subscriber is the only code that adds to
     * it, and it always runs on the main thread.
     */
    private List<UserInfo> missionMemberList;
    private Handler handler = new Handler();

    /**
     * Members taken from the arguments; when null, loadData does nothing and the list stays empty.
     */
    private List<MissionMember> members;

    private MissionMemberListAdapter listAdapter;

    /**
     * Must run before loadData, because the subscriber writes into missionMemberList and notifies
     * listAdapter, both created here.
     */
    private void initView(View view) {
        mListView = view.findViewById(AppResources.IdRes.listView);
        missionMemberList = new ArrayList<>();
        listAdapter = new MissionMemberListAdapter(getActivity(), missionMemberList);
        listAdapter.setSelectable(false);
        listAdapter.setShowAlpha(true);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void loadData() {
        if (members != null) {
            // Order is kept because each lookup runs synchronously inside map. For example, with
            // three members where the second lookup throws ServiceErrorException, the list shows
            // the first and third. Any other exception goes to the error consumer and ends the
            // stream, so later members are never added and doOnComplete does not run.
            Observable.fromIterable(members)
                    .map(new io.reactivex.functions.Function<MissionMember, String>() {
                        @Override
                        public String apply(MissionMember member) throws Exception {
                            return member.getLogin_id();
                        }
                    })
                    .map(new io.reactivex.functions.Function<String, UserInfo>() {
                        @Override
                        public UserInfo apply(String s) throws Exception {
                            try {
                                // This is a blocking lookup; subscribeOn(Schedulers.io()) keeps it
                                // off the main thread.
                                return RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(s);
                            } catch (ServiceErrorException e) {
                                // an empty UserInfo has no username and is filtered out below
                                return new UserInfo();
                            }
                        }
                    })
                    .filter(new io.reactivex.functions.Predicate<UserInfo>() {
                        @Override
                        public boolean test(UserInfo info) throws Exception {
                            // Keeps only users with a username, since onItemClick compares and
                            // forwards that value.
                            return info.getUsername() != null;
                        }
                    })

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            // The adapter is notified once more, after every resolved user has
                            // been added.
                            listAdapter.notifyDataSetChanged();
                        }
                    })
                    .subscribe(new io.reactivex.functions.Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {
                            // observeOn(mainThread) makes this run on the UI thread, so the
                            // adapter's list is changed only there.
                            missionMemberList.add(userInfo);
                            listAdapter.notifyDataSetChanged();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The stream stops at the first error; rows already added stay
                            // visible.
                            LogUtils.error(TAG, "error:" + throwable.getMessage());
                        }
                    });
        }
    }

    public MissionMemberFragment() {

    }

    /**
     * Arguments set here are kept by the fragment manager when the fragment is recreated, so
     * members survive recreation.
     */
    public static MissionMemberFragment newInstance(ArrayList<MissionMember> members) {

        MissionMemberFragment fragment = new MissionMemberFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(MISSION_MEMBER, members);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle b = getArguments();
        // Reads back the list that newInstance stored.
        members = b.getParcelableArrayList(MISSION_MEMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_mission_member, container,
                false);
        initView(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Takes the row's item from the adapter and casts it, so this code expects the adapter's
        // items to be UserInfo objects.
        UserInfo userinfo = (UserInfo) parent.getAdapter().getItem(position);
        if (userinfo != null) {
            // Compares the signed-in account id with the row's username; the user's own row shows
            // a toast instead of opening a profile.
            if (RuixinManagerLocator.getInstance().getAccountInterface().userId().equals(userinfo.getUsername())) {
                Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(AppResources.StringRes.mission_member_look_for), Toast.LENGTH_LONG).show();
            } else {
                UserInfoPermissionDispatcher.startActivity(
                        getActivity(), userinfo.getUsername(), null);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreate because it needs the list and adapter that
        // initView created.
        loadData();
    }
}
