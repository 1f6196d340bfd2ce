/*
 * Sealed root of these API errors, so subclasses must share this package.
 */
package com.netease.huajia.api

sealed class ApiException(message: String?, cause: Throwable? = null) : Exception(message, cause)
