/*
 * Builds an image URL by appending processing directives to a base string. build sizes a
 * StringBuilder, appends the base, and picks the first separator by scanning that text unless
 * queryPrefix is given. It then passes a FopScope to the caller's lambda. Each appendImageView
 * call writes the scope's current prefix and then sets it to "%7c", so later directives in the
 * same lambda chain onto the first.
 */
package app.imageops

fun build(
    base: String,
    expectedCapacity: Int? = null,
    queryPrefix: String? = null,
    builder: (FopScope) -> Unit
): String {
    // The hint is used only if it exceeds base.length + 16. For example, with a 40-char base and a
    // hint of 50, 50 > 56 fails and the capacity is 104.
    val capacity = expectedCapacity?.takeIf { it > base.length + 16 } ?: base.length + 64
    val stringBuilder = StringBuilder(capacity)
    stringBuilder.append(base)
    // The prefix must be chosen after the base is appended, because fopPrefixFor inspects the
    // builder's text.
    builder(FopScope(stringBuilder, queryPrefix ?: fopPrefixFor(stringBuilder)))
    return stringBuilder.toString()
}

/**
 * Only the first directive in a scope gets the starting separator; every later one gets "%7c".
 */
private fun appendPrefixSeparator(fopScope: FopScope) {
    fopScope.stringBuilder.append(fopScope.prefix)
    fopScope.prefix = "%7c"
}

private fun findQueryIndex(stringBuilder: StringBuilder): Int {
    // The scan runs from the end down to index 0 and returns the last '?' or '&'.
    for (i in stringBuilder.lastIndex downTo 0) {
        val char = stringBuilder[i]
        if (char == '&' || char == '?') return i
    }
    return -1
}

// Starts a new query, adds a fop parameter, or continues an existing fop chain.
private fun fopPrefixFor(stringBuilder: StringBuilder): String {
    val queryIndex = findQueryIndex(stringBuilder)
    return when {
        // A negative index means no query was found.
        queryIndex < 0 -> "?fop="
        // This holds only when the last '?' or '&' is followed by "fop=" and at least one more
        // character. "a?fop=x" gives "%7c", while "a?fop=" and "a?fop=x&y=1" both give "&fop=".
        stringBuilder.length > queryIndex + 5
                && stringBuilder.startsWith("fop=", queryIndex + 1) -> "%7c"

        else -> "&fop="
    }
}

/**
 * Writes "imageView/" and the mode, then optional segments in a fixed order. A null argument omits
 * its segment, as do zero offsets, gaussian and corner radii, DEFAULT aspect mode and T_0
 * rotation.
 */
fun FopScope.appendImageView(
    mode: ImageViewMode,
    width: Int?,
    height: Int?,
    longEdge: Int?,
    shortEdge: Int?,
    gaussianRadius: Int?,
    format: ImageFormat?,
    astcBlockSize: AstcBlockSize?,
    firstFrameOnly: Boolean,
    jpegSubsampling: JpegSubsampling?,
    quality: Int?,
    lossyPngQuality: Int?,
    cornerRadius: Int?,
    aspectRatioMode: AspectRatioMode,
    transpose: Rotation,
    offsetX: Int?,
    offsetY: Int?,
    gridRowCount: Int?,
    gridColumnCount: Int?,
    gridPicked: Int?,
    style: ImageStyle?
) {
    stringBuilder.apply {
        appendPrefixSeparator(this@appendImageView)
        append("imageView/")
        append(mode.repr)
        // Offsets are written as a pair when either one is nonzero, and a null offset becomes 0.
        // So offsetX=5 with offsetY=null gives "/x/5/y/0".
        if ((offsetX != null && offsetX != 0) || (offsetY != null && offsetY != 0)) {
            append("/x/")
            append(offsetX ?: 0)
            append("/y/")
            append(offsetY ?: 0)
        }

        width?.let {
            append("/w/")
            append(it)
        }
        height?.let {
            append("/h/")
            append(it)
        }
        longEdge?.let {
            append("/l/")
            append(it)
        }
        shortEdge?.let {
            append("/s/")
            append(it)
        }
        gaussianRadius?.takeIf { it != 0 }?.let {
            append("/g/")
            append(it)
        }
        if (format != null) {
            append("/f/")
            append(format.repr)
        }

        if (jpegSubsampling != null) {
            append("/ss/")
            append(jpegSubsampling.repr)
        }
        if (astcBlockSize != null) {
            append("/bs/")
            append(astcBlockSize.repr)
        }
        if (firstFrameOnly) {
            append("/ff/")
            append("1")
        }

        quality?.let {
            append("/q/")
            append(it)
        }
        lossyPngQuality?.let {
            append("/p/")
            append(it)
        }
        cornerRadius?.takeIf { it != 0 }?.let {
            append("/c/")
            append(it)
        }
        if (aspectRatioMode != AspectRatioMode.DEFAULT) {
            append("/r/")
            append(aspectRatioMode.repr)
        }

        if (transpose != Rotation.T_0) {
            append("/t/")
            append(transpose.repr)
        }
        // Rows and columns must be nonzero, but gridPicked may be 0. Rows 2, columns 3 and picked
        // 1 give "/d/r2_c3_i1".
        if (gridRowCount != null && gridColumnCount != null && gridPicked != null && gridRowCount != 0 && gridColumnCount != 0) {
            append("/d/r")
            append(gridRowCount)
            append("_c")
            append(gridColumnCount)
            append("_i")
            append(gridPicked)
        }
        if (style != null) {
            append("/v/").append(style.repr)
        }
    }
}
