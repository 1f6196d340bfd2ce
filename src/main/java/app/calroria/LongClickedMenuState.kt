/*
 * Holds which long-press menu entries to show for a message and the handlers each entry calls with
 * that message.
 */
package app.calroria

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Every flag defaults to false and every handler to null, so a default instance shows no items,
 * and the copy flag has no matching handler here.
 */
internal data class LongClickedMenuState(
    val showRecallItem: Boolean = false,
    val showCopyItem: Boolean = false,
    val showQuoteItem: Boolean = false,
    val showPinItem: Boolean = false,
    val showCancelPinItem: Boolean = false,
    val showTranslationItem: Boolean = false,
    val showCancelTranslationItem: Boolean = false,
    val showAddIxdeRixItem: Boolean = false,
    val onRecallClicked: ((IMMessage) -> Unit)? = null,
    val onQuoteClicked: ((IMMessage) -> Unit)? = null,
    val onPinClicked: ((IMMessage) -> Unit)? = null,
    val onCancelPinClicked: ((IMMessage) -> Unit)? = null,
    val onTranslationClicked: ((IMMessage) -> Unit)? = null,
    val onCancelTranslationClicked: ((IMMessage) -> Unit)? = null,
    val onAddIxdeRixClicked: ((IMMessage) -> Unit)? = null,
)
