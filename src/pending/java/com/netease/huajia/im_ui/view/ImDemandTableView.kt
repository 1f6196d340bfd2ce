/*
 * Wraps the DemandTable composable in a classic Android View so view-based layouts can show a
 * demand table with price, titles, description, cover image and an order callback. Each property
 * is Compose state, so assigning one from view code recomposes Content with the new value.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import imui.DemandTable
import app.theme.AppTheme

class ImDemandTableView(context: Context) : AbstractComposeView(context) {
    var priceCents by mutableStateOf(0L)
    var title by mutableStateOf<String?>("")
    var desc by mutableStateOf<String?>("")
    /**
     * Handed to DemandTable as its serviceType argument.
     */
    var actionUrl by mutableStateOf<String?>("")
    var productOrProjectTitle by mutableStateOf("")
    var onOrderClicked: () -> Unit by mutableStateOf({})
    var productOrProjectCoverUrl by mutableStateOf("")

    @Composable
    override fun Content() {
        AppTheme {
            DemandTable(
                productOrProjectTitle = productOrProjectTitle,
                priceCents = priceCents,
                title = title,
                desc = desc,
                productOrProjectCoverUrl = productOrProjectCoverUrl,
                serviceType = actionUrl,
                onOrderClicked = onOrderClicked,
            )
        }
    }
}
