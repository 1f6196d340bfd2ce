/*
 * Signals a PNG compression failure; catchable as a PngFileException.
 */
package com.netease.huajia.physical_editor.mode

class PngCompressFailException : PngFileException()
