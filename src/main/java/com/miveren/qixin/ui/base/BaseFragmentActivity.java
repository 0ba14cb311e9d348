/*
 * Adds nothing to BaseFingerprintActivity beyond repeating its API 23 target.
 */
package com.miveren.qixin.ui.base;

import android.annotation.TargetApi;

@TargetApi(23)
public class BaseFragmentActivity extends BaseFingerprintActivity {
}
