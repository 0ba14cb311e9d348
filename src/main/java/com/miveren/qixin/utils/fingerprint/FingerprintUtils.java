/*
 * Decides whether fingerprint login should be offered for the current account. The runtime
 * permission, sensor hardware, a secure lock screen and an enrolled fingerprint must all be
 * present, and the account's saved preference must also read "open".
 */
package com.miveren.qixin.utils.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.RuixinApp;

/**
 * 指纹工具类
 *
 */

public class FingerprintUtils {

  /**
   * @return true if user choose to user fingerprint sensor to log in, false otherwise
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean isFingerprintLoginEnabled(Context context, FingerprintManager fm,
      KeyguardManager km) {
    // Checked first, since FingerprintManager queries need USE_FINGERPRINT. A null fm skips both
    // sensor checks, but km must not be null.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
        != PackageManager.PERMISSION_GRANTED) {
      return false;
    } else if (fm != null && !fm.isHardwareDetected()) {
      return false;
    } else if (!km.isKeyguardSecure()) {
      // 系统允许添加指纹的情况下才会进行后面的判断
      return false;
    } else if (fm != null && !fm.hasEnrolledFingerprints()) {
      return false;
    } else {
      SharedPreferences sharedPreferences = PreferenceManager
          .getDefaultSharedPreferences(context);
      // The default preferences hold one string per account name; a missing entry reads as empty,
      // and anything other than "open" gives false.
      String isFingerPrint = sharedPreferences.getString(RuixinApp.getInstance().getAccountName(), "");
      if (isFingerPrint.isEmpty()) {
        return false;
      } else {
        return isFingerPrint.equals("open");
      }
    }
  }
}
