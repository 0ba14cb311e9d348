/*
 * Shows the members of one group as an alphabetically indexed list, and reports taps on members to
 * a listener. The group id and an optional map of selected users come from the arguments set by
 * newInstance and are read back in onCreate. onViewCreated binds the views, shows a loading dialog
 * and calls startLoad. startLoad fills groupMemberList one member at a time; when the stream ends,
 * refreshView deduplicates and sorts the list, rebuilds the letter index and dismisses the dialog.
 * The adapter and the alphabet bar keep references to groupMemberList and alphaIndexer, so both
 * are only ever changed in place.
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

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.model.SerializableUserMap;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.adapter.ContactListAdapter;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群组成员列表页面
 */
public class GroupMemberFragment extends PagerFragment implements OnContactSelectionChangedListener{

	/**
	 * Receives the tapped member; set through setOnGroupMemberClickListener and called from
	 * mOnItemClickListener.
	 */
	private OnGroupMemberClickListener onGroupMemberClickListener;
	private static final String TAG = GroupMemberFragment.class.getSimpleName();

	private List<UserInfo> groupMemberList = new ArrayList<>();

	private ContactListAdapter listAdapter;
	private ListView listView;                       // 成员列表

	private QuickAlphabeticBar alphaBar;	 		 // 字母快速搜索栏
	/**
	 * Maps each alpha letter to the index of the first member with that letter in the sorted list.
	 * onStart hands this same map object to the alphabet bar, so refreshView clears and refills it
	 * instead of replacing it. For sorted alphas A, A, B the map becomes A to 0 and B to 2.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<>(); // 搜索字母索引
	private Handler handler = new Handler();
	private TextView noneContactText;				 // 没有成员时的提示
	private RelativeLayout listContainer;            // 成员列表区域
	private TextView fastPositionText;               // 快速浏览时显示的字母
	/**
	 * Selected users taken from the "smap" argument and given to the adapter as its selected map;
	 * stays null when no map was passed.
	 */
	private Map<String, UserInfo> selectionMap;
	private String groupId;
	private RFProgressDialog progressDialogWhite = null;

	private String userJid;
	/**
	 * Orders members by sort key, then by username when the keys are equal. For example, two
	 * members whose sort key is "B", named "alice" and "bob", end up with alice first.
	 */
	private static Comparator<UserInfo> comparator = new Comparator<UserInfo>(){
		@Override
		public int compare(UserInfo userInfo, UserInfo userInfo2) {
			int ret = userInfo.getSortKey().compareTo(userInfo2.getSortKey());
			// 排序键相同时按用户名排序
			if (ret == 0) {
				ret = userInfo.getUsername().compareTo(userInfo2.getUsername());
			}
			return ret;
		}
	};
	/**
	 * 成员列表项点击事件监听
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes groupMemberList directly, because that is the list the adapter
			// shows, so the row and the member match.
			onGroupMemberClickListener.OnGroupMemberClickListener(groupMemberList.get(position));
		}
	};

	/**
	 * Reloads the whole member list on any change. The Handler is created on the thread that
	 * builds the fragment, so onChange is delivered there.
	 */
	ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			startLoad();
		}
	};

	/**
	 * Resolved from the application context when the instance is constructed, not from the
	 * arguments.
	 */
	private String title = RuixinApp.getContext().getString(AppResources.StringRes.changyonglianxiren);
	private String prompt = "";

	/**
	 * The "smap" and "groupId" keys must match the ones that onCreate reads back.
	 */
	public static GroupMemberFragment newInstance(SerializableUserMap smap, String groupId){
		GroupMemberFragment ret = new GroupMemberFragment();
		Bundle b = new Bundle();
		b.putSerializable("smap", smap);
		b.putString("groupId", groupId);
		ret.setArguments(b);
		return ret;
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
		// Guards calls that arrive before onViewCreated has created the adapter.
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
	}

	public OnGroupMemberClickListener getOnGroupMemberClickListener(){
		return onGroupMemberClickListener;
	}
	public void setOnGroupMemberClickListener(OnGroupMemberClickListener listener){
		this.onGroupMemberClickListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			SerializableUserMap smap = (SerializableUserMap) bundle.getSerializable("smap");
			if (smap != null) {
				selectionMap = smap.getMap();
			}
			groupId = bundle.getString("groupId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(AppResources.LayoutRes.fragment_group_member_list, container, false);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// These views are found in onViewCreated, which runs before onStart, so they are set here.
		noneContactText.setText(prompt);
		alphaBar.init(fastPositionText);
		alphaBar.setListView(listView);
		alphaBar.setAlphaIndexer(alphaIndexer);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().getContentResolver().unregisterContentObserver(observer);
		// Drops any pending callbacks posted to this fragment's handler once it stops.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = view.findViewById(AppResources.IdRes.contacts_list);
		noneContactText = view.findViewById(AppResources.IdRes.none_contact_prompt);
		listContainer = view.findViewById(AppResources.IdRes.contacts_list_container);
		alphaBar = view.findViewById(AppResources.IdRes.fast_scroller);
		fastPositionText = view.findViewById(AppResources.IdRes.fast_position);
		userJid = RuixinApp.getInstance().getAccountName();
      /* 初始化适配器 */
		listAdapter = new ContactListAdapter(getActivity(), groupMemberList);
		listAdapter.setSelectedMap(selectionMap);
		listAdapter.setSelectable(true);
		listAdapter.setShowAlpha(true);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(mOnItemClickListener);

		progressDialogWhite = new RFProgressDialog(getActivity());
		progressDialogWhite.setMessage(getResources().getString(AppResources.StringRes.global_loading));
		// The dialog is dismissed by refreshView, which runs once the load either completes or
		// fails.
		progressDialogWhite.show();
		startLoad();
	}

	private void refreshView() {
		// With no members, the list container is hidden and the empty-state prompt is shown
		// instead.
		if (groupMemberList != null && groupMemberList.size() > 0) {
			sortContactList();
			alphaIndexer.clear();
			for (int i = 0; i < groupMemberList.size(); i++) {
				UserInfo user = groupMemberList.get(i);
				String alpha = user.getAlpha();
				if (alphaIndexer.containsKey(alpha)) {
					continue;
				}
				alphaIndexer.put(alpha, i);
			}
			listAdapter.notifyDataSetChanged();
			noneContactText.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		} else {
			listContainer.setVisibility(View.GONE);
			noneContactText.setVisibility(View.VISIBLE);
		}
		// Dismisses only while the host activity is alive, so the dialog is not dismissed against
		// a finishing window.
		if (getActivity() != null && !getActivity().isFinishing() && progressDialogWhite != null) {
			progressDialogWhite.dismiss();
		}
	}

	private void sortContactList() {
		if (groupMemberList.size() > 1) {
			// Duplicates are removed through UserInfo's equals and hashCode. The HashSet loses the
			// original order, so the sort must follow it. Lists of zero or one member skip both
			// steps.
			Set<UserInfo> userInfoSet = new HashSet<>(groupMemberList);
			groupMemberList.clear();
			groupMemberList.addAll(userInfoSet);
			Collections.sort(groupMemberList, comparator);
		}
	}

	/**
	 * Fetches the group on the io scheduler and emits each member separately. Each member's
	 * UserInfo is then looked up and appended on the main thread. A failed lookup skips only that
	 * member, and a stream error is logged before the view is refreshed.
	 */
	private void startLoad(){
		// Clearing first lets a reload triggered by the observer start from an empty list instead
		// of appending to the old rows.
		groupMemberList.clear();
		listAdapter.notifyDataSetChanged();
		// The session is created and its members listed on the io thread; each member is then
		// emitted on the main thread. doOnComplete runs refreshView after the last member has been
		// appended.
		Observable.just(groupId).map(g-> RuixinManagerLocator.getInstance().getGroupManager().createSession(g,getActivity()))
				.map(m -> m.getMembers())
				.flatMap(Observable::fromIterable)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnComplete(() -> refreshView())
				.subscribe(m->{
					try {
						UserInfo userInfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(m.getId());
						groupMemberList.add(userInfo);
						listAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				},e->{
					// On a stream error, refreshView still runs, so the dialog closes and whatever
					// members were collected are shown.
					LogUtils.error(TAG,"initService Fail: " + e.getMessage());
					refreshView();
				});
	}

	/**
	 * Implemented by the host to receive the UserInfo of the tapped row.
	 */
	public interface OnGroupMemberClickListener{
		void OnGroupMemberClickListener(UserInfo userInfo);
	}
}
