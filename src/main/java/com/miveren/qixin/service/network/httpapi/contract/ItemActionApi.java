package com.miveren.qixin.service.network.httpapi.contract;

/**
 * 条目操作接口
 */
public interface ItemActionApi {

    /**
     * 刷新条目
     *
     * @param key 请求key值
     */
    void refreshItem(String key);

    /**
     * 关闭条目
     *
     * @param key 请求参数。
     */
    void closeItem(String key);

    /**
     * 打开条目
     *
     * @param key 请求参数。
     */
    void openItem(String key);

    /**
     * 选中条目
     *
     * @param key 请求参数。
     */
    void selectItem(String key);

    /**
     * 移除条目
     *
     * @param key 请求参数。
     */
    void removeItem(String key);
}
