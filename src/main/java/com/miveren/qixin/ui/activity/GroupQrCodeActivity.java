package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.TextImageView;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.QrCodeUtils;
import com.miveren.rfutils.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:GroupQrCodeActivity
 * Description: 群组二维码界面
 */
public class GroupQrCodeActivity extends BaseFingerprintActivity {

    private SimpleDraweeView qrView;
    private RelativeLayout backLayout;
    private TextImageView textImageView;

    private TextView groupNameTextView;

    /**
     * Only a click on the view with id rl_back does anything, and that closes the screen. Clicks
     * on any other view are ignored.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources.IdRes2.rl_back) {
                finish();

            }
        }
    };

    private void initData() {
        Intent intent = getIntent();

        String creator = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        // The creation time comes from ServerTimeHelper's corrected time rather than the device
        // clock, and is formatted by DateUtils2.
        String createTime = DateUtils2.formatDateTime(
                DateUtils2.toDate(ServerTimeHelper.getInstance().getCorrectedTime()));
        // Both values stay null when their extra is missing. The later checks then skip that part
        // of the screen.
        String groupId = null;
        String groupName = null;
        if (intent.hasExtra("groupId")) {
            groupId = intent.getStringExtra("groupId");
        }
        if (intent.hasExtra("groupName")) {
            groupName = intent.getStringExtra("groupName");
        }

        // A JSONException is only printed, so a failed put still leaves a partial payload. With
        // org.json, putting a null groupId removes the key, but content then stays null and no
        // code is drawn.
        JSONObject json = new JSONObject();
        try {
            json.put("interactiveName", "applyGroupChat");
            json.put("groupId", groupId);
            json.put("codeCreator", creator);
            json.put("codeCreateTime", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = null;
        // The QR content exists only for a non-empty groupId. Otherwise the QR view keeps whatever
        // the layout gives it.
        if (groupId != null && !StringUtils.isEmpty(groupId)) {
            content = "miveren://" + json.toString();
        }
        //群组名赋值
        if (groupName != null && !StringUtils.isEmpty(groupName)) {
            groupNameTextView.setText(groupName);
        }

        //二维码内容赋值
        if (content != null && !StringUtils.isEmpty(content)) {
            // The content is encoded at 1000x1000 pixels, and the drawee view scales it to its own
            // size.
            Bitmap bitmap = QrCodeUtils.encodeQrCode(content, 1000, 1000);
            qrView.setImageBitmap(bitmap);
            // Raises textImageView above its siblings so it stays visible over the new bitmap.
            textImageView.bringToFront();
        }

        //设置按钮点击监听
        backLayout.setOnClickListener(mOnClickListener);

    }

    private void initView() {
        qrView = findViewById(AppResources.IdRes2.qr_code_view);
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        textImageView = findViewById(AppResources.IdRes2.text_image);
        groupNameTextView = findViewById(AppResources.IdRes2.qrcode_group_name_textview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_group_qrcode);
        initView();
        initData();
    }


}
