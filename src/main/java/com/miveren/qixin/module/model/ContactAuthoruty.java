/*
 * Holds a contact's permission flags: two booleans and an integer friend permit. They are set
 * through the full constructor or one at a time through the setters, and toString prints them over
 * several lines.
 */
package com.miveren.qixin.module.model;

/**
 * 描述：联系人权限
 */

public class ContactAuthoruty {
    private boolean isSupper;
    private boolean isFriend;
    private int friendPermit;
    /**
     * The no-argument constructor leaves both flags false and friendPermit zero until the setters
     * run.
     */
    public ContactAuthoruty(){}

    public ContactAuthoruty(boolean isSupper, boolean isFriend, int friendPermit) {
        this.isSupper = isSupper;
        this.isFriend = isFriend;
        this.friendPermit = friendPermit;
    }

    public int getFriendPermit() {
        return friendPermit;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public boolean isSupper() {
        return isSupper;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public void setFriendPermit(int friendPermit) {
        this.friendPermit = friendPermit;
    }

    public void setSupper(boolean supper) {
        isSupper = supper;
    }

    @Override
    public String toString() {
        // Each field is printed on its own line, each starting with a newline, which makes the
        // output readable in logs.
        return "ContactAuthoruty { " +
                "\n isSupper:" + isSupper +
                "\n isFriend:" + isFriend +
                "\n friendPermit:" + friendPermit +
                " }";
    }
}
