/*
 * Shows an avatar from Compose inside a classic View. Everything the avatar needs is held in one
 * AvatarState kept as Compose state, so assigning a new state object recomposes Content, which
 * draws the avatar under AppTheme.
 */
package com.netease.huajia.composable_view.image

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import app.avatar.AvatarState
import app.image.Avatar as drawAvatarCard
import app.theme.AppTheme

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : AbstractComposeView(context, attrs, defStyle) {

    /**
     * Assigning a different AvatarState here is what schedules the redraw; the default state is 40
     * dp with zero padding.
     */
    var state: AvatarState by mutableStateOf(AvatarState(40.dp, null, null, false, PaddingValues(0.dp)))

    @Composable
    override fun Content() {
        // Nothing is drawn until an avatar url is set.
        if (state.url == null) return
        // The early return sits before AppTheme, so while there is no url neither the theme nor
        // the avatar enters the composition.
        AppTheme {
            drawAvatarCard(
                state.url,
                state.size,
                frameBackgroundUrl = state.frameUrl,
                withFrame = state.supportShowFrame,
                spacePadding = state.avatarMargins,
            )
        }
    }
}
