/*
 * Shows the app name and installed version and wires each row to a follow-up screen: version
 * history, Q&A, the guide, an update check and the agreement web page. The build-wide flag
 * GlobalConfig.isPartyBuild picks the title, icons, guide row and divider style once in initView.
 * An update check runs as a chain: the click disables the row, checkVersion asks VersionManager,
 * and the callback re-enables the row. The callback then opens either the update dialog or the
 * latest-version dialog. Confirming the update dialog hands the download to
 * VersionDownloadIntentService.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.model.VersionBean;
import com.miveren.qixin.subapps.version.VersionDownloadIntentService;
import com.miveren.qixin.subapps.version.VersionManager;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.test.AdminTestActivity;
import com.miveren.qixin.ui.widget.UpdateVersionDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.VersionCheckCallback;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;


public class AboutActivity extends BaseFingerprintActivity {

    private RelativeLayout rl_agreement;
    private RelativeLayout back, versionHistoryLayout, qaLayout, guideLayout,versionCheckLayout;
    private TextView versionText,titleTextView,tv_remind;
    private ImageView loginLogoImageView,versionHistoryImageView,qaImageView,versionCheckImageView;
    private LinearLayout appCopyRightLayout;
    private Handler handle = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there looks up
        // views in this content.
        setContentView(AppResources.LayoutRes2.activity_version_update);

        initView();
    }

    private void initView() {
        back = findViewById(AppResources.IdRes2.rl_back_meeting_detail);
        versionHistoryLayout = findViewById(AppResources.IdRes2.version_history_layout);
        qaLayout = findViewById(AppResources.IdRes2.qa_layout);
        guideLayout = findViewById(AppResources.IdRes2.guide_layout);
        versionCheckLayout = findViewById(AppResources.IdRes2.version_check_layout);
        titleTextView = findViewById(AppResources.IdRes2.title);
        tv_remind = findViewById(AppResources.IdRes2.tv_remind);

        loginLogoImageView = findViewById(AppResources.IdRes2.login_logo);
        appCopyRightLayout = findViewById(AppResources.IdRes2.version_copyright_layout);
        versionHistoryImageView = findViewById(AppResources.IdRes2.version_history_imageview);
        qaImageView = findViewById(AppResources.IdRes2.qa_imageview);
        versionCheckImageView = findViewById(AppResources.IdRes2.version_check_imageview);

        rl_agreement= findViewById(AppResources.IdRes2.rl_agreement);


        rl_agreement.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        versionHistoryLayout.setOnClickListener(clickListener);
        qaLayout.setOnClickListener(clickListener);
        guideLayout.setOnClickListener(clickListener);
        versionCheckLayout.setOnClickListener(clickListener);

        versionText = findViewById(AppResources.IdRes2.version);
        // The text is the channel app name plus " v" plus the installed version name, so a name
        // "App" with version "1.0" shows "App v1.0".
        versionText.setText( getResources().getString(AppResources.StringRes.app_name_channel)+" v"+ AppUtils.getVersionName(getPackageName(),this));


        if(GlobalConfig.isPartyBuild){
            titleTextView.setText(getResources().getString(AppResources.StringRes.about_qixin));
            appCopyRightLayout.setVisibility(View.GONE);
            versionHistoryImageView.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.version_history));
            qaImageView.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.common_question));
            versionCheckImageView.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.version_check));

            guideLayout.setVisibility(View.GONE);
            // The two dividers swap with the guide row: the long line shows when the guide row is
            // hidden, and the short line shows when it is visible.
            findViewById(AppResources.IdRes2.below_version_introduce_long_line).setVisibility(View.VISIBLE);
            findViewById(AppResources.IdRes2.below_version_introduce_short_line).setVisibility(View.GONE);
        }else {
            guideLayout.setVisibility(View.VISIBLE);
            findViewById(AppResources.IdRes2.below_version_introduce_long_line).setVisibility(View.GONE);
            findViewById(AppResources.IdRes2.below_version_introduce_short_line).setVisibility(View.VISIBLE);
        }

        // Debug builds open the admin test screen on a long press of the logo
        if ("debug".equals(GlobalConfig.appVersion)) {
            loginLogoImageView.setOnLongClickListener(view -> {
                toTestActivity();
                return true;
            });
        }
    }
    /**
     * One listener serves every clickable row and tells them apart by view id; ids with no branch
     * do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == AppResources.IdRes2.rl_back_meeting_detail) {
                finish();

            }else if (id == AppResources.IdRes2.version_history_layout) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, VersionHistoryActivity.class);
                startActivity(intent);

            }else if (id == AppResources.IdRes2.qa_layout) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, QAActivity.class);
                startActivity(intent);

            }else if (id == AppResources.IdRes2.guide_layout) {
                // Opens the guide route with flag=true; onArrival finishes this screen once
                // navigation succeeds, so About does not stay under the guide.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getGuidePath())
                        .withBoolean("flag", true)
                        .navigation(AboutActivity.this, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                    @Override
                    public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                        AboutActivity.this.finish();
                    }
                });
            }else if (id == AppResources.IdRes2.version_check_layout) {
                // The row stays unclickable until the version callback's update() runs, which
                // stops repeated taps from starting parallel checks.
                versionCheckLayout.setClickable(false);

                checkVersion();

            }else if(id==AppResources.IdRes2.rl_agreement){
                Bundle bundle = new Bundle();
                bundle.putString("path","https://app.example/privacy_policy.html");
                bundle.putString("subappTitle",getResources().getString(AppResources.StringRes.rx_mine_agreement));
                WebLauncher.openPage(AboutActivity.this, bundle);
            }
        }
    };

    private void checkVersion(){
        VersionManager.checkVersion(new VersionCheckCallback() {
            @Override
            public void update(VersionBean versionBean) {
                versionCheckLayout.setClickable(true);
                // The version bean is saved to preferences only when an update exists; when there
                // is none, only the latest-version dialog is shown.
                if (versionBean.isUpdate()) {
                    VersionManager.saveSharePreference(versionBean);
                    // A forced update gives cancelable=false, which reaches the dialog as true in
                    // its third argument (the inverse is taken again at 178).
                    boolean cancelable = !versionBean.isForce();
                    // Unlike the header at 75, no space is put before "v", so name "App" and
                    // public version "2.0" give "Appv2.0".
                    String versionTitle = getResources().getString(AppResources.StringRes.app_name_channel)
                            +"v"+versionBean.getPublic_version();
                    showVersionDialog(versionTitle, versionBean.updateDesctipt(),
                            versionBean.getCurrent_version(),versionBean.downloadUrl(), cancelable);
                }else{
                   lastestVersionDialog();
                }
            }
        });
    }
    /**
     * Counts the activity as alive whenever it is not finishing; isDestroyed is not checked.
     */
    private boolean isActivityAlive() {
        return !isFinishing();
    }

    private void lastestVersionDialog(){
        if (isActivityAlive()){
                // The dialog is built through runOnUiThread, so it lands on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(() -> {
                    new RFSingleButtonDialog(AboutActivity.this)
                            .setContentDelay(getResources().getString(AppResources.StringRes.dqyszxbbgxndzc),4000)
                            .setNegativeButton(getResources().getString(AppResources.StringRes.queding),null)
                            .show();
                });
        }
    }


    private void showVersionDialog(String title, String updateDesc, String currentVersion,String downloadUrl, boolean cancelable) {
        UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog(this);
        // The update button closes the dialog first and then starts the download with the same
        // title, current version and URL.
        updateVersionDialog.setUpdateVersionButton(updateDesc, title, !cancelable, view -> {
            updateVersionDialog.close();
            startDownloadApk(title, currentVersion,downloadUrl);
        }).setCloseButton(view -> updateVersionDialog.close());
        updateVersionDialog.show();
    }

    private void startDownloadApk(String title,String currentVersion,String downloadUrl) {
        Intent intent = new Intent(this, VersionDownloadIntentService.class);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("currentVersion", currentVersion);
        intent.putExtra("title",title);
        // From Android O on, starting a service from the background needs startForegroundService,
        // and the started service must then call startForeground itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            LogUtils.log("startForegroundService","VersionDownloadIntentService");
            startForegroundService(intent);
        }else {
            startService(intent);
        }
    }

    /**
     * Reached only from the logo long-press that initView registers when appVersion is "debug".
     */
    private void toTestActivity() {
        Intent intent = new Intent();
        intent.setClass(AboutActivity.this, AdminTestActivity.class);
        startActivity(intent);
    }
}
