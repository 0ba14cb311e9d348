/*
 * Runs a one-to-one chat: a MessageSender session made for the peer in onCreate sends text,
 * images, files and voice, while a view model's LiveData delivers the whole message list, which
 * replaces mMessageList and scrolls to the newest row. The bottom bar switches between the text
 * box and a hold-to-talk button, and the emoji and attachment panels close each other. Row taps
 * are dispatched on message type to image viewing, contact cards, file open or download, and voice
 * playback through one shared MediaPlayer. The session is attached in onResume and closed in
 * onPause, and the box's text is saved as a draft whenever the screen is left through back.
 */
package com.miveren.qixin.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.ui.adapter.RuiXinChatAdapter;
import com.miveren.qixin.ui.base.BaseChatActivity;
import com.miveren.qixin.ui.controller.ChatMore;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.chatui.chatadd.ChatAddData;
import com.miveren.qixin.ui.widget.chatui.chatadd.ChatAddFragment;
import com.miveren.qixin.ui.widget.emoji.EmojiconConstants;
import com.miveren.qixin.ui.widget.emoji.EmojiconEditText;
import com.miveren.qixin.ui.widget.emoji.EmojiconsFragment;
import com.miveren.qixin.ui.widget.emoji.emojitype.Emojicon;
import com.miveren.qixin.ui.widget.emoji.listener.OnEmojiconBackspaceClickedListener;
import com.miveren.qixin.ui.widget.emoji.listener.OnEmojiconClickedListener;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.roundcornerprogressbar.RoundCornerProgressBar;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.RXCryptoUtils;
import com.miveren.qixin.utils.SoundLevelRecorder;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 单聊界面。打开时 intent 带 "username"（对方账号）和 "displayName"（标题）。
 * 与群聊共用布局 activity_groupchat_detail，右上角为联系人信息入口。
 */
public class RuiXinCommonChatActivity extends BaseChatActivity implements OnRecycleItemClickListener,
        OnEmojiconClickedListener, OnEmojiconBackspaceClickedListener, ChatAddFragment.hideKeyboardNotification,
        ShareManager.ShareIntentCallback {

    /**
     * Direction of a voice message being played.
     */
    public enum VoiceType {
        SEND, RECEIVE
    }

    private String username;
    private String displayName;
    /**
     * Created once in onCreate; every send, download, draft and attach/close call goes through it.
     */
    private MessageSender chat;
    private RuiXinGroupChatActivityViewModel viewModel;
    /**
     * Shared by reference with the adapter and filled only by the LiveData observer; click
     * handlers index into it by adapter position.
     */
    private final List<RuixinBaseMessage> mMessageList = new ArrayList<>();
    private RuiXinChatAdapter chatAdapter;

    private RecyclerView mRecyclerView;
    private TextView titleText;
    private EmojiconEditText msgEdit;
    private ImageButton sendBtn;
    private ImageButton addAttachBtn;
    private ImageButton emojiButton;
    private View emojiFrameLayout;
    private View chatAddFrameLayout;
    private InputMethodManager mInputMethodManager;
    private TextView mBtnRcd;
    private final SoundLevelRecorder mSensor = new SoundLevelRecorder();
    /**
     * Set on each press of the record button and read on release or cancel to build the file path
     * under the voice cache.
     */
    private String voiceName;
    /**
     * Press time in milliseconds, used to work out the clip length in whole seconds.
     */
    private long startVoiceT;
    /**
     * True while the hold-to-talk button replaces the text box.
     */
    private boolean voice;
    /**
     * One player is reused for every clip, so starting a clip stops the one before it.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private AnimationDrawable animationDrawable;
    private boolean isVoiceAnimating;
    /**
     * The bubble now animated and the animation drawable it was given; stopVoicePlay reads both to
     * pick the matching idle icon.
     */
    private View curIvView;
    private int curIvViewID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_groupchat_detail);
        username = getIntent().getStringExtra("username");
        displayName = getIntent().getStringExtra("displayName");
        // Made before initView, which reads the session draft from it.
        chat = RuixinManagerLocator.getInstance().getChatManager().createSession(username);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        // initData must follow initView, because it sets the adapter on the RecyclerView that
        // initView looks up.
        initData();
    }

    private void initView() {
        titleText = findViewById(AppResources.IdRes2.chat_title_text);
        titleText.setText(displayName);
        findViewById(AppResources.IdRes2.rl_back_chat).setOnClickListener(clickListener);
        // The group menu belongs to group chats; a single chat opens the contact's card instead.
        findViewById(AppResources.IdRes2.rl_group_more).setVisibility(View.GONE);
        View contactInfo = findViewById(AppResources.IdRes2.rl_contact_info_chat);
        // Hidden when the peer account equals the signed-in user's id, as in the file assistant.
        contactInfo.setVisibility(isSelfChat() ? View.GONE : View.VISIBLE);
        contactInfo.setOnClickListener(clickListener);
        // Voice as in the group chat: the voice button switches to hold-to-talk, a release sends the recording.
        findViewById(AppResources.IdRes2.iv_chat_voice).setOnClickListener(clickListener);
        mBtnRcd = findViewById(AppResources.IdRes2.btn_rcd);
        mBtnRcd.setOnTouchListener(this::onRecordTouch);

        mRecyclerView = findViewById(AppResources.IdRes2.chat_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Returning false lets the list still scroll after the keyboard is hidden.
        mRecyclerView.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });

        msgEdit = findViewById(AppResources.IdRes2.chat_content_et);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The emoji size constant is scaled to pixels by the screen density.
        msgEdit.setEmojiconSize((int) (EmojiconConstants.EMOJICON_SIZE * dm.density));
        msgEdit.setOnClickListener(clickListener);
        msgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send and attach share one place: with text the send button shows, and when the
                // box is empty the attach button does. This watcher reads sendBtn, which is
                // assigned below; the first text change happens later, when a draft is restored.
                boolean hasText = s.length() > 0;
                sendBtn.setEnabled(hasText);
                sendBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
                addAttachBtn.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        sendBtn = findViewById(AppResources.IdRes2.chat_msg_send_btn);
        sendBtn.setOnClickListener(clickListener);
        // Starts in the empty-box state; a restored draft below flips it through the watcher.
        sendBtn.setEnabled(false);
        sendBtn.setVisibility(View.GONE);
        addAttachBtn = findViewById(AppResources.IdRes2.chat_add_attach_btn);
        addAttachBtn.setOnClickListener(clickListener);
        emojiButton = findViewById(AppResources.IdRes2.emoji_button);
        emojiButton.setOnClickListener(clickListener);

        // Both panels take the lower half of the screen.
        int panelHeight = dm.heightPixels / 2;
        emojiFrameLayout = findViewById(AppResources.IdRes2.emojiFrameLayout);
        // With heightPixels 2000, for example, each panel is 1000 px tall, and both start hidden.
        emojiFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, panelHeight));
        emojiFrameLayout.setVisibility(View.GONE);
        chatAddFrameLayout = findViewById(AppResources.IdRes2.chat_add_frameLayout);
        chatAddFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, panelHeight));
        chatAddFrameLayout.setVisibility(View.GONE);
        // Both panels get their fragments at once; the attachment fragment receives the entry list
        // and the peer's account.
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.IdRes2.emojiFrameLayout, EmojiconsFragment.newInstance())
                .replace(AppResources.IdRes2.chat_add_frameLayout, ChatAddFragment.newInstance(chatAddData(), username))
                .commitAllowingStateLoss();

        // A saved draft is restored with the cursor at its end, e.g. a 5-character draft puts the
        // selection at 5.
        String draft = chat.getSessionDraft();
        if (!TextUtils.isEmpty(draft)) {
            msgEdit.setText(draft);
            msgEdit.setSelection(draft.length());
        }
    }

    /**
     * The file assistant (a chat with oneself) and party builds have no call entries.
     */
    private List<com.miveren.qixin.ui.widget.chatui.chatadd.ChatAddBean> chatAddData() {
        // The party build check wins over the self-chat check.
        if (GlobalConfig.isPartyBuild) {
            return ChatAddData.getDataWithPartyPrivate();
        }
        return isSelfChat() ? ChatAddData.getDataWithNotActive() : ChatAddData.getDataWithActive();
    }

    private boolean isSelfChat() {
        // Compares the signed-in user's id with the peer's account string.
        return RuixinManagerLocator.getInstance().getAccountInterface().userId().equals(username);
    }

    private void initData() {
        // Obtained through ViewModelProvider, so the same view model is returned after a
        // configuration change; init binds it to the peer.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(RuiXinGroupChatActivityViewModel.class);
        viewModel.init(username);
        chatAdapter = new RuiXinChatAdapter(this, mMessageList, this, onIMImgClickListener);
        mRecyclerView.setAdapter(chatAdapter);
        // A null list is ignored; otherwise the whole list is replaced, not merged. With 5
        // messages the view scrolls to index 4; an empty list skips the scroll, which would ask
        // for -1.
        viewModel.getMessageMutableLiveData().observe(this, messages -> {
            if (messages != null) {
                mMessageList.clear();
                mMessageList.addAll(messages);
                chatAdapter.notifyDataSetChanged();
                if (mMessageList.size() > 0) {
                    mRecyclerView.scrollToPosition(mMessageList.size() - 1);
                }
            }
        });
    }

    /**
     * One listener serves the back area, contact entry, send, attach, emoji, voice and text box,
     * dispatching on view id.
     */
    private final View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back_chat) {
            // The draft is saved before finishing, as the back key does in onKeyDown.
            keepDraft();
            hideKeyboard();
            finish();
        } else if (id == AppResources.IdRes2.rl_contact_info_chat) {
            hideKeyboard();
            UserInfoPermissionDispatcher.startActivity(this, username, null);
        } else if (id == AppResources.IdRes2.chat_msg_send_btn) {
            String text = msgEdit.getText().toString();
            // Whitespace-only text is not sent, but the text is sent untrimmed. Clearing the box
            // fires the watcher, which hides the send button again.
            if (!TextUtils.isEmpty(text.trim())) {
                chat.sendText(text);
                msgEdit.setText("");
            }
        } else if (id == AppResources.IdRes2.chat_add_attach_btn) {
            // Opening the attachment panel closes the emoji panel and the keyboard; a second tap
            // just closes it.
            emojiFrameLayout.setVisibility(View.GONE);
            if (chatAddFrameLayout.getVisibility() == View.VISIBLE) {
                chatAddFrameLayout.setVisibility(View.GONE);
            } else {
                hideKeyboard();
                chatAddFrameLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == AppResources.IdRes2.emoji_button) {
            chatAddFrameLayout.setVisibility(View.GONE);
            // Closing the emoji panel restores the normal icon and brings the keyboard back;
            // opening it hides the keyboard and shows the pressed icon.
            if (emojiFrameLayout.getVisibility() == View.VISIBLE) {
                emojiFrameLayout.setVisibility(View.GONE);
                emojiButton.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.emoji_button_normal));
                mInputMethodManager.showSoftInput(msgEdit, InputMethodManager.SHOW_IMPLICIT);
            } else {
                hideKeyboard();
                emojiFrameLayout.setVisibility(View.VISIBLE);
                emojiButton.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.emoji_button_pressed));
            }
        } else if (id == AppResources.IdRes2.iv_chat_voice) {
            // Toggles right away when requestPermission returns true; otherwise the grant arrives
            // in permissionGranted with the same code 103.
            if (permissionManage.requestPermission(Manifest.permission.RECORD_AUDIO, 103)) {
                recordAudio();
            }
        } else if (id == AppResources.IdRes2.chat_content_et) {
            emojiFrameLayout.setVisibility(View.GONE);
            chatAddFrameLayout.setVisibility(View.GONE);
            emojiButton.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.emoji_button_normal));
        }
    };

    /**
     * Avatar taps arrive here with the adapter position; long presses on avatars do nothing.
     */
    private final OnIMImgClickListener onIMImgClickListener = new OnIMImgClickListener() {
        @Override
        public void onClick(View view, int position) {
            RuixinBaseMessage message = mMessageList.get(position);
            // A tap on the avatar opens the sender's card.
            String account = message.getDirection() == RuixinMessage.Direction.SEND
                    ? RuixinManagerLocator.getInstance().getAccountInterface().userId() : username;
            UserInfoPermissionDispatcher.startActivity(RuiXinCommonChatActivity.this, account, null);
        }

        @Override
        public void onLongClick(View view, int position) {
        }
    };

    @Override
    public void onClick(View v, int position) {
        RuixinBaseMessage message = mMessageList.get(position);
        RuixinMessage.MsgType msgType = message.getMsgType();
        // Images open ChatImageActivity by message id, with pageFlag "common" as this screen's
        // value.
        if (msgType == RuixinMessage.MsgType.IMAGE) {
            Intent intent = new Intent(this, ChatImageActivity.class);
            Bundle data = new Bundle();
            data.putString("messageID", message.getMessageId());
            data.putString("pageFlag", "common");
            intent.putExtras(data);
            startActivity(intent);
        } else if (msgType == RuixinMessage.MsgType.VCARD) {
            UserInfoPermissionDispatcher.startActivity(this, ((RuixinVCardMessage) message).vcardJid, null);
        } else if (msgType == RuixinMessage.MsgType.FILE) {
            // As the group chat: a file being sent or fetched only says so, a failed send does nothing, a fetched or
            // sent file opens, and a received one not fetched yet (or whose fetch failed) is downloaded.
            RuixinFileMessage fileMessage = (RuixinFileMessage) message;
            // The status comes from the linked message index, not from the file message itself.
            RuixinMessage.MsgStatus msgStatus = fileMessage.messageIndexToOne.getTarget().getMsgStatus();
            if (msgStatus == RuixinMessage.MsgStatus.SENDING) {
                RFToast.show(this, getResources().getString(AppResources.StringRes.zhengzaifasong));
            } else if (msgStatus == RuixinMessage.MsgStatus.RECEIVING) {
                RFToast.show(this, getResources().getString(AppResources.StringRes.zhengzaixiazaizhong));
            } else if (msgStatus == RuixinMessage.MsgStatus.RECEIVESUCCESS
                    || message.getDirection() == RuixinMessage.Direction.SEND && msgStatus != RuixinMessage.MsgStatus.SENDFAILED) {
                // Reached for a fetched file or for any sent file not marked SENDFAILED, since &&
                // binds before || in the condition above.
                File file = new File(fileMessage.getFilePath());
                // The stored path may name the file itself or its folder holding fileName; either
                // one counts as present.
                if (file.isFile() || new File(file, fileMessage.getFileName()).isFile()) {
                    FileUtils3.openFile(this, fileMessage.getFileName(), fileMessage.getFilePath());
                } else {
                    RFToast.show(this, getResources().getString(AppResources.StringRes.wjbczhybsc));
                }
            } else if (message.getDirection() == RuixinMessage.Direction.RECEIVE) {
                downLoadFile(fileMessage, v);
            }
        } else if (msgType == RuixinMessage.MsgType.VOICE && v.getTag() instanceof ImageView) {
            // The bubble's tag is its voice image, whose tag is the file path. A received voice is marked read first.
            ImageView ivVoice = (ImageView) v.getTag();
            String filePath = (String) ivVoice.getTag();
            VoiceType voiceType = message.getDirection() == RuixinMessage.Direction.SEND ? VoiceType.SEND : VoiceType.RECEIVE;
            RuixinFileMessage voiceMessage = (RuixinFileMessage) message;
            // Only an unread received clip is written back; the ObjectBox put persists the read
            // flag before playback.
            if (voiceType == VoiceType.RECEIVE && !voiceMessage.getIsRead()) {
                voiceMessage.setIsRead(true);
                BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(voiceMessage);
            }
            // Decryption runs asynchronously, and playback starts from its callback.
            RXCryptoUtils.decryptAsync(filePath, this, new RXCryptoUtils.DecryptCallback() {
                @Override
                public void onSuccess(String file) {
                    playMusic(file, ivVoice, voiceType);
                }

                @Override
                public void onFailed(String error) {
                    playMusic(error, ivVoice, voiceType);
                }
            });
        }
    }

    /**
     * Downloads a received file through the chat's sender into the file download directory under its own name; the
     * row's tag is its progress bar, and the row takes no taps until the download ends.
     */
    private void downLoadFile(RuixinFileMessage fileMessage, View v) {
        // The row view's tag must be its progress bar, or this cast throws.
        RoundCornerProgressBar progressBar = (RoundCornerProgressBar) v.getTag();
        v.setClickable(false);
        // The sender finds the stored message by its first argument, the message id.
        chat.downloadFile(fileMessage.getMessageId(), fileMessage.getFileName(), fileMessage.getFileId(),
                RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE, fileMessage.getFileSize(), new ResultCallback<File>() {
                    @Override
                    public void onResult(File file) {
                        // Success and error both make the row tappable again, each with its own
                        // toast.
                        runOnUiThread(() -> {
                            RFToast.show(RuiXinCommonChatActivity.this, getResources().getString(AppResources.StringRes.xiazaichenggong));
                            v.setClickable(true);
                        });
                    }

                    @Override
                    public void onProgress(long progress, long max, boolean done) {
                        runOnUiThread(() -> {
                            // Max is set before progress on each update, so the bar scales to the
                            // size the sender reports.
                            progressBar.setMax((int) max);
                            progressBar.setProgress((int) progress);
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        runOnUiThread(() -> {
                            RFToast.show(RuiXinCommonChatActivity.this, getResources().getString(AppResources.StringRes.xiazaishibai));
                            v.setClickable(true);
                        });
                    }
                });
    }

    /**
     * Plays a voice file with its bubble animated, as the group chat does; a clip still playing stops first, and the
     * played file is deleted when it ends.
     */
    private void playMusic(String path, View ivVoice, VoiceType voiceType) {
        // Stopping first returns the previous bubble to its idle icon before curIvView is
        // replaced.
        stopVoicePlay();
        try {
            // reset returns the shared player to its idle state, which setDataSource needs after
            // an earlier clip.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so the file is loaded on this thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(mp -> {
                FileUtils3.deleteFile(path);
                stopVoicePlay();
            });
            // Received clips use the left-hand animation and sent ones the right-hand one;
            // stopVoicePlay maps this id back to an idle icon.
            curIvViewID = voiceType == VoiceType.RECEIVE ? AppResources.DrawableRes2.voice_play_left : AppResources.DrawableRes2.voice_play_right;
            curIvView = ivVoice;
            ivVoice.setBackgroundResource(curIvViewID);
            // The background set above is read back as an AnimationDrawable and looped until it is
            // stopped.
            animationDrawable = (AnimationDrawable) ivVoice.getBackground();
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            isVoiceAnimating = true;
        } catch (Exception e) {
            // A failure to load or start is only logged, and isVoiceAnimating is left false.
            LogUtils.log(e);
        }
    }

    /**
     * Stops playback and gives the playing bubble its idle icon back.
     */
    private void stopVoicePlay() {
        // Runs when either the player or the animation is active; otherwise there is nothing to
        // undo.
        if (mediaPlayer.isPlaying() || isVoiceAnimating) {
            mediaPlayer.stop();
            animationDrawable.stop();
            isVoiceAnimating = false;
            // The left animation maps to the left idle icon, and anything else to the right one.
            curIvView.setBackgroundResource(curIvViewID == AppResources.DrawableRes2.voice_play_left
                    ? AppResources.DrawableRes2.lv_voice_left_2x : AppResources.DrawableRes2.lv_voice_right_2x);
        }
    }

    @Override
    public void onLongClick(View v, int position) {
        // Playback stops before the long-press menu opens.
        stopVoicePlay();
        // The dialog gets the session and the pressed message with its position.
        ChatMore.showDialog(this, chat, null, mMessageList.get(position), position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102: // 选择图片
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // The picker returns paths under "pathList" and an "original" flag; each
                    // non-empty path is sent as its own image with that flag.
                    ArrayList<String> list = bundle.getStringArrayList("pathList");
                    boolean original = bundle.getBoolean("original", false);
                    if (list != null) {
                        for (String path : list) {
                            if (!TextUtils.isEmpty(path)) {
                                chat.sendImage(original, path, null);
                            }
                        }
                    }
                }
                break;
            case 105: // 拍照
                // The camera result code is not checked; the photo is sent only if a file exists
                // at the cache dir plus FileTransferUtils.lastPath.
                File photo = new File(AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 1536) + FileTransferUtils.lastPath);
                if (photo.exists()) {
                    chat.sendImage(false, photo.getAbsolutePath(), null);
                }
                break;
            case 103: // 选择文件
                if (resultCode == RESULT_OK && data != null) {
                    String absolutePath = FileUtils3.getPathFromUri(data.getData());
                    // The name is the part after the last slash, e.g. /sdcard/doc/a.pdf gives
                    // a.pdf; with no slash, -1 + 1 = 0 keeps the whole path.
                    String fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
                    // Same limit as the group chat: files over 100 (FileUtils3 size unit 3) are
                    // refused.
                    if (FileUtils3.getFileSize(absolutePath, 3) > 100) {
                        RFToast.show(this, getResources().getString(AppResources.StringRes.wjgdwfsc));
                    } else {
                        // The size is sent as the byte length in text form, e.g. "2048".
                        chat.sendLocalFile(absolutePath, fileName, FileUtils3.getFileType(absolutePath),
                                String.valueOf(new File(absolutePath).length()), null);
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every result, cancelled ones included, so the attachment panel is closed after
        // any picker returns.
        chatAddFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        // 103 is the code that the voice button's permission request uses.
        if (requestCode == 103) {
            recordAudio();
        }
    }

    /**
     * Toggles between the hold-to-talk button and the text box, as the group chat does.
     */
    private void recordAudio() {
        // Each call flips the mode; the first call shows the record button.
        voice = !voice;
        hideKeyboard();
        mBtnRcd.setVisibility(voice ? View.VISIBLE : View.GONE);
        msgEdit.setVisibility(voice ? View.GONE : View.VISIBLE);
        // The text input row is hidden in voice mode, and the voice button's icon shows the mode
        // it switches to next.
        findViewById(AppResources.IdRes2.chat_bottom_eidt).setVisibility(voice ? View.GONE : View.VISIBLE);
        ((ImageButton) findViewById(AppResources.IdRes2.iv_chat_voice)).setImageResource(
                voice ? AppResources.DrawableRes2.chat_text_button : AppResources.DrawableRes2.chat_voice_button);
    }

    /**
     * Records while the button is held, into the voice cache as the group chat names its files. A release above the
     * button cancels; a recording under one second is not sent.
     */
    private boolean onRecordTouch(View v, MotionEvent event) {
        // Recomputed on each event; the clip lives at this folder plus voiceName.
        String root = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 1792);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mBtnRcd.setBackgroundResource(AppResources.DrawableRes2.chat_voice_pressed);
            mBtnRcd.setText(AppResources.StringRes.chat_voice_end);
            // A time string plus the account name plus .amr, made afresh on each press.
            voiceName = DateUtils2.currentTimeString() + RuixinApp.getInstance().getAccountName() + ".amr";
            startVoiceT = DateUtils2.currentTimeMillis();
            mSensor.startRecording3gp(voiceName, RuixinApp.getInstance().getAccountName());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mSensor.stopAndRelease();
            mBtnRcd.setBackgroundResource(AppResources.DrawableRes2.chat_voice_normal);
            mBtnRcd.setText(AppResources.StringRes.chat_voice_start);
            // Whole seconds, truncated: 1999 ms gives 1 and is sent, while 900 ms gives 0 and is
            // not.
            int time = (int) ((DateUtils2.currentTimeMillis() - startVoiceT) / 1000);
            // Y is relative to the button, so a negative value means the finger was released above
            // its top edge.
            if (event.getY() < 0) {
                new File(root + voiceName).delete();
            } else if (time >= 1) {
                chat.sendVoice(root + voiceName, "" + time, null);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A system cancel stops recording and deletes the clip, as a release above the button
            // does.
            mSensor.stopAndRelease();
            mBtnRcd.setBackgroundResource(AppResources.DrawableRes2.chat_voice_normal);
            mBtnRcd.setText(AppResources.StringRes.chat_voice_start);
            new File(root + voiceName).delete();
        }
        // Consuming every event keeps the move and up events coming to this button.
        return true;
    }

    @Override
    public void fragmentHideKeyboard() {
        hideKeyboard();
    }

    public void hideKeyboard() {
        mInputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(msgEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(msgEdit);
    }

    /**
     * The share screen reports a forward from this chat here, as to the other chat screens.
     */
    @Override
    public void intentFinish(String forwardAccount, String forwardName, int forwardType) {
        // The toast is posted on the main thread; which text shows depends only on whether the
        // locator reports a connection when the task runs.
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(this, getString(AppResources.StringRes.zhuanfachenggong));
            } else {
                RFToast.show(this, getString(AppResources.StringRes.zhuanfashibai));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves the draft too, and default handling then finishes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keepDraft();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving the chat keeps the box's text as the conversation's draft (shown in its recent row, read back on return).
     */
    private void keepDraft() {
        // Passes the current box text and the title to the session's updateFileName.
        chat.updateFileName(msgEdit.getText().toString(), displayName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with close in onPause, so the session is attached only while the screen is in
        // front.
        chat.attach(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen goes to the background.
        stopVoicePlay();
        // Leaving the screen clears the conversation's unread count.
        chat.close();
    }
}
