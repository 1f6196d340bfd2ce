/*
 * Stand-in for the IM SDK's error for a push service missing from the manifest (com.netease.nimlib,
 * not served by any registry).
 */
package com.netease.nimlib.mixpush;

public class ManifestConfigException extends Exception {
    public ManifestConfigException(String message) {
        super(message);
    }
}
