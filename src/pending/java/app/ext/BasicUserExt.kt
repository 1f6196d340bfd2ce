package app.ext

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import color.ColorParser
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser

// Picks the dark or light name color of the user, falling back to the given default.
@Composable
fun BasicUser.nameColor(defaultColor: Color): Color {
    val html =
        if (AppTheme.colors.isDark) nameColorDarkHex
        else nameColorHex
    // An unparseable or missing hex string yields the default color instead of failing.
    return ColorParser.parse(html) ?: defaultColor
}
