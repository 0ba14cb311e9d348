package com.miveren.qixin.module.eventbus;

/**
 * Outcome flag carried by EventRecord, EventEnvelope and EventPayload.
 */
public enum EventType {
    SUCCESS, // 成功
    FAILED, // 失败
}
