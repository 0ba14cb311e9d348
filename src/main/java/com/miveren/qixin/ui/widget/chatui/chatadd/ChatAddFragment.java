/*
 * Shows the attachment entries it was created with in a four-column grid and, on tap, dispatches
 * on the entry's AddType. Picture opens the album, camera takes a photo, file opens a document
 * picker, and voice or video starts a call. The entry list and the call target username arrive
 * only through the Bundle built by newInstance. The album and file pickers are launched from the
 * host activity with request codes 102 and 103, so their results go to the activity. The camera
 * path records its file name in the shared FileTransferUtils.lastPath.
 */
package com.miveren.qixin.ui.widget.chatui.chatadd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.common.LogUtil;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.ui.activity.AlbumActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.NetworkState;
import com.miveren.qixin.utils.NetworkStateMonitor;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.StringUtils;

import io.rong.imkit.RongCallKit;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class ChatAddFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ChatAddAdapter mAdapter;
    private List<ChatAddBean> addData;
    private static final String ADD_DATA = "add_data";
    /**
     * The call target for voice and video; an empty value makes both call actions stop with the
     * network-unavailable toast.
     */
    private String username = "";
    private static final String USERNAME = "username";

    /**
     * A host activity that implements this is asked to hide the soft keyboard before the album
     * opens.
     */
    public interface hideKeyboardNotification{
        void fragmentHideKeyboard();
    }

    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as the
     * ArrayList built by ChatAddData; otherwise the cast throws.
     */
    public static ChatAddFragment newInstance(List<ChatAddBean> data, String username) {
        ChatAddFragment fragment = new ChatAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ADD_DATA, (Serializable) data);
        bundle.putString(USERNAME, username);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments addData stays null and the adapter would fail on getItemCount, so
            // the fragment must be created through newInstance.
            addData = (List<ChatAddBean>) getArguments().getSerializable(ADD_DATA);
            username = getArguments().getString(USERNAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutRes2.fragment_chat_add, container, false);
        mRecyclerView = rootView.findViewById(AppResources.IdRes2.chat_add_fragment_recycle);
        // Four columns, so five entries lay out as a row of four and a row of one.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAdapter = new ChatAddAdapter(getActivity(), addData);
        mRecyclerView.setAdapter(mAdapter);
        // An AddType with no branch here does nothing when tapped.
        mAdapter.setOnItemClickListener((v, position, data) -> {
            if (data.getType() == ChatAddBean.AddType.PICTURE){
                takePicture();
            }else if(data.getType() == ChatAddBean.AddType.CAMERA){
                takePhotos();
            }else if(data.getType() == ChatAddBean.AddType.VOICE){
                voiceTelephone();
            }else if (data.getType() == ChatAddBean.AddType.VIDEO){
                videoTelephone();
            }else if (data.getType() == ChatAddBean.AddType.FILE){
                sendFile();
            }
        });
        return rootView;
    }
    //发送文件
    private void sendFile(){
        Intent intent = new Intent();
        // ACTION_GET_CONTENT is used below KitKat and ACTION_OPEN_DOCUMENT from KitKat on. The
        // wildcard type with CATEGORY_OPENABLE accepts any file that can be opened as a stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.setType("*/*");//任意类型，任意后缀
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // Started on the activity rather than the fragment, so request code 103 arrives in the
            // activity's onActivityResult. If no app can handle the intent, a toast is shown
            // instead.
            getActivity().startActivityForResult(intent, 103);
        }catch (ActivityNotFoundException ex){
            Toast.makeText(getActivity(), getActivity().getResources().getString(AppResources.StringRes.qazwjglq), Toast.LENGTH_SHORT).show();
        }
    }
    //拍照
    private void takePhotos(){
        // Stops with a toast when external storage is not mounted, because the photo is written
        // under the account cache directory.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            RFToast.show(getActivity(), getResources().getString(AppResources.StringRes.no_sdcard));
            return;
        }
        // The account cache directory is created if missing before the camera is asked to write
        // into it.
        String savePath = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 1536);
        File cache = new File(savePath);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        // The name is the current date-time plus ".jpg" and is kept in the static lastPath, so
        // other code can locate the photo once the camera returns.
        FileTransferUtils.lastPath = DateUtils2.getCurrentDateTime() + ".jpg";
        File file = new File(cache, FileTransferUtils.lastPath);
        CameraLauncher.getInstance().takePhoto(getActivity(), file);
    }
    //选择图片
    private void takePicture(){
        // Keyboard hiding is optional and only happens when the host implements the interface.
        if (getActivity() instanceof hideKeyboardNotification){
            ((hideKeyboardNotification) getActivity()).fragmentHideKeyboard();
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlbumActivity.class);
        // Request code 102 goes to the activity's onActivityResult, like the file picker.
        getActivity().startActivityForResult(intent, 102);
    }
    //视频通话
    private void videoTelephone(){
        // Secure mode blocks the call outright with a toast, before any permission or network
        // check.
        if (GlobalConfig.isSecureMode) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(AppResources.StringRes.chat_voice_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        // On API 23 and above, once GlobalConfig.isInitialized is true, a call needs the
        // draw-over-other-apps permission. If it is missing, the settings screen opens with
        // request code 10 through the fragment and the call is not placed, so the user has to tap
        // again after granting it.
        if (GlobalConfig.isInitialized && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity().getApplicationContext())) {
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(permissionIntent, 10);
                return;
            }
        }
        // Any network state other than OFFLINE counts as available.
        boolean isNetAvailable = NetworkStateMonitor.getInstance().getNetworkState(getActivity())
                != NetworkState.OFFLINE;
        String target = username;
        if (!isNetAvailable || StringUtils.isEmpty(target)) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(
                            AppResources.StringRes.network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        LogUtil.i("calling " + target + " ...");
        // A call already in progress blocks a new one with a toast; otherwise a one-to-one video
        // call to username starts.
        if (RongCallKit.isCalling()){
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(
                            AppResources.StringRes.zhengzaitonghua), Toast.LENGTH_SHORT).show();
        }else {
            RongCallKit.startSingleCall(getActivity(), target, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
        }

    }
    //语音通话
    private void voiceTelephone(){
        // Runs the same checks in the same order as videoTelephone. It differs only in placing an
        // audio call and in logging just before the call starts, after the in-call check.
        if (GlobalConfig.isSecureMode) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(AppResources.StringRes.chat_voice_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        if (GlobalConfig.isInitialized && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity().getApplicationContext())) {
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(permissionIntent, 10);
                return;
            }
        }
        boolean isNetAvailable = NetworkStateMonitor.getInstance().getNetworkState(getActivity())
                != NetworkState.OFFLINE;
        String target = username;
        if (!isNetAvailable || StringUtils.isEmpty(target)) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(
                            AppResources.StringRes.network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        if (RongCallKit.isCalling()){
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(
                            AppResources.StringRes.zhengzaitonghua), Toast.LENGTH_SHORT).show();
        }else {
            LogUtil.i("calling " + target + " ...");
            RongCallKit.startSingleCall(getActivity(), target, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
        }
    }
}
