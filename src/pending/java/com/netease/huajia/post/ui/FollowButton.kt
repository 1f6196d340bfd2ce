/*
 * Hosts a Compose follow button inside a classic Android view. The three properties are Compose
 * state, so assigning any of them from view code recomposes Content. Content then passes the
 * current values to PostFollowButtonInternal inside HuajiaTheme.
 */
package com.netease.huajia.post.ui

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

import followbutton.PostFollowButtonInternal

import theme.HuajiaTheme

class FollowButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    var followed: Boolean by mutableStateOf(false)
    var myFan: Boolean by mutableStateOf(false)
    /**
     * Defaults to a no-op, so a click before this is assigned does nothing.
     */
    var onClick: () -> Unit by mutableStateOf({})

    @Composable
    override fun Content() {
        HuajiaTheme {
            PostFollowButtonInternal(followed, myFan, onClick, Modifier)
        }
    }
}
