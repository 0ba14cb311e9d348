package com.miveren.qixin.chat;

/**
 * A chat room the user is in; leaving removes the given conversation from it.
 */
public interface ChatRoomSession {
    void leaveRoom(String conversationId);
}
