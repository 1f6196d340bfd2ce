package com.netease.epay.sdk.model;

/**
 * The session's factor for encoding the short password, from device registration. The SDK keeps
 * it as the JSON the server sent (CustomerDataBus.shortPwdEncodeFactor) and hands it on as is.
 */
public class ShortPwdEncodeFactor {
}
