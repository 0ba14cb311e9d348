/*
 * Registers the inherited user detail screen under its ARouter route, with no changes.
 */
package com.miveren.ruixin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.ui.activity.BaseRuixinUserInfoActivity;

@Route(path = "/ruixin/contact/user_detail")
public class RuixinUserInfoActivity extends BaseRuixinUserInfoActivity {

}
