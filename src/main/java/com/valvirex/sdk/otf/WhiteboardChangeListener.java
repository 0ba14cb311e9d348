/*
 * Listener for whiteboard start and stop, plus single or batched string messages.
 */
package com.valvirex.sdk.otf;

import java.util.ArrayList;

public interface WhiteboardChangeListener {
    void onWhiteboardMessage(String message);
    void onWhiteboardMessages(ArrayList<String> messageList);
    void onWhiteboardStart();
    void onWhiteboardStop();
}
