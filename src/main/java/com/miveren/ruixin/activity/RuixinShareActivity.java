/*
 * Registers the inherited share screen under an ARouter path, unchanged.
 */
package com.miveren.ruixin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.ui.activity.ShareActivity;

@Route(path = "/core/common/share")
public class RuixinShareActivity extends ShareActivity {

}
