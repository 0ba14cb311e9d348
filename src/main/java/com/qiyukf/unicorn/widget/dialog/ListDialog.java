/*
 * Builds a dialog that lists tappable text rows in a vertical container inside the base dialog.
 * setItems rebuilds the container as alternating divider and item rows; tapping an item cancels
 * the dialog and reports that item's index to the listener. show then picks background selectors
 * by row position and by whether a title or message is visible, and hides the first divider when
 * neither is. setItems must be called with at least one item before show, because show reads the
 * first divider that setItems records.
 */
package com.qiyukf.unicorn.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.basesdk.utils.screen.ScreenUtils;
import com.qiyukf.unicorn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ****************** 功能描述：自定义对话框 *****************
 */

final class ListDialog extends DialogBuilder<ListDialog> {

    private LinearLayout container;
    /**
     * The divider above the first item, kept so that show can hide it when no text sits above the
     * list.
     */
    private View firstDivider;

    public ListDialog(Context context) {
        super(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        dialog.contentView.removeAllViews();
        dialog.contentView.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private boolean hasText() {
        return this.dialog.titleView.getVisibility() == View.VISIBLE || this.dialog.messageView.getVisibility() == View.VISIBLE;
    }

    public final ListDialog setItems(CharSequence[] items) {
        // Clears earlier rows, so a repeated call replaces the list instead of appending to it.
        container.removeAllViews();

        final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(0.5f));

        for (int i = 0; i < items.length; i++) {
            // Each item is preceded by a divider, so n items give 2n children in divider, item
            // order.
            View divider = LayoutInflater.from(context).inflate(R.layout.ysf_include_divider, container, false);
            container.addView(divider, lineParams);

            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.ysf_dialog_content_item_list_item, container, false);
            item.setText(items[i]);

            // A per-iteration copy of i for the click handler, so each row reports its own index.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dialog.cancel();
                    if (listener != null) {
                        listener.onSelect(index);
                    }
                }
            });

            container.addView(item, textParams);

            if (i == 0) {
                firstDivider = divider;
            }
        }

        return this;
    }

    @Override
    public final void show() {
        firstDivider.setVisibility(hasText() ? View.VISIBLE : View.GONE);

        List<TextView> textViews = new ArrayList<>(container.getChildCount());
        // Collects the TextView children, which are the rows to style.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof TextView) {
                textViews.add((TextView) view);
            }
        }
        int total = textViews.size();
        for (int i = 0; i < total; i++) {
            TextView textView = textViews.get(i);
            int selectorId;
            // With a title or message shown, a single item gets the bottom selector and a longer
            // list starts with middle; with neither shown, a single item gets single and a longer
            // list starts with top. Later rows get middle, and the last row gets bottom.
            if (i == 0) {
                if (total == 1) {
                    selectorId = !hasText() ? R.drawable.ysf_dialog_item_single_selector : R.drawable.ysf_dialog_item_bottom_selector;
                } else {
                    selectorId = hasText() ? R.drawable.ysf_dialog_item_middle_selector : R.drawable.ysf_dialog_item_top_selector;
                }
            } else if (i == total - 1) {
                selectorId = R.drawable.ysf_dialog_item_bottom_selector;
            } else {
                selectorId = R.drawable.ysf_dialog_item_middle_selector;
            }
            textView.setBackgroundResource(selectorId);
        }

        // Styling is done here instead of in setItems because the title and message can be set
        // after the items.
        super.show();
    }
}
