/*
 * Collects certificate authenticator info as a JSON array by calling
 * com.ixdario.android.appsdk.CerAppSdk through reflection, so that class need not be on the
 * compile path. Calls run in a fixed order: getInstance, init(Context), checkStatus, then
 * getDeviceID and getInfo. Each element of the info object's authenticator array becomes one JSON
 * object, tagged with the same device id.
 */
package com.ixdario.appsdk.task;

import android.content.Context;

import com.ixdario.appsdk.util.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 证书获取信息的代码，进行反射获取CerAppSdk，调用里面的方法获取信息
 */

public class CertGetInfoTask {
    private Context context;

    public CertGetInfoTask(Context context) {
        this.context = context;
    }

    public JSONArray collectCertInfo() {
        JSONArray jsonArray = new JSONArray();

        try {
            // If the class is absent, ClassNotFoundException falls to the catch and an empty array
            // is returned.
            Class<?> clazz = Class.forName("com.ixdario.android.appsdk.CerAppSdk");

            Method getInstanceMethod =  clazz.getDeclaredMethod("getInstance");
            // getInstance is invoked with a null target, so it must be static.
            Object obj = getInstanceMethod.invoke(null);

            Method initMethod = clazz.getDeclaredMethod("init", Context.class);
            // A false from init skips everything silently and yields an empty array, with no log.
            boolean initResult = (boolean) initMethod.invoke(obj, this.context);

            if (initResult) {
                Method checkStatusMethod = clazz.getDeclaredMethod("checkStatus");
                initResult = (boolean) checkStatusMethod.invoke(obj);

                // Only after checkStatus also returns true are the device id and authenticator
                // data read.
                if (initResult) {
                    String deviceID;
                    Method getDeviceIDMethod = clazz.getDeclaredMethod("getDeviceID");
                    deviceID = (String) getDeviceIDMethod.invoke(obj);

                    Method getInfoMethod = clazz.getDeclaredMethod("getInfo");
                    Object tmpInfo = getInfoMethod.invoke(obj);

                    Class<?> tmpClazz =  tmpInfo.getClass();
                    // getField looks up only public fields, so "authenticator" must be a public
                    // field of the info object's class.
                    Field authenticatorsField = tmpClazz.getField("authenticator");
                    final Object[] authenticators = (Object[]) authenticatorsField.get(tmpInfo);

                    // No authenticators gives null rather than an empty array, so callers must
                    // handle both.
                    if (null == authenticators || authenticators.length == 0) {
                        Logger2.e("CertGetInfoTask", "Cert authenticators is null, or get cert authenticators failed.");
                        return null;
                    }
                    Class<?> fidoStructClazz = null;
                    for (Object authenticatorCert : authenticators) {
                        fidoStructClazz = authenticatorCert.getClass();
                        JSONObject authenticator = new JSONObject();

                        // getDeclaredField finds private fields too, but no setAccessible call is
                        // made, so a non-public field makes get throw and the catch returns the
                        // entries already added.
                        Field aaidField = fidoStructClazz.getDeclaredField("aaid");
                        Object aaid = aaidField.get(authenticatorCert);
                        authenticator.put("aaid", aaid);

                        Field authenticatorIndexField = fidoStructClazz.getDeclaredField("authenticatorIndex");
                        Object authenticatorIndex = authenticatorIndexField.get(authenticatorCert);
                        authenticator.put("authenticatorIndex", authenticatorIndex);

                        Field userVerificationField = fidoStructClazz.getDeclaredField("userVerification");
                        // The casts unbox, so the field values must be exactly Long for
                        // userVerification and Short for the next two, otherwise
                        // ClassCastException lands in the catch.
                        long userVerification = (long) userVerificationField.get(authenticatorCert);
                        authenticator.put("userVerification", userVerification);

                        Field authenticationAlgorithmField = fidoStructClazz.getDeclaredField("authenticationAlgorithm");
                        short authenticationAlgorithm = (short) authenticationAlgorithmField.get(authenticatorCert);
                        authenticator.put("authenticationAlgorithm", authenticationAlgorithm);

                        Field keyProtectionField = fidoStructClazz.getDeclaredField("keyProtection");
                        short keyProtection = (short) keyProtectionField.get(authenticatorCert);
                        authenticator.put("keyProtection", keyProtection);

                        // Every entry carries the same device id fetched once before the loop.
                        authenticator.put("deviceId", deviceID);
                        jsonArray.put(authenticator);
                    }
                } else {
                    Logger2.e("CertGetInfoTask", "Cert GET_INFO process FAILED");
                }
            }
        } catch (Exception e) {
            // Reflection, cast or JSON failures end up here and the method returns what jsonArray
            // holds so far, possibly partly filled.
            e.printStackTrace();
            Logger2.e("CertGetInfoTask", "Cert GET_INFO processing exception occurred.");
        }

        // Empty when init or checkStatus failed, otherwise one object per authenticator.
        return jsonArray;
    }
}
