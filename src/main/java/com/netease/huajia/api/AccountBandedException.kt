/*
 * ApiException that also keeps an optional, privately held pleadingUrl string.
 */
package com.netease.huajia.api

class AccountBandedException(
    message: String,
    private val pleadingUrl: String?
) : ApiException(message)
