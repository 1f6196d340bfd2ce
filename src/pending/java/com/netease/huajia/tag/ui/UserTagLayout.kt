/*
 * Hosts the Compose UserTagBadge inside AppTheme so that view-based layouts can show a user tag.
 * Each property is Compose state read by Content, so assigning it from view code recomposes the
 * badge with the new value.
 */
package com.netease.huajia.tag.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tag.selectable.UserTagBadge
import app.theme.AppTheme

class UserTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbstractComposeView(context, attrs, defStyleAttr) {

    var iconResId: Int? by mutableStateOf(null)

    var iconUrl: String? by mutableStateOf(null)

    /**
     * Icon and text sizes default to 12 dp and 12 sp. The hex color strings and the other null
     * defaults pass to UserTagBadge unchanged.
     */
    var iconSize: Dp by mutableStateOf(12.dp)

    var text: String? by mutableStateOf(null)

    var textFontSize: TextUnit by mutableStateOf(12.sp)

    var hexColorForText: String? by mutableStateOf(null)

    var hexColorForBackground: String? by mutableStateOf(null)

    var hexColorForBorder: String? by mutableStateOf(null)

    @Composable
    override fun Content() {
        AppTheme {
            UserTagBadge(
                iconResId = iconResId,
                iconUrl = iconUrl,
                iconSize = iconSize,
                text = text,
                textFontSize = textFontSize,
                hexColorForText = hexColorForText,
                hexColorForBackground = hexColorForBackground,
                hexColorForBorder = hexColorForBorder
            )
        }
    }
}
