/*
 * Caches child-view lookups per parent view. The first get for an id calls findViewById and stores
 * the result in a SparseArray kept as a tag on the parent, so later calls for that id skip the
 * search.
 */
package com.miveren.qixin.ui.widget;

import android.util.SparseArray;
import android.view.View;

import com.miveren.qixin.AppResources;

public class ViewHolder {
    public static <T extends View> T get(View view, int key) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(AppResources.IdRes2.tag_viewholer);
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(AppResources.IdRes2.tag_viewholer, viewHolder);
        }
        View childView = viewHolder.get(key);
        if (childView == null) {
            childView = view.findViewById(key);
            viewHolder.put(key, childView);
        }
        return (T) childView;
    }
}
