package com.valvirex.sdk.model;

/**
 * AI caption result passed to NemoSDKListener.onAiCaption.
 */
public class AICaptionInfo {
}
