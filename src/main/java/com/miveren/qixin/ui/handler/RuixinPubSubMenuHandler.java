/*
 * Dispatches pub-sub menu commands by message code. For each of the three handled codes it takes a
 * RuixinInteractiveBean from msg.obj, copies the map entry "interactiveNameInner" into the bean's
 * interactive name, and builds a fresh result handler with an RXCommandManager bound to it. It
 * then registers RXMenuPubSubInnerAPIPlugin on that manager and executes the bean. The three paths
 * differ only in which handler gets the outcome, and any other code is ignored.
 */
package com.miveren.qixin.ui.handler;

import android.app.Activity;
import android.os.Message;

import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.menu.RXMenuPubSubInnerAPIPlugin;

public class RuixinPubSubMenuHandler extends RXCommandHandler {
    private Activity act;

    /**
     * Each message replaces the manager and handler of its kind, so these fields hold only the
     * most recent command.
     */
    private RXCommandManager menuHTTPManager;
    private RXCommandManager menuMessageManager;
    private RXCommandManager menuOperateManager;

    private RuixinMenuMsgHandler messageHandler;
    private RXMenuHTTPHandler httpHandler;
    private RXMenuOperateHandler operateHandler;

    public RuixinPubSubMenuHandler(Activity act){
        this.act = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 256:
                RuixinInteractiveBean mBean = (RuixinInteractiveBean)msg.obj;
                // The map must contain "interactiveNameInner"; a missing entry makes toString()
                // throw NullPointerException before any command runs.
                mBean.setInteractiveName(mBean.getInteractiveMap().get("interactiveNameInner").toString());
                httpHandler = new RXMenuHTTPHandler(act);
                // Unlike the other two cases, the manager gets the HTTP handler's menuHandler
                // member rather than the handler itself.
                menuHTTPManager = new RXCommandManager(act, httpHandler.menuHandler);
                menuHTTPManager.registerPlugin(RXMenuPubSubInnerAPIPlugin.class);
                menuHTTPManager.execute(mBean);
                break;
            case 512:
                RuixinInteractiveBean mBeanOperate = (RuixinInteractiveBean)msg.obj;
                mBeanOperate.setInteractiveName(mBeanOperate.getInteractiveMap().get("interactiveNameInner").toString());
                operateHandler = new RXMenuOperateHandler(act);
                menuOperateManager = new RXCommandManager(act, operateHandler);
                menuOperateManager.registerPlugin(RXMenuPubSubInnerAPIPlugin.class);
                menuOperateManager.execute(mBeanOperate);
                break;
            case 768:
                RuixinInteractiveBean mBeanMessage = (RuixinInteractiveBean)msg.obj;
                mBeanMessage.setInteractiveName(mBeanMessage.getInteractiveMap().get("interactiveNameInner").toString());
                messageHandler = new RuixinMenuMsgHandler(act);
                menuMessageManager = new RXCommandManager(act, messageHandler);
                menuMessageManager.registerPlugin(RXMenuPubSubInnerAPIPlugin.class);
                menuMessageManager.execute(mBeanMessage);
                break;
        }
    }
}
