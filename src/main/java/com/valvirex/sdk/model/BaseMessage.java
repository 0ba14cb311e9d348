/*
 * Holds the integer type code for whiteboard messages; the subclass constructors pass one of the
 * constants below, and their toJson methods write it as the "type" field.
 */
package com.valvirex.sdk.model;

public class BaseMessage {

    public static final int WhiteBoardOp = 0;
    public static final int LineType = 1;
    public static final int ClearLines = 2;
    public static final int GetLines = 3;
    public static final int Undo = 4;

    public static final int Redo = 5;
    public static final int GetPages = 6;
    public static final int PageList = 7;


    private int type;

    public BaseMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
