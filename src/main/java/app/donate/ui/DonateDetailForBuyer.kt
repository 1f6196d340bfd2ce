/*
 * Shows the buyer's view of a donation detail. It reads the view model's current detail and extras
 * and maps them onto DonateDetailWithSkin, adding the artist pay-rate block as optional content.
 */
package app.donate.ui

import app.media2.MediaSelection
import androidx.compose.runtime.Composable
import donate.viewmodel.DonateDetailViewModel
import orders.price.ExpectedAmountInputBlock

@Composable
fun DonateDetailForBuyer (
    viewModel: DonateDetailViewModel,
    onBackClicked: () -> Unit,
    onCheckOrder: () -> Unit
) {
    // Nothing is drawn while detail is null.
    val detail = viewModel.detail.value ?: return
    val extras = viewModel.extras.value
    val skinConfig = extras?.detailSkinConfig

    val medias = detail.images
    val images = medias?.map {  MediaSelection(media = it) } ?: emptyList()
    val createdTimeSeconds = detail.createTimeSeconds
    // Converts seconds to milliseconds, so 1700000000 becomes 1700000000000. This millisecond
    // value is what is passed as createdTimeSeconds below.
    val createdTimeMillis = if (createdTimeSeconds != null) {
        createdTimeSeconds * 1000
    } else {
        null
    }

    DonateDetailWithSkin(
        skinConfig = skinConfig,
        donateResultPriceCent = detail.resultPriceCents,
        relatedOrder = detail.relatedOrder,
        buyer = detail.buyer,
        donateResultContent = detail.content,
        donateContent = images,
        donateTip = extras?.donateTip,
        createdTimeSeconds = createdTimeMillis,
        onBackClicked = onBackClicked,
        onCheckOrder = onCheckOrder,
    ) {
        if (extras?.showArtistPayRate == true) {
            viewModel.uiState.value?.let {
                // The no-op updateState discards edits, so the block only displays the current
                // state.
                ExpectedAmountInputBlock(state = it, updateState = {})
            }
        }
    }
}
