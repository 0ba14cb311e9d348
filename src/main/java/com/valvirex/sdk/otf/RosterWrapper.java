package com.valvirex.sdk.otf;

/**
 * Roster of a conference passed to NemoSDKListener.onRosterChange.
 */
public class RosterWrapper {
}
