package com.netease.huajia.draw_base.jni

// Passed to and filled in by the native qoi_image library.
class QOIDesc {
    /**
     * Field names must match what the native side reads and writes.
     */
    var width = 0
    var height = 0
    var channels = 0
    var colorspace = 0

    private var flipVertical = false

    private var isPremultiplied = false
}
