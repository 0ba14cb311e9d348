/*
 * Runs UAF requests in-process. It loads an intent processor class by name through reflection,
 * passes it the request intent and context, and turns the returned intent into a UafResponse for
 * the callback. toFidoStatus maps numeric UAF error codes to FidoStatus values.
 */
package com.ixdario.appsdk.commlib;

import android.content.Context;
import android.content.Intent;

import com.ixdario.appsdk.commlib.api.FidoStatus;
import com.ixdario.appsdk.commlib.api.ProtocolHandler;
import com.ixdario.appsdk.commlib.api.ResponseCallback;
import com.ixdario.appsdk.util.Logger2;

public class UafIntentInvoker implements ProtocolHandler {
    private static final String TAG = "f";
    private Context context;

    public UafIntentInvoker(Context context) {
        this.context = context;
    }

    /**
     * For example, code 9 and code 19 both give KEY_INVALID_PERMANENTLY. A code that is not
     * listed, such as 2, is logged as an error and gives PROTOCOL_ERROR.
     */
    public static FidoStatus toFidoStatus(short s) {
        Logger2.debug(TAG, "UAF errorCode = " + s);
        FidoStatus fidoStatus;
        switch (s) {
            case 0:
                fidoStatus = FidoStatus.SUCCESS;
                break;
            case 1:
                fidoStatus = FidoStatus.WAIT_USER_ACTION;
                break;
            case 3:
                fidoStatus = FidoStatus.CANCELED;
                break;
            case 5:
                fidoStatus = FidoStatus.NO_MATCH;
                break;
            case 6:
                fidoStatus = FidoStatus.PROTOCOL_ERROR;
                break;
            case 7:
                fidoStatus = FidoStatus.APP_NOT_FOUND;
                break;
            case 9:
                fidoStatus = FidoStatus.KEY_INVALID_PERMANENTLY;
                break;
            case 14:
                fidoStatus = FidoStatus.USER_PREFERRED_BIO_IRIS;
                break;
            case 19:
                fidoStatus = FidoStatus.KEY_INVALID_PERMANENTLY;
                break;
            case 255:
                fidoStatus = FidoStatus.FAILED;
                break;
            default:
                Logger2.error(TAG, "Unexpected error code (" + s + ") received from the client");
                fidoStatus = FidoStatus.PROTOCOL_ERROR;
                break;
        }
        return fidoStatus;
    }

    @Override
    public long handle(String module, Object obj, ResponseCallback responseCallback) {
        try {
            Intent intent = (Intent) obj;
            Intent responseIntent = null;
            try {
                // The UAF client is loaded reflectively so it stays optional at runtime
                Class cls = Class.forName("com.noknok.android.uaf.framework.service.UafIntentProcessor");
                // The class needs a public no-argument constructor and a processIntent(Intent,
                // Context) method that returns an Intent.
                Object newInstance = cls.newInstance();
                responseIntent = (Intent) cls.getMethod("processIntent", new Class[]{Intent.class, Context.class}).invoke(newInstance, new Object[]{intent, this.context});
                Logger2.info(TAG, "Response was returned");
            } catch (Exception e) {
                // A failure only gets logged. responseIntent stays null, and the callback below is
                // still tried with it.
                Logger2.error(TAG, "Failed to receive Uaf response from service  " + e);
            }
            try {
                // Exceptions from parsing or from the callback are logged and not passed to the
                // caller.
                responseCallback.onResponse(UafResponse.fromIntent(responseIntent));
            } catch (Exception e) {
                Logger2.error(TAG, "Failed to process Uaf response" + e);
            }
            // Both paths return 0, because the response is delivered before handle returns.
            return 0;
        } catch (Exception e) {
            Logger2.error(TAG, "Failed to process Uaf response" + e);
            return 0;
        }
    }
}
