package com.miveren.qixin.subapps.rxmail.engine.plugin;

/**
 * The server refused the user name or password.
 */
public class AuthenticationFailedException extends MessagingException {

    public AuthenticationFailedException(String message) {
        super(message);
    }
}
