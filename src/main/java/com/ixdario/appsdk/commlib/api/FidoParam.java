/*
 * Holds request options. The location and UI prompt are per instance, but the three flags are
 * static, so they are shared by every instance in the process.
 */
package com.ixdario.appsdk.commlib.api;

public class FidoParam implements Cloneable {
    /**
     * None of the static flags can differ between FidoParam instances.
     */
    private static boolean isUseSysFinger = false;
    private static boolean isUseService = false;
    private static boolean isCheckroot = false;
    private IAppSDK.ClientLocation location = null;
    private PromptConfig ui = null;

    public static boolean isCheckroot() {
        return isCheckroot;
    }

    public static boolean isUseService() {
        return isUseService;
    }

    public static boolean isUseSysFinger() {
        return isUseSysFinger;
    }

    public static void setCheckroot(boolean z) {
        isCheckroot = z;
    }

    public static void setUseService(boolean z) {
        isUseService = z;
    }

    public static void setUseSysFinger(boolean z) {
        isUseSysFinger = z;
    }

    public IAppSDK.ClientLocation getLocation() {
        return this.location;
    }

    public PromptConfig getUi() {
        return this.ui;
    }

    /**
     * Object.clone makes a shallow copy, so a clone shares the same PromptConfig object. Because
     * the class is Cloneable, the catch is not reached in practice.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * It reads the static flag, so it gives the same answer for every instance.
     */
    public boolean isSysFingerEnabled() {
        return isUseSysFinger;
    }

    public FidoParam setLocation(IAppSDK.ClientLocation clientLocation) {
        this.location = clientLocation;
        return this;
    }

    public FidoParam setUi(PromptConfig promptConfig) {
        this.ui = promptConfig;
        return this;
    }

    /**
     * It looks like a per-instance builder, but it sets the static flag for all instances. It
     * returns this only so calls can be chained.
     */
    public FidoParam withUseSysFinger(boolean z) {
        isUseSysFinger = z;
        return this;
    }

    @Override
    public String toString() {
        // The static flags are printed too, so two instances with the same location and ui give
        // the same text.
        return "FidoParam{location=" + this.location + ", ui=" + this.ui + ", isUseSysFinger=" + isUseSysFinger + ", isUseService=" + isUseService + ", isCheckroot=" + isCheckroot + '}';
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
