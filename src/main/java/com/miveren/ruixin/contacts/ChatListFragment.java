/*
 * Shows the chat tab's list of recent conversations and keeps its title in step with the
 * connection state. On view creation it looks up the chat, group and pubsub managers, then fills
 * recentMessages from a RecentMessageViewModel's LiveData, and diffs each later update into
 * ChatListAdapter. EventBus registration follows the fragment's visibility and lifecycle, so the
 * sticky FlagEvent subscriber can swap the "connecting" title back to the normal one. The toolbar
 * buttons open a popup menu, a search screen or the drawer. Touches on the list hide the soft
 * keyboard, and a background task caches the account's credentials for the backlog module.
 */
package com.miveren.ruixin.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.eventbus.FlagEvent;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.module.manager.message.ChatMessageManager;
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.widget.RefreshLoadMoreRecyclerView;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.ruixin.activity.ComplexSearchActivity;
import com.miveren.ruixin.activity.MainActivity;
import com.miveren.ruixin.adapter.ChatListAdapter;
import com.miveren.ruixin.popup.ChatListPopup;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatListFragment extends DisposableFragment implements View.OnTouchListener {

    public static final String TAG = ChatListFragment.class.getSimpleName();

    private ChatMessageManager contactManager;
    private GroupChatManager groupManager;
    private PubSubManager accountManager;
    private int spareCounter;
    private int spareCounter2;
    private int tempIndex;
    float touchStartX;
    float touchStartY;
    private RefreshLoadMoreRecyclerView chatRecyclerView;
    private RelativeLayout createChatsLayout;
    private LinearLayout messageLayout;
    private RXCommandManager commandManager;

    private ChatListAdapter chatAdapter;
    List<RecentMessage> recentMessages = new ArrayList<>();

    private ProgressBar titleProgressBar;
    private TextView titleTextView;

    private RelativeLayout messageDefaultLayout;
    private RelativeLayout chatBackLayout;

    private ImageView createButton;
    private ImageView searchButton;
    private ImageView personButton;
    private MainActivity mainActivity;



    @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The host must be a MainActivity; any other activity makes this cast throw
            // ClassCastException.
            mainActivity = (MainActivity) getActivity();
            return inflater.inflate(R.layout.fragment_tab_chats, container, false);
        }

    /**
     * Registers when the fragment is shown and unregisters when it is hidden, so connection events
     * reach it only while it is visible. The isRegistered checks matter because EventBus throws if
     * the same subscriber is registered twice.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        } else {
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Rebinds every row on resume. Because onConnectionEvent is sticky, registering here also
     * delivers the most recent FlagEvent at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null-safe string comparison: two nulls count as unchanged, exactly one null counts as
     * changed, and otherwise it returns the inverse of equals. For example ("a", null) gives true
     * and ("a", "a") gives false.
     */
    final boolean isChanged(String now, String old){
        if (now == null&&old == null){
            return false;
        }else if (now == null){
            return true;
        }else if (old == null){
            return true;
        }else return !now.equals(old);
    }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            contactManager = RuixinManagerLocator.getInstance().getChatManager();
            groupManager = RuixinManagerLocator.getInstance().getGroupManager();
            accountManager = RuixinManagerLocator.getInstance().getPubsubManager();
            chatRecyclerView = view.findViewById(R.id.qixin_chat_list);
            createChatsLayout = view.findViewById(R.id.rl_create_chats);
            messageLayout = view.findViewById(R.id.message_layout);
            messageDefaultLayout = view.findViewById(R.id.message_default_layout);
            createButton = view.findViewById(R.id.chatlist_nv_creat_iv);
            chatBackLayout = view.findViewById(R.id.chat_fragment_back_layout);
            searchButton = view.findViewById(R.id.chatlist_nv_search_iv);
            titleTextView = view.findViewById(R.id.chatlist_fragment_title_textview);
            titleProgressBar = view.findViewById(R.id.chatlist_fragment_title_pb);
            personButton = view.findViewById(R.id.chatlist_nv_person_iv);
            titleProgressBar.setVisibility(View.GONE);
            titleTextView.setText(R.string.xiaoxi);
            // Runs after the title views are looked up and the default title is set, because it
            // may overwrite them with the connecting text and spinner.
            refreshConnectionState();
            // The adapter starts with no arguments; the rows are supplied by setAdapter below.
            chatAdapter = new ChatListAdapter(null,null,null);
            // AndroidViewModelFactory.create builds a fresh view model on each call rather than
            // getting one from a ViewModelStore.
            LiveData<List<RecentMessage>> chatsData = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(getActivity().getApplication())
                    .create(RecentMessageViewModel.class)
                    .getRecentMessages();
            // Seeds the list if the LiveData already has a value, so the first layout is not empty
            // while it waits for the observer.
            if (chatsData.getValue() != null){
                recentMessages.addAll(chatsData.getValue());
            }
            chatRecyclerView.setAdapter(chatAdapter, recentMessages, false);
            // The observer clears and refills the same recentMessages object instead of replacing
            // it, so anything holding that reference sees the new rows.
            chatsData.observe(this, new Observer<List<RecentMessage>>() {
                @Override
                public void onChanged(@Nullable List<RecentMessage> recentMessages) {
                    // Snapshot taken before recentMessages is cleared, so the diff still has the
                    // previous rows even when the adapter's data and recentMessages are the same
                    // list.
                    List<RecentMessage> oldList = new ArrayList<>(chatAdapter.getData());
                    ChatListFragment.this.recentMessages.clear();
                    if (recentMessages != null) {
                        ChatListFragment.this.recentMessages.addAll(recentMessages);
                    }
                    // detectMoves is true, so a row that changes position is dispatched as a move
                    // rather than as a removal plus an insertion.
                    DiffUtil.calculateDiff(new RecentMessageDiffCallback(ChatListFragment.this, oldList), true).dispatchUpdatesTo(chatAdapter);
                }
            });

            // Pull-to-refresh only rebinds the existing rows and ends the spinner; load-more only
            // logs and fetches nothing.
            chatRecyclerView.setRefreshLoadMoreListener(new RefreshLoadMoreRecyclerView.RefreshLoadMoreListener() {
                @Override
                public void onFresh() {
                    chatAdapter.notifyDataSetChanged();
                    chatRecyclerView.refreshComplete();

                }

                @Override
                public void loadMoreRecord() {
                   LogUtils.log(TAG, "loadMoreRecord");
                }
            });

            // Cache the current user's credentials for the backlog module off the main thread
            Schedulers.newThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    final String userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
                    final String password = RuixinManagerLocator.getInstance().getAccountInterface().getAccount().getPassword();
                    // The user id goes through AccountUtils.toEmailAddress before it is stored
                    // with the password as the CacheEngine user instance.
                    CacheEngine.setUserInstance(new UserEntity(AccountUtils.toEmailAddress(userId),password));

                }
            });

            // All three toolbar buttons share one listener that branches on the view id.
            createButton.setOnClickListener(menuClickListener);
            searchButton.setOnClickListener(menuClickListener);
            personButton.setOnClickListener(menuClickListener);

            // Returns false so the touch is not consumed and scrolling still works. The
            // two-argument overload further down also passes this fragment's onTouch, which
            // likewise hides the keyboard.
            chatRecyclerView.setOnTouchListener((v, event) -> {
                hideKeyboard();
                return false;
            });
            initInteractiveMenuManager();

            chatRecyclerView.setOnTouchListener(this, false);

        }

        /**
         * Field initializer, so it exists before onViewCreated; getActivity is read only when a
         * click happens.
         */
        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.chatlist_nv_creat_iv:
                        //这里能够取到一个popup的menu
                        ChatListPopup popup = new ChatListPopup(getActivity());
                        // The close icon is shown while the popup is open, and the dismiss
                        // listener puts back the "more" icon.
                        popup.setDismissListener(() -> createButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.nv_more)));
                        popup.showAt(v);
                        createButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.nv_close_normal));
                        break;
                    case R.id.chatlist_nv_search_iv:
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ComplexSearchActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.chatlist_nv_person_iv:
                        ((MainActivity) getActivity()).toggleDrawer();
                        break;
                }
            }
        };

    /**
     * Builds the command manager around an RXMenuHandler and registers RuixinCommandAPIPlugin by
     * class; the manager is kept in commandManager.
     */
    private void initInteractiveMenuManager(){
        RXMenuHandler menuHandler = new RXMenuHandler(getActivity(), null, null, null);
        commandManager = new RXCommandManager(getContext(), menuHandler);
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    /**
     * Reads the last sticky FlagEvent. A true flag removes that sticky event, so later
     * registrations do not receive it again, and the default title stays. A false flag shows the
     * connecting title and spinner only if the locator also reports no connection. With no event,
     * nothing changes.
     */
    private void refreshConnectionState(){
        FlagEvent flagEvent = EventBus.getDefault().getStickyEvent(FlagEvent.class);
        if (flagEvent!= null){
            if (flagEvent.getFlag()){
                EventBus.getDefault().removeStickyEvent(flagEvent);
            }else {
                if (!RuixinManagerLocator.getInstance().isConnected()) {
                    titleTextView.setText(R.string.conn_connecting);
                    titleProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * peekDecorView returns null before the window's decor exists, and in that case there is no
     * keyboard to hide.
     */
    public void hideKeyboard() {
        View v = getActivity().getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Delivered on the main thread, and because it is sticky, delivered right after registration
     * too. Only a true flag resets the title; the connecting state is set only by
     * refreshConnectionState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onConnectionEvent(FlagEvent flagEvent) {
        if (flagEvent.getFlag()) {
            titleProgressBar.setVisibility(View.GONE);
            titleTextView.setText(getString(R.string.xiaoxi));
        }
    }

    /**
     * Logs the raw action code and returns false, so the list still receives the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        hideKeyboard();
        Log.i("touch","-------"+event.getAction());

            return false;
    }
    }
