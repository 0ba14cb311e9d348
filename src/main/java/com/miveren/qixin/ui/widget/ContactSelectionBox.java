/*
 * Builds a horizontal bar in code: a scrolling row of round avatars that takes the free width, and
 * a submit button on the right. Each setter that changes what is shown calls refresh(), which
 * rebuilds every avatar view from the map's current values and then updates the button.
 * setContactCount only updates the button. The caller keeps ownership of the map and calls
 * onContactSelectionChanged after editing it, so that the count and the avatars are read again.
 * The listener is looked up at click time, so it can be set after construction.
 */
package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Bar under a contact picker: the avatars of the selected contacts in a row, and a submit button
 * showing how many are selected ("确定(n)", or "确定(n/max)" for calls). Tapping an avatar reports
 * that contact; the map is the caller's and is shown again after each change.
 */
public class ContactSelectionBox extends LinearLayout implements OnContactSelectionChangedListener {

    public interface OnContactClickListener {
        void onContactClick(UserInfo contact);

        void onSubmitButtonClick();
    }

    private final HorizontalScrollView headScroll;
    private final LinearLayout headLayout;
    private final Button submitButton;
    /**
     * The caller's map. Null shows no avatars and gives a count of 0.
     */
    private Map<String, UserInfo> contactsMap;
    private OnContactClickListener listener;
    private boolean isVoip = false;
    private boolean showHead = true;
    /**
     * 0 means no limit; updateButton then leaves out the "/max" part.
     */
    private int maxCount = 0;
    /**
     * Count shown on the button. It can differ from the map's size after setContactCount, until
     * the next setContactsMap or onContactSelectionChanged reads the size again.
     */
    private int contactCount = 0;

    public ContactSelectionBox(Context context) {
        this(context, null);
    }

    public ContactSelectionBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        headScroll = new HorizontalScrollView(context);
        headScroll.setHorizontalScrollBarEnabled(false);
        headLayout = new LinearLayout(context);
        headLayout.setOrientation(HORIZONTAL);
        headScroll.addView(headLayout);
        // Width 0 with weight 1 gives the avatar row all the width the button leaves, so a long
        // row scrolls instead of pushing the button off the bar.
        addView(headScroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        submitButton = new Button(context);
        submitButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmitButtonClick();
            }
        });
        addView(submitButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Run once here so the button shows "确定(0)" and starts disabled before any map is set.
        refresh();
    }

    public void setContactsMap(Map<String, UserInfo> contactsMap) {
        this.contactsMap = contactsMap;
        contactCount = contactsMap == null ? 0 : contactsMap.size();
        refresh();
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public void setIsVoip(boolean isVoip) {
        this.isVoip = isVoip;
        refresh();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        refresh();
    }

    /**
     * Shows this count on the submit button, for callers that keep their own selection.
     */
    public void setContactCount(int count) {
        contactCount = count;
        updateButton();
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
        // INVISIBLE rather than GONE keeps the row's space, so the button does not move. Showing
        // the row again does not rebuild the avatars; the next refresh does.
        headScroll.setVisibility(showHead ? VISIBLE : INVISIBLE);
    }

    /**
     * Enables the submit button while something is selected.
     */
    public void setSubmitBtnEnabled() {
        submitButton.setEnabled(contactCount > 0);
    }

    @Override
    public void onContactSelectionChanged() {
        contactCount = contactsMap == null ? 0 : contactsMap.size();
        refresh();
    }

    private void refresh() {
        headLayout.removeAllViews();
        if (contactsMap != null && showHead) {
            int size = dp(36);
            // Loops over a copy of the values, in the map's iteration order. Null entries are
            // skipped.
            for (final UserInfo contact : new ArrayList<>(contactsMap.values())) {
                if (contact == null) {
                    continue;
                }
                SimpleDraweeView head = new SimpleDraweeView(getContext());
                head.getHierarchy().setRoundingParams(RoundingParams.asCircle());
                head.setImageURI(AvatarHelper.getAvatarUrl(contact));
                head.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onContactClick(contact);
                    }
                });
                LayoutParams params = new LayoutParams(size, size);
                params.rightMargin = dp(6);
                headLayout.addView(head, params);
            }
            // Posted so the scroll runs after layout has measured the new avatars, leaving the
            // last ones in view.
            headScroll.post(() -> headScroll.fullScroll(View.FOCUS_RIGHT));
        }
        updateButton();
    }

    private void updateButton() {
        // For example, 3 selected with isVoip and maxCount 9 gives "确定(3/9)". Without isVoip, or
        // with maxCount 0, it gives "确定(3)".
        String text = "确定(" + contactCount + (isVoip && maxCount > 0 ? "/" + maxCount : "") + ")";
        submitButton.setText(text);
        submitButton.setEnabled(contactCount > 0);
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel. For example, 36 dp at density 2.75 gives 99 +
        // 0.5, which becomes 99.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
