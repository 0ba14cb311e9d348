package com.miveren.qixin.subapps.itcommunity.http;

/**
 * Result of a community (forum) request, delivered on the main thread.
 */
public interface ITCommunityCallback<T> {
    void onSuccess(ITCommunityResponse<T> response);

    void onFailure(ITCommunityResponse<T> response);
}
