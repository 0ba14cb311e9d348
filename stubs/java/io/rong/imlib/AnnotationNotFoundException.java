// Stand-in for the Rong IM client SDK (io.rong.imlib): thrown when a registered message type has no @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
