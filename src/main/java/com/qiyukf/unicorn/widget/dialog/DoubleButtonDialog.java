/*
 * Builds a dialog with two buttons placed in the base dialog's content area. A click on either
 * button cancels the dialog and reports to the listener: 0 for the left button and 1 for the
 * right.
 */
package com.qiyukf.unicorn.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qiyukf.unicorn.R;

/**
 * ****************** 功能描述：自定义对话框 *****************
 */

final class DoubleButtonDialog extends DialogBuilder<DoubleButtonDialog> implements View.OnClickListener {

    private Button leftButton;
    private Button rightButton;

    public DoubleButtonDialog(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.ysf_dialog_content_double_btn, null);

        leftButton = view.findViewById(R.id.ysf_dialog_btn_left);
        rightButton = view.findViewById(R.id.ysf_dialog_btn_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Clears the content area so that only the two-button view is shown.
        dialog.contentView.removeAllViews();
        dialog.contentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final DoubleButtonDialog setButtonTexts(CharSequence leftButton, CharSequence rightButton) {
        // Empty or null text leaves the label from the layout unchanged.
        if (!TextUtils.isEmpty(leftButton)) {
            this.leftButton.setText(leftButton);
        }
        if (!TextUtils.isEmpty(rightButton)) {
            this.rightButton.setText(rightButton);
        }
        return this;
    }

    @Override
    public final void onClick(View v) {
        // Cancelling comes before the null check, so the dialog closes even when no listener is
        // set.
        dialog.cancel();
        if (listener != null) {
            // Any view other than the left button maps to 1.
            listener.onSelect(v == leftButton ? 0 : 1);
        }
    }
}
