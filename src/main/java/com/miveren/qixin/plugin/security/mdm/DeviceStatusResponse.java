/*
 * Wraps a device status response: it holds the DeviceStatus data plus a result code and a message.
 * It implements HttpResultResponse so the HTTP layer can classify the outcome through resCode and
 * read the text through resMessage.
 */
package com.miveren.qixin.plugin.security.mdm;

import com.miveren.qixin.service.network.http.okhttpwrapper.HttpResult;

public class DeviceStatusResponse implements com.miveren.qixin.service.network.http.okhttpwrapper.HttpResultResponse {

    private DeviceStatus data;
    private String res_code;
    private String res_msg;

    public DeviceStatus getData() {
        return data;
    }

    public String getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    @Override
    public HttpResult resCode() {
        // res_code is upper-cased, then compared first with the reason of SUCCESS and then with
        // the reason of FAIL; a code matching neither gives UNKNOWN. res_code must be set before
        // this is called.
        if (HttpResult.SUCCESS.getReason().equals(res_code.toUpperCase())) {
            return HttpResult.SUCCESS;
        } else if (HttpResult.FAIL.getReason().equals(res_code.toUpperCase())) {
            return HttpResult.FAIL;
        } else {
            return HttpResult.UNKNOWN;
        }
    }

    @Override
    public String resMessage() {
        return this.res_msg;
    }

    public void setData(DeviceStatus data) {
        this.data = data;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }
}
