/*
 * Exposes a Compose bottom action bar as an Android View. Callers set the follow flag, button
 * visibility and click callbacks as plain properties. Each property is stored in Compose state
 * that Content reads when it composes BottomActions, so setting one after attachment recomposes
 * the bar with the new value.
 */
package com.netease.huajia.ui.info.detail

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import yj.BottomActions
import zc.AppSurface

class UserDetailBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * All three flags start false, so until set the bar is given not-following and both show flags
     * off.
     */
    private val followState = mutableStateOf(false)
    var isFollow: Boolean
        get() = followState.value
        set(value) {
            followState.value = value
        }

    private val showInviteButtonState = mutableStateOf(false)
    var showInviteButton: Boolean
        get() = showInviteButtonState.value
        set(value) {
            showInviteButtonState.value = value
        }

    private val showFollowButtonState = mutableStateOf(false)
    var showFollowButton: Boolean
        get() = showFollowButtonState.value
        set(value) {
            showFollowButtonState.value = value
        }

    /**
     * Callbacks default to null; a click with no callback set does nothing.
     */
    private val onInviteClickedState = mutableStateOf<(() -> Unit)?>(null)
    var onInviteClicked: (() -> Unit)?
        get() = onInviteClickedState.value
        set(value) {
            onInviteClickedState.value = value
        }

    private val onFollowClickedState = mutableStateOf<(() -> Unit)?>(null)
    var onFollowClicked: (() -> Unit)?
        get() = onFollowClickedState.value
        set(value) {
            onFollowClickedState.value = value
        }

    @Composable
    override fun Content() {
        AppSurface {
            // The click lambdas look up the callback when clicked, so a callback replaced later is
            // the one invoked.
            BottomActions(
                follow = isFollow,
                showInviteButton = showInviteButton,
                showFollowButton = showFollowButton,
                onInviteClicked = { onInviteClicked?.invoke() },
                onFollowClicked = { onFollowClicked?.invoke() }
            )
        }
    }

}
