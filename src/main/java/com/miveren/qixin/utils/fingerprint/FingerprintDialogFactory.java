/*
 * Builds the dialogs shown around fingerprint login, each bound to the Activity passed in. The
 * fingerprint dialog and the deleted-notice dialog offer the same two exits. The password button
 * routes to the login screen and asks for a result under REQUEST_CODE. The cancel button closes
 * the dialog and calls askFingerprintAgain, which restarts FingerprintValidateActivity unless the
 * host Activity is one of three login screens looked up by class name.
 */
package com.miveren.qixin.utils.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.activity.FingerprintValidateActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFFingerprintDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.constant.FingerprintConstants;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.rfutils.utils.LogUtils;

import com.alibaba.android.arouter.launcher.ARouter;

public class FingerprintDialogFactory implements DialogFactory{
  private Context context;
  private Activity activity;
  /**
   * Passed to navigation so that the login screen's result comes back to the host Activity's
   * onActivityResult under this code.
   */
  public static final int REQUEST_CODE = 0x1001;

  /**
   * Leaves context and activity null, but every create method and the cancel path read them, so
   * only the Context constructor gives a usable factory.
   */
  public FingerprintDialogFactory() {
  }

  public FingerprintDialogFactory(Context context) {
    this.context = context;
    // The cast requires an Activity; any other Context throws ClassCastException here, before any
    // dialog is built.
    this.activity = (Activity)context;
  }

  @Override
  public RFSingleButtonDialog createSingleButtonDialog() {
    RFSingleButtonDialog  singleButtonDialog = new RFSingleButtonDialog(context);
    return singleButtonDialog;
  }

  @Override
  public RFFingerprintDialog createFingerprintDialog() {
    RFFingerprintDialog fingerprintDialog = new RFFingerprintDialog(context);
    // The password button here leaves the dialog open while navigating; only the cancel button
    // closes it.
    fingerprintDialog
        .setContent(ThemeUtils.getThemeString(context, AppResources.Attr.touchID))
        .setImageTip(AppResources.DRW.fingerprint_dialog)
        .setNegativeButton(context.getString(AppResources.StringRes.quxiao), v -> {
          fingerprintDialog.close();
          askFingerprintAgain();
        })
        .setInputPwdButton(context.getString(AppResources.StringRes.shurumima), v -> ARouter.getInstance()
            .build(RoutePaths.getLoginPath())
            .withInt("clearPassword",1)
            .withBoolean("isActive", true)
            .withBoolean(FingerprintConstants.FROM_FINGERPRINT_KEY, true)
            .navigation(activity, REQUEST_CODE)
        );
    return fingerprintDialog;
  }

  @Override
  public RFDialog createDeletedNoticeDialog() {
    RFDialog  rFDialog = new RFDialog(context);
    rFDialog
        .setContent(context.getString(AppResources.StringRes.fingermessagedeleted))
        .setRightButton(context.getString(AppResources.StringRes.shurumima), v -> {
          // Unlike the fingerprint dialog's password button, this one closes the dialog before
          // navigating.
          rFDialog.close();
          ARouter.getInstance()
              .build(RoutePaths.getLoginPath())
              .withInt("clearPassword",1)
              .withBoolean("isActive", true)
              .withBoolean(FingerprintConstants.FROM_FINGERPRINT_KEY, true)
              .navigation(activity, REQUEST_CODE);
        })
        .setLeftButton(context.getString(AppResources.StringRes.quxiao), v -> {
            // Same cancel logic as the fingerprint dialog.
            rFDialog.close();
            askFingerprintAgain();
          }
        );
   return rFDialog;
  }

  /** Reopens FingerprintValidateActivity, except on a login screen. */
  private void askFingerprintAgain() {
    // Each class is resolved on its own; a class absent from this build matches nothing,
    // and the others are still compared.
    Class pbLoginActivityClass = findClass("com.miveren.partybuild.activity.PBLoginActivity");
    Class pcLoginActivityClass = findClass("com.miveren.partycloud.activity.PCLoginActivity");
    Class ruixinLoginActivityClass = findClass("com.miveren.ruixin.activity.RuixinLoginActivity");
    if (activity.getClass() == pbLoginActivityClass || activity.getClass() == pcLoginActivityClass
        || activity.getClass() == ruixinLoginActivityClass) {
      return;
    }
    FingerprintValidateActivity.setNeedFingerPrint(true);
    Intent intent = new Intent(context, FingerprintValidateActivity.class);
    // Started with a plain startActivity, so no result comes back, unlike the login route.
    activity.startActivity(intent);
  }

  /**
   * Class.forName also initializes the class it finds; a lookup failure is logged and returned as
   * null instead of thrown.
   */
  private static Class findClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      LogUtils.e(e);
      return null;
    }
  }
}
