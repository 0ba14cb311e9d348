package com.valvirex.sdk.model;

/**
 * AI face result passed to NemoSDKListener.onAiFace.
 */
public class AIParam {
}
