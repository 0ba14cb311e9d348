package com.ixdario.appsdk.io;

/**
 * Holds the listener type through which an operation reports its end.
 */
public final class Notifier {

    private Notifier() {
    }

    public interface Listener {
        void onComplete(String operation);

        void onError(String operation, String errorCode);
    }
}
