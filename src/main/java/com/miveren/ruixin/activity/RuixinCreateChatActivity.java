/*
 * Registers the shared CreateChatActivity, unchanged, under the /core/activity/create_chat route.
 */
package com.miveren.ruixin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.ui.activity.CreateChatActivity;

@Route(path = "/core/activity/create_chat")
public class RuixinCreateChatActivity extends CreateChatActivity {
}
