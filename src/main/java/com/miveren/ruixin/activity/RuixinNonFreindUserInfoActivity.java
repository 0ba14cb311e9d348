/*
 * Registers the inherited non-friend user detail screen under its ARouter path, with no behavior
 * added.
 */
package com.miveren.ruixin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.ui.activity.BaseRuixinNonFreindUserInfoActivity;

@Route(path = "/ruixin/contact/no_authority_user_detail")
public class RuixinNonFreindUserInfoActivity extends BaseRuixinNonFreindUserInfoActivity {

}
