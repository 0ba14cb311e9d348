package com.miveren.qixin.subapps.rxmail.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks again for a mail login: the account (before "@"), the mail domain (chosen from the known
 * ones) and the password, with cancel and confirm buttons.
 */
public class RMailLoginDialog {

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final EditText accountEditText;
    private final TextView emailRealm;
    private final EditText passwordEditText;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private String[] realms = new String[0];

    public RMailLoginDialog(Context context, String loginEmail) {
        this.context = context;
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, 0);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        LinearLayout accountRow = new LinearLayout(context);
        accountRow.setGravity(Gravity.CENTER_VERTICAL);
        accountEditText = new EditText(context);
        accountEditText.setSingleLine(true);
        accountEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailRealm = new TextView(context);
        emailRealm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        emailRealm.setPadding(dp(4), 0, 0, 0);
        emailRealm.setOnClickListener(v -> chooseRealm());
        accountRow.addView(accountEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        accountRow.addView(emailRealm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(accountRow);

        passwordEditText = new EditText(context);
        passwordEditText.setSingleLine(true);
        passwordEditText.setHint("密码");
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEditText);

        LinearLayout buttons = new LinearLayout(context);
        negativeButton = button();
        positiveButton = button();
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons);

        if (loginEmail != null && loginEmail.contains("@")) {
            int at = loginEmail.indexOf('@');
            accountEditText.setText(loginEmail.substring(0, at));
            emailRealm.setText(loginEmail.substring(at));
        } else if (loginEmail != null) {
            accountEditText.setText(loginEmail);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private TextView button() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#3D7EFF"));
        return view;
    }

    private void chooseRealm() {
        if (realms.length == 0) {
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(realms, (d, which) -> emailRealm.setText(realms[which]))
                .show();
    }

    /**
     * The mail domains to choose from (e.g. "@mail.example"); the first is taken when none is set.
     */
    public void setData(String[] realms) {
        this.realms = realms == null ? new String[0] : realms;
        if (emailRealm.getText().length() == 0 && this.realms.length > 0) {
            emailRealm.setText(this.realms[0]);
        }
    }

    /**
     * The prompt, in HTML (the refusal adds a coloured line).
     */
    public RMailLoginDialog setContent(String content) {
        titleView.setText(Html.fromHtml(content));
        return this;
    }

    public RMailLoginDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener != null ? listener : v -> close());
        return this;
    }

    public RMailLoginDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The password field.
     */
    public EditText getEditText() {
        return passwordEditText;
    }

    /**
     * The account field (the part before "@").
     */
    public EditText getAccountEditText() {
        return accountEditText;
    }

    /**
     * The chosen mail domain, "@..." .
     */
    public TextView getEmailRealm() {
        return emailRealm;
    }
}
