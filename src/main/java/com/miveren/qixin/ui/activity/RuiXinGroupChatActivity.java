/*
 * Runs one group conversation: it shows the group's messages and sends text, @-mentions, emoji,
 * pictures, photos, files and hold-to-record voice clips. A ViewModel's LiveData fills
 * mMessageList and the RecyclerView adapter. A groupChat session is created in onCreate and again
 * in every onResume, and closed in onPause; group notifications arrive on other threads and are
 * moved to the main thread through mHandler. A global-layout listener measures the soft keyboard
 * and stores its height, which sizes the emoji and attachment panels so they can replace the
 * keyboard without the screen jumping. Chosen mentions live in a JSON array and object that are
 * saved under the room's key when the page is left, and restored together with the draft text.
 */
package com.miveren.qixin.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.group.GroupEventListener;
import com.miveren.qixin.module.manager.Notifier;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.module.model.RuixinTypes;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.subapps.JCXC.activity.JCXCDetailActivity;
import com.miveren.qixin.subapps.JYZJL.activity.JYZJLDetailActivity;
import com.miveren.qixin.subapps.MMK.activity.MMKDetailActivity;
import com.miveren.qixin.subapps.contacts.activity.CacheActivity;
import com.miveren.qixin.subapps.hse.activity.HseDetailActivityV2;
import com.miveren.qixin.ui.adapter.RuiXinChatAdapter;
import com.miveren.qixin.ui.base.BaseChatActivity;
import com.miveren.qixin.ui.controller.ChatMore;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.listener.NameCallBack;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.search.adapter.RuixinSearchGroupAdapter;
import com.miveren.qixin.ui.widget.AudioOperate;
import com.miveren.qixin.ui.widget.RuixinGroupChatPopupWindow;
import com.miveren.qixin.ui.widget.WrapContentLinearLayoutManager;
import com.miveren.qixin.ui.widget.chatui.chatadd.ChatAddFragment;
import com.miveren.qixin.ui.widget.chatui.chatadd.GroupChatAddData;
import com.miveren.qixin.ui.widget.emoji.EmojiconConstants;
import com.miveren.qixin.ui.widget.emoji.EmojiconEditText;
import com.miveren.qixin.ui.widget.emoji.EmojiconsFragment;
import com.miveren.qixin.ui.widget.emoji.emojitype.Emojicon;
import com.miveren.qixin.ui.widget.emoji.listener.OnEmojiconBackspaceClickedListener;
import com.miveren.qixin.ui.widget.emoji.listener.OnEmojiconClickedListener;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.roundcornerprogressbar.RoundCornerProgressBar;
import com.miveren.qixin.utils.CountDownHelper;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.RXCryptoUtils;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.SoundLevelRecorder;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.rong.imlib.model.MentionedInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊会话页面
 */
public class RuiXinGroupChatActivity extends BaseChatActivity implements
        NameCallBack, Notifier<RuixinTypes.GroupNotify, BaseChatMessage>,
        OnEmojiconClickedListener, OnEmojiconBackspaceClickedListener, ShareManager.ShareIntentCallback, OnRecycleItemClickListener, ChatAddFragment.hideKeyboardNotification {

    private JSONArray mentionedRealnameArray;
    private JSONObject mentionedJsonObject;
    private RuiXinGroupChatActivityViewModel viewModel;
    private androidx.lifecycle.LiveData<List<GroupInfo>> groupNameLiveData;
    private static final int NAME = 1;
    private static final int MESSAGE = 2;
    private static final int KICK = 3;
    private static final int FAVORITE_SUCCESS = 4;
    private static final int DISMISS = 5;
    private String accountJid;
    private String displayName;
    private String msgUserName;
    private String originPage;
    private String title;
    private GroupService groupChat;
    private List<GroupMember> memberList;
    private Context context;
    private List<RuixinBaseMessage> mMessageList = new ArrayList<>();
    private Context mContext;
    private int memberCount = 0;
    private SoundLevelRecorder mSensor;
    private boolean isOvertime = false;
    private ImageView voiceRcdHintImageView;
    private LinearLayout voiceRcdHintLayout;
    private boolean btn_vocie = false;
    private TextView voice_rcd_hint_text;
    private TextView voice_rcd_hint_countdown_text;
    private String voiceName;
    /**
     * Recording state: 1 means idle and 2 means a clip is being recorded. Only onTouchEvent sets
     * 2. finishRecord, autoFinishRecord and onPause set it back to 1. The broadcast receiver and
     * onPause end a recording early only while it is 2.
     */
    private int flag = 1;
    private String roomname;
    private boolean isSendClick = false;
    RecyclerView mRecyclerView;
    private RelativeLayout rlGroupMore;
    private boolean isOnce = true;
    private int mPosition;
    private ImageButton emoji_button;
    private LinearLayout chat_bottom_eidt;
    private boolean isTimerPause = false;
    private long startVoiceT, endVoiceT;
    /**
     * Set by the scroll listener when the last adapter position is visible. updateMessageList
     * scrolls to new or changed messages only while this is true, so a user reading older messages
     * is not pulled down.
     */
    private boolean isScrollBottom = false;
    /**
     * True while the emoji panel was opened from the emoji button. The next press of that button
     * reads it to decide between showing the keyboard and showing the panel. hideKeyboard and a
     * click in the editor clear it.
     */
    private boolean isOpen = false;
    /**
     * Last measured keyboard height, computed as root minus the layout's height minus the status
     * bar. It stays -1 until the first global layout. The emoji button treats any value above 200
     * as "keyboard is showing".
     */
    private int keyHeight = -1;
    /**
     * Root view height, captured once on the first global layout and not updated later. Every "pin
     * the layout to full height" step uses root minus statusBarHeight, so a wrong first reading
     * carries into all of them.
     */
    private int root = 0;
    /**
     * inputHeight is the keyboard height and exceptInputHeight is the rest of the screen above it.
     * Both are saved in the default SharedPreferences the first time the keyboard is measured. A
     * value of 0 means "not measured yet".
     */
    private int inputHeight = 0;
    private int exceptInputHeight = 0;
    /**
     * Set when the editor is touched, or when the emoji panel is closed back to the keyboard. The
     * next global layout that finds the keyboard open reads it once, pins change_layout to full
     * height, and clears it.
     */
    private boolean isInput = false;
    private InputMethodManager mInputMethodManager;
    private RelativeLayout change_layout;
    private View emojiFrameLayout;
    private View chatAddFrameLayout;
    private RelativeLayout main_layout;
    private SharedPreferences sharedPreferences;
    private ImageView rlMoreImageView;
    private MyCountDownTimer countDownTimer;
    private int screenHeight;
    private int statusBarHeight;
    private EmojiconEditText msgEdit;
    private View rcChat_popup;
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView mBtnRcd;
    private String subject;
    private ImageButton chatVoiceBtn;
    RuiXinChatAdapter groupChatAdapter;
    private RelativeLayout rlContactInfoChat;
    private ImageButton sendBtn;
    private ImageButton addAttachBtn;
    private int tmpBtn_rc_Y;
    private MotionEvent tmpEvent;
    private boolean isVoiceShort = false;
    private String groupCacheKey;
    /**
     * The voice bubble whose animation is playing and the drawable id set on it. stopVoicePlay and
     * the next voice click use them to put the static icon back, choosing the left or right icon
     * from the stored id.
     */
    protected View curIvView = null;
    protected Integer curIvViewID = null;

    @Override
    public void fragmentHideKeyboard() {
        hideKeyboard();
    }

    /**
     * Limits a recording to the 60 000 ms set in onCreate, with a 1000 ms tick. The pause and
     * resume calls from onTouchEvent freeze the limit while the finger is in the cancel zone.
     */
    class MyCountDownTimer extends CountDownHelper {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            // Whole seconds left, rounded down. For example, 9 500 ms gives 9, so the hint icon is
            // replaced by the number. Only values from 1 to 10 are shown, which means the
            // countdown appears in the last ten seconds.
            long seconds = millisUntilFinished / 1000;
            if (seconds < 11 && seconds > 0) {
                voiceRcdHintImageView.setVisibility(View.GONE);
                voice_rcd_hint_countdown_text.setVisibility(View.VISIBLE);
                voice_rcd_hint_countdown_text.setText(String.valueOf(seconds));
            }
            Log.i("NormalChatActivity", millisUntilFinished + "");
        }

        @Override
        public void onFinish() {
            autoFinishRecord();
        }
    }

    /**
     * Looks up and wires every widget. It reads sharedPreferences, so onCreate must assign that
     * field first. The layout-change listener uses groupChatAdapter, which initData creates after
     * this method returns; the listener only reacts to later layout passes.
     */
    private void initView() {
        backLayout = findViewById(AppResources.IdRes2.rl_back_chat);
        titleText = findViewById(AppResources.IdRes2.chat_title_text);
        mRecyclerView = findViewById(AppResources.IdRes2.chat_list);
        linearLayoutManager = new WrapContentLinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnTouchListener(listOnTouchListener);
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list's bottom edge moved up, for example because the keyboard or a panel
                // opened. Jump to the last item so the newest message stays in view. The scroll is
                // posted so that it runs after the new layout is applied.
                if (bottom < oldBottom) {
                    if (groupChatAdapter.getItemCount() > 0) {
                        int itemCount = groupChatAdapter.getItemCount();
                        mRecyclerView.post(() -> mRecyclerView.scrollToPosition(itemCount - 1));
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                    isScrollBottom = true;
                } else {
                    isScrollBottom = false;
                }
            }
        });
        sendBtn = findViewById(AppResources.IdRes2.chat_msg_send_btn);
        addAttachBtn = findViewById(AppResources.IdRes2.chat_add_attach_btn);
        backLayout.setOnClickListener(clickListener);
        sendBtn.setOnClickListener(clickListener);
        chatAddFrameLayout = findViewById(AppResources.IdRes2.chat_add_frameLayout);
        addAttachBtn.setOnClickListener(clickListener);
        // The screen starts with the attach button showing and the send button hidden and
        // disabled. The TextWatcher swaps them whenever the editor goes between empty and
        // non-empty.
        sendBtn.setEnabled(false);
        sendBtn.setVisibility(View.GONE);
        addAttachBtn.setVisibility(View.VISIBLE);
        mBtnRcd = findViewById(AppResources.IdRes2.btn_rcd);
        mBtnRcd.setOnTouchListener(monTouchListener);
        chatVoiceBtn = findViewById(AppResources.IdRes2.iv_chat_voice);
        chatVoiceBtn.setOnClickListener(clickListener);
        rcChat_popup = findViewById(AppResources.IdRes2.rcChat_popup);
        voiceRcdHintLayout = findViewById(AppResources.IdRes2.ll_voice_rcd_hint);
        voiceRcdHintImageView = findViewById(AppResources.IdRes2.iv_voice_rcd_hint);
        voice_rcd_hint_countdown_text = findViewById(AppResources.IdRes2.tv_voice_rcd_countdown);
        voice_rcd_hint_text = findViewById(AppResources.IdRes2.tv_voice_rcd_hint_text);
        mSensor = new SoundLevelRecorder();
        context = this;
        msgEdit = findViewById(AppResources.IdRes2.chat_content_et);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        msgEdit.setEmojiconSize((int) (EmojiconConstants.EMOJICON_SIZE * dm.density));
        msgEdit.addTextChangedListener(mTextWatcher);
        msgEdit.setOnClickListener(clickListener);
        rlGroupMore = findViewById(AppResources.IdRes2.rl_group_more);
        rlMoreImageView = findViewById(AppResources.IdRes2.rl_group_more_imageview);
        rlGroupMore.setOnClickListener(clickListener);
        rlContactInfoChat = findViewById(AppResources.IdRes2.rl_contact_info_chat);
        rlContactInfoChat.setVisibility(View.GONE);
        // Party builds show a settings icon on the top-right button; other builds show an overflow
        // icon. The click handler uses the same flag to choose between the member page and the
        // popup menu.
        if (GlobalConfig.isPartyBuild) {
            rlMoreImageView.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.setting));
        } else {
            rlMoreImageView.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.more_over_flow));
        }
        msgEdit.setOnTouchListener(onTouchListener);
        msgEdit.setText("");
        chat_bottom_eidt = findViewById(AppResources.IdRes2.chat_bottom_eidt);
        emoji_button = findViewById(AppResources.IdRes2.emoji_button);
        emoji_button.setOnClickListener(clickListener);
        emojiFrameLayout = findViewById(AppResources.IdRes2.emojiFrameLayout);
        main_layout = findViewById(AppResources.IdRes2.chat_main_layout);
        change_layout = findViewById(AppResources.IdRes2.chat_change_layout);
        main_layout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(d);
        screenHeight = d.heightPixels;
        statusBarHeight = getStatusHeight(this);
        // Reuses the stored panel height when it exists. Otherwise it guesses half the screen
        // minus the status bar: a 1920 px screen with a 60 px status bar gives 960 - 60 = 900.
        // Both setters skip heights under 200.
        inputHeight = sharedPreferences.getInt("inputHeight", 0);
        exceptInputHeight = sharedPreferences.getInt("exceptInputHeight", 0);
        if (inputHeight == 0) {
            setEmojiconFragment(screenHeight / 2 - statusBarHeight);
            setChatAddFragment(screenHeight / 2 - statusBarHeight);
        } else {
            setEmojiconFragment(inputHeight);
            setChatAddFragment(inputHeight);
        }
    }

    private WrapContentLinearLayoutManager linearLayoutManager;


    /**
     * Returns false, so this listener does not consume touches on the record button. Press, move
     * and release for recording are handled in the activity's onTouchEvent.
     */
    View.OnTouchListener monTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Each callback may run off the main thread, so every UI change is posted to mHandler. Exit
     * and kick show a toast and close the page. A subject change also updates title, which
     * backLastPage passes on. Member list changes are ignored.
     */
    GroupEventListener chatListener = new GroupEventListener() {

        @Override
        public void onExit() {
            mHandler.post(() -> {
                RFToast.show(RuiXinGroupChatActivity.this, getResources().getString(AppResources.StringRes.nytctlz));
                RuiXinGroupChatActivity.this.finish();
            });
        }

        @Override
        public void onMemberListChanaged(List<GroupMember> memberList) {

        }

        @Override
        public void onSubjectChanged(String newSubject) {
            mHandler.post(() -> {
                try {
                    title = newSubject;
                    titleText.setText(title);
                } catch (Exception e) {
                    LogUtils.log(e);
                }
            });
        }

        @Override
        public void onKickedOut() {
            mHandler.post(() -> {
                RFToast.show(RuiXinGroupChatActivity.this, getResources().getString(AppResources.StringRes.nybycgtlz));
                RuiXinGroupChatActivity.this.finish();
            });
        }
    };

    View.OnTouchListener listOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In voice mode the list keeps its touches and panels are left alone, so a recording
            // in progress is not disturbed.
            if (btn_vocie) {
                return false;
            }
            // Pins the content area to the full window height minus the status bar before the
            // keyboard hides. This keeps the layout from resizing twice while the keyboard and
            // panels close.
            RelativeLayout.LayoutParams change = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, root - statusBarHeight);
            change_layout.setLayoutParams(change);
            if (mInputMethodManager != null && msgEdit != null) {
                mInputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
            }
            emoji_button.setImageResource(AppResources.DrawableRes2.emoji_button_normal);
            emojiFrameLayout.setVisibility(View.GONE);
            if (chatAddFrameLayout.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
                chatAddFrameLayout.setVisibility(View.GONE);
                chatAddFrameLayout.startAnimation(animation);
            }

            // Returns false so that the RecyclerView still scrolls with this same touch.
            return false;
        }
    };


    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            emojiFrameLayout.setVisibility(View.GONE);
            emoji_button.setImageResource(AppResources.DrawableRes2.emoji_button_normal);
            // Tells the next global layout that the keyboard is opening because of the editor, so
            // that it can pin change_layout to full height once.
            isInput = true;
            if (chatAddFrameLayout.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
                chatAddFrameLayout.setVisibility(View.GONE);
                chatAddFrameLayout.startAnimation(animation);
            }
            return false;
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == AppResources.IdRes2.chat_content_et) {
                emoji_button.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.emoji_button_normal));
                emojiFrameLayout.setVisibility(View.GONE);
                isOpen = false;

            } else if (i == AppResources.IdRes2.rl_group_more) {
                // Non-party builds, except build type 101, open the popup menu. All other builds
                // hide the keyboard and open GroupMemberActivity with the room id, display name
                // and origin page.
                if (!GlobalConfig.isPartyBuild && GlobalConfig.currentBuildType != 101) {
                    new RuixinGroupChatPopupWindow(RuiXinGroupChatActivity.this, groupChat, commonMediaPlayer, roomname, displayName).getPopWindow(v);
                } else {
                    hideKeyboard();
                    Intent intent = new Intent();
                    intent.putExtra("entryId", roomname);
                    intent.putExtra("displayName", displayName);
                    //如果从搜索页面跳转过来则groupOrigin会有标识，如果是从列表过来则无值
                    intent.putExtra("groupOrigin", originPage);
                    intent.setClass(RuiXinGroupChatActivity.this, GroupMemberActivity.class);
                    startActivity(intent);
                }
            } else if (i == AppResources.IdRes2.emoji_button) {
                // Toggle. If the panel is open, it is closed and the keyboard is shown; the
                // content area shrinks back to the stored non-keyboard height when that height is
                // known. If the panel is closed, voice mode is left, the keyboard is hidden and
                // the panel is shown after a delay.
                if (isOpen == true) {
                    isOpen = false;
                    if (exceptInputHeight != 0) {
                        RelativeLayout.LayoutParams change = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, exceptInputHeight);
                        change_layout.setLayoutParams(change);
                    }
                    emoji_button.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.emoji_button_normal));
                    emojiFrameLayout.setVisibility(View.GONE);
                    mInputMethodManager.showSoftInput(msgEdit, InputMethodManager.SHOW_IMPLICIT);
                    isInput = true;
                } else {
                    isOpen = true;
                    hideAudio();
                    // IS_FIRST is static, so this toast appears on the first press in the whole
                    // process, not once per screen. isOpen is reset so that the next press really
                    // opens the panel.
                    if (EmojiconConstants.IS_FIRST) {
                        Toast.makeText(getApplicationContext(), "表情键盘初始化，请稍候...", Toast.LENGTH_SHORT).show();
                        EmojiconConstants.IS_FIRST = false;
                        isOpen = false;
                        return;
                    }
                    // The keyboard is up. Hide it, keep the content at full height, and show the
                    // panel only after 200 ms so the keyboard is gone first. The TimerTask runs on
                    // the Timer's own thread, so it sends message 1 to emoji_handler instead of
                    // touching views directly.
                    if (keyHeight > 200) {
                        try {
                            mInputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                        } catch (Exception e) {
                            LogUtils.log(e);
                        }
                        RelativeLayout.LayoutParams change = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, root - statusBarHeight);
                        change_layout.setLayoutParams(change);
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                emoji_handler.sendMessage(message);
                            }
                        };
                        timer.schedule(task, 200);
                    } else {
                        try {
                            mInputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                        } catch (Exception e) {
                            LogUtils.log(e);
                        }
                        emoji_button.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.emoji_button_pressed));
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                emoji_handler.sendMessage(message);
                            }
                        };
                        timer.schedule(task, 200);
                    }
                }
                if (chatAddFrameLayout.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
                    chatAddFrameLayout.setVisibility(View.GONE);
                    chatAddFrameLayout.startAnimation(animation);
                }
            } else if (i == AppResources.IdRes2.rl_back_chat) {
                backLastPage();
            } else if (i == AppResources.IdRes2.chat_msg_send_btn) {
                isSendClick = true;
                String messageStr = msgEdit.getText().toString();
                // Text that is empty or only whitespace is not sent, and the editor keeps it.
                if (TextUtils.isEmpty(messageStr.trim())) {
                } else if (null != groupChat) {
                    // Mentions are resolved against the final text. For example, with tokens
                    // ["@A","@B","@C"] and text "@A hi @B", the accounts for @A and @B are sent as
                    // PART. @C was deleted from the text, so it is dropped. If the all-members
                    // token appears in the text, the loop stops and an ALL mention is sent with no
                    // account list.
                    if (mentionedRealnameArray != null && mentionedRealnameArray.length() > 0) {
                        List<String> mentionedAccountList = new ArrayList<>();
                        boolean isMentionedAll = false;
                        for (int i1 = 0; i1 < mentionedRealnameArray.length(); i1++) {
                            String real = mentionedRealnameArray.optString(i1);
                            if (null != real) {
                                if (null != msgEdit) {
                                    if (msgEdit.getText().toString().contains(real)) {
                                        if (("@" + "全体组员").equals(real)) {
                                            isMentionedAll = true;
                                            break;
                                        }
                                        if (null != mentionedJsonObject) {
                                            if (mentionedJsonObject.has(real)) {
                                                mentionedAccountList.add(mentionedJsonObject.optString(real));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (isMentionedAll) {
                            groupChat.sendMentionMessage(messageStr, null, MentionedInfo.MentionedType.ALL);
                        } else {
                            groupChat.sendMentionMessage(messageStr, mentionedAccountList, MentionedInfo.MentionedType.PART);
                        }
                        // The cache is cleared only after a mention send. A plain send leaves the
                        // empty array and object that initData created.
                        clearMentionedCache();
                    } else {
                        groupChat.sendTextMessage(messageStr);
                    }
                    msgEdit.setText("");
                    sendBtn.setEnabled(false);
                }
            } else if (i == AppResources.IdRes2.iv_chat_voice) {
                // If the permission is already held, voice mode toggles at once. Otherwise
                // permissionGranted handles code 103 by calling recordAudio after the grant.
                if (permissionManage.requestPermission(Manifest.permission.RECORD_AUDIO, 103)) {
                    recordAudio();
                }
            } else if (i == AppResources.IdRes2.rl_contact_info_chat) {
                if (commonMediaPlayer != null) {
                    if (commonMediaPlayer.isPlaying()) {
                        commonMediaPlayer.stop();
                    }
                }
                hideKeyboard();
                Intent intent = new Intent();
                intent.putExtra("entryId", roomname);
                intent.putExtra("displayName", displayName);
                //如果从搜索页面跳转过来则groupOrigin会有标识，如果是从列表过来则无值
                intent.putExtra("groupOrigin", originPage);
                intent.setClass(RuiXinGroupChatActivity.this, GroupMemberActivity.class);
                startActivity(intent);
            } else if (i == AppResources.IdRes2.chat_add_attach_btn) {
                // Toggles the attachment panel. Opening it first leaves voice mode and hides the
                // keyboard and emoji panel, so only one input surface is visible at a time.
                Animation myAnimationIn = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_in);
                Animation myAnimationOut = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
                if (chatAddFrameLayout.getVisibility() == View.VISIBLE) {
                    chatAddFrameLayout.startAnimation(myAnimationOut);
                    chatAddFrameLayout.setVisibility(View.GONE);
                } else {
                    hideAudio();
                    hideKeyboard();
                    chatAddFrameLayout.setVisibility(View.VISIBLE);
                    chatAddFrameLayout.startAnimation(myAnimationIn);
                }
            }
        }
    };

    /**
     * Closes every input surface: it hides the keyboard, pins the content to full height, resets
     * the emoji icon, hides the emoji panel, slides the attachment panel out and clears isOpen.
     * ChatAddFragment reaches it through fragmentHideKeyboard.
     */
    public void hideKeyboard() {
        if (msgEdit != null) {
            mInputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
        }
        RelativeLayout.LayoutParams change = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, root - statusBarHeight);
        change_layout.setLayoutParams(change);
        emoji_button.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.emoji_button_normal));
        emojiFrameLayout.setVisibility(View.GONE);
        if (chatAddFrameLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
            chatAddFrameLayout.setVisibility(View.GONE);
            chatAddFrameLayout.startAnimation(animation);
        }
        isOpen = false;
    }

    /**
     * Leaves voice mode only if the record button is visible. It puts the editor back, gives it
     * focus and forces the keyboard open, so callers that want the keyboard closed must hide it
     * afterwards, as the attach handler does.
     */
    private void hideAudio() {
        if (mBtnRcd.getVisibility() == View.VISIBLE) {
            mBtnRcd.setVisibility(View.GONE);
            msgEdit.setVisibility(View.VISIBLE);
            msgEdit.requestFocus();
            mInputMethodManager.showSoftInput(msgEdit, InputMethodManager.SHOW_FORCED);
            chat_bottom_eidt.setVisibility(View.VISIBLE);
            btn_vocie = false;
            chatVoiceBtn.setImageResource(AppResources.DrawableRes2.chat_voice_button);
        }
    }

    @Override
    public void setName(String name) {
        String msg = msgEdit.getText().toString() + " @" + name + " ";
        msgEdit.setText(msg);
        msgEdit.setSelection(msg.length());
    }

    /**
     * Turns each group notification into a message for mHandler, so the handling runs on the main
     * thread. Only MESSAGE carries the changed object. States not listed here are ignored.
     */
    @Override
    public void onNotify(RuixinTypes.GroupNotify state, BaseChatMessage changedObject) {
        if (state == RuixinTypes.GroupNotify.NAME) {
            mHandler.sendEmptyMessage(NAME);
        } else if (state == RuixinTypes.GroupNotify.MESSAGE) {
            Message.obtain(mHandler, MESSAGE, changedObject).sendToTarget();
        } else if (state == RuixinTypes.GroupNotify.KICK) {
            mHandler.sendEmptyMessage(KICK);
        } else if (state == RuixinTypes.GroupNotify.DISMISS) {
            mHandler.sendEmptyMessage(DISMISS);
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // beforeTextChanged stores how many characters are coming in and onTextChanged stores
            // how many were replaced. afterTextChanged subtracts the two to get the net change.
            msgEditAfterCount = after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            msgEditBeforeCount = before;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                addAttachBtn.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.GONE);
                sendBtn.setEnabled(false);
            } else {
                if (msgEdit.isFocused()) {
                    // Opens the mention picker only for a focused editor whose text ends in '@'
                    // after a net insertion. Typing "@" gives 1 - 0 = 1 and opens it. Deleting the
                    // character after an '@' gives 0 - 1 = -1 and does not. The result returns as
                    // request 108.
                    if (s.toString().endsWith("@") && msgEditAfterCount - msgEditBeforeCount > 0) {
                        Intent nameIntent = new Intent();
                        if (null != groupChat) {
                            nameIntent.putExtra("entryId", groupChat.getGroupId());
                        }
                        nameIntent.setClass(mContext, RuiXinMentionSelectActivity.class);
                        startActivityForResult(nameIntent, 108);
                        overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                    }
                }
                addAttachBtn.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
                sendBtn.setEnabled(true);
            }
        }
    };

    protected AnimationDrawable animationDrawable;

    private TimerTask task;
    private Timer timer;
    // 录音期间定时刷新音量显示
    private Runnable mPollTask = new Runnable() {

        public void run() {
            // Reposts itself every POLL_INTERVAL (300 ms) until stop removes it from mHandler.
            // Each run passes the recorder's peak amplitude to the hint layout.
            AudioOperate.updateDisplay(
                    mSensor.getMaxAmplitude(), voiceRcdHintLayout);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    protected Boolean isVoiceAnimating = false;
    private int lvChildTop;
    public MediaPlayer commonMediaPlayer = new MediaPlayer();

    /**
     * Main-thread target for onNotify and for the delayed recording tasks. NAME is received but
     * does nothing. MESSAGE refreshes one list row, KICK closes the page with a toast, and DISMISS
     * leaves through backLastPage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NAME:
                    break;
                case MESSAGE:
                    updateMessageList((BaseChatMessage) msg.obj);
                    break;
                case KICK:
                    onKick();
                    break;
                case FAVORITE_SUCCESS:
                    RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.shouzangchenggong));
                    break;
                case DISMISS:
                    onDismiss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Receives message 1 from the emoji TimerTask. It shows the panel on the main thread and then
     * cancels both the task and its Timer, so no timer thread is left running.
     */
    private Handler emoji_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                emoji_button.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.emoji_button_pressed));
                emojiFrameLayout.setVisibility(View.VISIBLE);
                task.cancel();
                timer.cancel();
            }
            super.handleMessage(msg);
        }
    };

    private void onDismiss() {
        backLastPage();
    }

    private void onKick() {
        Toast.makeText(getApplicationContext(), getString(AppResources.StringRes.nybycgtlz), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Drops both mention collections. The stored preferences for this room are cleared only when
     * the array was present, so the next visit does not restore mentions that were already sent.
     */
    private void clearMentionedCache() {
        if (null != mentionedJsonObject) {
            mentionedJsonObject = null;
        }
        if (null != mentionedRealnameArray) {
            mentionedRealnameArray = null;
            PreferenceHelper.get(groupCacheKey).clear();
        }
    }

    /*
     * 更新消息列表
     */
    private void updateMessageList(BaseChatMessage bean) {
        // The LiveData observer has already replaced mMessageList, so this method only tells the
        // adapter what changed. It searches from the newest entry backwards, because updates
        // usually concern recent messages.
        int index = -1;
        int size = mMessageList.size();
        if (size == 0) {//列表为空，则添加
            groupChatAdapter.notifyItemInserted(mMessageList.size() - 1);
            mRecyclerView.smoothScrollToPosition(mMessageList.size() - 1);
            return;
        }
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                if (mMessageList.get(i).getMessageId().equals(bean.getMessageId())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {//已经存在,位置处于中间则此处刷新即可
                // A non-null payload makes this a partial change notification for that one row.
                groupChatAdapter.notifyItemChanged(index, "asdasd");
                if (isScrollBottom) {
                    mRecyclerView.smoothScrollToPosition(mMessageList.size() - 1);
                }
            }
        }
        //如果上面没找到，则添加到最底部
        if (index < 0) {
            groupChatAdapter.notifyItemInserted(mMessageList.size() - 1);
            if (isScrollBottom) {
                mRecyclerView.smoothScrollToPosition(mMessageList.size() - 1);
            }
        }
    }

    private static final int POLL_INTERVAL = 300;

    /**
     * Toggles between text and voice input. Going back to text restores the editor, forces the
     * keyboard and closes both panels. Going to voice hides the keyboard and panels, replaces the
     * editor row with the record button and swaps the toggle icon.
     */
    private void recordAudio() {// 录音功能
        isSendClick = true;
        if (btn_vocie) {
            mBtnRcd.setVisibility(View.GONE);
            msgEdit.setVisibility(View.VISIBLE);
            msgEdit.requestFocus();
            chat_bottom_eidt.setVisibility(View.VISIBLE);
            btn_vocie = false;
            chatVoiceBtn
                    .setImageResource(AppResources.DrawableRes2.chat_voice_button);
            mInputMethodManager.showSoftInput(msgEdit,
                    InputMethodManager.SHOW_FORCED);
            if (emojiFrameLayout.getVisibility() == View.VISIBLE) {
                emoji_button.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.emoji_button_normal));
                emojiFrameLayout.setVisibility(View.GONE);
            }
            if (chatAddFrameLayout.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
                chatAddFrameLayout.setVisibility(View.GONE);
                chatAddFrameLayout.startAnimation(animation);
            }
        } else {
            hideKeyboard();
            mBtnRcd.setVisibility(View.VISIBLE);
            msgEdit.setVisibility(View.GONE);
            chat_bottom_eidt.setVisibility(View.GONE);
            chatVoiceBtn
                    .setImageResource(AppResources.DrawableRes2.chat_text_button);
            btn_vocie = true;
        }
    }

    /**
     * Ends a recording when the finger lifts. It returns false when the clip is too short or was
     * already sent by the time limit, and true after a cancel or a send. rc holds the record
     * button's window position, and rc[1] is its top edge.
     */
    private boolean finishRecord(MotionEvent event, int[] rc) {
        System.out.println("4__" + event.getY() + "____" + rc[1]);
        mBtnRcd.setBackgroundResource(AppResources.DrawableRes2.chat_voice_normal);
        mBtnRcd.setText(AppResources.StringRes.chat_voice_start);
        String root = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 1792);
        // Released above the button's top edge, which is the cancel zone. The recorder is stopped
        // and the clip file under the account cache directory is deleted without being sent.
        if (event.getY() < rc[1]) {
            rcChat_popup.setVisibility(View.GONE);
            stop();
            flag = 1;
            File file = new File(root + voiceName);
            if (file.exists()) {
                file.delete();
            }
        } else {
            stop();
            endVoiceT = DateUtils2.currentTimeMillis();
            flag = 1;
            // Duration in whole seconds, rounded down. For example, 800 ms gives 0, which shows
            // the "too short" hint for 500 ms and sends nothing; 1 900 ms gives 1, which is sent
            // as "1".
            int time = (int) ((endVoiceT - startVoiceT) / 1000);
            if (time < 1) {
                isVoiceShort = true;
                voiceRcdHintImageView.setImageResource(AppResources.DrawableRes2.pop_bg_rcd_short);
                voice_rcd_hint_text.setText(AppResources.StringRes.chat_voice_pop_short);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voiceRcdHintImageView.setVisibility(View.GONE);
                        rcChat_popup.setVisibility(View.GONE);
                        isVoiceShort = false;
                    }
                }, 500);
                return false;
            }
            // If the time limit already sent the clip (isOvertime), it is not sent a second time.
            if (!isOvertime) {
                sendRecord(root, "" + time);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the clip at root + voiceName when a session exists. The popup is hidden and true is
     * returned in every case.
     */
    private boolean sendRecord(String root, String time) {
        if (groupChat != null) {
            String path = root + voiceName;
            if (!TextUtils.isEmpty(path)) {
                groupChat.sendAudioMessage(new File(path), time, null);
            }
        }
        rcChat_popup.setVisibility(View.GONE);
        return true;
    }

    /**
     * Starts recording and schedules the first volume poll. The name is combined with the account
     * by the recorder; finishRecord later looks for the same name in the account cache directory.
     */
    private void start(String path) {
        mSensor.startRecording3gp(path, RuixinApp.getInstance().getAccountName());
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Removes the pending poll and sleep tasks before releasing the recorder, so no poll can read
     * a released recorder. It then resets the volume picture to its lowest level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stopAndRelease();
        voiceRcdHintLayout.setBackgroundResource(AppResources.DrawableRes2.pop_amp0);
    }

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    private boolean isOriginal;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (groupChat == null) {
            groupChat = RuixinManagerLocator.getInstance().getGroupManager().createSession(roomname, this);
        }

        switch (requestCode) {

            // The picker returns a "pathList" of images and an "original" flag. Each non-empty
            // path is sent as its own image message, with the flag deciding whether the full-size
            // file is sent.
            case 102: // 选择图片
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    final ArrayList<String> list = bundle.getStringArrayList("pathList");
                    isOriginal = bundle.getBoolean("original", false);
                    for (String path : list) {
                        if (!TextUtils.isEmpty(path)) {
                            if (groupChat != null) {
                                groupChat.sendImageMessage(isOriginal, new File(path), null);
                            }
                        }
                    }
                }
                break;
            // The file name comes from the static FileTransferUtils.lastPath that takePhotos set
            // before opening the camera. It is sent only if a file exists at that path.
            case 105: // 拍照
                String tmpPath = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 1536);
                final String filepath = tmpPath + FileTransferUtils.lastPath;
                File tmp = new File(filepath);//判断文件是否存在
                if (tmp.exists()) {
                    groupChat.sendFile(tmp, null);
                }
                break;
            // Size is measured by FileUtils3.getFileSize with mode 3. A size strictly between 5
            // and 100 asks for confirmation first. A size above 100 is refused with a toast. Any
            // other value, including exactly 5 or exactly 100, is sent at once.
            case 103: // 选择文件
                if (resultCode == RESULT_OK && data != null) {
                    String absolutePath = FileUtils3.getPathFromUri(data.getData());
                    String fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.length());
                    int size = (int) FileUtils3.getFileSize(absolutePath, 3);
                    if (5 < size && size < 100) {
                        RFDialog dialog = new RFDialog(this);
                        dialog.setContent(getResources().getString(AppResources.StringRes.wjgdknyxcscglsfjxfs)).setRightButton(getResources().getString(AppResources.StringRes.quxiao), v -> dialog.close()).setLeftButton(getResources().getString(AppResources.StringRes.jixu), v -> {
                            sendFile(absolutePath, fileName);
                            dialog.close();
                        }).show();
                    } else if (size > 100) {
                        RFToast.show(this, getResources().getString(AppResources.StringRes.wjgdwfsc));
                    } else {
                        sendFile(absolutePath, fileName);
                    }
                }
                break;
            case 108:
                // 处理@成员选择结果
                if (data != null && data.hasExtra("userNameSelected")) {
                    String userName = data.getStringExtra("userNameSelected");
                    String realName = "";
                    if (data.hasExtra("realNameSelected")) {
                        realName = data.getStringExtra("realNameSelected");
                    }
                    try {
                        if (msgEdit.getText().toString().contains("@")) {
                            if (userName != null && !StringUtils.isEmpty(realName)) {
                                if (null == mentionedJsonObject) {
                                    mentionedJsonObject = new JSONObject();
                                }
                                mentionedJsonObject.put("@" + realName, userName);

                                if (null == mentionedRealnameArray) {
                                    mentionedRealnameArray = new JSONArray();
                                }
                                mentionedRealnameArray.put("@" + realName);

                                msgEdit.setText(msgEdit.getText().toString() + realName + " ");
                                msgEdit.setSelection(msgEdit.length());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
        chatAddFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v, int position) {
        stopVoicePlay();
        RuixinBaseMessage chat = mMessageList.get(position);
        RuixinMessage.MsgType msgType = chat.getMsgType();
        if (v.getId() == AppResources.IdRes2.chat_msg_sendFail) {
            RFDialog dialog = new RFDialog(this);
            dialog.setContent(getString(AppResources.StringRes.resend_message)).setLeftButton(getString(AppResources.StringRes.quxiao), vv -> dialog.close()).setRightButton(getString(AppResources.StringRes.queding), vv -> {
                v.setVisibility(View.GONE);
                dialog.close();
            }).show();
        } else if (msgType == RuixinMessage.MsgType.IMAGE) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            intent.setClass(mContext, ChatImageActivity.class);
            data.putString("messageID", chat.getMessageId());
            data.putString("pageFlag", "group");
            intent.putExtras(data);
            startActivity(intent);

        } else if (msgType == RuixinMessage.MsgType.VCARD) {
            String account = ((RuixinVCardMessage) chat).vcardJid;
            UserInfoPermissionDispatcher.startActivity(mContext, account, null);
        } else if (msgType == RuixinMessage.MsgType.SHARE) {
            final RuixinShareMessage shareMessage = (RuixinShareMessage) chat;
            // Shares from a sub-app carry their details in the remark JSON. Each known sub-app id
            // opens its own detail page with the entity id, thumbnail and mediumType. An id that
            // matches none of the four does nothing.
            if (StringUtils.isNotEmpty(shareMessage.getSubAppId()) && StringUtils.isNotEmpty(chat.getRemark())) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(chat.getRemark());
                if ("HSE".equals(shareMessage.getSubAppId())) {
                    Intent intent = new Intent(mContext, HseDetailActivityV2.class);
                    intent.putExtra("topicId", shareMessage.getSubAppEntityId());
                    intent.putExtra("subAppId", shareMessage.getSubAppId());
                    intent.putExtra("topicThumbnail", shareMessage.getImageUrl());
                    intent.putExtra("mediumType", jsonObject.getString("mediumType"));
                    mContext.startActivity(intent);
                } else if ("MMK".equals(shareMessage.getSubAppId())) {
                    Intent intent = new Intent(mContext, MMKDetailActivity.class);
                    intent.putExtra("topicId", shareMessage.getSubAppEntityId());
                    intent.putExtra("subAppId", shareMessage.getSubAppId());
                    intent.putExtra("title", shareMessage.getShareTitle());
                    intent.putExtra("topicThumbnail", shareMessage.getImageUrl());
                    intent.putExtra("mediumType", jsonObject.getString("mediumType"));
                    mContext.startActivity(intent);
                } else if ("JCXC".equals(shareMessage.getSubAppId())) {
                    Intent intent = new Intent(mContext, JCXCDetailActivity.class);
                    intent.putExtra("topicId", shareMessage.getSubAppEntityId());
                    intent.putExtra("subAppId", shareMessage.getSubAppId());
                    intent.putExtra("title", shareMessage.getShareTitle());
                    intent.putExtra("topicThumbnail", shareMessage.getImageUrl());
                    intent.putExtra("mediumType", jsonObject.getString("mediumType"));
                    mContext.startActivity(intent);
                } else if ("JYZJLLT".equals(shareMessage.getSubAppId())) {
                    Intent intent = new Intent(mContext, JYZJLDetailActivity.class);
                    intent.putExtra("topicId", shareMessage.getSubAppEntityId());
                    intent.putExtra("subAppId", shareMessage.getSubAppId());
                    intent.putExtra("title", shareMessage.getShareTitle());
                    intent.putExtra("topicThumbnail", shareMessage.getImageUrl());
                    intent.putExtra("mediumType", jsonObject.getString("mediumType"));
                    intent.putExtra("isShareFlag", true);
                    mContext.startActivity(intent);
                }
            } else {
                // Other shares open in the web page as a link share. The sharer's real name is
                // looked up asynchronously and added to the same map that goes into the bundle.
                final HashMap<String, Object> param = new HashMap<>();
                param.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                param.put("shareTitle", shareMessage.getShareTitle());
                param.put("shareSummary", shareMessage.getShareSummary());
                param.put("sharePic", shareMessage.getImageUrl());
                param.put("shareLink", shareMessage.getShareUrl());
                param.put("shareMessage", "");
                param.put("enableOuterShare", shareMessage.getEnableOuterShare());
                param.put("entryId", chat.getAccount());
                RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(chat.getAccount(), false, new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(UserInfo vCard) {
                        if (vCard.getRealName() != null) {
                            param.put("pubsubName", vCard.getRealName());//分享人名字
                        }
                        param.put("pubsubAvatar", RuixinApp.getInstance().getAccountName());
                        param.put("chat", true);

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("title", shareMessage.getShareTitle());
                bundle.putInt("TRANSITIONTYPE", 1);
                bundle.putSerializable("SHAREBEAN", param);
                if (StringUtils.isNotEmpty(shareMessage.getNodeId())) {
                    bundle.putString("NODEID", shareMessage.getNodeId());
                }
                if (StringUtils.isNotEmpty(shareMessage.getMessageId())) {
                    bundle.putString("itemId", shareMessage.getMessageId());
                }
                WebLauncher.openPage(this, bundle);
            }
        } else if (msgType == RuixinMessage.MsgType.FILE) {
            RuixinFileMessage fileChat = (RuixinFileMessage) chat;
            // The status comes from the linked index record. The checks run in order and each one
            // that matches returns, so RECEIVED is split by direction: a received file is
            // downloaded and a sent one is opened.
            RuixinMessage.MsgStatus msgStatus = fileChat.messageIndexToOne.getTarget().getMsgStatus();
            String fileUrl = fileChat.getFilePath();
            String fileName = fileChat.getFileName();
            if (msgStatus == RuixinMessage.MsgStatus.SENDING) {
                Toast.makeText(
                        mContext.getApplicationContext(),
                        mContext.getResources().getString(
                                AppResources.StringRes.zhengzaifasong), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else if (msgStatus == RuixinMessage.MsgStatus.SENDFAILED) {
                return;
            } else if (msgStatus == RuixinMessage.MsgStatus.RECEIVING) {
                Toast.makeText(
                        mContext.getApplicationContext(),
                        mContext.getResources().getString(
                                AppResources.StringRes.zhengzaixiazaizhong), Toast.LENGTH_SHORT).show();
                return;
            } else if (msgStatus == RuixinMessage.MsgStatus.RECEIVEFAILED) {
                downLoadFile(chat.getId(), fileName, fileUrl, v);
                return;
            } else if (msgStatus == RuixinMessage.MsgStatus.RECEIVED && chat.getDirection() == RuixinMessage.Direction.RECEIVE) {
                downLoadFile(chat.getId(), fileName, fileUrl, v);
                return;
            } else if (msgStatus == RuixinMessage.MsgStatus.RECEIVESUCCESS) {
                // The file is first tried as filePath + fileName, then filePath alone as a full
                // path. If neither exists, the user is told the file is missing or was deleted.
                File file = new File(fileUrl + fileName);
                if (file.exists() && file.isFile()) {
                    //文件已下载
                    FileUtils3.openFile(mContext, file.getName(), file.getParent());
                } else if (FileUtils3.fileExists(fileUrl)) {
                    FileUtils3.openFile(mContext, FileUtils3.getFileName(fileUrl), FileUtils3.getParentPath(fileUrl));
                } else {
                    Toast.makeText(
                            mContext.getApplicationContext(),
                            mContext.getResources().getString(AppResources.StringRes.wjbczhybsc), Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            } else if (msgStatus == RuixinMessage.MsgStatus.RECEIVED && chat.getDirection() == RuixinMessage.Direction.SEND) {
                File file = new File(fileUrl + fileName);
                if (file.exists() && file.isFile()) {
                    //文件已下载
                    FileUtils3.openFile(mContext, file.getName(), file.getParent());
                } else if (FileUtils3.fileExists(fileUrl)) {
                    FileUtils3.openFile(mContext, FileUtils3.getFileName(fileUrl), FileUtils3.getParentPath(fileUrl));
                } else {
                    Toast.makeText(
                            mContext.getApplicationContext(),
                            mContext.getResources().getString(AppResources.StringRes.wjbczhybsc), Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
            // Reached only when the status matched none of the checks above. For a sent file, the
            // local path is opened as a file or as a folder. Otherwise a download starts when
            // progress is below 100 and no download is already running.
            if (chat.getDirection() == RuixinMessage.Direction.SEND) {
                String localPath = fileChat.getFilePath();
                File file = new File(localPath);
                if (file.exists() && file.isFile()) {
                    //文件已下载
                    FileUtils3.openFile(mContext, file.getName(), file.getParent());
                } else if (file.isDirectory()) {
                    FileUtils3.openFile(mContext, fileChat.getFileName(), file.getAbsolutePath());
                } else {
                    if (fileChat.getFileProgress() < 100 && fileChat.messageIndexToOne.getTarget().getMsgStatus() != RuixinMessage.MsgStatus.RECEIVING) {
                        downLoadFile(chat.getId(), fileName, fileUrl, v);
                    }
                    return;
                }
            } else {
                if (fileChat.getFileProgress() < 100 && fileChat.messageIndexToOne.getTarget().getMsgStatus() != RuixinMessage.MsgStatus.RECEIVING) {
                    downLoadFile(chat.getId(), fileName, fileUrl, v);
                }
                return;
            }
        } else if (msgType == RuixinMessage.MsgType.VOICE) {
            // Resets the bubble that was last animated back to its static icon. The stored
            // drawable id tells left from right, and the right icon is used when no id is stored.
            if (null != curIvView) {
                if (null != curIvViewID) {
                    if (AppResources.DrawableRes2.voice_play_left == curIvViewID) {
                        curIvView
                                .setBackgroundResource(AppResources.DrawableRes2.lv_voice_left_2x);
                    } else if (AppResources.DrawableRes2.voice_play_right == curIvViewID) {
                        curIvView
                                .setBackgroundResource(AppResources.DrawableRes2.lv_voice_right_2x);
                    }
                } else {
                    curIvView
                            .setBackgroundResource(AppResources.DrawableRes2.lv_voice_right_2x);
                }
            }
            // The clicked view's tag holds the voice ImageView, and that view's own tag holds the
            // stored audio path.
            if (v.getTag() instanceof ImageView) {
                ImageView ivVoice = (ImageView) v.getTag();
                String filePath = (String) ivVoice.getTag();
                final RuiXinCommonChatActivity.VoiceType Voice_type;
                if (chat.getDirection() == RuixinMessage.Direction.SEND) {
                    Voice_type = RuiXinCommonChatActivity.VoiceType.SEND;
                } else {
                    Voice_type = RuiXinCommonChatActivity.VoiceType.RECEIVE;
                }
                RuixinFileMessage voiceChat = (RuixinFileMessage) chat;
                // The first play of a received voice marks it as read and writes it back to the
                // ObjectBox store.
                if (chat.getDirection() == RuixinMessage.Direction.RECEIVE && voiceChat.getIsRead() == false) {
                    voiceChat.setIsRead(true);
                    BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(voiceChat);
                }
                // The stored audio is decrypted asynchronously before playback. playMusic deletes
                // the played file when playback completes.
                RXCryptoUtils.decryptAsync(filePath, this, new RXCryptoUtils.DecryptCallback() {
                    @Override
                    public void onSuccess(String file) {
                        playMusic(file, ivVoice, Voice_type);
                    }

                    @Override
                    public void onFailed(String error) {
                        playMusic(error, ivVoice, Voice_type);
                    }
                });
            }
        }
    }

    @Override
    public void onLongClick(View v, int position) {
        stopVoicePlay();
        RuixinBaseMessage chat = mMessageList.get(position);
        ChatMore.showDialog(mContext, null, groupChat, chat, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(AppResources.LayoutRes2.activity_groupchat_detail);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        roomname = getIntent().getStringExtra("username");
        displayName = getIntent().getStringExtra("displayName");
        originPage = getIntent().getStringExtra("groupOrigin");
        groupCacheKey = roomname;
        if (originPage == null) {
            originPage = "";
        }
        countDownTimer = new MyCountDownTimer(60000, 1000);
        groupChat = RuixinManagerLocator.getInstance().getGroupManager().createSession(roomname, this);
        initView();
        initUnreadMessage();
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(dynamicReceiver, filter);
        CacheActivity.addActivity(this);
        new Thread(() -> initGroupInfo()).start();
    }

    /**
     * Parses the member list JSON from the loaded group info and asks the user-info manager for
     * each member. Both callbacks are empty, so this method only starts the fetches and keeps none
     * of the results.
     */
    private void initGroupInfo(){
        if (groupChat!=null){
            groupChat.loadGroupInfo(new ResultCallback<GroupInfo>(){
                @Override
                public void onResult(GroupInfo info) {
                        List<IRuixinGroupApi.Member> members = JSON.parseArray(info.getUserListJson(),IRuixinGroupApi.Member.class);
                        if (null != members && members.size()>0){
                            for (IRuixinGroupApi.Member member:members
                                 ) {
                                RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(member.getId(), false, new ResultCallback<UserInfo>() {
                                    @Override
                                    public void onResult(UserInfo vCard) {

                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {

                                    }
                                });
                            }
                        }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtils.log("initGroupInfo Fail: "+errorMsg);
                }
            });
        }
    }

    /**
     * 初始化草稿数据
     */
    private void initUnreadMessage() {
        String cacheStr = groupChat.getGroupDescription();
        if (cacheStr != null && !TextUtils.isEmpty(cacheStr)) {
            msgEdit.setText(cacheStr);
            msgEdit.setSelection(cacheStr.length());
            sendBtn.setEnabled(true);
            sendBtn.setVisibility(View.VISIBLE);
            addAttachBtn.setVisibility(View.GONE);
            mentionedRealnameArray = PreferenceHelper.get(groupCacheKey).getJSONArray("mentionedRealnameArray");
            mentionedJsonObject = PreferenceHelper.get(groupCacheKey).getJSONObject("mentionedJsonObject");
        } else {
            PreferenceHelper.get(groupCacheKey).clear();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(RuiXinGroupChatActivityViewModel.class);
        viewModel.init(roomname);
        if (null == mentionedJsonObject) {
            mentionedJsonObject = new JSONObject();
        }
        if (null == mentionedRealnameArray) {
            mentionedRealnameArray = new JSONArray();
        }
        mMessageList.clear();
        groupChatAdapter = new RuiXinChatAdapter(context, mMessageList, this, onIMImgClickListener);
        mRecyclerView.setAdapter(groupChatAdapter);
        mRecyclerView.scrollToPosition(mMessageList.size() != 0 ? mMessageList.size() - 1 : 0);
        viewModel.getMessageMutableLiveData().observe(this, new Observer<List<RuixinBaseMessage>>() {
            @Override
            public void onChanged(List<RuixinBaseMessage> chats) {
                if (chats != null && chats.size() > 0) {
                    mMessageList.clear();
                    mMessageList.addAll(chats);
                    groupChatAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(mMessageList.size() != 0 ? mMessageList.size() - 1 : 0);
                }
            }
        });
        groupNameLiveData = viewModel.groupName();
        // The title comes from the first GroupInfo row. If there are no rows, the display name
        // passed in the intent is used.
        groupNameLiveData.observe(this, groupInfos -> {
            if (groupInfos != null && groupInfos.size() > 0) {
                titleText.setText(groupInfos.get(0).getGroup_name());
                title = groupInfos.get(0).getGroup_name();
            } else {
                titleText.setText(displayName);
            }
        });
    }


    @Override
    public void intentFinish(String forwordAccount, String forwordName, int forwordType) {
        // The toast is chosen by groupChat.isActive() and posted to run later rather
        // than inline.
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (groupChat.isActive()) {
                RFToast.show(RuiXinGroupChatActivity.this, getString(AppResources.StringRes.zhuanfachenggong));
            } else {
                RFToast.show(RuiXinGroupChatActivity.this, getString(AppResources.StringRes.zhuanfashibai));
            }
        });
    }

    /**
     * Called after a runtime permission is granted. Code 104 continues to the camera and code 103
     * continues to voice mode.
     */
    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        switch (requestCode) {
            case 104://拍照
                takePhotos();
                break;
            case 103://录音
                recordAudio();
                break;
            default:
        }
    }

    /**
     * The photo is written to the account's cache directory under a timestamped ".jpg" name. That
     * name is kept in the static lastPath so the request-105 result can find the same file.
     */
    private void takePhotos() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            RFToast.show(context, getResources().getString(AppResources.StringRes.no_sdcard));
        } else {
            String dirPath = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 1536);
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileTransferUtils.lastPath = DateUtils2.currentTimeMillis() + ".jpg";
            File photoFile = new File(dir, FileTransferUtils.lastPath);
            CameraLauncher.getInstance().takePhoto(this, photoFile);
        }
    }

    /**
     * The extension is the text after the last '.', for example "report.pdf" gives "pdf". The
     * listed image extensions go through sendFile and everything else through sendFileMessage.
     */
    private void sendFile(String path, String name) {
        if (groupChat == null) {
            groupChat = RuixinManagerLocator.getInstance().getGroupManager().createSession(roomname, this);
        }
        String type = name.substring(name.lastIndexOf(".") + 1, name.length());
        if (type.equals("jpg") || type.equals("png") || type.equals("bgp")) {
            groupChat.sendFile(new File(path), null);
        } else {
            int fileSize = (int) (new File(path).length());
            groupChat.sendFileMessage(new File(path), null);
        }
    }

    /**
     * 自动销毁功能设计
     */
    private void autoFinishRecord() {
        countDownTimer.cancel();
        stop();
        isOvertime = true;
        flag = 1;
        mBtnRcd.setBackgroundResource(AppResources.DrawableRes2.chat_voice_normal);
        mBtnRcd.setText(AppResources.StringRes.chat_voice_start);
        final String root = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 1792);
        endVoiceT = DateUtils2.currentTimeMillis();
        int time = (int) ((endVoiceT - startVoiceT) / 1000);
        sendRecord(root, "" + time);
    }

    /**
     * 播放语音动画
     *
     * @param path
     * @param curIvView
     */
    public void playMusic(final String path, final View curIvView,
                          final RuiXinCommonChatActivity.VoiceType voiceType) {
        try {
            if (commonMediaPlayer.isPlaying() || isVoiceAnimating) {
                commonMediaPlayer.stop();
                animationDrawable.stop();
                if (RuiXinCommonChatActivity.VoiceType.RECEIVE == voiceType) {
                    curIvView.setBackgroundResource(AppResources.DrawableRes2.lv_voice_left_2x);
                } else {
                    curIvView.setBackgroundResource(AppResources.DrawableRes2.lv_voice_right_2x);
                }
                isVoiceAnimating = false;
            }
            if (RuiXinCommonChatActivity.VoiceType.RECEIVE == voiceType) {
                curIvView.setBackgroundResource(AppResources.DrawableRes2.voice_play_left);
                curIvViewID = AppResources.DrawableRes2.voice_play_left;
            } else {
                curIvView.setBackgroundResource(AppResources.DrawableRes2.voice_play_right);
                curIvViewID = AppResources.DrawableRes2.voice_play_right;
            }

            this.curIvView = curIvView;

            // The background just set is cast to AnimationDrawable. The view and drawable id are
            // kept so that stopVoicePlay can undo the animation later.
            animationDrawable = (AnimationDrawable) curIvView.getBackground();
            // 开始动画
            animationDrawable.setOneShot(false);
            if (animationDrawable.isRunning() || isVoiceAnimating) {
                animationDrawable.selectDrawable(3);
                animationDrawable.stop();
                isVoiceAnimating = false;
                if (RuiXinCommonChatActivity.VoiceType.RECEIVE == voiceType) {
                    curIvView.setBackgroundResource(AppResources.DrawableRes2.lv_voice_left_2x);
                } else {
                    curIvView.setBackgroundResource(AppResources.DrawableRes2.lv_voice_right_2x);
                }
            }
            animationDrawable.start();
            isVoiceAnimating = true;
            // reset is needed before setDataSource on a player that has been used before. prepare
            // runs synchronously on the main thread before playback starts.
            commonMediaPlayer.reset();
            commonMediaPlayer.setDataSource(path);
            commonMediaPlayer.prepare();
            commonMediaPlayer.start();
            commonMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback ends, the file that was played is deleted, and the
                            // bubble's animation and icon are reset.
                            FileUtils3.deleteFile(path);
                            // 如果音频的动画仍然还在播放，则停止它
                            animationDrawable.stop();
                            isVoiceAnimating = false;
                            if (RuiXinCommonChatActivity.VoiceType.RECEIVE == voiceType) {
                                curIvView
                                        .setBackgroundResource(AppResources.DrawableRes2.lv_voice_left_2x);
                            } else {
                                curIvView
                                        .setBackgroundResource(AppResources.DrawableRes2.lv_voice_right_2x);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager tm
                    = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (flag == 2) {
                        autoFinishRecord();
                    }
                    break;

            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction().toString())) {
                if (flag == 2) {
                    autoFinishRecord();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through backLastPage, so the draft and mentions are saved before
        // leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLastPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出群聊页面
     */
    private void backLastPage() {
        if (StringUtils.isNotEmpty(groupChat)) {
            String cacheStr = msgEdit.getText().toString();
            groupChat.updateMemberName(cacheStr, title);
        }
        if (null != mentionedRealnameArray) {
            PreferenceHelper.get(groupCacheKey).putJSONArray("mentionedRealnameArray", mentionedRealnameArray);
        }
        if (null != mentionedJsonObject) {
            PreferenceHelper.get(groupCacheKey).putJSONObject("mentionedJsonObject", mentionedJsonObject);
        }
        if (commonMediaPlayer != null) {
            if (commonMediaPlayer.isPlaying()) {
                commonMediaPlayer.stop();
            }
        }
        hideKeyboard();
        Intent intent = new Intent();
        if (GlobalConfig.isPartyBuild) {
            if (RuixinSearchGroupAdapter.class.getSimpleName().equals(originPage)) {
                RuiXinGroupChatActivity.this.overridePendingTransition(AppResources.AnimRes2.slide_left_in, AppResources.AnimRes2.slide_right_out);
                RuiXinGroupChatActivity.this.finish();
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getChatListPath()).withInt("chatType", RuixinMessage.ChatType.GROUP.getIndex()).withString("popupMenuType", "groupMenuType").withString("isChat", "1").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).withTransition(AppResources.AnimRes2.slide_left_in, AppResources.AnimRes2.slide_right_out).navigation(this, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                    @Override
                    public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                        finish();
                    }
                });
            }
        } else {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getChatListPath()).withString("isChat", "1").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withTransition(AppResources.AnimRes2.slide_left_in, AppResources.AnimRes2.slide_right_out).navigation(this, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                @Override
                public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                    finish();
                }
            });
        }
    }

    /**
     * Switches the screen to another room without recreating the activity. The old session is
     * closed, observers on the old LiveData are removed and the mentions are reset before initData
     * binds the new room. onResume then opens the new session.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        roomname = intent.getStringExtra("username");
        displayName = intent.getStringExtra("displayName");
        groupCacheKey = roomname;
        msgEdit.setText("");
        if (groupChat != null) {
            groupChat.close();
        }
        viewModel.getMessageMutableLiveData().removeObservers(this);
        groupNameLiveData.removeObservers(this);
        mentionedJsonObject = null;
        mentionedRealnameArray = null;
        initData();
    }

    @Override
    protected void onResume() {
        // A fresh session is opened on every resume because onPause closes it. MESSAGE
        // notifications are filtered out here, so only the control states reach onNotify. An entry
        // event is recorded with the group id.
        super.onResume();
        groupChat = RuixinManagerLocator.getInstance().getGroupManager().createSession(roomname, this);
        // KICK, DISMISS and NAME go on to onNotify; messages reach the list through the LiveData.
        groupChat.addNotifyListener((state, message) -> { if (state != RuixinTypes.GroupNotify.MESSAGE) onNotify(state, null); });
        viewModel.clearMentioned();
        com.alibaba.fastjson.JSONObject group = new com.alibaba.fastjson.JSONObject();
        group.put("target_id", groupChat.getGroupId());
        RuixinManagerLocator.getInstance().getStatisticManager().recordEvent(GlobalConfig.isPartyBuild ? "EnterPBGroup" : "EnterRXGroup", group);
    }

    @Override
    protected void onPause() {
        // Skipped while fingerprint validation is needed. Otherwise the scroll position is saved
        // and an active recording is ended and sent the same way as in autoFinishRecord, because
        // the page is about to leave the foreground.
        if (!FingerprintValidateActivity.isNeedFingerPrint()) {
            mPosition = linearLayoutManager.findFirstVisibleItemPosition();
            View firstVisibleItemView = mRecyclerView.getChildAt(0);
            lvChildTop = (firstVisibleItemView == null) ? 0 : firstVisibleItemView.getTop();
            isOnce = false;
            if (flag == 2) {
                countDownTimer.cancel();
                stop();
                isOvertime = true;
                flag = 1;
                mBtnRcd.setBackgroundResource(AppResources.DrawableRes2.chat_voice_normal);
                mBtnRcd.setText(AppResources.StringRes.chat_voice_start);
                String root = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 1792);
                endVoiceT = DateUtils2.currentTimeMillis();
                int time = (int) ((endVoiceT - startVoiceT) / 1000);
                sendRecord(root, "" + time);
            }
        }
        // The session is closed on every pause, whatever the fingerprint check returned.
        if (groupChat != null) {
            groupChat.close();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The session cache is cleared when the page is no longer visible. Loader 0 is destroyed
        // after super.onStop.
        if (null != groupChat) {
            groupChat.clearCache();
        }
        super.onStop();
        getSupportLoaderManager().destroyLoader(0);
    }

    /**
     * Receives touches that no view consumed, including those on the record button. Recording is
     * driven only in voice mode: press to start, move above the button to arm cancel, release to
     * finish.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!Environment.getExternalStorageDirectory().exists()) {
            RFToast.show(this, "您的手机没有SD卡");
            return false;
        }
        stopVoicePlay();
        if (btn_vocie) {
            System.out.println("1");
            // 语音区域初始位置
            int[] mLoc = new int[2];
            mBtnRcd.getLocationInWindow(mLoc);
            if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                if (!Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    RFToast.show(this, getResources().getString(AppResources.StringRes.no_sdcard));
                    return false;
                }
                System.out.println("2");
                // Recording starts only when the press lands below and to the right of the
                // button's top-left window corner, and only from the idle state (flag 1). The file
                // name is a time string plus the account plus ".amr".
                if (event.getY() > mLoc[1] && event.getX() > mLoc[0]) {
                    System.out.println("3");
                    mBtnRcd
                            .setBackgroundResource(AppResources.DrawableRes2.chat_voice_pressed);
                    mBtnRcd.setText(AppResources.StringRes.chat_voice_end);
                    rcChat_popup.setVisibility(View.VISIBLE);
                    voice_rcd_hint_countdown_text.setVisibility(View.GONE);//隐藏倒计时界面
                    voiceRcdHintImageView.setVisibility(View.VISIBLE);
                    voiceRcdHintImageView.setImageResource(AppResources.DrawableRes2.pop_bg_rcd_hint);//设置主界面
                    voice_rcd_hint_text.setText(AppResources.StringRes.chat_voice_pop_init);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isVoiceShort) {
                                voiceRcdHintImageView.setImageResource(AppResources.DrawableRes2.pop_bg_rcd_hint);
                                voice_rcd_hint_text.setText(AppResources.StringRes.chat_voice_pop_init);
                            }
                        }
                    }, 100);

                    isOvertime = false;
                    voiceName = DateUtils2.currentTimeString()
                            + RuixinApp.getInstance().getAccountName() + ".amr";
                    startVoiceT = DateUtils2.currentTimeMillis();
                    start(voiceName);
                    countDownTimer.start();
                    flag = 2;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2 && !isOvertime) {
                this.tmpEvent = event;
                this.tmpBtn_rc_Y = mLoc[1];
                countDownTimer.cancel();
                finishRecord(event, mLoc);//结束录音操作
            }
            // 手指移动距离
            if (event.getY() < mLoc[1]) {
                this.tmpEvent = event;
                this.tmpBtn_rc_Y = mLoc[1];
                System.out.println("5");
                //显示
                voiceRcdHintImageView.setImageResource(AppResources.DrawableRes2.pop_bg_rcd_cancle);
                voice_rcd_hint_text.setText(AppResources.StringRes.chat_voice_pop_cancel);
                if (!isTimerPause) {
                    countDownTimer.pause();
                    isTimerPause = true;
                }
            } else {
                if (isTimerPause) {
                    countDownTimer.resume();
                    isTimerPause = false;
                }
                voiceRcdHintImageView.setImageResource(AppResources.DrawableRes2.pop_bg_rcd_hint);
                if (!isVoiceShort) {
                    voice_rcd_hint_text.setText(AppResources.StringRes.chat_voice_pop_init);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed from both handlers, so delayed hint resets, volume polls
        // or emoji timer messages do not run against a destroyed page.
        unregisterReceiver(dynamicReceiver);
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        emoji_handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(msgEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(msgEdit, emojicon);
    }

    private int msgEditBeforeCount = 0;
    private int msgEditAfterCount = 0;

    /**
     * Uses the top of the window's visible frame as the status bar height. That top can be 0
     * before the first layout, which is the case in initView, so the fallback reads the system
     * status_bar_height dimension by reflection. Any failure is logged and 0 is returned.
     */
    public int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect localRect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        if (0 == statusHeight) {
            try {
                Object localObject = Class.forName("com.android.internal.R$dimen").newInstance();
                Object obj = Class.forName("com.android.internal.R$dimen").getField("status_bar_height").get(localObject);
                int i = Integer.parseInt(obj.toString());
                statusHeight = activity.getResources().getDimensionPixelSize(i);
            } catch (ClassNotFoundException e) {
                LogUtils.log(e);
            } catch (IllegalAccessException e) {
                LogUtils.log(e);
            } catch (InstantiationException e) {
                LogUtils.log(e);
            } catch (NumberFormatException e) {
                LogUtils.log(e);
            } catch (IllegalArgumentException e) {
                LogUtils.log(e);
            } catch (SecurityException e) {
                LogUtils.log(e);
            } catch (NoSuchFieldException e) {
                LogUtils.log(e);
            }
        }
        return statusHeight;
    }

    /**
     * The row's tag holds its progress bar. The session returns the UUID of a WorkManager job, and
     * its progress keys total_size and current_size drive the bar. The row stays unclickable until
     * the job succeeds or fails, which prevents a second download.
     */
    private void downLoadFile(long id, final String fileName, final String fileUrl, View v) {
        RoundCornerProgressBar downloadCornerProgressBar = (RoundCornerProgressBar) v.getTag();
        v.setClickable(false);
        UUID downloadTask = groupChat.createMessageId(id, fileName, fileUrl);
        if (downloadTask != null) {
            WorkManager.getInstance(this).getWorkInfoByIdLiveData(downloadTask).observe(this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo != null) {
                        if (workInfo.getState() == WorkInfo.State.RUNNING) {
                            Data progress = workInfo.getProgress();
                            int total = progress.getInt("total_size", 0);
                            int current = progress.getInt("current_size", 0);
                            downloadCornerProgressBar.setMax(total);
                            downloadCornerProgressBar.setProgress(current);
                        } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(AppResources.StringRes.xiazaichenggong), Toast.LENGTH_SHORT).show();
                            LogUtils.log(mContext.getResources().getString(AppResources.StringRes.xiazaichenggong));
                            v.setClickable(true);
                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                            Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(AppResources.StringRes.xiazaishibai), Toast.LENGTH_SHORT).show();
                            LogUtils.log(mContext.getResources().getString(AppResources.StringRes.xiazaishibai));
                            v.setClickable(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Tapping an avatar opens that sender's profile. A long press adds the sender as a mention.
     */
    OnIMImgClickListener onIMImgClickListener = new OnIMImgClickListener() {
        @Override
        public void onClick(View headView, int position) {
            RuixinBaseMessage chat = mMessageList.get(position);
            String fromAccount = chat.getFromId();
            UserInfoPermissionDispatcher.startActivity(RuiXinGroupChatActivity.this, fromAccount, null, AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.alpha_out);
        }

        @Override
        public void onLongClick(View headView, int position) {
            RuixinBaseMessage chat = mMessageList.get(position);
            String fromAccount = chat.getFromId();
            // The user-info lookup does network or disk work, so it runs on a new RxJava thread.
            // Editing the mention cache and the editor goes back to the UI thread. Unlike the
            // picker path, the "@" is appended here as well.
            io.reactivex.schedulers.Schedulers.newThread().createWorker().schedule(() -> {
                try {
                    UserInfo vCard = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(fromAccount);
                    String realName = vCard.getRealName();
                    runOnUiThread(() -> {
                        try {
                            if (null == mentionedJsonObject) {
                                mentionedJsonObject = new JSONObject();
                            }
                            mentionedJsonObject.put("@" + realName, fromAccount);

                            if (null == mentionedRealnameArray) {
                                mentionedRealnameArray = new JSONArray();
                            }
                            mentionedRealnameArray.put("@" + realName);
                            msgEdit.setText(msgEdit.getText().toString() + "@" + realName + " ");
                            msgEdit.setSelection(msgEdit.length());
                            msgEdit.requestFocus();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(msgEdit, InputMethodManager.SHOW_FORCED);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } catch (IOException | ServiceErrorException e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * Heights below 200 are treated as unmeasured and leave the panel as it is.
     * commitAllowingStateLoss lets this run from a layout callback even after the state has been
     * saved.
     */
    private void setEmojiconFragment(int typePadHeight) {
        if (typePadHeight < 200) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.IdRes2.emojiFrameLayout, EmojiconsFragment.newInstance()).commitAllowingStateLoss();
        LinearLayout.LayoutParams emojiFrame = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emojiFrame.height = typePadHeight;
        emojiFrameLayout.setLayoutParams(emojiFrame);
        emojiFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Same 200 px floor as the emoji panel. The fragment gets the group's attachment items and the
     * room id.
     */
    private void setChatAddFragment(int typePad_height) {
        if (typePad_height < 200) {
            return;
        }
        chatAddFrameLayout.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.IdRes2.chat_add_frameLayout, ChatAddFragment.newInstance(GroupChatAddData.getData(), roomname)).commitAllowingStateLoss();
        LinearLayout.LayoutParams chatAddFrame = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chatAddFrame.height = typePad_height;
        chatAddFrameLayout.setLayoutParams(chatAddFrame);
    }

    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // The keyboard height is the root height minus the layout height, minus the status
            // bar. For example, 2000 - 1100 = 900 and 900 - 60 = 840. Above 400 the keyboard
            // counts as open: the first reading saves inputHeight 840 and exceptInputHeight 2000 -
            // 840 - 60 = 1100, then resizes both panels.
            if (root == 0) {
                root = main_layout.getRootView().getHeight();
            }
            int keyHeightC = root - main_layout.getHeight();
            keyHeight = keyHeightC - statusBarHeight;
            if (keyHeightC > 400) {
                if (isInput == true) {
                    isInput = false;
                    RelativeLayout.LayoutParams change = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, root - statusBarHeight);
                    change_layout.setLayoutParams(change);
                }
                if (inputHeight == 0) {
                    inputHeight = keyHeight;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("inputHeight", keyHeight);
                    editor.commit();
                    setEmojiconFragment(inputHeight);
                    setChatAddFragment(inputHeight);
                }
                if (exceptInputHeight == 0) {
                    exceptInputHeight = root - keyHeight - statusBarHeight;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("exceptInputHeight", exceptInputHeight);
                    editor.commit();
                }
            }
        }
    };

    /**
     * Stops the shared player and the bubble animation if either is active. The last animated
     * bubble is set back to its static icon, chosen by the stored drawable id, with the left icon
     * used when no id is stored.
     */
    private void stopVoicePlay() {
        if (commonMediaPlayer != null) {
            if (commonMediaPlayer.isPlaying() || isVoiceAnimating) {
                commonMediaPlayer.stop();
                animationDrawable.stop();
                isVoiceAnimating = false;
                if (null != curIvView) {
                    if (null != curIvViewID) {
                        if (AppResources.DrawableRes2.voice_play_left == curIvViewID) {
                            curIvView.setBackgroundResource(AppResources.DrawableRes2.lv_voice_left_2x);
                        } else if (AppResources.DrawableRes2.voice_play_right == curIvViewID) {
                            curIvView.setBackgroundResource(AppResources.DrawableRes2.lv_voice_right_2x);
                        }
                    } else {
                        curIvView.setBackgroundResource(AppResources.DrawableRes2.lv_voice_left_2x);
                    }
                }
            }
        }
    }

}
