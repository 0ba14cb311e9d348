/*
 * A vertical index strip draws "#" and A–Z, each in an equal slice of its height. A touch turns
 * its y position into a letter slot. If alphaIndexer holds a position for that letter, the
 * attached ListView (checked first) or RecyclerView jumps there. The popup TextView shows the
 * letter while the finger is down. init(TextView) and setAlphaIndexer must be called before the
 * first touch, because both are used there without null checks. The slot height comes from mHight,
 * which onDraw overwrites with the view height on every draw.
 */
package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/*
 * 右侧的A ～ Z的导航Bar
 */
public class QuickAlphabeticBar extends ImageButton {
    private TextView mDialogText;

    /**
     * Index of the highlighted letter in letters, or -1 when none is highlighted.
     */
    int choose = -1;// 选中

    Paint paint = new Paint();// 画笔
    private float mHight;
    private ListView mList;
    private RecyclerView recyclerView;
    private Handler mHandler;
    /**
     * The array order fixes the top-to-bottom slot order; there are 27 slots.
     */
    private String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private HashMap<String, Integer> alphaIndexer;
    private static int colorNormal = Color.parseColor("#ff969696");
    private static int colorChoose = Color.parseColor("#ff00a2ed");

    public QuickAlphabeticBar(Context context) {
        super(context);

    }

    /**
     * Three cases. A target at or above the first visible item is brought in with
     * scrollToPosition. A visible target is scrolled to the top by its child's offset; for
     * example, first=10 and n=13 uses child 3, and with top=240 it scrolls by 240 px. Any target
     * further down falls back to scrollToPosition.
     */
    public void MoveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView mRecyclerView, int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);

    }


    public void init(TextView mDialogText) {
        this.mDialogText = mDialogText;
        mDialogText.setVisibility(View.INVISIBLE);
        mHandler = new Handler();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();// 获取对应高度
        mHight = height;
        int width = getWidth();// 获取对应宽度
        // Integer division; for example, height 540 gives 540/27 = 20 px per slot and a 10 px text
        // size, and any leftover pixels stay blank below "Z".
        int singleHeight = height / letters.length;// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(colorNormal);
            paint.setTextSize(singleHeight / 2);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            if (i == choose) {

                paint.setColor(colorChoose);
            }
            // Centres each letter horizontally; yPos is the text baseline at the bottom of slot i,
            // so "#" (i=0) draws at y=20 when slots are 20 px.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset() clears colour, size and typeface, which is why all of them are set again at
            // the top of each pass.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;

        // For example, mHight 540 and y 105 give 105/20 = 5.25, so c=5 and "E". Small negative y
        // such as -5 truncates to 0 ("#"). Before the first draw mHight is 0, so a positive y
        // divides by zero and gives an out-of-range index, which is ignored.
        final int c = (int) (y / (mHight / letters.length));// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数.
        if (c > -1 && c < letters.length) {// 点击了字母

            String key = letters[c];
            if (alphaIndexer.containsKey(key)) {
                int position = alphaIndexer.get(key);
                if (mList != null) {
                    // Header rows sit before the data rows, so the indexer position is shifted by
                    // the header count.
                    if (mList.getHeaderViewsCount() > 0) {
                        mList.setSelectionFromTop(position
                                + mList.getHeaderViewsCount(), 0);
                    } else {
                        mList.setSelectionFromTop(position, 0);
                    }
                } else {
                    if (recyclerView != null) {
                        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        MoveToPosition(mLinearLayoutManager, recyclerView, position);
                    }
                }
            }
            // The popup shows the touched letter even when the indexer has no entry for it.
            mDialogText.setText(letters[c]);

        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (oldChoose != c) {
                    // The check needs c > 0, so slot 0 ("#") is never highlighted, though touching
                    // it still scrolls.
                    if (c > 0 && c < letters.length) {
                        // 重新绘制
                        choose = c;
                        invalidate();
                    }
                }
                if (mHandler != null) {
                    // The visibility change is posted rather than done inline; it is skipped
                    // entirely if init() was never called.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialogText != null && mDialogText.getVisibility() == INVISIBLE)
                                mDialogText.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && c > 0 && c < letters.length) {
                    // 重新绘制
                    choose = c;
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger clears the highlight and hides the popup letter.
                choose = -1;
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialogText != null && mDialogText.getVisibility() == VISIBLE)
                                mDialogText.setVisibility(View.INVISIBLE);

                        }
                    });
                }
                invalidate();
                break;
        }
        // MOVE and UP events reach this view only if the DOWN was reported as consumed, so the
        // result of super decides whether dragging works.
        return super.onTouchEvent(event);
    }

    // 为字母表设置适配器
    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    public void setListView(ListView _list) {
        mList = _list;
    }

    public void setHight(float hight) {
        mHight = hight;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
