/*
 * Runs pubsub menu requests that need a network round trip and replays the returned items as
 * commands. menuHandler accepts message 31 (an HTTP GET menu) and 13 (an interactive keyword or
 * menu query), each carrying a RuixinInteractiveBean in msg.obj; the fetch runs on the RxJava io
 * scheduler and the resulting beans are handed, in list order, to menuManagerMessage.execute on
 * the main thread. The constructor wires that RXCommandManager to a RuixinMenuMsgHandler and
 * registers the pubsub inner API plugin, so executed beans can reach those handlers.
 */
package com.miveren.qixin.ui.handler;

import android.app.Activity;
import android.os.Message;

import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.menu.RXMenuPubSubInnerAPIPlugin;
import com.miveren.qixin.module.manager.pubsub.PubSubConversation;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 处理httpGet消息
 */
public class RXMenuHTTPHandler {
    private Activity act;
    private RXCommandManager menuManagerMessage;

    public RXMenuHTTPHandler(Activity context) {
        this.act = context;
        // menuManagerMessage must exist before menuHandler receives messages, since every result
        // list is replayed through it.
        menuManagerMessage = new RXCommandManager(act, new RuixinMenuMsgHandler(context));
        menuManagerMessage.registerPlugin(RXMenuPubSubInnerAPIPlugin.class);
    }


    /**
     * Initialized with the instance before the constructor body runs, so as an android.os.Handler
     * it binds to the Looper of the thread that creates this object, which must have one.
     */
    public final RXCommandHandler menuHandler = new RXCommandHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 31:
                    final RuixinInteractiveBean httpMessage = (RuixinInteractiveBean) msg.obj;
                    Single.create(new SingleOnSubscribe<List<RuixinInteractiveBean>>() {
                        @Override
                        public void subscribe(@NonNull SingleEmitter<List<RuixinInteractiveBean>> e) throws Exception {
                            PubSubConversation pubSub = httpMessage.getPubSub();
                            Map<String, Object> item = httpMessage.getInteractiveMap();
                            // The menu id comes from the "HttpGetmenuId" entry of the bean's map;
                            // an empty id or a missing PubSubConversation fails the Single instead
                            // of issuing the request.
                            String menuId = item.get("HttpGetmenuId").toString();
                            if (menuId == null || menuId.equals("") || pubSub == null) {
                                e.onError(new Throwable("Pubsub not exist!"));
                                return;
                            }
                            // receiveByHttpGet blocks on the io thread; its list becomes the
                            // single success value.
                            e.onSuccess(pubSub.receiveByHttpGet(menuId));
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<RuixinInteractiveBean>>() {
                                @Override
                                public void accept(List<RuixinInteractiveBean> interactiveBeans) throws Exception {
                                    // Each returned bean is executed in order, and because of
                                    // observeOn any UI work it triggers starts on the main thread.
                                    for (RuixinInteractiveBean moduleItem : interactiveBeans) {
                                        if (menuManagerMessage != null) {
                                            menuManagerMessage.execute(moduleItem);
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Failures, including the missing-pubsub case above, are only
                                    // logged.
                                    LogUtils.e(throwable);
                                }
                            });


                    break;
                case 13:
                    final RuixinInteractiveBean interactionMessage = (RuixinInteractiveBean) msg.obj;
                    Single.create(new SingleOnSubscribe<List<RuixinInteractiveBean>>() {
                        @Override
                        public void subscribe(@NonNull SingleEmitter<List<RuixinInteractiveBean>> e) throws Exception {
                            PubSubConversation pubSub = interactionMessage.getPubSub();
                            if (pubSub == null) {
                                e.onError(new Throwable("Ipubsub is Null"));
                                return;
                            }
                            Map<String, Object> content = interactionMessage.getInteractiveMap();
                            // isInput is true only for the exact string "1"; any other value, such
                            // as "0", takes the receiveMessages branch.
                            boolean isInput = content.get("isInput").toString().equals("1");
                            String keyword = content.get("key").toString();
                            String nodeId = content.get("nodeId").toString();
                            // A non-numeric type throws here; Single.create routes exceptions
                            // thrown from subscribe to the error consumer.
                            int type = Integer.parseInt(content.get("type").toString());
                            try {
                                if (isInput) {
                                    // Keyword search by node id and type, with the last two
                                    // arguments fixed to "0" and "".
                                    List<RuixinInteractiveBean> receiveMessageBeans = pubSub.receiveByKeyword(nodeId, type, keyword, "0", "");
                                    e.onSuccess(receiveMessageBeans);
                                } else {
                                    // Without input, the key itself is used as the message query.
                                    List<RuixinInteractiveBean> receiveMessageBeans = pubSub.receiveMessages(keyword);
                                    e.onSuccess(receiveMessageBeans);
                                }
                            } catch (IOException | ServiceErrorException e1) {
                                // Network and service errors end the Single with that exception,
                                // which the empty consumer below discards.
                                e.onError(e1);
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<RuixinInteractiveBean>>() {
                                @Override
                                public void accept(List<RuixinInteractiveBean> interactiveBeans) throws Exception {
                                    for (RuixinInteractiveBean moduleitem : interactiveBeans) {
                                        menuManagerMessage.execute(moduleitem);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };
}
