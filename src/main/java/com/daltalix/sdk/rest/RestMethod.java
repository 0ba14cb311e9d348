/*
 * Strategy for sending a built RestRequest; RestClient_ picks one implementation per HTTP method.
 */
package com.daltalix.sdk.rest;

import android.content.Context;

interface RestMethod {
    RestResponse execute(Context context, RestRequest request);
}
