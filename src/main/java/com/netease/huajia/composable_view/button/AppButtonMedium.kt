/*
 * Bridges the library's medium Compose button into the View system so it can be placed from XML or
 * created from Java. Properties are kept in Compose MutableState fields. Writing one through its
 * setter schedules recomposition of Content, which passes the current values into the themed
 * button.
 */
package com.netease.huajia.composable_view.button

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.button2.AppButtonDefaults
import app.button2.AppButtonMedium as appButtonMedium
import app.theme.AppTheme

/**
 * The generated overloads cover the (Context), (Context, AttributeSet) and three-argument forms
 * used by inflation and Java code.
 */
class AppButtonMedium @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private val text = mutableStateOf("")

    /**
     * A null placeholder is passed through unchanged to the button.
     */
    private val placeholderText = mutableStateOf<String?>(null)

    private val onClick = mutableStateOf<(() -> Unit)?>(null)

    private val modifier = mutableStateOf<Modifier>(Modifier)

    /**
     * Medium rounded padding preset, replaceable at runtime through setContentPadding.
     */
    private val contentPadding = mutableStateOf(AppButtonDefaults.roundedMedium)

    @Composable
    override fun Content() {
        AppTheme {
            // Arguments are named, so their order here can differ from AppButtonLarge without
            // changing which value goes where.
            appButtonMedium(
                text = text.value,
                modifier = modifier.value,
                placeholder = placeholderText.value,
                contentPadding = contentPadding.value,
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
