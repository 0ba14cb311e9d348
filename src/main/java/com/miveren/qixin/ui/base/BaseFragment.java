/*
 * Gives fragments a common status bar style, a PermissionHelper and a pause hook. The helper is
 * created in onCreateView and receives permission results: a grant releases it and a denial calls
 * onPermissionResult. On pause, a non-null tag from getHTTPTag is passed to
 * RuixinManagerLocator.refreshToken before the superclass pause runs.
 */
package com.miveren.qixin.ui.base;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.listener.PermissionsCallBack;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.qixin.utils.global.GlobalConfig;

@TargetApi(23)
public class BaseFragment extends Fragment implements PermissionsCallBack {
    public PermissionHelper permissionManage;

    /**
     * Null by default, which makes onPause skip the token refresh; subclasses return a tag to
     * enable it.
     */
    protected String getHTTPTag() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styles the host activity's window, so it relies on getActivity() returning the attached
        // activity during onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // 只有高于Android 5.0的手机才允许这么设置
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Party builds use the primary colour; all others use the grey status bar colour.
            if (GlobalConfig.isPartyBuild) {
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), AppResources.Color2.colorPrimary));
            } else {
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), AppResources.Color2.status_bar_gray));
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh helper replaces any earlier one each time the view is created, so
        // permissionManage is null until the first onCreateView and the two callbacks below depend
        // on it.
        permissionManage = new PermissionHelper(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        String httpTag = getHTTPTag();
        if (null != httpTag)
        {
            RuixinManagerLocator.getInstance().refreshToken(httpTag);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a null or empty array is handled as a denial.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted(requestCode);
        } else {
            permissionDenied(requestCode);
        }
    }

    @Override
    public void permissionDenied(int requestCode) {
        permissionManage.onPermissionResult();
    }

    @Override
    public void permissionGranted(int requestCode) {
        permissionManage.release();
    }
}
