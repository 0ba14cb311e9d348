/*
 * Launches either the system image-capture screen or the app's VideoCaptureActivity for a caller
 * Activity, whose onActivityResult later receives REQUEST_CODE_PHOTO or REQUEST_CODE_VIDEO. One
 * lazily created instance is shared. Each launch builds a fresh PermissionHelper for the given
 * activity and starts the screen only when checkPermission returns true for every permission it
 * needs.
 */
package com.miveren.qixin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.video.VideoCaptureActivity;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;

public class CameraLauncher {
    /**
     * Request codes handed to startActivityForResult, so the caller's onActivityResult can tell
     * which launch returned.
     */
    public final static int REQUEST_CODE_IMAGE_CROP = 104;
    public final static int REQUEST_CODE_PHOTO      = 105;
    public final static int REQUEST_CODE_FILE_PICK  = 106;
    public final static int REQUEST_CODE_VIDEO      = 107;
    private PermissionHelper permissionChecker;

    private static CameraLauncher instance;

    private CameraLauncher() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; its only field
     * is the PermissionHelper from the last launch.
     */
    public static CameraLauncher getInstance() {
        if (instance == null) {
            instance = new CameraLauncher();
        }
        return instance;
    }

    /**
     * Take photo action
     * @param activity
     * @param tempFile
     */
    public void takePhoto(Activity activity, File tempFile)
    {
        Intent takePictureFromCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent is sent only when some installed app can handle it; otherwise the
        // call just logs and returns.
        if (takePictureFromCaptureIntent.resolveActivity(activity.getPackageManager()) != null) {
            permissionChecker = new PermissionHelper(activity);
            // With a file, EXTRA_OUTPUT carries a FileProvider content URI for it, so the capture
            // app writes there; without one no output location is set and the capture app decides
            // where the result goes.
            if (tempFile != null) {
                Uri tempFileUri = FileProvider.getUriForFile(activity,
                        FileProviderUtils.getFileProviderAuthority(activity),
                        tempFile);
                takePictureFromCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
                // Both branches add the same write grant. Below Lollipop the URI is also attached
                // as ClipData, because the grant flag covers only URIs carried in the intent's
                // data or ClipData.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureFromCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    takePictureFromCaptureIntent.setClipData(ClipData.newUri(activity.getContentResolver(), "A photo", tempFileUri));
                    takePictureFromCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            try {
                // When checkPermission returns false nothing is started, and the capture needs a
                // later call to takePhoto.
                if (permissionChecker.checkPermission(Manifest.permission.CAMERA)) {
                    activity.startActivityForResult(takePictureFromCaptureIntent, REQUEST_CODE_PHOTO);
                }
            } catch (ActivityNotFoundException e) {
                RFToast.show(activity, "摄像头尚未准备好");
            }
        } else {
            LogUtils.log(" device doesn't have camera");
        }

    }

    /**
     * Record video action
     * @param activity
     * @param targetFile
     */
    public void recordVideo(Activity activity, File targetFile){
        try {
            // Both the camera and the microphone checks must pass; && skips the audio check once
            // the camera check fails.
            permissionChecker = new PermissionHelper(activity);
            //检查摄像头以及录音权限
            if (permissionChecker.checkPermission(Manifest.permission.CAMERA) && permissionChecker.checkPermission(Manifest.permission.RECORD_AUDIO)){
                Intent intent = new Intent(activity, VideoCaptureActivity.class);
                activity.startActivityForResult(intent, REQUEST_CODE_VIDEO);

            }
        } catch (ActivityNotFoundException e) {
            RFToast.show(activity, "摄像头尚未准备好");
        }
    }
}
