/*
 * Adds vertical spacing to a RecyclerView: every item gets space pixels below it, and only the
 * first item also gets space above. A space of 10 gives 10 above the list and 10 between
 * consecutive items.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space){
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        if(parent.getChildPosition(view)==0){
            outRect.top = space;
        }
    }
}
