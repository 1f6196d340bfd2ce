/*
 * Concrete UrsException subtype that passes its code and message straight up.
 */
package com.netease.gpdd.urs

class ErrorFromUrs(code: Int, msg: String) : UrsException(code, msg)
