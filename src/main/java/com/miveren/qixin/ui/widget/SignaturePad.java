/*
 * Wraps a library signature view with clear, save and cancel buttons and reports the results
 * through SignatureCallback. Both constructors inflate the layout into this view and call
 * initWithContext(), which wires the buttons. Drawing enables save and clear, and clearing
 * disables them. Save writes a JPEG and an SVG into the public Pictures/SignaturePad folder and
 * asks the media scanner to index each file. setListener must be called before save or cancel is
 * tapped, because the callback is used without a null check.
 */
package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 *签名控件
 */
public class SignaturePad extends RelativeLayout {

    private Context context;
    private View view;
    /**
     * The library's drawing view, found in the inflated layout; its stroke width is kept between 1
     * and 3.
     */
    private com.github.gcacace.signaturepad.views.SignaturePad mSignaturePad;
    private Button mClearButton;
    private Button mSaveButton;
    private Button mCancelButton;
    private SignatureCallback mCallBack;

    public SignaturePad(Context context) {
        super(context);
        this.context = context;
        // Passing this as the root attaches the layout to this RelativeLayout, so view refers to
        // this view itself.
        view = View.inflate(context, AppResources.LayoutRes2.ui_signature_pad,this);
        initWithContext();
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = View.inflate(context, AppResources.LayoutRes2.ui_signature_pad,this);
        initWithContext();
    }

    public void initWithContext(){
        mSignaturePad = view.findViewById(AppResources.IdRes2.signature_pad);
        mSignaturePad.setMaxWidth(3.0f);
        mSignaturePad.setMinWidth(1.0f);
        // The button fields are still null when this listener is registered. They are assigned a
        // few lines below, before any user stroke can fire the callbacks.
        mSignaturePad.setOnSignedListener(new com.github.gcacace.signaturepad.views.SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                Toast.makeText(context.getApplicationContext(), "OnStartSigning", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });

        mClearButton = view.findViewById(AppResources.IdRes2.clear_button);
        mSaveButton = view.findViewById(AppResources.IdRes2.save_button);
        mCancelButton = view.findViewById(AppResources.IdRes2.cancel_button);

        mClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The JPEG is saved first. On success the pad is cleared, which fires onClear and
                // disables the buttons, and addJpgSignatureToGallery has already called
                // successCallback. On failure failCallback is called. The SVG is read afterwards,
                // so after a successful JPEG save it comes from the cleared pad.
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                if (addJpgSignatureToGallery(signatureBitmap)) {
                    mSignaturePad.clear();
                    Toast.makeText(context.getApplicationContext(), "Signature saved into the Gallery", Toast.LENGTH_SHORT).show();
                } else {
                    mCallBack.failCallback();
                    Toast.makeText(context.getApplicationContext(), "Unable to store the signature", Toast.LENGTH_SHORT).show();
                }

                if (addSvgSignatureToGallery(mSignaturePad.getSignatureSvg())) {
                    Toast.makeText(context.getApplicationContext(), "SVG Signature saved into the Gallery", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context.getApplicationContext(), "Unable to store the SVG signature", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad is cleared before cancelCallback, so the listener sees an empty pad.
                mSignaturePad.clear();
                mCallBack.cancelCallback();
            }
        });
    }

    /**
     * successCallback receives the JPEG path only when saving and scanning finish without an
     * IOException. On failure the method returns false without calling it. The file name holds a
     * millisecond timestamp, such as Signature_<millis>.jpg.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = true;
        File photo = null;
        try {
            photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            LogUtils.logException(e);
            result = false;
            return result;
        }
        mCallBack.successCallback(photo.getPath());

        return result;
    }

    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            // The SVG result does not reach SignatureCallback; only the return value and a toast
            // report it.
            File svgFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            // Closing the writer also closes the underlying stream. The writer uses the platform's
            // default charset.
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            LogUtils.logException(e);
            result = false;
        }

        return result;
    }

    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        // JPEG has no alpha channel, so the signature is drawn over a white canvas of the same
        // size, turning transparent pixels white. It is then compressed at quality 80.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * The null check allows this to be called at any point after construction.
     */
    public void clearSignaturePad() {
        if(mSignaturePad!=null) {
            mSignaturePad.clear();
        }
    }

    /**
     * mkdirs() also returns false when the folder already exists, so the error is logged on every
     * save after the first. The File is returned either way, and a missing folder surfaces later
     * as an IOException from the write.
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * The broadcast asks the media scanner to index the file so it appears in gallery apps.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Receives the result of saving or cancelling a signature.
     */
    public interface SignatureCallback{

        public void successCallback(String imgPath);
        public void cancelCallback();
        /**
         * failCallback is raised only when saving the JPEG fails; SVG failures only show a toast.
         */
        public void failCallback();
    }

    /**
     * The callback is stored as given; a null or missing listener makes the save and cancel
     * handlers throw NullPointerException.
     */
    public void setListener(SignatureCallback callBack){
        mCallBack = callBack;
    }

}
