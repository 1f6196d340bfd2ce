/*
 * Wraps a Compose small secondary button as a classic View with the same five state-backed
 * properties as the medium button. Assigning any of them recomposes Content, which forwards them
 * inside AppTheme to appSecondaryButtonSmall.
 */
package com.netease.huajia.composable_view.button

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.button2.AppButtonDefaults
import buttons.appSecondaryButtonSmall
import app.theme.AppTheme

// Built without a context, like a bare placeholder view.
class AppSecondaryButtonSmall protected constructor() : AbstractComposeView(
    null as Context, null,
) {

    var text: String by mutableStateOf("")

    var placeholderText: String? by mutableStateOf(null)

    var onClick: (() -> Unit)? by mutableStateOf(null)

    var modifier: Modifier by mutableStateOf(Modifier)

    /**
     * The default padding comes from AppButtonDefaults.contentPadding rather than roundedMedium.
     */
    var contentPadding: PaddingValues by mutableStateOf(AppButtonDefaults.contentPadding)

    @Composable
    override fun Content() {
        AppTheme {
            // The placeholder text goes to the placeHolderText parameter, and the click wrapper
            // reads onClick when tapped, so a null listener turns a tap into a no-op.
            appSecondaryButtonSmall(
                text = text,
                modifier = modifier,
                contentPadding = contentPadding,
                placeHolderText = placeholderText,
                onClick = { ->
                    onClick?.invoke()
                })
        }
    }
}
