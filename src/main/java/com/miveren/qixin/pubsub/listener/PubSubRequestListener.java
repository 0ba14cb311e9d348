/*
 * Outcome callback for a request, identified only by its node id.
 */
package com.miveren.qixin.pubsub.listener;

public interface PubSubRequestListener {
    void onSuccess(String nodeId);// 请求操作成功

    void onFailure(String nodeId);// 请求操作失败
}
