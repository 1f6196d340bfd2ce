/*
 * Exception subclass that carries just a message, with no further state.
 */
package com.netease.huajia.draw_base.draft

class VersionNotSupportException(message: String) : Exception(message)
