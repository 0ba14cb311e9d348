package com.valvirex.sdk.otf;

/**
 * What the service returns on sign-in: the account's own call number.
 */
public class LoginResponseData {

    private final String callNumber;

    public LoginResponseData(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getCallNumber() {
        return callNumber;
    }
}
