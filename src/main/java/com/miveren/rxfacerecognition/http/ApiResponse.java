/*
 * Holds the four top-level fields of a service reply. parseJson fills them with the opt readers,
 * so a missing key becomes an empty string or false. Malformed JSON prints a stack trace and
 * leaves the fields at their previous values.
 */
package com.miveren.rxfacerecognition.http;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {


    public String data;
    public String message;
    public boolean success;
    public String code;

    public void parseJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            data = jsonObject.optString("data");
            message = jsonObject.optString("message");
            success = jsonObject.optBoolean("success");
            code = jsonObject.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
