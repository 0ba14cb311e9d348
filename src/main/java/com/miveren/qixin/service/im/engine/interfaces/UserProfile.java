/*
 * Read-only user profile fields, each returned as a String.
 */
package com.miveren.qixin.service.im.engine.interfaces;

public interface UserProfile {
    String userId();

    String nickName();

    String sex();

    String birthday();

    String avatar();
}
