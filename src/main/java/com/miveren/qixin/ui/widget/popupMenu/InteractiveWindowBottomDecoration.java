/*
 * Adds spacing around menu items: every item gets mSpace below it, and items at some adapter
 * positions also get leftRightSpace on their left or right side.
 */
package com.miveren.qixin.ui.widget.popupMenu;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class InteractiveWindowBottomDecoration extends RecyclerView.ItemDecoration {
	int mSpace;
	int leftRightSpace;

	public InteractiveWindowBottomDecoration(int space,int leftRightSpace) {
        this.mSpace = space;
		this.leftRightSpace = leftRightSpace;
    }

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		outRect.bottom = mSpace;
		// The left gap goes to positions divisible by 5, which are 0, 5, 10 and so on.
		if (parent.getChildAdapterPosition(view) == 0 || (parent.getChildAdapterPosition(view) % 5) == 0) {
            outRect.left = leftRightSpace;
        }
		// The right gap goes to positions divisible by 4. So position 0 gets both sides, 5 gets
		// only the left and 8 gets only the right.
		if (parent.getChildAdapterPosition(view) == 4 || (parent.getChildAdapterPosition(view) % 4) == 0) {
            outRect.right = leftRightSpace;
        }
	}
}
