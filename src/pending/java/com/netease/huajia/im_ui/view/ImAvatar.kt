package com.netease.huajia.im_ui.view

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import image.drawAvatarCard
import app.theme.AppTheme

@SuppressLint("ViewConstructor")
class ImAvatar protected constructor() : AbstractComposeView(null, null) {

    /**
     * Both state holders must be initialised before url or frameUrl is read, or lateinit access
     * throws.
     */
    private lateinit var urlState: MutableState<String?>
    var url: String?
        get() = urlState.value
        set(value) { urlState.value = value }

    private lateinit var frameUrlState: MutableState<String?>
    var frameUrl: String?
        get() = frameUrlState.value
        set(value) { frameUrlState.value = value }

    @Composable
    private fun composeAvatar(self: ImAvatar) {
        // The avatar is fixed at 28dp with the frame always shown; a null frameUrl still goes
        // through to drawAvatarCard.
        drawAvatarCard(
            url = self.url,
            size = 28.dp,
            frameUrl = self.frameUrl,
            frameVisible = true,
        )
    }

    @Composable
    override fun Content() {
        val self = this
        AppTheme {
            composeAvatar(self)
        }
    }
}
