package com.netease.huajia.im_ui.view

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import app.calroria.CommissionBaseLayout
import app.theme.AppTheme

@SuppressLint("ViewConstructor")
class ImCommissionView protected constructor() : AbstractComposeView(null, null) {

    private lateinit var onClickedState: MutableState<(() -> Unit)?>
    var onClicked: (() -> Unit)?
        get() = onClickedState.value
        set(value) { onClickedState.value = value }

    private lateinit var onLongClickedState: MutableState<(() -> Unit)?>
    var onLongClicked: (() -> Unit)?
        get() = onLongClickedState.value
        set(value) { onLongClickedState.value = value }

    /**
     * Each lateinit state must be initialised before the view first composes, because Content
     * reads every property.
     */
    private lateinit var nameState: MutableState<String>
    var name: String
        get() = nameState.value
        set(value) { nameState.value = value }

    private lateinit var coverUrlState: MutableState<String?>
    var coverUrl: String?
        get() = coverUrlState.value
        set(value) { coverUrlState.value = value }

    /**
     * A null deadline is passed through unchanged to CommissionBaseLayout.
     */
    private lateinit var deadlineState: MutableState<Long?>
    var deadlineTsSecs: Long?
        get() = deadlineState.value
        set(value) { deadlineState.value = value }

    /**
     * Prices use MutableLongState to avoid boxing; values are in cents, so 1999 means 19.99.
     */
    private lateinit var minPriceState: MutableLongState
    var minPriceCents: Long
        get() = minPriceState.longValue
        set(value) { minPriceState.longValue = value }

    private lateinit var maxPriceState: MutableLongState
    var maxPriceCents: Long
        get() = maxPriceState.longValue
        set(value) { maxPriceState.longValue = value }

    private lateinit var hasCharacterCardState: MutableState<Boolean>
    var hasCharacterCard: Boolean
        get() = hasCharacterCardState.value
        set(value) { hasCharacterCardState.value = value }

    @Composable
    private fun composeContent(self: ImCommissionView) {
        CommissionBaseLayout(
            name = self.name,
            coverUrl = self.coverUrl,
            deadlineTsSecs = self.deadlineTsSecs,
            minPriceCents = self.minPriceCents,
            maxPriceCents = self.maxPriceCents,
            hasCharacterCard = self.hasCharacterCard,
            padding = PaddingValues(start = 8.dp, top = 10.dp, end = 12.dp, bottom = 10.dp),
            onClick = self.onClicked,
            onLongClick = self.onLongClicked,
        )
    }

    @Composable
    override fun Content() {
        val self = this
        AppTheme {
            composeContent(self)
        }
    }
}
