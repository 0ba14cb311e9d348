/*
 * Exposes the inherited PubSubInfoActivity under its ARouter path, with no added behavior.
 */
package com.miveren.ruixin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.ui.activity.PubSubInfoActivity;

@Route(path = "/core/activity/pubsub_info")
public class RuixinPubSubInfoActivity extends PubSubInfoActivity {

}
