/*
 * Scroll distance in pixels and visible container width for Marquee.
 */
package app.player

internal data class TextLayoutInfo(val textWidth: Int, val containerWidth: Int)
