/*
 * Parses a check-update JSON reply and exposes the download URL from it. parse reads status and,
 * when status is "0", the url of the first entry in components. getDownloadUrl returns that URL
 * with one trailing slash, but only for status "0" and a non-empty url; otherwise it returns null.
 * The raw JSON text is kept for toString.
 */
package com.huawei.hms.update.response;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckUpdateResponse {
    private final String json;
    private String status = "";
    private String url = "";

    public CheckUpdateResponse(String str) {
        this.json = str;
    }

    public static CheckUpdateResponse parse(String str) {
        CheckUpdateResponse checkUpdateResponse = new CheckUpdateResponse(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            String status = jsonObject.getString("status");
            checkUpdateResponse.status = status;
            if ("0".equals(status)) {
                JSONArray components = jsonObject.getJSONArray("components");
                if (components.length() > 0) {
                    checkUpdateResponse.url = components.getJSONObject(0).getString("url");
                }
            }
            return checkUpdateResponse;
        } catch (JSONException e) {
            Log.e("CheckResult", "Failed to parse json for check-update response.", e);
            return new CheckUpdateResponse(str);
        }
    }

    // Collapses trailing slashes to a single one, or appends one if there is none.
    private static String normalizeUrl(String str) {
        // Example: for "a//" the loop moves i from 3 to 2, giving "a/"; for "a" i stays -1 and
        // "a/" is returned.
        int length = str.length();
        int i = -1;
        while (length > 0 && str.charAt(length - 1) == '/') {
            i = length;
            length--;
        }
        if (i != -1) {
            return str.substring(0, i);
        }
        return str + "/";
    }

    public String getDownloadUrl() {
        String str;
        if ("0".equals(this.status) && (str = this.url) != null && !str.isEmpty()) {
            return normalizeUrl(this.url);
        }
        return null;
    }

    public String toString() {
        try {
            // Pretty-prints with a two-space indent; text that is not a JSON object comes back
            // unchanged.
            return new JSONObject(this.json).toString(2);
        } catch (JSONException unused) {
            return this.json;
        }
    }
}
