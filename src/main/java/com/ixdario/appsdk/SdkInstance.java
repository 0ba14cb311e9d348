package com.ixdario.appsdk;

/**
 * An SDK instance made by IAppSDK.createSdk. No implementation of IAppSDK exists in the app, so
 * nothing is held here.
 */
public class SdkInstance {
}
