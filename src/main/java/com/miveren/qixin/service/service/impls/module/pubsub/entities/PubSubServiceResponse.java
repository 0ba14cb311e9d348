/*
 * Holds the result of one pubsub service call: a state string where "0" means success, a message,
 * and the parsed JSON body. setContent parses the body and may overwrite state and message from an
 * "error" object. isSuccess reads state afterwards.
 */
package com.miveren.qixin.service.service.impls.module.pubsub.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class PubSubServiceResponse
{

    private String state = "0"; // 0 为成功，1为失败

    private String desc_result = null;

    private int errCode = 0;

    private JSONObject content = null;

    private JSONObject information = null;

    private JSONObject error = null;

    public JSONObject getContent()
    {
        return content;
    }

    public String getDesc_result()
    {
        return desc_result;
    }

    public String getState()
    {
        return state;
    }

    public boolean isSuccess()
    {
        return "0".equals(state);
    }

    public void setContent(String content)
    {
        try
        {
            // A null or empty body leaves content null and state as it was, which is "0" by
            // default.
            if (null != content && !"".equals(content))
            {
                this.content = new JSONObject(content);
                if (this.content.has("information"))
                {
                    information = this.content.getJSONObject("information");
                }
                if (this.content.has("error"))
                {
                    error = this.content.getJSONObject("error");
                    // state becomes the server's errorcode, so isSuccess is true only when that
                    // code is "0". If errormsg is missing, getString throws and the catch below
                    // replaces state with "1".
                    this.state = error.getString("errorcode");
                    this.desc_result = error.getString("errormsg");
                }
            }
        }
        catch (JSONException e)
        {
            this.state = "1";
            this.desc_result = "返回信息格式错误";
        }
    }

    public void setDesc_result(String desc_result)
    {
        this.desc_result = desc_result;
    }

    public void setState(String state)
    {
        this.state = state;
    }

}
