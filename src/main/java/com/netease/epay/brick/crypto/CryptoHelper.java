/*
 * Holds no members; the private constructor only blocks creating instances of the class.
 */
package com.netease.epay.brick.crypto;

public final class CryptoHelper {

    private CryptoHelper() {
    }
}
