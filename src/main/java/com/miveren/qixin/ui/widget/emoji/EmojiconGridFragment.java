/*
 * Shows one page of emoji in a grid and passes taps to a listener taken from the host activity or
 * the parent fragment. A long press floats a preview above the pressed cell for about one second,
 * showing the emoji image and its mark. The emoji array comes from the fragment arguments under
 * the "emojicons" key, or from Tab0.DATA when there are no arguments. onAttach must run before
 * onViewCreated, which uses the stored context to get the WindowManager and the saved keyboard
 * height. onCreateView inflates the preview layout that the long-press listener adds as a window.
 * A Timer later posts a message to the Handler, which removes the preview.
 */
package com.miveren.qixin.ui.widget.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miveren.qixin.AppResources.DrawableRes2;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.ui.widget.emoji.adapter.EmojiAdapter;
import com.miveren.qixin.ui.widget.emoji.emojitype.Emojicon;
import com.miveren.qixin.ui.widget.emoji.emojitype.Tab0;
import com.miveren.qixin.ui.widget.emoji.listener.OnEmojiconBackspaceClickedListener;
import com.miveren.qixin.ui.widget.emoji.listener.OnEmojiconClickedListener;
import com.miveren.rfutils.utils.LogUtils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onViewCreated; copy_view is added to and removed from it as a separate floating
     * window.
     */
    private WindowManager     mWindowManager         = null;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private ImageView         mDragImageView;
    /**
     * Decoded again from the emoji's icon resource on each long press.
     */
    private Bitmap            mDragBitmap;
    /**
     * mDownX and mDownY hold the pressed cell's position relative to the grid, read with getX and
     * getY.
     */
    private int               mDownX;
    private int               mDownY;
    private OnEmojiconClickedListener mOnEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;
    private Emojicon[]        mData;
    /**
     * Set in onAttach and used later for screen density, the WindowManager and preferences.
     */
    private Context           context;

    /**
     * The preview layout, inflated without a parent; at most one copy of it can be in the
     * WindowManager at a time.
     */
    private View              copy_view;

    private SharedPreferences sp;
    /**
     * Read from the default preferences in onViewCreated and added to the preview's y position; it
     * is 0 when the key was never stored.
     */
    private int               exceptInputHeight      = 0;

    /**
     * Created on each long press; the handler sets it back to null after it removes the preview.
     */
    private Timer             timer;
    private TimerTask         task;

    private Handler emoji_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Checking msg.obj against the current task ignores messages from an older task that
            // fired before a newer long press replaced it, so a stale timer cannot remove the
            // newer preview.
            if (msg.what == 1 && msg.obj == task) {
                mWindowManager.removeView(copy_view);
                task.cancel();
                timer.cancel();
                timer = null;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 显示表情标题 例：[微笑]
     *
     * @param bitmap  位图
     * @param text 表情标题
     */
    private void createDragImage(Bitmap bitmap, int x, int y, String text) {
        ImageView copy_image = copy_view.findViewById(IdRes2.copy_image);
        TextView show_meaning = copy_view.findViewById(IdRes2.show_meaning);
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // For example, at density 2 an x of 100 becomes 100 - 10 = 90 px, which shifts the preview
        // 5 dp left of the cell.
        mWindowLayoutParams.x = x - dip2px(context, 5); // 偏移量
        // For example, at density 2 with exceptInputHeight 600 and y 40, the result is 600 + 40 -
        // 160 = 480, which is 80 dp above the cell's top plus the stored height.
        mWindowLayoutParams.y = exceptInputHeight + y - dip2px(context, 80);// 偏移量
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With these flags, touches pass through to the grid underneath and the preview never
        // takes input focus.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;// 不可触摸，不可获得焦点
        copy_image.setImageBitmap(bitmap);
        show_meaning.setText(text);
        // WindowManager throws if copy_view is already added, so callers must remove any earlier
        // preview before calling this.
        mWindowManager.addView(copy_view, mWindowLayoutParams);
    }

    /**
     * Stores the array under the same key that onViewCreated reads back and that
     * onSaveInstanceState writes.
     */
    protected static EmojiconGridFragment newInstance (Emojicon[] emojicons){
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("emojicons", emojicons);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 5 dp at density
        // 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获得状态栏的高度
     */
    public int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect localRect = new Rect();
        // The top of the visible frame is taken as the status bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        // When that top is 0, the platform's internal status_bar_height dimension is looked up by
        // reflection instead.
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                // The field holds a resource id, read here through its string form; if this step
                // fails, the error is logged and the method returns 0.
                int resourceId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } catch (ClassNotFoundException e) {
                LogUtils.e(e);
            } catch (IllegalAccessException e) {
                LogUtils.e(e);
            } catch (InstantiationException e) {
                LogUtils.e(e);
            } catch (NumberFormatException e) {
                LogUtils.e(e);
            } catch (IllegalArgumentException e) {
                LogUtils.e(e);
            } catch (SecurityException e) {
                LogUtils.e(e);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        return statusHeight;
    }

    /**
     * Shows a timed preview of the pressed emoji; it returns false in both branches, so the long
     * press is never reported as consumed.
     */
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(final AdapterView<?> adapterView, View view, int position, final long position1) {
            Emojicon emojicon = (Emojicon) adapterView.getItemAtPosition(position);
            // The backspace cell, marked by the emoji text "[delete]", gets no preview.
            if (emojicon.getEmoji().equals("[delete]")) {
                return false;
            } else {
                // A preview from an earlier long press may still be on screen; removing it
                // immediately keeps addView from being called on a view that is already added.
                if (timer != null) {
                    task.cancel();
                    timer.cancel();
                    mWindowManager.removeViewImmediate(copy_view);
                }
                // These are coordinates within the grid, not on the screen; createDragImage adds
                // the offsets and the stored keyboard height.
                mDownX = (int) view.getX();
                mDownY = (int) view.getY();
                mDragBitmap = BitmapFactory.decodeResource(getResources(), emojicon.getIcon());
                createDragImage(mDragBitmap, mDownX, mDownY, emojicon.getMark());
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        // The message carries this task so the handler can tell it apart from a
                        // task started by a later long press.
                        message.obj = this;
                        emoji_handler.sendMessage(message);
                    }
                };
                // Runs once after 1000 ms on the Timer's background thread, which then hands the
                // removal to emoji_handler.
                timer.schedule(task, 1000);
            }
            return false;
        }
    };

    /**
     * Uses the activity as the listener if it qualifies, otherwise the parent fragment; whichever
     * is chosen is also cast to the backspace listener, so it must implement both interfaces.
     */
    @Override
    public void onAttach(final Activity context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) context;
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) context;
        } else if (getParentFragment() instanceof OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) getParentFragment();
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(context + " must implement interface " + OnEmojiconClickedListener.class.getSimpleName());
        }

    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        // Inflated with no parent because it is shown in its own window through WindowManager, not
        // inside the grid.
        copy_view = layoutInflater.inflate(LayoutRes2.emojicon_copy_item, null);
        return layoutInflater.inflate(LayoutRes2.emojicon_grid, viewGroup, false);
    }

    @Override
    public void onDetach() {
        // Only the click listener is cleared; onItemClick checks it for null, so taps after detach
        // do nothing.
        mOnEmojiconClickedListener = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (null != mOnEmojiconClickedListener) {
            Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
            // The "[delete]" cell goes to the backspace listener; every other cell passes its
            // Emojicon to the click listener.
            if (emojicon.getEmoji().equals("[delete]")) {
                mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(view);
            } else {
                mOnEmojiconClickedListener.onEmojiconClicked(emojicon);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("emojicons", mData);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Relies on the context stored in onAttach.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        GridView gridView = view.findViewById(IdRes2.Emoji_GridView);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to 0 when no height has been saved.
        exceptInputHeight = sp.getInt("exceptInputHeight", 0); // 软键盘高度
        gridView.setSelector(getResources().getDrawable(DrawableRes2.chat_emoji_click)); // 供点击显示背景
        // With no arguments, the page shows Tab0.DATA.
        if (getArguments() == null) {
            mData = Tab0.DATA;
        } else {
            Object[] temp = (Object[]) getArguments().getSerializable("emojicons");
            // Copies the read-back Object[] into a new Emojicon[]; an element that is not an
            // Emojicon makes the copy throw ArrayStoreException.
            mData = Arrays.asList(temp).toArray(new Emojicon[temp.length]);
        }
        // The adapter gets the same array that onSaveInstanceState later saves.
        gridView.setAdapter(new EmojiAdapter(view.getContext(), mData));
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(onItemLongClickListener);
    }
}
