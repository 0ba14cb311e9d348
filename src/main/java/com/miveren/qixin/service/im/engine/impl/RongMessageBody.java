/*
 * Custom Rong message content carrying a domain, an event, a JSON data string and a message id,
 * plus optional mention info. The byte constructor and encode convert to and from a UTF-8 JSON
 * object. writeToParcel, the Parcel constructor and CREATOR carry the same fields across Android
 * parcels. The message tag registers the type under its name as counted and persisted.
 */
package com.miveren.qixin.service.im.engine.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.im.envelope.MessageEnvelope;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

@MessageTag(value = "RX.RC.JsonMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RongMessageBody extends MessageContent implements MessageEnvelope {

    String domain;
    String event;
    String data;
    String msgId;

    public RongMessageBody(String domain, String event, String msgId, String msgData) {
        this.domain = domain;
        this.event = event;
        this.data = msgData;
        this.msgId = msgId;
    }

    /**
     * Decodes the payload that encode produces. The nested data object is read back as its JSON
     * text, so a payload with "data":{"a":1} yields data {"a":1}.
     */
    public RongMessageBody(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        this.domain = jsonObject.getString("domain");
        this.event = jsonObject.getString("event");
        this.data = jsonObject.getString("data");
        this.msgId = jsonObject.getString("msgId");
        // Mention info is optional. A malformed value is only logged, and the message is left
        // without mentions.
        if (jsonObject.containsKey("mentionedInfo")) {
            try {
                //加@状态 mentioned_type(0:无@消息/1:@所有人/2:@部分人)
                MentionedInfo info = parseJsonToMentionInfo(new org.json.JSONObject(jsonObject.getString("mentionedInfo")));
                this.setMentionedInfo(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("domain", this.domain);
        jsonObj.put("event", this.event);
        // data is parsed and nested as a JSON object rather than stored as a quoted string, so it
        // must hold JSON object text.
        jsonObj.put("data", JSON.parseObject(this.data));
        jsonObj.put("msgId", this.msgId);
        // Mention info is written only when present, which matches the optional read in the byte
        // constructor.
        if (getJsonMentionInfo() != null) {
            jsonObj.put("mentionedInfo", JSON.parseObject(getJsonMentionInfo().toString()));
        }
        return jsonObj.toJSONString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getData() {
        return this.data;
    }

    @Override
    public String getDomain() {
        return this.domain;
    }

    @Override
    public String getEvent() {
        return this.event;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "RongMessageBody{" +
                "domain='" + domain + '\'' +
                ", event='" + event + '\'' +
                ", msgId='" + msgId + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: domain, event, data, msgId,
        // then mention info.
        dest.writeString(domain);
        dest.writeString(event);
        dest.writeString(data);
        dest.writeString(msgId);

        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them. Changing either side alone
     * shifts every later field.
     */
    protected RongMessageBody(Parcel in) {
        this.domain = in.readString();
        this.event = in.readString();
        this.data = in.readString();
        this.msgId = in.readString();
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<RongMessageBody> CREATOR = new Parcelable.Creator<RongMessageBody>() {
        @Override
        public RongMessageBody createFromParcel(Parcel source) {
            return new RongMessageBody(source);
        }

        @Override
        public RongMessageBody[] newArray(int size) {
            return new RongMessageBody[size];
        }
    };
}
