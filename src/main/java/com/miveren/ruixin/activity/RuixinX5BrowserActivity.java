/*
 * Routes the inherited X5 browser under an ARouter path and adds ELinkPlugin on top of the
 * JavaScript plugins the base class registers.
 */
package com.miveren.ruixin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.ui.activity.X5BrowserActivity;
import com.miveren.ruixin.js.ELinkPlugin;

@Route(path = "/outside/common/x5browser")
public class RuixinX5BrowserActivity extends X5BrowserActivity {

    @Override
    protected void initJSManager(JSHandler jsHandler){
        super.initJSManager(jsHandler);
        jsManager.registerPlugin(ELinkPlugin.class);
    }

}
