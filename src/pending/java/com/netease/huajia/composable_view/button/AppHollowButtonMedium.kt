/*
 * Wraps the medium hollow button in an Android View and forwards text, modifier, padding,
 * placeholder text and a checked flag to mediumHollowButton. Each public property reads and writes
 * the value of its own MutableState holder, so any change from view code is picked up by
 * composition. Content applies AppTheme and calls buildContent, which builds the button from the
 * current values and sends each tap through fireOnClick.
 */
package com.netease.huajia.composable_view.button

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.button2.mediumHollowButton
import app.theme.AppTheme

class AppHollowButtonMedium protected constructor() :
    AbstractComposeView(null as Context, null) {
    companion object {
        @Composable
        private fun buildContent(medium: AppHollowButtonMedium) {
            // Every argument here is read from a state holder, so changing any of them, checked
            // included, recomposes this call.
            mediumHollowButton(
                text = medium.text,
                modifier = medium.modifier,
                contentPadding = medium.contentPadding,
                checked = medium.checked,
                placeholderText = medium.placeholderText,
                onClick = { fireOnClick(medium) }
            )
        }

        /**
         * Fetches onClick when the tap happens rather than when the button is built; a null
         * onClick does nothing.
         */
        private fun fireOnClick(medium: AppHollowButtonMedium) {
            medium.onClick?.invoke()
        }
    }

    // No constructor initialises these state holders.
    private lateinit var textState: MutableState<String>
    private lateinit var placeholderTextState: MutableState<String?>
    private lateinit var checkedState: MutableState<Boolean>
    private lateinit var onClickState: MutableState<(() -> Unit)?>
    private lateinit var modifierState: MutableState<Modifier>
    private lateinit var contentPaddingState: MutableState<PaddingValues>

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
    /**
     * Backed by checkedState; a new value reaches mediumHollowButton on the next recomposition.
     */
    public var checked: Boolean
        get() = checkedState.value
        set(value) {
            checkedState.value = value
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
    /**
     * Padding has no preset default in this class; its value comes only from what is stored in
     * contentPaddingState.
     */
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
