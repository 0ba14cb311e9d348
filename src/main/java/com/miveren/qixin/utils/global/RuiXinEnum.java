/*
 * Groups five nested enums that tie each constant to an explicit int code, and some to a text
 * label. The codes are set in constructors, not taken from ordinal(), so reordering constants
 * keeps their codes. Four enums have a static setValue(int) that scans values() in declaration
 * order and returns the first constant with that code, or a fixed fallback when none matches, so
 * unknown input never yields null.
 */
package com.miveren.qixin.utils.global;

/**
 * <P>Description : 一些自定义的一些枚举类型
 * <p/>
 */

public class RuiXinEnum {

    /**
     * Codes run 0 to 4 in declaration order; des is display text set in the constructor, with no
     * setter.
     */
    public enum RuiXinLoginAccountType {
        ACCOUNT(0, "域账号登录"),
        STAFF_ID(1, "员工编号登录"),
        MOBILE_NUM(2, "手机账号登录"),
        HR(3, "HR账号登录"),
        MXY(4, "梦想云账号登录");

        private String des;
        private int index;

        RuiXinLoginAccountType(int index, String des) {
            this.index = index;
            this.des = des;
        }

        public String getDes() {
            return des;
        }

        public int getIndex() {
            return index;
        }
    }


    /**
     * Codes are not contiguous, and SAP with code 3 is declared last, so ordinal() and index()
     * differ for most constants and only index() gives the stored number. OTHERS and MOBILE have
     * an empty mail suffix, while the rest repeat their domain as the suffix.
     */
    public enum LoginDomain {
        CNPC(1, "@oilgroup.example", "@oilgroup.example"),
        PERTROCHINA(2, "@oilco.example", "@oilco.example"),
        CNPCINT(10, "@oilgroup-intl.example", "@oilgroup-intl.example"),
        OTHERS(11, "@others", ""),
        MOBILE(13, "@mobile", ""),
        CPECC(16, "@pipeline-eng.example", "@pipeline-eng.example"),
        CAQ(17, "@quality-assoc.example", "@quality-assoc.example"),
        CNPCAG(18, "@oilgroup-ag.example", "@oilgroup-ag.example"),
        SAP(3, "@sap",  "@sap");

        private int index;
        private String domen;
        private String mailSuffix;

        LoginDomain(int index, String domen,String mailSuffix) {
            this.index = index;
            this.domen = domen;
            this.mailSuffix = mailSuffix;
        }

        public String domen() {
            return this.domen;
        }

        public int index() {
            return this.index;
        }

        public String mailSuffix() {
            return this.mailSuffix;
        }

    }

    public enum FileReceiverType {
        GROUP(0),
        USER(1);
        private int index;

        FileReceiverType(int index) {
            this.index = index;
        }

        /**
         * Despite its name, this only looks up a constant: setValue(0) gives GROUP, and any code
         * other than 0 or 1, such as 5, gives USER.
         */
        public static FileReceiverType setValue(int value) {
            for (FileReceiverType v : values()) {
                if (value == v.getValue()) {
                    return v;
                }
            }

            return USER;
        }

        public int getValue() {
            return index;
        }
    }


    public enum FileType {
        FILE_TYPE_TEXT(0),//文本
        FILE_TYPE_VOICE(1),//语音
        FILE_TYPE_IMAGE(2),//图片
        FILE_TYPE_SHARE(3),//分享
        FILE_TYPE_VIDEO(4),//视频消息
        FILE_TYPE_SHARE_LINK(5),//链接
        FILE_TYPE_LOCAL_FILE(6); //本地文件

        private int index;

        FileType(int index) {
            this.index = index;
        }

        /**
         * Codes 0 to 6 map one to one; any other value, such as 7 or -1, comes back as
         * FILE_TYPE_TEXT.
         */
        public static FileType setValue(int value) {
            for (FileType v : values()) {
                if (value == v.getValue()) {
                    return v;
                }
            }

            return FILE_TYPE_TEXT;
        }

        public int getValue() {
            return index;
        }
    }


    public enum ReadStatus {
        UNREAD(0),
        READ(1);
        private int index;

        ReadStatus(int index) {
            this.index = index;
        }

        /**
         * A code of 1 gives READ; every other value, not only 0, gives UNREAD.
         */
        public static ReadStatus setValue(int value) {
            for (ReadStatus v : values()) {
                if (value == v.getValue()) {
                    return v;
                }
            }

            return UNREAD;
        }

        public int getValue() {
            return index;
        }
    }


    public enum MediaType {
        CALL_MEDIA_TYPE_AUDIO(1),
        CALL_MEDIA_TYPE_VIDEO(2);
        private int value;

        MediaType(int value) {
            this.value = value;
        }

        /**
         * Codes start at 1, so 0 or any other unknown value falls back to CALL_MEDIA_TYPE_AUDIO.
         */
        public static MediaType setValue(int value) {
            for (MediaType v : values()) {
                if (value == v.getValue()) {
                    return v;
                }
            }
            return CALL_MEDIA_TYPE_AUDIO;
        }

        public int getValue() {
            return value;
        }
    }


}
