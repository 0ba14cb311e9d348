/*
 * Builds a horizontal row in code: a title of at most two lines that takes the leftover width,
 * then a square picture loaded from a URL by a Fresco SimpleDraweeView. show() rebinds both views
 * each time the cell is reused.
 */
package com.miveren.qixin.ui.widget.chatui.chatcell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.storage.db.entity.PubSubItemContent;

/**
 * Row of a multi-article message below the first article: the article's title on the left and its
 * picture on the right.
 */
public class PubsubChildImageCell extends BaseMessageCell {

    private final TextView titleView;
    private final SimpleDraweeView imageView;

    public PubsubChildImageCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        // Vertical padding is half the horizontal: 12 dp at the sides, 6 dp at the top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title whatever width the picture and padding leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        imageView = new SimpleDraweeView(context);
        int size = (int) (48 * density);
        LayoutParams imageParams = new LayoutParams(size, size);
        imageParams.leftMargin = padding;
        addView(imageView, imageParams);
    }

    @Override
    public void show(PubSubItemContent content) {
        titleView.setText(content.getTitle());
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            imageView.setImageURI(content.getImageUrl());
        } else {
            // An empty URL clears the picture, so a reused cell does not keep showing the previous
            // item's image.
            imageView.setImageURI((String) null);
        }
    }
}
