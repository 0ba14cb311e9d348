/*
 * Draws a grouped RecyclerView list. Positions for which the ItemDecorationTitleProvider reports a
 * title get a band of mTitleHeight pixels reserved above them in getItemOffsets; onDraw fills that
 * band with a white background, the title and two gray rules, and every other row gets
 * dividerHeight of top spacing. When enabled, onDrawOver also pins the first visible item's title
 * at the top padding and slides it up as the next group arrives. The provider, set directly or
 * built from a map by setKeys, and setmTitleHeight are read by every callback, so both must be set
 * before the list lays out.
 */
package com.miveren.qixin.ui.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;

import java.util.Map;

/**
 * 带分组标题的列表装饰，滚动时可在顶部悬浮显示当前分组标题
 */
public class FloatingItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "FloatingItemDecoration";
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable mDivider;
    private int dividerHeight;
    private int dividerWidth;
    private Context mContext;
    private float mTextBaselineOffset;
    private ItemDecorationTitleProvider titleProvider;
    private int mTitleHeight;
    /**
     * 滚动时是否在顶部绘制悬浮标题
     */
    private boolean showFloatingHeaderOnScrolling = true;

    /**
     * Leaves mDivider null and dividerHeight 0, so rows without a title get no top spacing.
     */
    public FloatingItemDecoration(Context context) {
        this.init(context);
    }

    /**
     * Takes the divider spacing from the drawable's intrinsic size; only dividerHeight feeds the
     * item offsets.
     */
    public FloatingItemDecoration(Context context, @DrawableRes int resId) {
        mDivider = ContextCompat.getDrawable(context, resId);
        dividerHeight = mDivider.getIntrinsicHeight();
        dividerWidth = mDivider.getIntrinsicWidth();
        init(context);
    }

    /**
     * Divider sizes are given in dp and truncated to whole pixels; for example, 0.5 dp at density
     * 3.0 is 1.5, which becomes 1 px.
     */
    public FloatingItemDecoration(Context context, @ColorInt int dividerColor, @Dimension float dividerWidth, @Dimension float dividerHeight) {
        mDivider = new ColorDrawable(dividerColor);
        this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, context.getResources().getDisplayMetrics());
        this.dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerHeight, context.getResources().getDisplayMetrics());
        this.init(context);
    }

    /**
     * For each attached child whose layout position has a title, paints the header band into the
     * gap that getItemOffsets reserved above it; rows without a title get nothing drawn here.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (titleProvider.hasTitleAtIndex(params.getViewLayoutPosition())) {
                // The band ends at the child's outer top edge, so with mTitleHeight 60 and a child
                // top of 200 with no margin it spans 140 to 200.
                final int top = child.getTop() - params.topMargin - mTitleHeight;
                final int bottom = top + mTitleHeight;
                c.drawRect(left, top, right, bottom, mBackgroundPaint);
                final float actual_baseline_X = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
                // Centres the text vertically: with a 60 px band, a 16 px text height and a 4 px
                // bottom metric, the baseline sits 22 + 4 = 26 px above the band's bottom.
                final float actual_baseline_Y = bottom - (mTitleHeight - mTextHeight)
                        / 2 - mTextBaselineOffset;
                c.drawText(titleProvider.titleAtIndex(params.getViewLayoutPosition()), actual_baseline_X, actual_baseline_Y, mTextPaint);
                // A new line paint in the divider gray is built for every header drawn.
                mTextLinePaint = new Paint();
                mTextLinePaint.setAntiAlias(true);
                mTextLinePaint.setColor(ContextCompat.getColor(mContext, AppResources.Color2.divider_line_gray));
                c.drawLine(left, top, right, top, mTextLinePaint);
                // The lower rule starts at the text's 10 dp indent, while the upper rule spans the
                // full width.
                c.drawLine(actual_baseline_X, bottom, right, bottom, mTextLinePaint);
            } else {
                int top = child.getTop() - params.topMargin;
                final int bottom = top;
            }
        }
    }

    private String getTitle(int position) {
        return titleProvider.titleAtIndex(position);
    }

    private Paint mTextPaint;

    private Paint mBackgroundPaint;

    private float mTextHeight;

    private Paint mTextLinePaint;

    /**
     * Shared by all constructors; sets up the 12 sp gray title paint and the white band paint, and
     * precomputes the font metrics used to place the baseline.
     */
    private void init(Context context) {
        this.mContext = context;
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        mTextPaint.setColor(ContextCompat.getColor(context, AppResources.Color2.text_gray));
        final Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // FontMetrics.top is negative, so bottom minus top gives the full text height.
        mTextHeight = fontMetrics.bottom - fontMetrics.top;
        mTextBaselineOffset = fontMetrics.bottom;
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(Color.WHITE);
    }

    /**
     * Reserves mTitleHeight above titled rows and dividerHeight above the rest; mTitleHeight stays
     * 0 until setmTitleHeight is called.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Looks titles up by adapter position, whereas drawVertical uses the layout position.
        final int position = parent.getChildViewHolder(view).getAdapterPosition();
        if (titleProvider.hasTitleAtIndex(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, dividerHeight, 0, 0);
        }
    }

    public ItemDecorationTitleProvider getTitleProvider() {
        return titleProvider;
    }

    public void setTitleProvider(ItemDecorationTitleProvider titleProvider) {
        this.titleProvider = titleProvider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawVertical(c, parent);
    }

    /**
     * Drawn over the children, so the pinned header covers whatever rows sit under it.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (!showFloatingHeaderOnScrolling) {
            return;
        }
        // The cast requires a LinearLayoutManager or a subclass of it.
        final LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        final int position = manager.findFirstVisibleItemPosition();
        // -1 means no item is visible; like a missing or empty title, it leaves nothing pinned.
        if (position == -1) {
            return;
        }
        final String title = getTitle(position);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        boolean flag = false;
        // When the next position has a different non-null title and the first row's bottom has
        // risen above the band height, the whole header is shifted up by the difference: a band of
        // 60, a child top of -30 and a height of 70 give a bottom of 40 and a shift of -20.
        if (getTitle(position + 1) != null && !title.equals(getTitle(position + 1))) {
            final View child = parent.findViewHolderForAdapterPosition(position).itemView;
            if (child.getTop() + child.getMeasuredHeight() < mTitleHeight) {
                c.save();
                flag = true;
                c.translate(0, child.getTop() + child.getMeasuredHeight() - mTitleHeight);
            }
        }
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // The pinned band is anchored at the list's top padding, not at a child.
        final float top = parent.getPaddingTop();
        final float bottom = top + mTitleHeight;
        c.drawRect(left, top, right, bottom, mBackgroundPaint);
        final float actual_baseline_X = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        final float actual_baseline_Y = bottom - (mTitleHeight - mTextHeight)
                / 2 - mTextBaselineOffset;
        c.drawText(title, actual_baseline_X, actual_baseline_Y, mTextPaint);
        mTextLinePaint = new Paint();
        mTextLinePaint.setAntiAlias(true);
        mTextLinePaint.setColor(ContextCompat.getColor(mContext, AppResources.Color2.divider_line_gray));
        c.drawLine(left, top, right, top, mTextLinePaint);
        c.drawLine(actual_baseline_X, bottom, right, bottom, mTextLinePaint);
        // Restores only when save was called above, which keeps save and restore balanced.
        if (flag) {
            c.restore();
        }
    }

    /**
     * Replaces any current provider with one backed by the map: a position has a header only if it
     * is a key, and the key's value is its title.
     */
    public void setKeys(Map<Integer, String> keys) {
        this.titleProvider = new MapItemDecorationTitleProvider(keys);
    }

    private class MapItemDecorationTitleProvider implements ItemDecorationTitleProvider {
        private Map<Integer, String> keys;

        MapItemDecorationTitleProvider(Map<Integer, String> keys) {
            this.keys = keys;
        }

        @Override
        public boolean hasTitleAtIndex(int position) {
            return keys.containsKey(position);
        }

        @Override
        public String titleAtIndex(int position) {
            return keys.get(position);
        }
    }

    public void setShowFloatingHeaderOnScrolling(boolean showFloatingHeaderOnScrolling) {
        this.showFloatingHeaderOnScrolling = showFloatingHeaderOnScrolling;
    }

    /**
     * Height in pixels of each header band, used both inline and pinned.
     */
    public void setmTitleHeight(int mTitleHeight) {
        this.mTitleHeight = mTitleHeight;
    }

    /**
     * Answers, for each position, whether a header precedes it and what text it shows; onDrawOver
     * treats a null or empty title as no pinned header.
     */
    public interface ItemDecorationTitleProvider {
        boolean hasTitleAtIndex(int position);

        String titleAtIndex(int position);
    }
}
