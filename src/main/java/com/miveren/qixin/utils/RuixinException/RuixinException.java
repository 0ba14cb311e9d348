/*
 * Base of the app's checked exceptions, carrying an error code, a local error message and a server
 * message, which subclasses expose through the abstract getters; every constructor except the
 * empty one funnels into the four-argument one.
 */
package com.miveren.qixin.utils.RuixinException;

import com.miveren.qixin.module.interactive.utils.StringUtils;

public abstract class RuixinException extends Exception {
    private static final long serialVersionUID = 7828901183460557581L;

    protected String errorCode;
    protected String errorMessage;
    protected String serverErrorMsg;

    public RuixinException() {
        super();
    }

    public RuixinException(String message) {
        this("", message, "", null);
    }

    public RuixinException(String errorCode, String errorMessage) {
        this(errorCode, errorMessage, "", null);
    }

    public RuixinException(String serverErrorMsg, Throwable throwable) {
        this("", "", serverErrorMsg, throwable);
    }

    public RuixinException(Throwable throwable) {
        // The throwable must not be null, since its message is read before delegating.
        this("", throwable.getMessage(), "", throwable);
    }

    public RuixinException(String errorCode, String errorMessage, String serverErrorMsg, Throwable throwable) {
        // The Exception message is the server message, or the local message when
        // StringUtils.isEmpty reports the server one empty; for example ("E1", "bad input", "",
        // null) gives "bad input".
        super(StringUtils.isEmpty(serverErrorMsg) ? errorMessage : serverErrorMsg, throwable);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.serverErrorMsg = serverErrorMsg;
    }

    public abstract String getErrorCode();

    public abstract String getErrorMessage();

    public abstract String getServerErrorMsg();

    /**
     * The error message resolver of this package, reachable as RuixinException.ErrorMessageResolver.
     */
    public static class ErrorMessageResolver extends com.miveren.qixin.utils.RuixinException.ErrorMessageResolver {
    }

}
