/*
 * Runs the live-detection screen and turns its result into one callback. onCreate reads the
 * listener and the optional key from the launching intent, then starts LiveDetectActivity with
 * fixed detection settings. onActivityResult reports the image with "success" only when the
 * returned bundle says the check passed, encrypting it first when a key was given. Every other
 * outcome reports null with "failed", and the activity finishes after reporting in both cases.
 */
package com.miveren.rxfacerecognition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdario.appsdk.commlib.api.SourceInfoListener;
import com.livedetect.utils.FileUtils2;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FaceCollectActivity extends AppCompatActivity {
    private static final String TAG = FaceCollectActivity.class.getSimpleName();
    private String secretKey;

    /**
     * AES-encrypts the bytes with the given raw key. On any error it prints the stack trace and
     * returns null, and that null is then reported as the image.
     */
    private byte[] encrypt(byte[] raw, byte[] clear) {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(clear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }
    /**
     * Static; set in onCreate from the intent extra and read in onActivityResult.
     */
    private static SourceInfoListener faceResponse;
    public void setFaceResponse(SourceInfoListener sourceInfoListener) {
        faceResponse = sourceInfoListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String picResultByteArray = "pic_result";
            Bundle bundle = data.getBundleExtra("result");
            // The "result" bundle carries the pass flag and, under "pic_result", the captured
            // image bytes.
            boolean isCheck_pass = bundle.getBoolean("check_pass");
            byte[] picResult = bundle.getByteArray(picResultByteArray);
            if (isCheck_pass) {
                // Without a key, the image bytes are reported exactly as received.
                if (!TextUtils.isEmpty(secretKey)){
                    picResult=  encrypt(Base64.decode(secretKey, Base64.NO_WRAP),picResult);
                }
                faceResponse.onGetSourceInfo(picResult, "success");
            } else {
                faceResponse.onGetSourceInfo(null, "failed");
            }
            FaceCollectActivity.this.finish();
        } else {
            faceResponse.onGetSourceInfo(null, "failed");
            FaceCollectActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFaceResponse((SourceInfoListener) getIntent().getSerializableExtra("faceResponse"));
        // Only a non-empty key is stored; otherwise secretKey stays null and onActivityResult
        // skips encryption.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("secretKey"))){
            secretKey = getIntent().getStringExtra("secretKey");
        }
        FileUtils2.init(this);

        Intent intent = new Intent(this, LiveDetectActivity.class);
        Bundle bundle = new Bundle();
        // These settings reach LiveDetectActivity together in the "comprehensive_set" bundle; the
        // action count and per-action value are passed as strings.
        bundle.putBoolean("isRandomable", true);
        bundle.putString("selectActionsNum", "3");
        bundle.putString("singleActionDectTime", "8");
        bundle.putBoolean("isWaterable", false);
        bundle.putBoolean("openSound", true);
        intent.putExtra("comprehensive_set", bundle);
        // Request code 0; onActivityResult does not check it, so any returning result is treated
        // as the detection outcome.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
