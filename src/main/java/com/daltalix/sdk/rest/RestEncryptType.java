/*
 * Chooses the AES bit size, 128 or 256, for encrypted request payloads.
 */
package com.daltalix.sdk.rest;

public enum RestEncryptType {
    AES_128,
    AES_256
}
