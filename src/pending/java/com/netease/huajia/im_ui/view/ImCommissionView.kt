/*
 * Renders a commission card inside an Android View by hosting Compose content that calls
 * CommissionBaseLayout. Each public property wraps its own Compose state holder, so assigning it
 * from ordinary view code triggers recomposition with the new value. Content applies AppTheme and
 * delegates to composeContent, which reads every property on each composition and forwards them
 * with fixed padding and both click handlers.
 */
package com.netease.huajia.im_ui.view

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import app.calroria.CommissionBaseLayout
import app.theme.AppTheme

/**
 * The lint suppression covers the absence of the standard Context and AttributeSet view
 * constructors; this class only exposes a protected no-argument one.
 */
@SuppressLint("ViewConstructor")
class ImCommissionView protected constructor() : AbstractComposeView(null, null) {

    /**
     * Both click handlers start as null and are passed to CommissionBaseLayout as they are;
     * assigning one later recomposes the card with the new handler.
     */
    private var onClickedState: MutableState<(() -> Unit)?> = mutableStateOf(null)
    var onClicked: (() -> Unit)?
        get() = onClickedState.value
        set(value) { onClickedState.value = value }

    private var onLongClickedState: MutableState<(() -> Unit)?> = mutableStateOf(null)
    var onLongClicked: (() -> Unit)?
        get() = onLongClickedState.value
        set(value) { onLongClickedState.value = value }

    /**
     * Each state is initialised at construction, before the view first composes, because Content
     * reads every property.
     */
    private var nameState: MutableState<String> = mutableStateOf("")
    var name: String
        get() = nameState.value
        set(value) { nameState.value = value }

    private var coverUrlState: MutableState<String?> = mutableStateOf(null)
    var coverUrl: String?
        get() = coverUrlState.value
        set(value) { coverUrlState.value = value }

    /**
     * A null deadline is passed through unchanged to CommissionBaseLayout.
     */
    private var deadlineState: MutableState<Long?> = mutableStateOf(null)
    var deadlineTsSecs: Long?
        get() = deadlineState.value
        set(value) { deadlineState.value = value }

    /**
     * Prices use MutableLongState to avoid boxing; values are in cents, so 1999 means 19.99.
     */
    private var minPriceState: MutableLongState = mutableLongStateOf(0L)
    /**
     * Both prices start at 0L and are forwarded without any check here, so this class does not
     * enforce that the minimum is at most the maximum.
     */
    var minPriceCents: Long
        get() = minPriceState.longValue
        set(value) { minPriceState.longValue = value }

    private var maxPriceState: MutableLongState = mutableLongStateOf(0L)
    var maxPriceCents: Long
        get() = maxPriceState.longValue
        set(value) { maxPriceState.longValue = value }

    /**
     * Defaults to false until a caller sets it.
     */
    private var hasCharacterCardState: MutableState<Boolean> = mutableStateOf(false)
    var hasCharacterCard: Boolean
        get() = hasCharacterCardState.value
        set(value) { hasCharacterCardState.value = value }

    @Composable
    private fun composeContent(self: ImCommissionView) {
        // Only the padding is fixed in this call; every other argument comes from a state-backed
        // property.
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
        // AppTheme wraps the card so that CommissionBaseLayout composes inside the app theme.
        AppTheme {
            composeContent(self)
        }
    }
}
