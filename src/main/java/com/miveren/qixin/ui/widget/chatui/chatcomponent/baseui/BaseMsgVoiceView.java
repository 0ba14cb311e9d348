/*
 * Shows a voice-message bubble whose inner layout depends on the message direction. The
 * constructors only read two boolean attributes. The child views exist only after setMessageData
 * inflates the send or receive layout into this view and initView binds them, so the public show
 * methods and detaching rely on setMessageData having run first. A click on the bubble toggles
 * between a running frame animation and a static icon, and starts or stops the player when one is
 * set. Bubble width is applied on the next global layout pass.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent.baseui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.utils.DensityUtils;

import java.io.IOException;

/**
 * Desc:
 * 语音消息显示控件，
 * 1、是否显示语音长度，
 * 2、是否显示播放进度时间
 */
public class BaseMsgVoiceView extends RelativeLayout {
    /**
     * Kept from construction for inflating the layout and for converting dp to pixels later.
     */
    private Context mContext;
    private MediaPlayer mPlayer;
    private BaseChatMessage mCell;
    private boolean isShowLength = false;
    private boolean isShowTime = false;
    private RelativeLayout bubble;
    private TextView tvLength;
    private ImageView ivVoiceAnim;
    private ImageView ivVoice;
    private AnimationDrawable voiceAnimation;
    /**
     * Holds the last pixel width that the layout listener applied to the bubble.
     */
    private int defaultWidth;

    /**
     * Input scale for length2px, where this value maps to 160. Also the width in dp used when the
     * length is hidden, giving an 80 dp bubble.
     */
    private int defaultVoiceViewLength = 80;


    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.BaseMsgVoiceView);
        isShowLength = typedArray.getBoolean(AppResources.StyleableRes.BaseMsgVoiceView_isShowLength, false);
        isShowTime = typedArray.getBoolean(AppResources.StyleableRes.BaseMsgVoiceView_isShowTime, false);

        typedArray.recycle();

    }

    private void initView() {
        bubble = findViewById(AppResources.IdRes2.bubble);
        ivVoice = findViewById(AppResources.IdRes2.iv_voice);
        ivVoiceAnim = findViewById(AppResources.IdRes2.iv_voice_image_anim);
        tvLength = findViewById(AppResources.IdRes2.tv_length);

        // The animated ImageView's background must be an AnimationDrawable in both inflated
        // layouts, or this cast throws ClassCastException.
        voiceAnimation = (AnimationDrawable) ivVoiceAnim.getBackground();
        bubble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPlayer) {
                    try {
                        mPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The animated image's visibility serves as the play state. If it is hidden the
                // view is idle and a click starts; if it is visible a click stops.
                if (ivVoiceAnim.getVisibility() != View.VISIBLE) {
                    startAnimation();

                } else {
                    stopAnimation();
                }
            }
        });

        settingWidget();

        // The completion listener is only attached when a player exists. It returns the view to
        // its idle look, so the next click starts again.
        if ((null != mPlayer)) {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mpp) {
                    if (voiceAnimation.isRunning()) {
                        voiceAnimation.stop();
                    }
                    ivVoiceAnim.setVisibility(View.GONE);
                    ivVoice.setVisibility(View.VISIBLE);

                }
            });
        }

    }

    /**
     * Scales linearly: 180 gives 180 * 160 / 80 = 360. Integer division truncates, and the result
     * is passed on to be read as dp, not px.
     */
    private int length2px(int length){

        return length * 160 / defaultVoiceViewLength;

    }

    /**
     * The argument is converted with dip2px, so it is a dp value. The width is set from a one-shot
     * global layout listener that removes itself after its first call, when the bubble's layout
     * params are in place.
     */
    private void setVoiceViewLength(int px) {
        final int a = DensityUtils.dip2px(mContext, px);
        bubble.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams lp = bubble.getLayoutParams();
                lp.width = a;
                defaultWidth = a;
                bubble.setLayoutParams(lp);
                bubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    private void settingWidget() {
        isShowVoiceViewDuration(isShowTime);
        isShowVoiceViewLength(isShowLength);
    }


    private void startAnimation() {
        ivVoiceAnim.setVisibility(View.VISIBLE);
        ivVoice.setVisibility(View.GONE);

        // AnimationDrawable.start has no effect while the animation is running, so it is stopped
        // first to restart from the first frame.
        if (voiceAnimation.isRunning()) {
            voiceAnimation.stop();
        }
        voiceAnimation.start();

        if (!(null != mPlayer)) {
            return;
        }
        // A player that is already playing is stopped and prepared again, because MediaPlayer
        // needs prepare after stop before start can be called.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
            try {
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mPlayer.start();

    }

    /**
     * Returns the view to idle: stops the frames, swaps back to the static icon and stops any
     * player.
     */
    private void stopAnimation() {
        if (voiceAnimation.isRunning()) {
            voiceAnimation.stop();
        }
        ivVoiceAnim.setVisibility(View.GONE);
        ivVoice.setVisibility(View.VISIBLE);
        if (null != mPlayer) {
            mPlayer.stop();
        }
    }


    /**
     * Controls only the visibility of the length text; init drives it from the isShowTime
     * attribute.
     */
    public void isShowVoiceViewDuration(boolean show) {
        if (show) {
            tvLength.setVisibility(View.VISIBLE);
        } else {
            tvLength.setVisibility(View.GONE);
        }
    }

    /**
     * When shown, the bubble becomes length2px(180) = 360 dp wide; otherwise it is 80 dp.
     */
    public void isShowVoiceViewLength(boolean show) {
        if (show) {

            setVoiceViewLength(length2px(180));

            try {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource("");
                int length = mp.getDuration(); // 音频时长,毫秒
                mp.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            setVoiceViewLength(defaultVoiceViewLength);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops animation and any playback when the view leaves the window. This uses
        // voiceAnimation and the image views, so it relies on setMessageData having run.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public void setMessageData(BaseChatMessage message) {
        this.mCell = message;
        int id;
        // A RECEIVE direction picks the receive layout; every other direction uses the send
        // layout.
        if (mCell.getDirection() == RuixinMessage.Direction.RECEIVE) {
            // 接收方
            id = AppResources.LayoutRes2.ui_component_voice_receive_message;
        } else {
            // 发送方
            id = AppResources.LayoutRes2.ui_component_voice_send_message;
        }

        // The layout is inflated with this view as root, so its children are attached here. Each
        // call appends another copy of them.
        LayoutInflater.from(mContext).inflate(id,this);

        initView();
    }

    public BaseMsgVoiceView(Context context) {
        super(context);

        init(context, null);
    }

    public BaseMsgVoiceView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseMsgVoiceView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseMsgVoiceView(Context context,  AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
}
