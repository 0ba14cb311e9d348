package com.miveren.qixin.service.network.httpapi.contract;

import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.CompanySetting;

import java.util.List;

/**
 * 公司配置模块接口。
 */
public interface CompanySettingApi {
    /**
     * 获取公司配置项。
     *
     * @param token         当前登录用户的访问令牌。
     * @param companyId     公司标识。
     * @return              公司配置列表。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    List<CompanySetting> fetchCompanySettings(String token, String companyId) throws ServiceErrorException;
}
