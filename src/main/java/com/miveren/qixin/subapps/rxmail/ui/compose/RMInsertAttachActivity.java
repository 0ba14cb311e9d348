/*
 * Defines an empty mail-module activity that adds nothing to its base.
 */
package com.miveren.qixin.subapps.rxmail.ui.compose;

import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;

public class RMInsertAttachActivity extends RMCommonActivity {
}
