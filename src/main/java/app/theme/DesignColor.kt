package app.theme

import androidx.compose.ui.graphics.Color

/**
 * 颜色定义 - 描述 4 种组合的颜色（国内/海外 x 亮/暗）
 *
 * @property light 国内亮色
 * @property dark 国内暗色
 * @property overseaLight 海外亮色
 * @property overseaDark 海外暗色
 */
internal data class DesignColor(
    val light: Color? = null,
    val dark: Color? = null,
    val overseaLight: Color? = null,
    val overseaDark: Color? = null
)
