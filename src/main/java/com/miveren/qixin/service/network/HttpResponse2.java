package com.miveren.qixin.service.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;

/**
 * Body of an EdgeProxy response read as JSON. A missing response, a non-200 code or an unreadable
 * body leaves the JSON object empty.
 */
public class HttpResponse2 {

    private int code;
    private String body;
    private JSONObject jsonObject = new JSONObject();

    public HttpResponse2() {
    }

    public HttpResponse2(Response response) {
        if (response == null) {
            return;
        }
        code = response.code();
        try {
            if (code == 200 && response.body() != null) {
                body = response.body().string();
                jsonObject = new JSONObject(body);
            }
        } catch (IOException | JSONException e) {
            jsonObject = new JSONObject();
        } finally {
            response.close();
        }
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
