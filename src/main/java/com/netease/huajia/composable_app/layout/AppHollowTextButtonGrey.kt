/*
 * Hosts a grey extra-small text button from the Compose button library inside a classic Android
 * View, so XML layouts and Java code can place and drive it. Each property sits in its own Compose
 * MutableState. A setter writes that state and Compose recomposes Content with the new value, so
 * setters work in any order, before or after the view is attached. Content wraps the button in
 * AppTheme and reads each state it passes to the button on every recomposition.
 */
package com.netease.huajia.composable_app.layout

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.button2.AppButtonDefaults
import app.button2.AppButtonXSGrey as greyTextButton
import app.theme.AppTheme

class AppHollowTextButtonGrey @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private val text = mutableStateOf("")

    private val enabled = mutableStateOf(true)

    private val checked = mutableStateOf(false)

    private val placeholderText = mutableStateOf<String?>(null)

    /**
     * A null listener makes a click do nothing rather than fail.
     */
    private val onClick = mutableStateOf<(() -> Unit)?>(null)

    private val modifier = mutableStateOf<Modifier>(Modifier)

    /**
     * Starts at the library's small rounded padding until setContentPadding replaces it.
     */
    private val contentPadding = mutableStateOf(AppButtonDefaults.roundedSmall)

    @Composable
    override fun Content() {
        AppTheme {
            greyTextButton(
                text = text.value,
                modifier = modifier.value,
                enabled = enabled.value,
                contentPadding = contentPadding.value,
                placeholder = placeholderText.value,
                onClick = { onClick.value?.invoke() }
            )
        }
    }

    fun getText(): String {
        return text.value
    }

    fun setText(value: String) {
        text.value = value
    }

    fun getEnable(): Boolean {
        return enabled.value
    }

    fun setEnable(value: Boolean) {
        enabled.value = value
    }

    fun getChecked(): Boolean {
        return checked.value
    }

    fun setChecked(value: Boolean) {
        checked.value = value
    }

    fun getPlaceholderText(): String? {
        return placeholderText.value
    }

    fun setPlaceholderText(value: String?) {
        placeholderText.value = value
    }

    fun getOnClick(): (() -> Unit)? {
        return onClick.value
    }

    fun setOnClick(value: (() -> Unit)?) {
        onClick.value = value
    }

    fun getModifier(): Modifier {
        return modifier.value
    }

    fun setModifier(value: Modifier) {
        modifier.value = value
    }

    fun getContentPadding(): PaddingValues {
        return contentPadding.value
    }

    fun setContentPadding(value: PaddingValues) {
        contentPadding.value = value
    }

}
