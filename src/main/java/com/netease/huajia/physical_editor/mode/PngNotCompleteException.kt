/*
 * Signals an incomplete PNG file; catchable as a PngFileException.
 */
package com.netease.huajia.physical_editor.mode

class PngNotCompleteException : PngFileException()
