/*
 * RecyclerView decoration that reserves a band above each item that starts a section and paints a
 * title there. The attached provider is asked by adapter position whether an item starts a section
 * and for its title. getItemOffsets makes the room and onDraw fills it using the same height.
 * Until a provider is attached, no room is reserved and nothing is drawn.
 */
package com.miveren.ruixin.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a section title above each item that starts a section; the attached provider says which
 * items start one and what their title is.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Answers by adapter position; both methods are called for each visible child on every layout
     * and draw.
     */
    public interface SectionTitleProvider {
        boolean hasTitleAtIndex(int index);

        String titleAtIndex(int index);
    }

    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final int textPadding;
    private SectionTitleProvider provider;
    /**
     * Band height in pixels, shared by getItemOffsets and onDraw so the painted band fills exactly
     * the space reserved.
     */
    private int mTitleHeight;

    public SectionItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 30 dp in pixels, e.g. 60 px at density 2; the padding below is 16 dp, e.g. 32 px.
        mTitleHeight = (int) (30 * density);
        textPadding = (int) (16 * density);
        backgroundPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint.setColor(Color.parseColor("#999999"));
        // 13 sp, so the title follows the user's font-size setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
    }

    public void attachAdapter(SectionTitleProvider provider) {
        this.provider = provider;
    }

    /**
     * Takes pixels, not dp, and takes effect on the next layout and draw.
     */
    public void setmTitleHeight(int titleHeight) {
        this.mTitleHeight = titleHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, such as ones being removed, get no band.
        if (provider != null && position != RecyclerView.NO_POSITION && provider.hasTitleAtIndex(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (provider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !provider.hasTitleAtIndex(position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band ends at the child's top margin, directly above the item, and extends up by
            // the title height.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - mTitleHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
            String title = provider.titleAtIndex(position);
            // A null title still gets its background band, just no text.
            if (title != null) {
                textPaint.getTextBounds(title, 0, title.length(), textBounds);
                // Centres the text vertically by placing the baseline half the free space above
                // the band's bottom, e.g. band 60 and text 20 gives a baseline 20 px above the
                // bottom.
                c.drawText(title, left + textPadding, bottom - (mTitleHeight - textBounds.height()) / 2f, textPaint);
            }
        }
    }
}
