package com.valvirex.sdk.otf;

/**
 * The class <code>MakeCallResponse</code> defines the listener for the result of making a call
 */
public interface MakeCallResponse {

   /**
    * Only the failure callback carries the call id and a reason.
    */
   void onCallFail(int callId, String reason);

   void onCallSuccess();
}
