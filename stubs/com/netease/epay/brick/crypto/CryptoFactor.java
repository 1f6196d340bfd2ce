// Stand-in for the payment SDK's native crypto library (com.netease.epay.brick.crypto), which no registry serves:
// what a session hands the library to derive its keys from. The SDK's own data bus is one.
package com.netease.epay.brick.crypto;

public interface CryptoFactor {
}
