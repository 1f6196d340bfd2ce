/*
 * Compose-backed view that draws CommunityNotificationPage inside ComposeSurface and passes
 * through a click callback set by the host. The callback lives in mutable state, so assigning a
 * new one recomposes with it. By default the callback does nothing.
 */
package com.netease.huajia.ui.chat.notice.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import page.CommunityNotificationPage
import theme.ComposeSurface

internal class CommunityNotificationPageLayout(
    context: Context,
    attrs: AttributeSet?,
) : AbstractComposeView(context, attrs) {
    private val onItemClickedState = mutableStateOf<() -> Unit>({})

    var onItemClicked: () -> Unit
        get() = onItemClickedState.value
        set(value) { onItemClickedState.value = value }

    @Composable
    override fun Content() {
        ComposeSurface {
            CommunityNotificationPage(
                onItemClicked = onItemClicked,
            )
        }
    }
}
