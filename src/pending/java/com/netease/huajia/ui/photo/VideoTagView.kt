/*
 * Wraps the app's Compose duration tag in a classic Android view so it can be placed in view-based
 * layouts. Each public property is backed by Compose state, so setting it from view code
 * recomposes the tag inside AppTheme with the new value.
 */
package com.netease.huajia.ui.photo

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import widgets.MessageAdapter

class VideoTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(
    context,
    attrs,
    defStyleAttr,
) {

    /**
     * Starts as null, meaning no duration is set; the tag composable receives the null unchanged.
     */
    private val durationMillisState = mutableStateOf<Long?>(null)
    /**
     * Font size and icon size both default to 16 units until a caller sets them.
     */
    private val durationTipFontSizeState = mutableStateOf(16.sp)
    private val iconSizeState = mutableStateOf(16.dp)
    private val modifierState = mutableStateOf(Modifier)

    var durationMillis: Long?
        get() = durationMillisState.value
        set(value) {
            durationMillisState.value = value
        }

    var durationTipFontSize: TextUnit
        get() = durationTipFontSizeState.value
        set(value) {
            durationTipFontSizeState.value = value
        }

    var iconSize: Dp
        get() = iconSizeState.value
        set(value) {
            iconSizeState.value = value
        }

    var modifier: Modifier.Companion
        get() = modifierState.value
        set(value) {
            modifierState.value = value
        }

    /**
     * Reading the state-backed properties here subscribes this composition to their changes.
     */
    @Composable
    override fun Content() {
        AppTheme {
            MessageAdapter.DurationTag(
                durationMillis = durationMillis,
                durationTipFontSize = durationTipFontSize,
                iconSize = iconSize,
                modifier = modifier
            )
        }
    }
}
