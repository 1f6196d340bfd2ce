/*
 * Resolves overlay colors from ColorPalettes.OverlayColors lazily for a single isDark flag. That
 * flag is the only constructor value, so it alone decides equality and what copy carries over.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/** 多彩背景色 */
data class ColorfulBgColors(
    private val isDark: Boolean
) {
    /**
     * Each property is resolved once, on first read and without locking. resolveColor takes the
     * plain light or dark value and falls back to the oversea one, throwing if neither exists.
     */
    private val title: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.OverlayColors.faintOverlay, isDark)
    }

    private val subtitle: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.OverlayColors.lightOverlay, isDark)
    }

    val body: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.OverlayColors.softOverlay, isDark)
    }

    private val caption: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.OverlayColors.strongOverlay, isDark)
    }

    val hint: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.OverlayColors.mutedOverlay, isDark)
    }

    private val icon: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.OverlayColors.deepOverlay, isDark)
    }

    val divider: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.OverlayColors.bannerOverlay, isDark)
    }

    val border: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.OverlayColors.edgeOverlay, isDark)
    }

    val overlay: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.OverlayColors.tagOverlay, isDark)
    }

}
