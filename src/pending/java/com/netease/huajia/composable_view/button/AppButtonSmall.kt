/*
 * Exposes the small filled app button as an Android View. Each public property is a plain getter
 * and setter over its own MutableState holder, so reads and writes go straight to that holder's
 * value and composition sees every change. Content applies AppTheme and calls buildContent, which
 * reads text, modifier, placeholder text and padding from this view and forwards taps to
 * fireOnClick.
 */
package com.netease.huajia.composable_view.button

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.button2.appButtonSmall
import app.theme.AppTheme

class AppButtonSmall protected constructor() :
    AbstractComposeView(null as Context, null) {
    companion object {
        @Composable
        private fun buildContent(small: AppButtonSmall) {
            appButtonSmall(
                text = small.text,
                modifier = small.modifier,
                placeholderText = small.placeholderText,
                contentPadding = small.contentPadding,
                onClick = { fireOnClick(small) }
            )
        }

        private fun fireOnClick(small: AppButtonSmall) {
            // A null listener turns the tap into a no-op.
            small.onClick?.invoke()
        }
    }

    // No constructor initialises these state holders.
    private lateinit var textState: MutableState<String>
    private lateinit var placeholderTextState: MutableState<String?>
    private lateinit var onClickState: MutableState<(() -> Unit)?>
    private lateinit var modifierState: MutableState<Modifier>
    private lateinit var contentPaddingState: MutableState<PaddingValues>

    /**
     * These accessors change only the value inside each holder, never the holder itself, so the
     * state object stays the same for its whole life.
     */
    public var text: String
        get() = textState.value
        set(value) {
            textState.value = value
        }
    public var placeholderText: String?
        get() = placeholderTextState.value
        set(value) {
            placeholderTextState.value = value
        }
    public var onClick: (() -> Unit)?
        get() = onClickState.value
        set(value) {
            onClickState.value = value
        }
    public var modifier: Modifier
        get() = modifierState.value
        set(value) {
            modifierState.value = value
        }
    public var contentPadding: PaddingValues
        get() = contentPaddingState.value
        set(value) {
            contentPaddingState.value = value
        }

    @Composable
    override fun Content() = AppTheme {
        buildContent(this)
    }
}
