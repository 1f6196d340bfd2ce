/*
 * Renders a user's name as inline text, optionally followed by a VIP badge and caller-supplied
 * trailing content. The name size picks the badge dimensions and decides whether a badge slot
 * exists at all. The badge and any trailing composable are merged into one trailing slot that is
 * handed to AppInlineText. The text color is the user's parsed name color when the parser yields
 * one, and the caller's color otherwise. Each click handler is enabled according to whether its
 * callback is non-null.
 */
package app.text2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.interaction.clickableHuajia
import app.status2.isOngoing
import app.tag.VipTag
import color.ColorParser
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser

@Composable
fun UserName(
    user: BasicUser?,
    color: Color,
    modifier: Modifier = Modifier,
    nameSize: NameSize = NameSize.NONE,
    text: AnnotatedString? = null,
    showVip: Boolean = false,
    onNameClick: (() -> Unit)? = null,
    onVipClick: (() -> Unit)? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    vipPadding: Dp = 4.dp,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current,
    trailing: @Composable (() -> Unit)? = null
) {
    // BIG gets a wide 79 by 19 dp box when the VIP status is ongoing and the user has a non-empty
    // icon, and a 16 dp square otherwise. SMALL follows the style's font size: 16 sp text gives a
    // 16 dp badge, while 14 sp text gives 12 dp.
    val vipSize = when (nameSize) {
        NameSize.BIG -> {
            if (user?.vipStatus.isOngoing() && !user?.vipIcon.isNullOrEmpty()) {
                DpSize(79.dp, 19.dp)
            } else {
                DpSize(16.dp, 16.dp)
            }
        }

        NameSize.SMALL -> {
            if (style.fontSize >= 16.sp) {
                DpSize(16.dp, 16.dp)
            } else {
                DpSize(12.dp, 12.dp)
            }
        }

        NameSize.NONE -> DpSize(0.dp, 0.dp)
    }

    // With NONE there is no badge slot, so only the trailing content, if any, follows the name.
    // For the other sizes the badge lambda always exists, and VipTag receives showVip as showIcon.
    val vipIcon: @Composable (() -> Unit)? = if (nameSize == NameSize.NONE) {
        null
    } else {
        {
            VipTag(
                user = user,
                showIcon = showVip,
                modifier = Modifier
                    .padding(start = vipPadding)
                    .clickableHuajia(label = "用户vipIcon点击", onClick = {
                        onVipClick?.invoke()
                    }, enabledCondition = { onVipClick != null }),
                size = vipSize,
            )
        }
    }
    // When both a badge and trailing content exist, they are wrapped in a Row with the badge
    // first. When only one exists, that one is used alone, and with neither, the slot is null.
    val vip: @Composable (() -> Unit)? = if (vipIcon != null) {
        trailing?.let {
            {
                Name(
                    vip = vipIcon,
                    name = trailing
                )
            }
        } ?: vipIcon
    } else {
        trailing
    }

    val name = user?.name
    // An explicit text overrides the user's name, and a missing name gives an empty string.
    val userName = text ?: AnnotatedString(name ?: "")
    val isDark = !AppTheme.colors.isLight
    val userNameColor = remember(user, isDark) {
        // The dark-theme branch reads nameColorHex and the light branch reads nameColorDarkHex.
        // The keys are user and isDark, so a theme switch recomputes the color.
        if (isDark) ColorParser.parse(user?.nameColorHex) else ColorParser.parse(user?.nameColorDarkHex)
    }
    // When the parser yields no color, the caller's color applies.
    val finalColor = userNameColor ?: color
    val canClick = onNameClick != null
    val mod = modifier.clickableHuajia(label = "用户昵称点击", onClick = {
        onNameClick?.invoke()
    }, enabledCondition = { canClick })
    // onTextLayout is wrapped so that a null callback is skipped.
    AppInlineText(
        text = userName,
        modifier = mod,
        style = style,
        fontSize = fontSize,
        color = finalColor,
        maxLines = maxLines,
        overflow = overflow,
        onTextLayout = { onTextLayout?.invoke(it) },
        trailing = vip,
    )

}

/**
 * Lays out its two slots side by side and vertically centred, with vip placed before name.
 */
@Composable
private fun Name(
    vip: @Composable () -> Unit,
    name: @Composable () -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        vip()
        name()
    }
}
