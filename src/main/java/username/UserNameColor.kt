package username

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme
import color.ColorParser
import com.netease.huajia.core.model.user.BasicUser

/**
 * The colour a user's name is drawn in: the user's own name colour for the current theme (the dark
 * one preferred under a dark theme), else [default]. Written from the sharing card's call.
 */
@Composable
fun userNameColor(user: BasicUser?, default: Color): Color {
    val hex = if (AppTheme.colors.isLight) user?.nameColorHex else user?.nameColorDarkHex ?: user?.nameColorHex
    return ColorParser.parse(hex) ?: default
}
