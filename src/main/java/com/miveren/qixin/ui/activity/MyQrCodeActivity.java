/*
 * Shows a QR code built from the account passed in the intent, together with the user's name,
 * avatar and a hint text. onCreate binds every view first, because initData reads the extras and
 * writes straight into those views.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.QrCodeUtils;

public class MyQrCodeActivity extends BaseFingerprintActivity {
    private String name = "";
    private String org = "";
    private String account = "";
    private String avatarUrl = "";
    private TextView tvName;

    private SimpleDraweeView ivQRCode;

    private RelativeLayout backLayout;

    private SimpleDraweeView headerImageView;

    private TextView qrCodeHintTextView;

    /**
     * Only the back layout is wired to this listener, so a tap on it closes the screen.
     */
    View.OnClickListener clickListener = view -> {
        new Intent();
        if (view.getId() == AppResources.IdRes2.rl_back) {
            finish();
        }
    };

    private void initData() {
        backLayout.setOnClickListener(clickListener);
        account = getIntent().getStringExtra("account");
        name = getIntent().getStringExtra("name");
        org = getIntent().getStringExtra("org");
        avatarUrl = getIntent().getStringExtra("avatarUrl");
        tvName.setVisibility(View.VISIBLE);
        tvName.setText(name);
        // The account extra is formatted into the scan_url string resource, and that text is
        // encoded as a 1000 by 1000 QR bitmap.
        String url = String.format(getResources().getString(AppResources.StringRes.scan_url), account);
        Bitmap bitmap = QrCodeUtils.encodeQrCode(url, 1000, 1000);
        ivQRCode.setImageBitmap(bitmap);
        // The avatar is only loaded when the extra is present and non-empty; otherwise the view
        // keeps what its layout sets.
        if ((avatarUrl != null) && (!TextUtils.isEmpty(avatarUrl))) {
            headerImageView.setImageURI(avatarUrl);
        }
        qrCodeHintTextView.setText(getResources().getString(AppResources.StringRes.my_qr_code_hint));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.my_qr_code_activity);
        tvName = findViewById(AppResources.IdRes2.em_signin_name_text);
        ivQRCode = findViewById(AppResources.IdRes2.qr_code_view);
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        headerImageView = findViewById(AppResources.IdRes2.my_qr_code_head_imageview);
        qrCodeHintTextView = findViewById(AppResources.IdRes2.my_qr_code_hint_textview);
        initData();
    }
}
