/*
 * Serves as the base for fluent dialog builders. Each constructor creates one BaseDialog, whose
 * inflated layout supplies a title view, a message view and an empty content area that subclasses
 * fill. The setters change that dialog directly and return the builder cast to T, so calls chain
 * on the subclass type, and show simply displays the dialog. The listener is only stored here;
 * subclasses decide when to invoke it.
 */
package com.qiyukf.unicorn.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qiyukf.unicorn.R;

/**
 * ****************** 功能描述：自定义对话框 *****************
 */

abstract class DialogBuilder<T extends DialogBuilder> {

    protected Context context;
    protected DialogUtils.ItemSelectListener listener;
    protected BaseDialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
        this.dialog = new BaseDialog(context);
    }

    public final T setListener(DialogUtils.ItemSelectListener listener) {
        this.listener = listener;
        return (T) this;
    }

    public final T setTitle(CharSequence title) {
        // Empty or null text hides the view, so setTitle(null) collapses the title.
        dialog.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        dialog.titleView.setText(title);
        return (T) this;
    }

    public final T setMessage(CharSequence message) {
        dialog.messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        dialog.messageView.setText(message);
        return (T) this;
    }

    public final T setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return (T) this;
    }

    public void show() {
        this.dialog.show();
    }

    /**
     * Keeps references to the three views of the base layout so that builders can reach them after
     * inflation.
     */
    protected final static class BaseDialog extends Dialog {

        ViewGroup contentView;
        TextView titleView;
        TextView messageView;

        public BaseDialog(@NonNull Context context) {
            super(context, R.style.ysf_dialog_default_style);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.ysf_dialog_base, null);
            contentView = view.findViewById(R.id.ysf_dialog_content);
            titleView = view.findViewById(R.id.ysf_tv_dialog_title);
            messageView = view.findViewById(R.id.ysf_tv_dialog_message);

            setContentView(view);
        }

    }

}
