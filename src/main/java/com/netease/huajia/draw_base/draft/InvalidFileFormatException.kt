/*
 * Exception subclass that carries just a message, adding no other behavior.
 */
package com.netease.huajia.draw_base.draft

class InvalidFileFormatException(message: String) : Exception(message)
