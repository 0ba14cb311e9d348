/*
 * Fills a grid or list of emoji cells from an array of Emojicon; each cell is a centred TextView
 * that shows either a picture face's drawable or a Unicode emoji's characters.
 */
package com.miveren.qixin.ui.widget.emoji.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miveren.qixin.ui.widget.emoji.emojitype.Emojicon;

/**
 * Cells of one emoji page: a picture face shows its drawable, a Unicode emoji its characters.
 */
public class EmojiAdapter extends ArrayAdapter<Emojicon> {

    public EmojiAdapter(Context context, Emojicon[] data) {
        // Layout resource 0 is never inflated, as getView builds each cell itself.
        super(context, 0, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell may have shown the other kind of entry, so each branch below resets what
        // the other branch set.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(getContext());
            // Cells are 40 dp tall, converted to pixels for this screen's density.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        Emojicon emojicon = getItem(position);
        if (emojicon.getIcon() != 0) {
            cell.setText("");
            cell.setBackgroundResource(0);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, emojicon.getIcon(), 0, 0);
        } else {
            cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            cell.setText(emojicon.getEmoji());
        }
        return cell;
    }
}
