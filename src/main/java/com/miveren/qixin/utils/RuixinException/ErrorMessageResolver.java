/*
 * Maps server error codes to local string resources. loadErrorMessages reads code and
 * resource-name pairs from the asset RXErrorCodeAndMsg.xml into a static map. resolveMessage looks
 * a code up, turns the stored name into a string resource and otherwise falls back to the server
 * message. Because the map is static, every instance shares it, including the singleton. Until
 * loadErrorMessages runs, resolveMessage can only return the server message or null.
 */
package com.miveren.qixin.utils.RuixinException;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.miveren.rfutils.utils.StringUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ErrorMessageResolver {

    /**
     * Holds code to string-resource name, not the text itself; a repeated code keeps the last
     * value read.
     */
    private static HashMap<String, String> errorMap = new HashMap<>();
    private static Context appContext;
    private static final ErrorMessageResolver INSTANCE = new ErrorMessageResolver();

    /**
     * 根据错误代码，解析出对应的字符串
     *
     * @param errorMessage
     * @param context
     * @return 字符串值
     */
    private String resolveStringResource(String errorMessage, Context context) {
        if (errorMap != null) {
            String stringId = errorMap.get(errorMessage);
            if (StringUtils.isEmpty(stringId)) {
                return null;
            }
            int resourceId = this.getStringResourceId(stringId, context);
            // getIdentifier returns 0 when no string resource has that name, and getString then
            // throws Resources.NotFoundException.
            return context.getResources().getString(resourceId);
        } else {
            return null;
        }
    }

    public static ErrorMessageResolver getInstance() {
        return INSTANCE;
    }

    /**
     * 获取string资源文件的对应ID
     *
     * @param value   字符串资源文件里key字段对应的值
     * @param context 上下文环境
     * @return string资源文件里key字段对应的ID
     */
    private int getStringResourceId(String value, Context context) {
        return context.getResources().getIdentifier(value, "string", context.getPackageName());
    }

    /**
     * 解析错误代码，获得对应的错误资源文件的值，
     * 优先级如下：
     * 1、本地错误对应字符串；
     * 2、服务器返回的错误信息；
     * 3、null
     *
     * @param errorCode    服务器返回的错误代码
     * @param errorMessage 服务器返回的错误信息
     * @param context      上下文环境
     * @return String, null表示未找到对应的错误代码资源，或错误代码对应的字符串为空
     */
    public String resolveMessage(String errorCode, String errorMessage, Context context) {
        if (errorMap != null) {
            // A code wins only when its resource resolves to a non-null string; otherwise the
            // server message is kept, and an empty one is turned into null.
            if (errorCode != null && resolveStringResource(errorCode, context) != null) {
                errorMessage = resolveStringResource(errorCode, context);
            } else {
                if (errorMessage == null || TextUtils.isEmpty(errorMessage)) {
                    errorMessage = null;
                }
            }
            return errorMessage;
        } else {
            return null;
        }
    }

    /**
     * 加载错误信息
     *
     * @param context 上下文环境
     */
    public void loadErrorMessages(Context context) {
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open("RXErrorCodeAndMsg.xml");

            XmlPullParser xmlParser = Xml.newPullParser();

            xmlParser.setInput(inputStream, "UTF-8");

            int evtType = xmlParser.getEventType();
            while (true) {
                evtType = xmlParser.next();
                if (evtType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        String tag = xmlParser.getName();
                        if (tag.equals("property")) {
                            // Attributes are read by position, so the code must be the first
                            // attribute and the resource name the second; a tag with fewer
                            // attributes throws, which ends loading and keeps the pairs already
                            // read.
                            String errorCode = String.valueOf(xmlParser.getAttributeValue(0));
                            String errorMsg = String.valueOf(xmlParser.getAttributeValue(1));
                            errorMap.put(errorCode, errorMsg);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        xmlParser.getName();
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure, from a missing asset to malformed XML, is only printed, leaving the map
            // with whatever was put into it before the failure.
            e.printStackTrace();
        }
    }

}
