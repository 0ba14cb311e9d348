/*
 * Serializable description of one interactive item: id, detail id, int type, name, a free map of
 * extra values, and the related PubSubConversation and RuixinPubsubMessage. Every field is set
 * only through setters; interactiveType defaults to 0 and the rest stay null until set.
 */
package com.miveren.qixin.module.interactive.bean;

import com.miveren.qixin.module.manager.pubsub.PubSubConversation;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;

import java.io.Serializable;
import java.util.Map;

public class RuixinInteractiveBean implements Serializable {
    private String interactiveID;      //互动ID
    private String interactiveDetailID;   //互动详情ID
    private int interactiveType;     //互动类型
    private String interactiveName;  //互动名字
    /**
     * Java serialization of an instance requires the map and every value in it to be Serializable,
     * otherwise writing throws NotSerializableException.
     */
    private Map<String, Object> interactiveMap;
    /**
     * The same serialization rule applies to these two objects, since neither field is transient.
     */
    private  PubSubConversation pubSub;
    private  RuixinPubsubMessage pubSubMessage;
    public String getInteractiveDetailID() {
        return interactiveDetailID;
    }

    public String getInteractiveID() {
        return interactiveID;
    }

    public Map<String, Object> getInteractiveMap() {
        return interactiveMap;
    }

    public String getInteractiveName() {
        return interactiveName;
    }

    public int getInteractiveType() {
        return interactiveType;
    }

    public RuixinPubsubMessage getPubSubMessage() {
        return pubSubMessage;
    }

    public PubSubConversation getPubSub() {
        return pubSub;
    }

    public void setInteractiveDetailID(String interactiveDetailID) {
        this.interactiveDetailID = interactiveDetailID;
    }

    public void setInteractiveID(String interactiveID) {
        this.interactiveID = interactiveID;
    }

    public void setInteractiveMap(Map<String, Object> interactiveMap) {
        this.interactiveMap = interactiveMap;
    }

    public void setInteractiveName(String interactiveName) {
        this.interactiveName = interactiveName;

    }

    public void setInteractiveType(int interactiveType) {
        this.interactiveType = interactiveType;
    }

    public void setPubSub(PubSubConversation pubSub) {
        this.pubSub = pubSub;
    }

    public void setPubSubMessage(RuixinPubsubMessage pubSubMessage) {
        this.pubSubMessage = pubSubMessage;
    }

    /**
     * A fixed id keeps saved forms readable across compatible edits to the class.
     */
    private static final long serialVersionUID = 12345678904556L;
}
