// Stand-in for the Rong push SDK (io.rong.push.notification): the content of one push notification.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage implements Parcelable {

    private String pushId;
    private Conversation.ConversationType conversationType;
    private String objectName;
    private String senderId;
    private String senderName;
    private String senderPortrait;
    private String targetId;
    private String targetUserName;
    private String pushTitle;
    private String pushContent;
    private String pushData;
    private String extra;
    private String pushFlag;

    public PushNotificationMessage() {
    }

    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType conversationType) { this.conversationType = conversationType; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getSenderPortrait() { return senderPortrait; }
    public void setSenderPortrait(String senderPortrait) { this.senderPortrait = senderPortrait; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String targetUserName) { this.targetUserName = targetUserName; }
    public String getPushTitle() { return pushTitle; }
    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public String getPushData() { return pushData; }
    public void setPushData(String pushData) { this.pushData = pushData; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    /** "true" when the notification came through a vendor push channel. */
    public String getPushFlag() { return pushFlag; }
    public void setPushFlag(String pushFlag) { this.pushFlag = pushFlag; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeInt(conversationType == null ? -1 : conversationType.getValue());
        dest.writeString(objectName);
        dest.writeString(senderId);
        dest.writeString(senderName);
        dest.writeString(senderPortrait);
        dest.writeString(targetId);
        dest.writeString(targetUserName);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeString(pushData);
        dest.writeString(extra);
        dest.writeString(pushFlag);
    }

    protected PushNotificationMessage(Parcel in) {
        pushId = in.readString();
        int type = in.readInt();
        conversationType = type < 0 ? null : Conversation.ConversationType.setValue(type);
        objectName = in.readString();
        senderId = in.readString();
        senderName = in.readString();
        senderPortrait = in.readString();
        targetId = in.readString();
        targetUserName = in.readString();
        pushTitle = in.readString();
        pushContent = in.readString();
        pushData = in.readString();
        extra = in.readString();
        pushFlag = in.readString();
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
