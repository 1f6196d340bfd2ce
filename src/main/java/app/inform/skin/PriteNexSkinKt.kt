/*
 * Resolves skin colors for a possibly null PriteNexSkin. Each getter parses a hex string with
 * ColorParser and falls back to a translucent theme color when the parse gives null.
 */
package app.inform.skin

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import color.ColorParser
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import compose.withAlpha
import app.theme.AppTheme

// region skin colors
val PriteNexSkin?.bgColor: Color
    @Composable
    get() = ColorParser.parse(this?.bgHex) ?: AppTheme.colors.primary.withAlpha(0.1f)

val PriteNexSkin?.borderColor: Color
    @Composable
    get() = ColorParser.parse(this?.borderHex) ?: AppTheme.colors.primary.withAlpha(0.4f)

/**
 * Unlike the other two getters, this fallback uses onSurface rather than primary, at 15% alpha.
 */
val PriteNexSkin?.dividerColor: Color
    @Composable
    get() = ColorParser.parse(this?.dividerHex) ?: AppTheme.colors.onSurface.copy(alpha = 0.15f)
// endregion
