/*
 * Wraps OrderFileInfoCard in a classic View so view-based code can show an order file card with an
 * image callback, a labelled button and a caller-supplied modifier. All properties are Compose
 * state read on each composition, and the card appears only once imOrderFile is non-null.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.im_base.IMOrderFile
import imui.OrderFileInfoCard
import app.theme.AppTheme

class OrderFileInfoCardView(context: Context) : AbstractComposeView(context) {
    var imOrderFile: IMOrderFile? by mutableStateOf(null)

    var onImageClicked: (imageUrl: String) -> Unit by mutableStateOf({})

    var buttonText by mutableStateOf("")

    var onButtonClicked by mutableStateOf({})

    /**
     * The default Modifier adds no layout changes; replacing it recomposes the card with the new
     * one.
     */
    var modifier: Modifier by mutableStateOf(Modifier)

    @Composable
    override fun Content() {
        AppTheme {
            OrderFileInfoCard(
                // Without an order file there is nothing to show
                file = imOrderFile ?: return@AppTheme,
                onImageClick = onImageClicked,
                buttonText = buttonText,
                onButtonClick = onButtonClicked,
                modifier = modifier,
            )
        }
    }
}
