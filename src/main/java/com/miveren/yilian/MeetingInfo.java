package com.miveren.yilian;

/**
 * A conference room as the server describes it: its name and its number.
 */
public class MeetingInfo {

    private final String name;
    private final String number;

    public MeetingInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
