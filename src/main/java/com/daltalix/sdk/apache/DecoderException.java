package com.daltalix.sdk.apache;

/**
 * Thrown when text cannot be decoded, e.g. hex of odd length or with a non-hex character.
 */
public class DecoderException extends Exception {

    public DecoderException(String message) {
        super(message);
    }
}
