/*
 * Holds one instant message as a plain bean with getters and setters, plus the enums that turn its
 * integer and string codes into typed values. Each enum maps a constant to a fixed code, and its
 * static setValue scans values() in order and returns the first constant whose code matches. When
 * no code matches, each enum falls back to its own default rather than returning null, so callers
 * always get a constant. ChatType and MsgEvent also have setters that change a constant's code for
 * the whole process.
 */
package com.miveren.qixin.service.im;

import com.miveren.qixin.service.im.engine.impl.RongMessageBody;

public class RuixinMessage {


    private String targetId;

    private String messageId;
    private MsgStatus status;
    private String senderId;
    private long timestamp;
    private int messageType;
    private String content;
    private Direction direction;

    /**
     * Body object taken from the Rong engine implementation; it is kept beside the flattened
     * fields such as content and messageType.
     */
    private RongMessageBody body;

    /** 会话名称; the IM message does not carry it, so it is null unless set. */
    private String conversationName;


    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getSenderId() {
        return senderId;
    }

    public RongMessageBody getBody() {
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public Direction getDirection() {
        return direction;
    }

    public MsgStatus getStatus() {
        return status;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setBody(RongMessageBody body) {
        this.body = body;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setStatus(MsgStatus status) {
        this.status = status;
    }




    // 会话类型，注意：一定要连续
    public enum RuixinConversationType {
        NONE(0, "none"), // 无会话类型
        PRIVATE(1, "private"), //私人聊天
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service");

        /**
         * These initial values are always replaced by the constructor, because every constant
         * passes both arguments.
         */
        private int value = 1;

        private String name = "";

        RuixinConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * An unknown code falls back to PRIVATE, not NONE: setValue(12) returns PRIVATE, while
         * setValue(0) returns NONE.
         */
        public static RuixinConversationType setValue(int code) {
            for (RuixinConversationType s : RuixinConversationType.values()) {
                if (code == s.getValue()) {
                    return s;
                }
            }
            return RuixinConversationType.PRIVATE;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    // 消息状态
    public enum MsgStatus {
        RECEIVEINIT(0), // 收消息初始化
        SENDING(1), // 正在发送
        SENDSUCCESS(2), // 发送成功
        SENDFAILED(3), // 发送失败
        RECEIVING(4), // 正在收消息
        RECEIVESUCCESS(5), // 收消息成功
        RECEIVEFAILED(6), // 收消息失败
        RECEIVED(7), // 被推过
        READ(8), // 已读
        FAILED(9), // 发送失败，可重试
        UNREAD(10); // 未读

        private int index;

        MsgStatus(int index) {
            this.index = index;
        }

        /**
         * An unmatched index gives FAILED; for example setValue(-1) returns FAILED, not
         * RECEIVEINIT.
         */
        public static MsgStatus setValue(int index) {
            for (MsgStatus s : MsgStatus.values()) {
                if (index == s.getIndex()) {
                    return s;
                }
            }
            return MsgStatus.FAILED;
        }

        public int getIndex() {
            return index;
        }
    }

    // 消息收、发
    public enum Direction {
        SEND(1), RECEIVE(2);

        private int index;

        Direction(int index) {
            this.index = index;
        }

        /**
         * Any index other than 1 or 2 gives SEND, for example setValue(0).
         */
        public static Direction setValue(int index) {
            for (Direction s : Direction.values()) {
                if (index == s.getIndex()) {
                    return s;
                }
            }
            return Direction.SEND;
        }

        public int getIndex() {
            return index;
        }
    }


    // 消息类型
    public enum MsgType {
        /**
         * UNDEFINED uses 1000, outside the used ranges 0 to 19 and 101 to 104.
         */
        UNDEFINED(1000),
        TEXT(0), VOICE(1), IMAGE(2), VCARD(3),
        VIDEO(4), SHARE(5), FILE(6), SINGLE_PUBSUB_NO_PIC(7),
        SINGLE_PUBSUB_PIC(8), MULTI_PUBSUB_NO_PIC(9),
        MULTI_PUBSUB_PIC(10), REVOKE(11), APPROVAL(12),
        SUBAPP(13), NOTIFY(14), VOIP(15),
        MISSION(16), OA_APPROVAL_IMAGETEXT(17),
        OA_APPROVAL_BUBBLE(18), PUBSUB(19), // 公众号

        /*------------------小欣机器人相关----------------------*/
        //小欣机器人-帮助菜单
        OA_VOCE_HELP_MENU(101),
        //小欣机器人-帮助菜单点击事件
        OA_VOCE_HELP_MENU_EVENT(102),
        //小欣机器人-用于帮助菜单的单选操作
        OA_VOCE_HELP_MENU_QUERY(103),
        //小欣机器人-用于帮助菜单的多选操作
        OA_VOCE_HELP_MENU_QUERY_CHILD(104);

        private int index;

        MsgType(int index) {
            this.index = index;
        }

        /**
         * Codes in the gaps map to UNDEFINED: setValue(50) returns UNDEFINED, and so does
         * setValue(1000).
         */
        public static MsgType setValue(int code) {
            for (MsgType s : MsgType.values()) {
                if (code == s.getIndex()) {
                    return s;
                }
            }
            return MsgType.UNDEFINED;
        }

        public int getIndex() {
            return index;
        }
    }

    // 消息类型
    public enum SubMsgType {
        COMMON(0), // 除@我的消息外的其他消息
        TEXT_MENTION(1); // 文本@消息

        private int index;

        SubMsgType(int index) {
            this.index = index;
        }

        /**
         * Everything except code 1 reads as COMMON.
         */
        public static SubMsgType setValue(int code) {
            for (SubMsgType s : SubMsgType.values()) {
                if (code == s.getIndex()) {
                    return s;
                }
            }
            return SubMsgType.COMMON;
        }

        public int getIndex() {
            return index;
        }
    }

    // 消息内容类型
    public enum MsgContentType {
        /**
         * Code 2 has no constant, so setValue(2) falls through to the default PUBSUB.
         */
        TEXT(0), FILE(1), VCARD(3), PUBSUB(4),
        SHARE(5), VOIP(6);

        private int index;

        MsgContentType(int index) {
            this.index = index;
        }

        public static MsgContentType setValue(int code) {
            for (MsgContentType s : MsgContentType.values()) {
                if (code == s.getIndex()) {
                    return s;
                }
            }
            // The fallback is PUBSUB, not TEXT, so unlisted codes such as 2 or 7 read as PUBSUB.
            return MsgContentType.PUBSUB;
        }

        public int getIndex() {
            return index;
        }
    }

    // 消息的type域的值：注意：一定要连续
    public enum ChatType {
        /**
         * Each constant pairs its index with a fixed domain string returned by getDomain.
         */
        COMMON(0, "rx.im.chat"), GROUP(1, "rx.im.groupchat"),
        PUBSUB(2, "rx.pubsub"),
        SUBAPP(3, "rx.subapp"), VOICEHELPER(4, "rx.common");
        private int index;
        private String domain;

        ChatType(int index, String domain) {
            this.index = index;
            this.domain = domain;
        }

        public static ChatType setValue(int code) {
            for (ChatType s : values()) {
                if (code == s.getIndex()) {
                    return s;
                }
            }
            // An unknown index such as 9 reads as COMMON, domain "rx.im.chat".
            return ChatType.COMMON;
        }

        public String getDomain() {
            return domain;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Changes the shared constant for the whole process: after GROUP.setIndex(5), setValue(5)
         * returns GROUP and setValue(1) falls back to COMMON.
         */
        public void setIndex(int index) {
            this.index = index;
        }
    }

    // 事件
    public enum MsgEvent {
        CHAT("chat"), NOTIFY("notify");

        private String value;

        MsgEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Like ChatType.setIndex, this rewrites the string for every user of that constant.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
