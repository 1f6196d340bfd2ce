/*
 * Puts the small hollow button inside an Android View for view-based screens. Each of its five
 * inputs is stored in a MutableState and reached through matching get and set methods. Any set
 * call updates the state, which recomposes Content, and Content draws the button inside AppTheme
 * from the current values. Taps reach the most recently set callback through handleClick.
 */
package com.netease.huajia.composable_app.layout

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import button.smallHollowButton
import app.theme.AppTheme

class AppHollowButtonSmall protected constructor() : AbstractComposeView(null, null) {

    /**
     * These states start with default values, so any getter, setter or first composition may
     * read them at once.
     */
    private var textState: MutableState<String> = mutableStateOf("")
    private var placeholderTextState: MutableState<String?> = mutableStateOf(null)
    /**
     * This stays null until setOnClick is called, and a tap with no handler does nothing.
     */
    private var onClickState: MutableState<(() -> Unit)?> = mutableStateOf(null)
    private var modifierState: MutableState<Modifier> = mutableStateOf(Modifier)
    /**
     * PaddingValues(0.dp) sets zero padding on all four sides until setContentPadding replaces it.
     */
    private var contentPaddingState: MutableState<PaddingValues> = mutableStateOf(PaddingValues(0.dp))

    fun getText(): String {
        return textState.value
    }

    fun getPlaceholderText(): String? {
        return placeholderTextState.value
    }

    fun getOnClick(): (() -> Unit)? {
        return onClickState.value
    }

    fun getModifier(): Modifier {
        return modifierState.value
    }

    fun getContentPadding(): PaddingValues {
        return contentPaddingState.value
    }

    fun setText(value: String) {
        textState.value = value
    }

    fun setPlaceholderText(value: String?) {
        placeholderTextState.value = value
    }

    fun setOnClick(value: (() -> Unit)?) {
        onClickState.value = value
    }

    fun setModifier(value: Modifier) {
        modifierState.value = value
    }

    fun setContentPadding(value: PaddingValues) {
        contentPaddingState.value = value
    }

    @Composable
    override fun Content() {
        AppTheme {
            renderButton()
        }
    }

    @Composable
    private fun renderButton() {
        // Each getter call reads a state, so changing any of the five values recomposes this call
        // with the new one.
        smallHollowButton(
            text = getText(),
            modifier = getModifier(),
            contentPadding = getContentPadding(),
            placeholderText = getPlaceholderText(),
            onClick = { handleClick() }
        )
    }

    /**
     * The safe call skips the tap when no handler is set. Because the lookup happens per tap, the
     * latest handler is always the one invoked.
     */
    private fun handleClick() {
        getOnClick()?.invoke()
    }
}
