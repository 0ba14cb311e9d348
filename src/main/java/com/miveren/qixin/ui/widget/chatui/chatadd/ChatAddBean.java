/*
 * One entry of the chat attachment panel. It pairs a label string resource id and an icon drawable
 * id with an AddType that decides the action taken on tap. It is Serializable so lists of entries
 * can travel in a fragment's argument Bundle.
 */
package com.miveren.qixin.ui.widget.chatui.chatadd;

import java.io.Serializable;

public class ChatAddBean implements Serializable {

    /**
     * name : 名称的字符串资源id
     * img : 图标的资源id
     * type : 功能类型
     */

    private int name;
    private int img;
    private AddType type;

    public ChatAddBean(int name, int img, AddType type) {
        this.name = name;
        this.img = img;
        this.type = type;
    }

    public int getImg() {
        return img;
    }

    public int getName() {
        return name;
    }

    public AddType getType() {
        return type;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setType(AddType type) {
        this.type = type;
    }

    /**
     * ChatAddFragment dispatches on each of these five values to a different action.
     */
    public enum AddType{
        PICTURE, CAMERA, VIDEO, VOICE, FILE
    }

    @Override
    public String toString() {
        return "ChatAddBean{" +
                "name='" + name + '\'' +
                ", img=" + img +
                ", type=" + type +
                '}';
    }
}
