/*
 * Wraps a Compose medium secondary button as a classic Android View, so layouts and View code can
 * place it. Each property is Compose state, so setting it from View code recomposes Content, which
 * passes the current values to the button inside AppTheme.
 */
package com.netease.huajia.composable_view.button

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.button2.AppButtonDefaults
import app.button2.AppSecondaryButtonMedium as appSecondaryButtonMedium
import app.theme.AppTheme

class AppSecondaryButtonMedium @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    var text: String by mutableStateOf("")

    var placeholderText: String? by mutableStateOf(null)

    var onClick: (() -> Unit)? by mutableStateOf(null)

    var modifier: Modifier by mutableStateOf(Modifier)

    var contentPadding: PaddingValues by mutableStateOf(AppButtonDefaults.roundedMedium)

    @Composable
    override fun Content() {
        AppTheme {
            // The wrapper lambda reads onClick at click time, so a listener set after composition
            // is still used, and a null one makes a click do nothing.
            appSecondaryButtonMedium(
                text = text,
                modifier = modifier,
                contentPadding = contentPadding,
                placeholder = placeholderText,
                onClick = { ->
                    onClick?.invoke()
                })
        }
    }
}
