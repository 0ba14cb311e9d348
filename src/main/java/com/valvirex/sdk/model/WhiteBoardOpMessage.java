/*
 * Describes a whiteboard operation with a url, an int media and a prop string, and turns it into
 * JSON. The url decides the shape: without one, only the type and an explicit JSON null url are
 * written.
 */
package com.valvirex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardOpMessage extends BaseMessage{
    private String url;
    private String prop;
    private int media;

    public WhiteBoardOpMessage() {
        super(WhiteBoardOp);
    }

    public int getMedia() {
        return media;
    }


    public String getProp() {
        return prop;
    }


    public String getUrl() {
        return url;
    }


    public void setMedia(int media) {
        this.media = media;
    }


    public void setProp(String prop) {
        this.prop = prop;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String toJson() {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("type", getType());
            // JSONObject.NULL is used because putting a plain null would remove the key instead of
            // writing a null value.
            if (getUrl() == null) {
                dataJson.put("url", JSONObject.NULL);
            } else {
                dataJson.put("url", getUrl());
            }

            // media and prop are written only together with a url; for example, a null url gives
            // {"type":0,"url":null}.
            if (getUrl() != null) {
                dataJson.put("media", media);
                dataJson.put("prop", prop);
            }

        } catch (JSONException ex) {
            return null;
        }
        return dataJson.toString();
    }


    /**
     * Calls the no-arg constructor first, so the type code stays WhiteBoardOp.
     */
    public WhiteBoardOpMessage(String url, int media, String prop) {
        this();
        this.url = url;
        this.media = media;
        this.prop = prop;
    }
}
