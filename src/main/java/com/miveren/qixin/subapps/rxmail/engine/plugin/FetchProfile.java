package com.miveren.qixin.subapps.rxmail.engine.plugin;

import java.util.ArrayList;

/**
 * What a fetch should load of each message.
 */
public class FetchProfile extends ArrayList<FetchProfile.Item> {

    public enum Item {
        /**
         * Flags (POP3 has none).
         */
        FLAGS,
        /**
         * The headers and the size.
         */
        ENVELOPE,
        /**
         * The headers, to learn the parts.
         */
        STRUCTURE,
        /**
         * The whole message, for a message too large to load at once.
         */
        BODY_SANE,
        /**
         * The whole message.
         */
        BODY
    }
}
