/*
 * Builds request signatures by flattening a Map or JSONObject into one string with keys in sorted
 * order, wrapping it between two copies of the app secret and hashing it with SHA-256; MD5 hashing
 * and whitespace stripping are offered alongside. The two flatteners recurse into nested objects
 * and lists, so equal content gives the same string regardless of insertion order, and both sign
 * methods go through sha256, so its output format fixes the signature format.
 */
package com.ixdario.appsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *签名的工具类
 */
public class SignUtils {

    public static String md5(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes(StandardCharsets.UTF_8));
            byte[] digest = md.digest();
            Logger2.debug("getMD5Digest", digest.length + "");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                int v = digest[i];
                // Masking turns a signed byte such as -1 into 255 so toHexString gives ff rather
                // than ffffffff; single-digit values such as 10 get a leading zero to become 0a,
                // keeping two characters per byte.
                v &= 0xff;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv);
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String sha256(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(src.getBytes(StandardCharsets.UTF_8));
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                int v = digest[i];
                v &= 0xff;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv);
            }
            // SHA-256 gives 32 bytes, which is 64 hex characters; only the first 32 characters are
            // kept, so signatures are 32 characters long.
            return sb.toString().substring(0, 32);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String signMap(Map<String, Object> reqParamsMap, String appSecret){
        StringBuilder signStrBuilder = new StringBuilder();
        // The secret goes both before and after the flattened parameters; with secret s and params
        // {b=2, a=1} the hashed text is s12s.
        signStrBuilder.append(appSecret);
        signStrBuilder.append(mapToSignString(reqParamsMap));
        signStrBuilder.append(appSecret);
        return sha256(signStrBuilder.toString());
    }

    public static String signJson(JSONObject jsonStr, String appSecret){
    	StringBuilder signStrBuilder = new StringBuilder();
    	signStrBuilder.append(appSecret);
        signStrBuilder.append(jsonToSignString(jsonStr));
        signStrBuilder.append(appSecret);
        return sha256(signStrBuilder.toString());
    }

    public static String mapToSignString(Map<String, Object> sourceMap){
        StringBuilder tempSb = new StringBuilder();
        List<String> keys = new ArrayList<String>(sourceMap.size());
        keys.addAll(sourceMap.keySet());

        // Sorting keys makes the result independent of the map's iteration order; only values are
        // appended, never keys, so {a=1, b=2} becomes 12.
        Collections.sort(keys);

        for (String key : keys) {
            if(sourceMap.get(key) instanceof Map){
                tempSb.append(mapToSignString((Map<String, Object>) sourceMap.get(key)));
            }else if(sourceMap.get(key) instanceof List){
                List<Object> list = (List<Object>) sourceMap.get(key);
                // List items are appended in list order with no separators; nested maps inside
                // lists are flattened recursively, other items use their string form, and a null
                // item appends the text null.
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i) instanceof Map){
                        tempSb.append(mapToSignString((Map<String, Object>) list.get(i)));
                    }else{
                        tempSb.append(list.get(i));
                    }
                }
            }else{
                tempSb.append(sourceMap.get(key));
            }
        }
        return tempSb.toString();
    }

    public static String jsonToSignString(JSONObject sourceJson){
        StringBuilder tempSb = new StringBuilder();
        List<String> keys = new ArrayList<String>();
        Iterator iterator = sourceJson.keys();
        while (iterator.hasNext()) {
            keys.add((String) iterator.next());
        }
        Collections.sort(keys);
        for (String key : keys) {
            // A failing get for one key is printed and skipped, so that key adds nothing while the
            // remaining keys are still signed.
            try {
                Object objValue = sourceJson.get(key);
                if (objValue instanceof JSONArray) {
                    JSONArray array = (JSONArray) objValue;
                    for (int idx = 0; idx < array.length(); idx++) {
                        Object item = array.get(idx);
                        if (item instanceof JSONObject) {
                            JSONObject obj = (JSONObject) item;
                            tempSb.append(jsonToSignString(obj));
                        } else {
                            tempSb.append(item);
                        }
                    }
                } else if (objValue instanceof JSONObject) {
                    JSONObject obj = (JSONObject) objValue;
                    tempSb.append(jsonToSignString(obj));
                } else {
                    tempSb.append(objValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempSb.toString();
    }

    public static String removeWhitespace(String contentApduStr){
        String dest = "";
        if (contentApduStr != null) {
            // The pattern matches any whitespace run, including tabs and line breaks; null input
            // returns an empty string instead of throwing.
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(contentApduStr);
            String replaceAll = matcher.replaceAll("");
            dest = replaceAll;
        }
        return dest;
    }

}
