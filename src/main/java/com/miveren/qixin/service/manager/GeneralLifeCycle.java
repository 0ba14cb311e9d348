/*
 * Enum with four values; its constants carry no data or behaviour here.
 */
package com.miveren.qixin.service.manager;

public enum GeneralLifeCycle {
    NO,

    VAGUE,

    YES,

    GRAVE
}
