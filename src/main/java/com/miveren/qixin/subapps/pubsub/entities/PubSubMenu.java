/*
 * Plain data holder for one menu entry, read and written only through its getters and setters,
 * with no checks of its own. Entries can nest: each one carries a list of child entries of the
 * same type, so a whole menu can be held as a tree starting from its top-level entries.
 */
package com.miveren.qixin.subapps.pubsub.entities;

import java.util.List;

/**
 * Description : 菜单实体          <br>
 */

public class PubSubMenu {

    private int menuid;
    private int sequence;
    private int parentid;
    private int type;
    private String name;
    private int subCount;
    private int isClick;
    /**
     * Child entries. This stays null until setSubList is called, and the setter stores the
     * caller's list itself, so later changes to that list show through getSubList.
     */
    private List<PubSubMenu> subList;
    private String command;

    public String getCommand() {
        return command;
    }

    public int getIsClick() {
        return isClick;
    }

    public int getMenuid() {
        return menuid;
    }

    public String getName() {
        return name;
    }

    public int getParentid() {
        return parentid;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSubCount() {
        return subCount;
    }

    public List<PubSubMenu> getSubList() {
        return subList;
    }

    public int getType() {
        return type;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }


    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setSubList(List<PubSubMenu> subList) {
        this.subList = subList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
