/*
 * An IOException for a failed input read that always carries both a message and a cause.
 */
package com.netease.ps.dalrerex.network

import java.io.IOException

class InputReadError : IOException {

    constructor(message: String, cause: Throwable): super(message, cause)

}
