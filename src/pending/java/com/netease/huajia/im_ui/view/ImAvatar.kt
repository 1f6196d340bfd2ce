/*
 * Shows an avatar with its frame inside an Android View by calling drawAvatarCard under AppTheme.
 * Because url and frameUrl are Compose state, assigning either one redraws the avatar without any
 * further call.
 */
package com.netease.huajia.im_ui.view

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import image.drawAvatarCard
import app.theme.AppTheme

@SuppressLint("ViewConstructor")
class ImAvatar protected constructor() : AbstractComposeView(null, null) {

    /**
     * Both state holders are initialised at construction, so url and frameUrl can be read or
     * assigned at any time.
     */
    private var urlState: MutableState<String?> = mutableStateOf(null)
    var url: String?
        get() = urlState.value
        set(value) { urlState.value = value }

    private var frameUrlState: MutableState<String?> = mutableStateOf(null)
    var frameUrl: String?
        get() = frameUrlState.value
        set(value) { frameUrlState.value = value }

    @Composable
    private fun composeAvatar(self: ImAvatar) {
        // The frame is always requested as visible. Only frameUrl varies, and it is passed on
        // unchanged even when null.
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
