/*
 * Exception subclass with no message, cause or fields of its own.
 */
package com.netease.huajia.web.util.api

class BadParamsException : Exception()
