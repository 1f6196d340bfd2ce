/*
 * Wraps the commission card composable in an Android View so that view-based screens can show it.
 * Callers set commission and onSendClicked. Both are backed by Compose state, so assigning either
 * one recomposes Content, which applies the theme and draws the card from the current commission.
 * A null commission hides the view instead of drawing it, and the card's hide action also sets the
 * view to GONE. Nothing in this class sets the view back to VISIBLE.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.route.ChatRouter
import app.calroria.CommissionBaseLayout
import app.theme.AppTheme

class CommissionSenderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Compose tracks reads of these state holders in composeCommission and recomposes when either
     * is reassigned.
     */
    private val commissionState = mutableStateOf<ChatRouter.CommissionForChat?>(null)
    private val onSendClickedState = mutableStateOf<((ChatRouter.CommissionForChat) -> Unit)?>(null)

    var commission: ChatRouter.CommissionForChat?
        get() = commissionState.value
        set(value) { commissionState.value = value }

    var onSendClicked: ((ChatRouter.CommissionForChat) -> Unit)?
        get() = onSendClickedState.value
        set(value) { onSendClickedState.value = value }

    @Composable
    private fun composeCommission(self: CommissionSenderLayout) {
        val current = self.commission
        // When there is no commission the card is skipped and the view is collapsed, so it takes
        // up no layout space.
        if (current == null) {
            self.visibility = View.GONE
            return
        }
        CommissionBaseLayout(
            name = current.name,
            coverUrl = current.coverUrl,
            deadlineTsSecs = current.deadlineTsSecs,
            minPriceCents = current.minPriceCents,
            maxPriceCents = current.maxPriceCents,
            hasCharacterCard = current.hasCharacterCard,
            onSendClick = { notifySendClicked(self) },
            onHide = { hideView(self) },
        )
    }

    private fun notifySendClicked(self: CommissionSenderLayout) {
        // Sends the commission current at click time, which is not necessarily the one the card
        // was composed from.
        self.onSendClicked?.invoke(self.commission!!)
    }

    private fun hideView(self: CommissionSenderLayout) {
        // Only the view's visibility changes here; commission stays set.
        self.visibility = View.GONE
    }

    @Composable
    override fun Content() {
        val self = this
        AppTheme {
            composeCommission(self)
        }
    }
}
