/*
 * Holds the observable Compose state for the gift detail flow and updates it from GiftApi calls.
 * viewGiftDetail fetches a gift and takes one of three paths: open its web page, show the detail
 * dialog, or accept it at once and show the dialog in viewing mode. acceptGift runs when the
 * dialog's receive button is pressed. On success it closes the detail dialog and shows either a
 * success alert or a toast. loadingState brackets each network round trip so the UI can show a
 * loading dialog.
 */
package app.gift.dialog

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import app.nav.dispatchUri
import app.nav.getAppLinkHelper
import app.repository2.LoginManager
import app.status.ReceiveStatus
import com.netease.huajia.R
import com.netease.huajia.gift_base.model.GiftDetail
import gift.api.GiftApi

class GiftDetailShownState {
    /**
     * True while a request is in flight; the dialog block shows a loading dialog from it.
     */
    val loadingState = mutableStateOf(false)
    /**
     * A non-null value shows the detail dialog; it is cleared on a successful accept, on dismissal
     * or after navigating.
     */
    val detailState = mutableStateOf<GiftDetailDialogData?>(null)
    /**
     * Set only when the accept response carries both a text and a confirm URL; a non-null value
     * shows the success alert.
     */
    val acceptedState = mutableStateOf<GiftAcceptedDialogData?>(null)

    internal suspend fun acceptGift(
        context: Context,
        giftId: String,
        onAccepted: () -> Unit,
    ) {
        loadingState.value = true
        when (val response = GiftApi.acceptGift(giftId)) {
            is OkResponse -> {
                val payload = response.data!!
                val acceptedText = payload.acceptedText
                val confirmDialogUrl = payload.acceptedConfirmDialogUrl
                // Both values are needed for the alert. If either is missing, a toast is shown
                // instead.
                if (acceptedText != null && confirmDialogUrl != null) {
                    acceptedState.value = GiftAcceptedDialogData(
                        content = acceptedText,
                        routeUrl = confirmDialogUrl,
                    )
                } else {
                    // Null or blank text falls back to the string resource. For example, "  "
                    // gives the default message, and "Got it" with no URL gives a toast reading
                    // "Got it".
                    val message = acceptedText?.ifBlank { null }
                        ?: context.getString(R.string.art_gift_success_desc)
                    context.showToast(message)
                }
                // The detail dialog closes after a successful accept, whichever feedback was
                // shown.
                detailState.value = null
                onAccepted()
            }

            is AlertResult -> {
                context.showToast(response.message)
            }
        }
        // Reached after both branches, so a failed accept also hides the loading dialog.
        loadingState.value = false
    }

    /**
     * Leaves loadingState alone; viewGiftDetail clears it after this returns. On failure only a
     * toast appears and no dialog is set.
     */
    private suspend fun autoAcceptAfterDetailFetched(
        context: Context,
        giftData: GiftDetail,
        onAccepted: () -> Unit,
    ) {
        when (val response = GiftApi.acceptGift(giftData.id)) {
            is OkResponse -> {
                // Shows the already-accepted gift in viewing mode, with the auto-accept text and
                // an optional VIP link.
                detailState.value = GiftDetailDialogData(
                    detail = giftData,
                    onAccepted = onAccepted,
                    isAutoAccepted = true,
                    autoAcceptContent = giftData.autoAcceptContent,
                    goCheckUrl = giftData.vipEntryUrl,
                )
                onAccepted()
            }

            is AlertResult -> {
                context.showToast(response.message)
            }
        }
    }

    /**
     * Returns null if the fetch failed or the receive status is unknown,
     * otherwise whether the gift had already been received.
     */
    suspend fun viewGiftDetail(
        context: Context,
        giftId: String,
        onAccepted: () -> Unit,
    ): Boolean? {
        loadingState.value = true
        return when (val detailResponse = GiftApi.getGiftDetail(giftId)) {
            is AlertResult -> {
                context.showToast(detailResponse.message)
                loadingState.value = false
                null
            }

            is OkResponse -> {
                val detail = detailResponse.data!!.gift
                val isReceiver = LoginManager.matchesAccount(uid = detail.receiver?.uid)
                // A non-receiver always skips. For the receiver, only WAIT_RECEIVE proceeds;
                // RECEIVED or a null status skips.
                val skipAutoReceive = !isReceiver || when (detail.giftStatus) {
                    ReceiveStatus.WAIT_RECEIVE -> false
                    ReceiveStatus.RECEIVED -> true
                    null -> true
                }
                if (skipAutoReceive) {
                    // Navigation needs both a web URL and an Activity context; otherwise this path
                    // shows nothing.
                    val activity = context as? Activity
                    detail.detailWebUrl?.let { giftDetailWebUrl ->
                        if (activity != null) {
                            // Not receivable by the current user: open the gift's web page instead
                            getAppLinkHelper().dispatchUri(
                                activity,
                                giftDetailWebUrl
                            )
                        }
                    }
                } else if (detail.autoAccept != true) {
                    // A null or false autoAccept shows the plain dialog, whose receive button
                    // leads to acceptGift.
                    detailState.value = GiftDetailDialogData(
                        detail = detail,
                        onAccepted = onAccepted,
                    )
                } else {
                    autoAcceptAfterDetailFetched(context, detail, onAccepted)
                }
                // Derived from the status alone, whatever path was taken. For example, a
                // non-receiver viewing a RECEIVED gift still gets true.
                val alreadyReceived = when (detail.giftStatus) {
                    ReceiveStatus.RECEIVED -> true
                    ReceiveStatus.WAIT_RECEIVE -> false
                    null -> null
                }
                loadingState.value = false
                return alreadyReceived
            }
        }
    }
}
