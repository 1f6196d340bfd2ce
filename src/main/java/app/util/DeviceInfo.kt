package app.util

import android.content.Context
import kotlin.math.roundToInt

/**
 * The device facts the drawing screens ask for; no file of the tree holds this object. Written
 * with only the members the built callers use.
 */
object DeviceInfo {

    /** A tablet: the smallest screen side is at least 600 dp. */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** Inches to millimetres. */
    fun inchToMm(inch: Float): Float = inch * MM_PER_INCH

    /** A length in millimetres at [dpi] as whole pixels. */
    fun mmToPx(mm: Float, dpi: Int): Int = (mm / MM_PER_INCH * dpi).roundToInt()

    /** A length in pixels at [dpi] in millimetres. */
    fun pxToMm(px: Float, dpi: Int): Float = inchToMm(px / dpi)

    /**
     * How many layers of a [width] x [height] canvas (4 bytes a pixel) fit in the app's heap,
     * which the size pickers show and the export checks a draft's layer count against.
     */
    @Suppress("UNUSED_PARAMETER")
    fun computeMaxPixels(context: Context, width: Int, height: Int): Long =
        Runtime.getRuntime().maxMemory() / (width.toLong() * height * 4).coerceAtLeast(1)

    /** [computeMaxPixels] for a size in millimetres at [dpi]. */
    fun estimateMaxPixels(context: Context, widthMm: Float, heightMm: Float, dpi: Int): Long =
        computeMaxPixels(context, mmToPx(widthMm, dpi), mmToPx(heightMm, dpi))

    /**
     * The largest texture side the painting canvas may use. The OpenGL canvas that would be asked
     * is not here (the drafts render on a Canvas), so this answers the size GLES 2 devices
     * commonly report.
     */
    fun getMaxTextureSize(): Int = 8192

    private const val MM_PER_INCH = 25.4f
}
