/*
 * Holds message background colors: nine values arrive already resolved, while the rest are looked
 * up lazily from ColorPalettes.LightColors entries for the isDark mode. Data-class equality and
 * copy cover only the constructor parameters, not the lazy values.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/** 基础背景色 */
data class BackgroundColors(
    val primaryHalf: Color,
    val secondary: Color,
    val tertiary: Color,
    val quaternary: Color,
    val bubble: Color,
    private val primaryShadow: Color,
    val tag: Color,
    val buttonSecondary: Color,
    val quoteMessage: Color,
    private val isDark: Boolean
) {
    /** 主要背景 */
    val primary: Color by lazy(LazyThreadSafetyMode.NONE) {
        // Computed once on first read without locking; an entry with neither a plain nor an
        // oversea value for this mode throws here, not when the object is constructed.
        resolveColor(ColorPalettes.LightColors.background, isDark)
    }

    /** 强调背景 */
    val accent: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.LightColors.shadow, isDark)
    }

    /** 色调背景 */
    val tint: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.LightColors.divider, isDark)
    }

    /** 高亮背景 */
    private val highlight: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.LightColors.badge, isDark)
    }

    /** 品牌背景 */
    val brand: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.LightColors.scrim, isDark)
    }

    /** 表面背景 */
    private val surface: Color by lazy(LazyThreadSafetyMode.NONE) {
        resolveColor(ColorPalettes.LightColors.overlay, isDark)
    }
}
