/*
 * Hosts the OrderSender composable inside a classic Android View. The order and the click callback
 * are Compose state, so assigning them from view code triggers recomposition. While order is null,
 * the view hides itself. Dismissing also hides it, and this code never sets it back to visible.
 */
package com.netease.huajia.ui.chat.contact

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.route.ChatRouter
import sender.OrderSender
import app.theme.AppTheme

class OrderSenderLayoutForIM protected constructor(): AbstractComposeView(
    null, null,
) {
    /**
     * Backed by mutableStateOf, so setting it recomposes Content.
     */
    var order: ChatRouter.Order? by mutableStateOf(null)
    var onSendClicked: ((ChatRouter.Order) -> Unit)? by mutableStateOf(null)
    @Composable
    override fun Content() {
        AppTheme {
            // A null order hides the view and renders nothing.
            if (order == null) {
                visibility = View.GONE
                return@AppTheme
            }
            OrderSender(
                order!!,
                remember(this) {
                    {
                        onSendClicked?.invoke(order!!)
                    }
                },
                remember(this) {
                    {
                        // The dismiss callback only hides the view; it leaves order unchanged.
                        visibility = View.GONE
                    }
                }
            )
        }
    }
}
