/*
 * Reads the livedetect_config.xml asset with an XML pull parser and copies six recognised elements
 * into Config's shared static settings, then tells the registered listener that parsing is done.
 * load stores the listener, opens the asset, passes the stream to parseConfig and closes it
 * afterwards. parseConfig walks the parser events, matching each start tag by name and reading its
 * text. Any exception stops the walk, so later elements keep their defaults and the listener is
 * not called.
 */
package app.config;

import android.content.Context;

import com.livedetect.utils.ConfigUtils;
import com.livedetect.utils.LogUtils2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 配置信息解析类
 *
 */
public class ConfigParser {

    private String TAG = ConfigParser.class.getSimpleName();

    private ConfigLoadListener listener;
    private static ConfigParser instance;

    /**
     * Created on the first call and reused after that. Each load replaces the stored listener.
     */
    public static ConfigParser getInstance() {
        if (null == instance) {
            instance = new ConfigParser();
        }
        return instance;
    }

    /**
     * 解析配置
     *
     * @param inputStream
     */
    private void parseConfig(InputStream inputStream) {


        // Used only to reach the instance setters. Because Config keeps every value in static
        // fields, dropping this object when the method returns loses nothing.
        Config config = new Config();
        try {

            /**
             * create pull parser
             */
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

            /**
             * open xml file
             */
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            /**
             * until end of document
             */
            while (XmlPullParser.END_DOCUMENT != eventType) {

                /**
                 * start element
                 */
                if (XmlPullParser.START_TAG == eventType) {
                    String tag = xmlPullParser.getName();

                    // The root config element carries no value itself. Every other start tag is
                    // compared with the six names, and a tag that matches none of them is passed
                    // over as the loop moves to the next event.
                    if (!ConfigUtils.isEqual(tag, "config")) {
                        if (ConfigUtils.isEqual(tag, "isRandomable")) {
                            config.setRandomable(Boolean.parseBoolean(xmlPullParser.nextText()));
                            // Reads the value back through the static getter, which shows what was
                            // just stored because both use the same static field.
                            LogUtils2.debug(TAG, " -- 101 -- isRandomable = " + Config.isRandomable());
                        }
                        if (ConfigUtils.isEqual(tag, "actions")) {
                            config.setActionSequence(xmlPullParser.nextText());
                            LogUtils2.debug(TAG, " -- 105 -- actions = " + Config.getActionSequence());
                        }
                        if (ConfigUtils.isEqual(tag, "selectActionsNum")) {
                            Config.setSelectedActions(xmlPullParser.nextText());
                            LogUtils2.debug(TAG, " -- 258 -- selectActionsMode = " + Config.getSelectedActions());
                        }
                        if (ConfigUtils.isEqual(tag, "singleActionDectTime")) {
                            // Text such as 8 parses. Text such as eight, or an empty element,
                            // makes parseInt throw, which jumps to the catch below and ends
                            // parsing.
                            Config.setActionDetectTime(Integer.parseInt(xmlPullParser.nextText()));
                        }
                        if (ConfigUtils.isEqual(tag, "isWaterable")) {
                            config.setTestMode(Boolean.parseBoolean(xmlPullParser.nextText()));
                            LogUtils2.debug(TAG, " -- 157 -- isWaterable = " + Config.isTestMode());
                        }
                        if (ConfigUtils.isEqual(tag, "openSound")) {
                            Config.setSoundEnabled(Boolean.parseBoolean(xmlPullParser.nextText()));
                            LogUtils2.debug(TAG, " -- 158 -- openSound = " + Config.isSoundEnabled());
                        }
                    }
                }
                /**
                 * next event
                 */
                eventType = xmlPullParser.next();
            }
            /**
             * notify listener
             */
            if (this.listener != null) {
                // Reached only after END_DOCUMENT, so the listener fires once per completed parse
                // and never after an exception.
                this.listener.onConfigParsed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析本地文件
     *
     * @param context
     * @param listener
     */
    public void load(Context context, ConfigLoadListener listener) {

        this.listener = listener;
        /**
         * getconfig
         */
        InputStream inputStream = null;
        try {
            // If the asset is absent, open throws and the trace is printed. inputStream then stays
            // null, so neither parsing nor the listener call happens.
            inputStream = context.getAssets().open("livedetect_config.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        /**
         * parser config
         */
        if (null != inputStream) {
            this.parseConfig(inputStream);
        }
        // Runs after parseConfig returns. parseConfig catches any Exception itself, so a malformed
        // document still reaches this close.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface ConfigLoadListener {
        void onConfigParsed();
    }

}
