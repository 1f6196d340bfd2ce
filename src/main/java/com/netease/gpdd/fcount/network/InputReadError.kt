/*
 * Exception type for input read failures; it keeps the message and underlying cause.
 */
package com.netease.gpdd.fcount.network

import java.io.IOException

class InputReadError(message: String, cause: Throwable) : IOException(message, cause)
