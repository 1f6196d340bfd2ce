/*
 * Presents the large secondary app button as an Android View. Text, placeholder text, modifier,
 * padding and onClick each sit in their own MutableState holder behind a pass-through property, so
 * view code writes state and Compose redraws the button. Content applies AppTheme and calls
 * buildContent, which hands the current values to appSecondaryButtonLarge and routes clicks
 * through fireOnClick.
 */
package com.netease.huajia.composable_view.button

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.button2.appSecondaryButtonLarge
import app.theme.AppTheme

class AppSecondaryButtonLarge protected constructor() :
    AbstractComposeView(null as Context, null) {
    companion object {

        @Composable
        private fun buildContent(large: AppSecondaryButtonLarge) {
            // Values are read inside composition, so each one is tracked and a later write to any
            // of them triggers recomposition.
            appSecondaryButtonLarge(
                text = large.text,
                modifier = large.modifier,
                contentPadding = large.contentPadding,
                placeholderText = large.placeholderText,
                onClick = { fireOnClick(large) }
            )
        }

        /**
         * Reads the listener at click time, so the newest onClick runs; when it is null the tap is
         * ignored.
         */
        private fun fireOnClick(large: AppSecondaryButtonLarge) {
            large.onClick?.invoke()
        }
    }

    // No constructor initialises these state holders.
    private lateinit var textState: MutableState<String>
    private lateinit var placeholderTextState: MutableState<String?>
    private lateinit var onClickState: MutableState<(() -> Unit)?>
    private lateinit var modifierState: MutableState<Modifier>
    private lateinit var contentPaddingState: MutableState<PaddingValues>

    /**
     * Each accessor below changes only the value inside its holder, which keeps the same state
     * object that composition observes.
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
