package com.miveren.qixin.service.network.httpapi.contract;

import android.content.ContentValues;

import com.miveren.qixin.module.manager.partybuild.UpgradeEntity;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RuiXinStatisticReport;
import com.miveren.qixin.storage.db.entity.StatisticReport;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.List;

/**
 * 统计与上报模块接口。
 */
public interface StatisticReportApi {
    /**
     * 上传统计数据。
     *
     * @param payloadJson   统计数据。
     * @param type          统计类型。
     * @param url           统计接口地址。
     * @param resultCallback    回调函数
     */
    void uploadReport(String payloadJson, int type, String url, ResultCallback<Boolean> resultCallback);

    /**
     * 上传统计数据列表。
     *
     * @param payloadJson   统计数据
     * @param resultCallback    回调函数
     */
    void uploadRuixinReports(List<RuiXinStatisticReport> payloadJson, ResultCallback<Boolean> resultCallback);

    /**
     * 判断当前统计项是否允许上报。
     *
     * @param account       当前登录账号。
     * @param planningPath  规划路径统计标记。
     * @param trackSync     轨迹同步统计标记。
     * @param trackCompare  轨迹采集对比标记。
     * @param orientation   方位记录标记。
     * @return              允许上报时返回 true。
     */
    boolean isReportEnabled(String account, boolean planningPath, boolean trackSync, boolean trackCompare, boolean orientation);

    /**
     * 查询服务器是否已记录某次上报。
     *
     * @param account      当前登录账号。
     * @param urlType      统计类型。
     * @param key          查询参数。
     * @return              已记录时返回 true。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    boolean hasReportRecord(String account, int urlType, String key)
            throws IOException, ServiceErrorException;

    /**
     * 查询统计数据是否已同步。
     *
     * @param account       当前登录账号。
     * @return              已同步时返回 true。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    boolean isReportSynced(String account)
            throws IOException, ServiceErrorException;


    /**
     * 查询待上报统计记录的数量
     *
     * @param account   当前登录账号。
     *
     * @return          记录数量
     * */
    int countPendingReports(String account);

    /**
     * 删除指定时间以前的统计记录。
     *
     * @param account   当前登录账号。
     * @param beforeMs   指定时间。
     * */
    int deleteReportsBefore(String account, long beforeMs);

    /**
     * 获取升级信息。
     *
     * @param account   当前登录账号。
     *
     * @return          最新版本对象。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     * */
    UpgradeEntity fetchUpgradeInfo(String account) throws IOException, ServiceErrorException;

    /**
     * 保存统计报告。
     *
     * @param values         统计数据。
     * @param resultCallback    回调
     * */
    void saveReports(List<StatisticReport> values, ResultCallback<Boolean> resultCallback);

    /**
     * 读取统计报告数据。
     *
     * @param account        当前登录账号。
     * @param resultCallback    回调
     * */
    void loadReportValues(String account, ResultCallback<ContentValues> resultCallback);

    /**
     * 判断某项统计是否到了上报时间。
     *
     * @param account       当前登录账号。
     * @param timeUrl       统计项标识。
     * @param timeStamp     时间戳。
     * @param intervalMs    时间间隔。
     * @return              可以上报时返回 true。
     */
    boolean isReportDue(String account, int timeUrl, String timeStamp, int intervalMs);
}
