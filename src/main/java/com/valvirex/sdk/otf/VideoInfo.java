package com.valvirex.sdk.otf;

/**
 * One video source passed to NemoSDKListener.onVideoDataSourceChange.
 */
public class VideoInfo {
}
