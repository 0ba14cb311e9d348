/*
 * Base of messages: holds the server uid, a size that subclasses fill in and a set of flags, and
 * judges a message's age from the sent date that the subclass supplies.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * A mail message: its server uid, size and flags.
 */
public abstract class Message {

    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;
    protected int mSize;
    /**
     * The EnumSet starts empty, so a new message has no flags; setting a flag that is already set,
     * or clearing one that is not set, changes nothing.
     */
    private final Set<Flag> flags = EnumSet.noneOf(Flag.class);

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public int getSize() {
        return mSize;
    }

    public boolean isSet(Flag flag) {
        return flags.contains(flag);
    }

    public void setFlag(Flag flag, boolean set) {
        if (set) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    public abstract Date getSentDate();

    /**
     * Whether the message was sent before earliestDate; false without a date.
     */
    public boolean olderThan(Date earliestDate) {
        if (earliestDate == null) {
            return false;
        }
        // A message with no sent date never counts as older, so date filtering keeps it.
        Date sent = getSentDate();
        return sent != null && sent.before(earliestDate);
    }
}
