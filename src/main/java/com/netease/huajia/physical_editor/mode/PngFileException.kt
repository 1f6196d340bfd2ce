/*
 * Open base for PNG file errors, built without message or cause.
 */
package com.netease.huajia.physical_editor.mode

open class PngFileException : Exception()
