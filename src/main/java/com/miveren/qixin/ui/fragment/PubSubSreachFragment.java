/*
 * Searches public subscription accounts in two ways that share one result list,
 * searchPubSubAllList. Typing in the search field filters the accounts the user already follows
 * through queryAttentions on the calling thread. Tapping the search prompt, and the first display
 * of the view, starts a remote loadEntitiesByType query on a new thread; its callback posts back
 * to the main-thread handler to refill the list. An EventBus event, registered in onResume and
 * unregistered in onPause, rebinds the adapter to the list. Tapping a result opens the account's
 * info page through ARouter, keyed by its node id.
 */
package com.miveren.qixin.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.model.AheadSubApplicatoinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.ui.activity.SreachPubSubActivity;
import com.miveren.qixin.ui.adapter.PubSubListAdapter;
import com.miveren.qixin.ui.base.BaseDisposableFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.RoutePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PubSubSreachFragment extends BaseDisposableFragment{

	private RFProgressDialog mDialog;
	private ListView searchResultList;
	/**
	 * Text of the current remote search; taken from the field in callSreachMethod or from the host
	 * activity in onViewCreated, then read by myThread.
	 */
	protected String keyword;
	private String searchInPubSubStr;
	private LinearLayout noSearchResultLinearLayout;// 搜索不到结果时提示
	private PubSubListAdapter searchPubSubAdapter;
	/**
	 * Shared by the local filter, the remote callback and the click listener. Adapters are rebuilt
	 * over this same list object, so it is cleared and refilled, not reassigned.
	 */
	private List<PubSubEntity> searchPubSubAllList = new ArrayList<PubSubEntity>();

	private EditText searchInPubSubText;
	private ImageButton searchClearBtn;
	private RelativeLayout cancelIB;
	private TextView sreachCommony;
	private String pubSubJid;// 当前用户JID
	/**
	 * Created when the fragment is constructed, so posted Runnables run on that thread and may
	 * touch views.
	 */
	private Handler handler=new Handler();
	private boolean isConnectionAvailable;
	public static final int LOADDATA=257;
	/**
	 * Takes no arguments; any starting keyword is read from the host activity in onViewCreated.
	 */
	public static PubSubSreachFragment getIntance() {
		PubSubSreachFragment psfInstance = new PubSubSreachFragment();
		return psfInstance;
	}
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String searchStr = s.toString();
			// 在已关注的公众号中查找
			if (StringUtils.isNotEmpty(searchStr.trim())) {
				searchPubSubAdapter = new PubSubListAdapter(getActivity(), searchPubSubAllList);
				searchResultList.setAdapter(searchPubSubAdapter);
				Itemlistener mItemlistener = new Itemlistener(searchPubSubAllList);
				searchResultList.setOnItemClickListener(mItemlistener);
				// The search_in_pubsub string is formatted with the raw typed text to label the
				// prompt that starts a remote search.
				searchInPubSubStr = String.format(getResources().getString(AppResources.StringRes.search_in_pubsub), searchStr);
				sreachCommony.setText(searchInPubSubStr);
				sreachCommony.setVisibility(View.VISIBLE);
				noSearchResultLinearLayout.setVisibility(View.GONE);
				// The list is cleared after the new adapter is attached, but the adapter shares
				// the list object, so the final notifyDataSetChanged shows the refilled entries.
				searchPubSubAllList.clear();
				// The query key is lowercased with the default locale before the local attention
				// lookup.
				String queryKey = searchStr.toLowerCase(Locale.getDefault());
				List<PubSubAttention> list = RuixinManagerLocator.getInstance().getPubsubManager().queryAttentions(queryKey);
				for (PubSubAttention p : list) {
					// Each followed account is copied into a PubSubEntity. Node id and name come
					// from the attention record; avatar, category, subscription state and node
					// type come from its nested entity.
					PubSubEntity entity = new PubSubEntity();
					entity.setNodeId(p.getAttentionNodeId());
					entity.setNodeName(p.getAttentionNodeName());
					entity.setAvatar(p.getPubSubEntity().getAvatar());
					entity.setCategoryId(p.getPubSubEntity().getCategoryId());
					entity.setSubState(p.getPubSubEntity().getSubState());
					entity.setNodeType(p.getPubSubEntity().getNodeType());
					searchPubSubAllList.add(entity);
				}
			}
			searchPubSubAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * EditText焦点监听
	 */
	OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId() == AppResources.IdRes.pubsub_grid_search_edit_text) {
				// Focus shows the clear button; losing focus only hides the keyboard and leaves
				// the button visible.
				if (hasFocus) {
					searchClearBtn.setVisibility(View.VISIBLE);
				} else {
					hideKeyboard();
				}
			}
		}
	};
	/**
	 * 视图点击事件监听
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == AppResources.IdRes.pubsub_grid_search_clear_btn){
				// Setting the text to null fires afterTextChanged with an empty string, which
				// keeps the results and only redraws them.
				searchInPubSubText.setText(null);
				searchInPubSubText.clearFocus();
			} else if(id == AppResources.IdRes.rl_close_pubsub_grid){
				getActivity().finish();
			} else if(id == AppResources.IdRes.search_in_company_text){
				callSreachMethod();
			}
		}
	};

	private void callSreachMethod() {
		keyword = searchInPubSubText.getText().toString().trim();
		// An empty trimmed keyword returns before any dialog or thread is started.
		if(TextUtils.isEmpty(keyword)){
			return;
		}
		hideKeyboard();
		// The dialog is built once and reused. It can be cancelled with back but not by a touch
		// outside it.
		if (mDialog == null) {
			mDialog = new RFProgressDialog(getActivity());
			mDialog.setProgressStyle(RFProgressDialog.STYLE_SPINNER);
			mDialog.setMessage(getResources().getString(AppResources.StringRes.sousuozhong));
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.show();
		// The remote query runs on a new thread, so this click does not wait for it.
		new Thread(new myThread()).start();

	}

	public void hideKeyboard(){
		if(getActivity() == null){
			return;
		}
		Window window = getActivity().getWindow();
		if(window == null){
			return;
		}
		// peekDecorView returns null until the decor view exists, in which case there is no window
		// token to hide the keyboard from.
		View v = window.peekDecorView();
		if (v != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(AppResources.LayoutRes.fragment_tab_pubsub_sreach,container,false);
		pubSubJid=RuixinApp.getInstance().getAccountName();
		return view;
	}

	/**
	 * Delivered on the main thread while the fragment is registered, that is, between onResume and
	 * onPause.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AheadSubApplicatoinMessage event) {
		if (searchPubSubAllList != null) {
			if(mDialog!=null){
				mDialog.dismiss();
			}
			sreachCommony.setVisibility(View.GONE);
			noSearchResultLinearLayout.setVisibility(View.GONE);
			// Rebinds a fresh adapter over the current results; the click listener is replaced
			// only when there is at least one entry.
			searchPubSubAdapter = new PubSubListAdapter(getActivity(), searchPubSubAllList);
			searchResultList.setAdapter(searchPubSubAdapter);
			LogUtils.debug("searchPubSubAllList"+""+searchPubSubAllList);
			if (searchPubSubAllList.size() > 0) {
				Itemlistener mItemlistener = new Itemlistener(searchPubSubAllList);
				searchResultList.setOnItemClickListener(mItemlistener);
			}
		} else {
			if(mDialog!=null){
				mDialog.dismiss();
			}
			// Posted through the handler so the toast is shown after the current event finishes.
			handler.post(new Runnable() {
				public void run() {
					RFToast.show(getActivity(), getResources().getString(AppResources.StringRes.wlxhbj));
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The check avoids registering twice, which EventBus rejects, when onResume runs again
		// without an onPause in between.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		searchInPubSubText=view.findViewById(AppResources.IdRes.pubsub_grid_search_edit_text);
		cancelIB=view.findViewById(AppResources.IdRes.rl_close_pubsub_grid);
		searchResultList=view.findViewById(AppResources.IdRes.search_result_list);
		noSearchResultLinearLayout = view.findViewById(AppResources.IdRes.no_search_result_linearlayout);
		sreachCommony=view.findViewById(AppResources.IdRes.search_in_company_text);
		searchClearBtn = view.findViewById(AppResources.IdRes.pubsub_grid_search_clear_btn);
		searchPubSubAdapter = new PubSubListAdapter(getActivity(), searchPubSubAllList);
		searchResultList.setAdapter(searchPubSubAdapter);
		Itemlistener mItemlistener = new Itemlistener(searchPubSubAllList);

		searchResultList.setOnItemClickListener(mItemlistener);
		searchResultList.setOnItemClickListener(mItemlistener);
		noSearchResultLinearLayout.setVisibility(View.GONE);

		searchInPubSubText.setOnFocusChangeListener(mOnFocusChangeListener);
		searchInPubSubText.addTextChangedListener(mTextWatcher);
		searchClearBtn.setOnClickListener(mOnClickListener);
		searchInPubSubText.setOnClickListener(mOnClickListener);
		sreachCommony.setOnClickListener(mOnClickListener);
		//返回关闭当前界面
		cancelIB.setOnClickListener(mOnClickListener);
		//隐藏键盘
		searchResultList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		// When the host activity's orgial field is set, its keyword becomes the remote search
		// term. Filling the field also fires afterTextChanged, so a local filter runs as well.
		if(((SreachPubSubActivity) getActivity()).orgial!=null){
			keyword = ((SreachPubSubActivity) getActivity()).keyword;
			searchInPubSubText.setText(((SreachPubSubActivity) getActivity()).keyword);
			sreachCommony.setVisibility(View.GONE);
			noSearchResultLinearLayout.setVisibility(View.GONE);
		}
		// The dialog is shown here only when it is first created; the remote search below starts
		// either way.
		if (mDialog == null) {
			mDialog = new RFProgressDialog(getActivity());
			mDialog.setProgressStyle(RFProgressDialog.STYLE_SPINNER);
			mDialog.setMessage(getActivity().getString(AppResources.StringRes.sousuozhong));
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		new Thread(new myThread()).start();
	}
	class myThread  implements Runnable{
		@Override
		public void run() {
			android.os.Message msg=android.os.Message.obtain();
			msg.what=LOADDATA;
			// The second argument, 0, is passed through as the search type. Both callbacks post to
			// the handler before touching views, because the thread they arrive on is decided by
			// the manager.
			RuixinManagerLocator.getInstance().getPubsubManager().loadEntitiesByType(keyword, 0, new ResultCallback<List<PubSubEntity>>() {

				@Override
				public void onError(int code, String errorMsg) {
					handler.post(new Runnable() {
						public void run() {
							if (mDialog != null) {
								mDialog.dismiss();
							}
							// getResources needs an attached fragment, so the toast is skipped
							// once the fragment has been detached.
							if (isAdded()) RFToast.show(getActivity(), getResources().getString(AppResources.StringRes.sssbqjcwllj));

						}
					});
				}

				@Override
				public void onResult(List<PubSubEntity> pubSubEntity) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Old results are dropped before the outcome is checked, so an empty
							// response leaves an empty list.
							searchPubSubAllList.clear();
							if (mDialog != null) {
								mDialog.dismiss();
							}
							if (pubSubEntity == null || pubSubEntity.size() == 0) {
								// An empty result is ignored if the fragment has no activity
								// or is not attached.
								if (getActivity() == null || !PubSubSreachFragment.this.isAdded()) {
									return;
								}
								// Switches from the local-search prompt to the no-result panel.
								noSearchResultLinearLayout.setVisibility(View.VISIBLE);
								sreachCommony.setVisibility(View.GONE);
								searchPubSubAdapter.notifyDataSetChanged();
							} else {
								hideKeyboard();
								// New results are appended to the cleared shared list, so every
								// adapter built over it sees them.
								searchPubSubAllList.addAll(pubSubEntity);
								searchPubSubAdapter.notifyDataSetChanged();
							}
						}
					});
				}

			});
			if (searchPubSubAllList == null) {
				searchPubSubAllList = new ArrayList<PubSubEntity>();
			}
		}
	}
	class Itemlistener implements AdapterView.OnItemClickListener {
		View ItemView = null;
		List<PubSubEntity> mData=new ArrayList<>();
		public Itemlistener(List<PubSubEntity> d){
			this.mData = d;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row is looked up in the shared searchPubSubAllList by position, so it matches
			// whatever the current adapter displays.
			PubSubEntity mPubSubEntity = searchPubSubAllList.get(position);
			Bundle argument=new Bundle();
			// The info page gets the node id plus an origin marker naming this fragment.
			argument.putString("nodeId",mPubSubEntity.getNodeId());
			argument.putString("originPage","PubSubSreachFragment");
			ARouter.getInstance().build(RoutePaths.getPubsubInfoPath()).with(argument).navigation();
			// Applies the slide-in and slide-out animations to the transition started by the
			// navigation above.
			getActivity().overridePendingTransition(AppResources.AnimRes.slide_right_in, AppResources.AnimRes.slide_left_out);
		}
	}
}
