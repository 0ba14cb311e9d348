/*
 * Builds a title-less dialog whose only content is a white square holding the QR code for a URL,
 * encoded with a logo by QrCodeUtils; show() and dismiss() pass straight through to that dialog.
 */
package com.miveren.qixin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.miveren.qixin.utils.QrCodeUtils;

/**
 * Dialog showing the QR code of a link with the app logo in its centre; a tap closes it.
 */
public class PopUpDialogQRCode {

    private final Dialog dialog;

    public PopUpDialogQRCode(Context context, String url, Bitmap logo) {
        // Side of the square in pixels: 260 dp times screen density, so 780 px at density 3.0. The
        // view and the encoded bitmap use the same size, so the bitmap matches the view exactly.
        int size = (int) (260 * context.getResources().getDisplayMetrics().density);
        ImageView qrCodeView = new ImageView(context);
        qrCodeView.setBackgroundColor(Color.WHITE);
        qrCodeView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        qrCodeView.setImageBitmap(QrCodeUtils.encodeQrCodeWithLogo(url, size, size, logo));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(qrCodeView);
        dialog.setCanceledOnTouchOutside(true);
        // A tap on the code itself closes the dialog, as a touch outside it does.
        qrCodeView.setOnClickListener(v -> dialog.dismiss());
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
