/*
 * Restyles the platform SearchView that a subclass assigns to searchView. The private mSearchPlate
 * view is reached through reflection to swap its background, and the inner text field and close
 * button are found by their framework ids and recoloured. The hint becomes a single space carrying
 * an ImageSpan, so an icon shows in place of hint text. The resolved text field stays in
 * searchPlate for subclasses.
 */
package com.miveren.qixin.ui.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources.Color2;
import com.miveren.qixin.AppResources.DrawableRes2;
import com.miveren.qixin.ui.base.RuixinButterKnifeActivity;

import java.lang.reflect.Field;

public class BaseSearchActivity extends RuixinButterKnifeActivity {
    protected SearchView searchView;
    protected EditText searchPlate;

    /**
     * searchView must be assigned before this is called, because every lookup below dereferences
     * it directly.
     */
    protected void setSearchViewStyle(Context context) {
        // A reflection failure is only printed, so the rest of the styling still runs with the
        // default plate background.
        try {
            Field mSearchPlate = searchView.getClass().getDeclaredField("mSearchPlate");
            mSearchPlate.setAccessible(true);
            View searchPlateView = (View) mSearchPlate.get(searchView);
            searchPlateView.setBackgroundResource(DrawableRes2.bg_searchview_line);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int searchViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchPlate = searchView.findViewById(searchViewId);
        searchPlate.setBackground(ContextCompat.getDrawable(context, Color2.transparent));
        searchPlate.setTextColor(ContextCompat.getColor(context, Color2.search_text_color));
        searchPlate.setHintTextColor(ContextCompat.getColor(context, Color2.search_text_color));
        searchPlate.setTextSize(16F);
        SpannableString ss = new SpannableString(" ");
        Drawable drawable = ContextCompat.getDrawable(context, DrawableRes2.title_search);
        // ImageSpan draws the drawable within its bounds, so they are set to the intrinsic size;
        // left unset they stay empty and nothing is drawn.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        searchPlate.setHint(ss);
        final int clearViewId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView clearView = searchView.findViewById(clearViewId);
        clearView.setBackground(ContextCompat.getDrawable(context, DrawableRes2.transparent));
        clearView.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes2.selector_search_clear));
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 here; ComplexSearchActivity overrides this with its own layout.
        return 0;
    }
}
