/*
 * Shows a follow-state button as a Compose view that can sit in a classic Android layout. Setting
 * followed or onClick writes into Compose state, so Content redraws the button inside Resource
 * with the new values without any explicit invalidation.
 */
package com.netease.huajia.ui.post

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import components.FollowStateButton
import resource.Resource

class FollowButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractComposeView(context, attrs, defStyle) {
    private val followedState = mutableStateOf(false)
    var followed: Boolean
        get() = followedState.value
        set(value) {
            followedState.value = value
        }
    /**
     * The click handler is kept in state too, so a handler assigned after the view is shown
     * reaches the button on the next recomposition.
     */
    private val onClickState = mutableStateOf<( ()->Unit)>({})
    var onClick: ()->Unit
        get() = onClickState.value
        set(value) {
            onClickState.value = value
        }

    @Composable
    override fun Content() {
        Resource {
            FollowStateButton(
                follow = followed,
                onClick = onClick,
                modifier = Modifier
            )
        }
    }
}
