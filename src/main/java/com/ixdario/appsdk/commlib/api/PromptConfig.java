/*
 * Holds prompt settings, a title and a maximum miss count, and reads and writes them as JSON with
 * the keys title and maxMiss.
 */
package com.ixdario.appsdk.commlib.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptConfig {
    private String title;
    private int maxMiss;

    /**
     * Missing keys get defaults. With input {"title":"Hi"}, title becomes "Hi" and maxMiss becomes
     * -1, and a missing title becomes the empty string. Malformed JSON is only logged: the fields
     * keep their old values and this is still returned.
     */
    public PromptConfig parseJson(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            this.title = jsonObject.optString("title");
            this.maxMiss = jsonObject.optInt("maxMiss", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getMaxMiss() {
        return this.maxMiss;
    }

    public String getTitle() {
        return this.title;
    }

    public void setMaxMiss(int maxMiss) {
        this.maxMiss = maxMiss;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    /**
     * Writes the same two keys as toJsonObject. If title is null, org.json's put drops the title
     * key instead of writing it.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", this.title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("maxMiss", this.maxMiss);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", this.title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("maxMiss", this.maxMiss);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
