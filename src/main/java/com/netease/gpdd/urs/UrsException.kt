/*
 * Sealed base; its errorMessage also becomes the Exception message.
 */
package com.netease.gpdd.urs

sealed class UrsException(private val errorCode: Int, val errorMessage: String) : Exception(errorMessage)
