package app.product.auction

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import anonymity.AnonymityMode
import app.dialog.basicAlertDialog
import app.route.AuthRouter
import app.product.ProductStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import products.ui.guideContent
import products.ui.tipContent
import productdetail.AuctionProductState
import com.netease.huajia.product_detail.ui.ProductDetailPageViewModel as ProductDetailViewModel
import common.CommonStrings

/**
 * Renders every auction dialog for the product detail page from the view model's
 * auctionController. Each dialog reads one state holder. The callbacks below either launch a
 * suspend call on that controller or replace or reset state, and Compose then recomposes into the
 * next step of the flow.
 */
@Composable
fun AuctionDialogUI(
    viewModel: ProductDetailViewModel = viewModel(),
) {
    // This context is passed into the controller's suspend calls and to the auth router.
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when this composable leaves the
    // composition, so a request started by a button may not finish if the page closes.
    val scope = rememberCoroutineScope()
    // All dialog state and suspend actions live on this controller; the helpers below receive it
    // as a parameter rather than capturing it.
    val auction = viewModel.auctionController

    // Continue-bid starts the bid preview, the exit button raises the exit-confirmation flag, and
    // dismissing clears showMyBids.
    AuctionMyBidHistoryDialog(
        viewModel = viewModel,
        continueBidClicked = { launchConfirm(viewModel, scope, auction, context) },
        exitButtonClicked = { openDialog(auction) },
        setShouldShowToFalse = { hideAuctionDialog(auction) }
    )

    // buyoutLoading is the visibility flag for the exit-bid confirmation: openDialog sets it, and
    // both of its callbacks clear it.
    if (auction.buyoutLoading.value) {
        ConfirmExitBidContent(
            onConfirmClicked = { payDeposit(viewModel, scope, auction, context) },
            onDismiss = { hideDepositDialog(auction) },
        )
    }
    val ruleDialog = auction.ruleDialog.value
    // Nothing is drawn until a rule is present, even if shouldShow is true.
    ruleDialog.rule?.let { rule ->
        if (ruleDialog.shouldShow) {
            AuctionDepositRuleDialog(
                rule = rule,
                onConfirm = { confirmBuyNow(viewModel, scope, auction, context) },
                onDismiss = { onBuyNowConfirmed(auction) },
            )
        }
    }

    val bidRuleDialog = auction.bidRuleDialog.value
    bidRuleDialog.rule?.let { rule ->
        if (bidRuleDialog.shouldShow) {
            AuctionBidRuleDialog(
                rule = rule,
                onConfirm = { onPreviewAccepted(auction) },
                onDismiss = { onPreviewCancelled(auction) },
            )
        }
    }

    val inputDialog = auction.inputDialog.value
    // The input dialog stays composed while a preview exists, and the state's own shouldShow
    // decides whether it is visible.
    inputDialog.previewAuction?.let { preview ->
        val minBidPriceCents = preview.currentPriceCents ?: preview.startingPriceCents

        // The minimum bid is the current price, falling back to the starting price when the
        // current price is null; a null current price with a starting price of 1000 cents gives a
        // limit of 1000.
        AuctionBidInputDialog(
            shouldShow = inputDialog.shouldShow,
            limit = minBidPriceCents,
            maxAmount = inputDialog.maxBidPriceCents,
            anonymityMode = inputDialog.anonymousStatus,
            incrementDecrementStep = preview.bidStepCents,
            vat = preview.buyoutPriceCents,
            onRuleTipsClicked = { showPreviewRule(auction, inputDialog) },
            onBidClicked = { bidPrice, isAnonymous ->
                setBidState(auction, minBidPriceCents, inputDialog, bidPrice, isAnonymous)
            },
            onBuyoutClicked = { buyoutPrice, isAnonymous ->
                setBuyNowState(auction, buyoutPrice, isAnonymous)
            },
            setShouldShowToFalse = { reloadAuction(auction) },
        )
    }

    val bidConfirmDialog = auction.bidConfirmDialog.value
    // This dialog is composed every time, and the dialog state it receives controls whether it
    // appears.
    AuctionBidConfirmDialog(
        dialogState = bidConfirmDialog,
        onConfirm = { bidPrice, anonymousStatus ->
            placeBid(viewModel, scope, auction, context, bidPrice, anonymousStatus)
        },
        onDismiss = { onBidPlaced(auction) },
    )

    val buyoutDialog = auction.buyoutDialog.value
    // The price unwrapped here, stored by setBuyNowState, is the amount submitOffer sends.
    buyoutDialog.buyoutPriceCents?.let { offerPriceCents ->
        if (buyoutDialog.shouldShow) {
            AuctionBuyoutConfirmDialog(
                onConfirmClicked = {
                    submitOffer(viewModel, scope, auction, context, offerPriceCents, buyoutDialog)
                },
                onDismiss = { onOfferSubmitted(auction) },
            )
        }
    }

    val reservePriceDialog = auction.reservePriceTipDialog.value
    // A blank tip suppresses the dialog even when shouldShow is set.
    reservePriceDialog.tip?.let { tipText ->
        if (tipText.isNotBlank() && reservePriceDialog.shouldShow) {
            basicAlertDialog(
                title = stringResource(ProductStrings.depositTitle),
                description = AnnotatedString(tipText),
                onPositiveClicked = { dismissPreview(auction) },
                onDismiss = { clearError(auction) },
                positiveText = stringResource(id = CommonStrings.confirm),
            )
        }
    }

    // The real-name limit prompt's confirm button opens real-name authentication, while the age
    // tip below has no action.
    guideContent(
        visible = auction.realNameLimitVisible,
        label = auction.realNameLimitMessage.value,
        onConfirm = { openRealNameAuth(context) },
    )

    tipContent(
        visible = auction.ageLimitVisible,
        label = auction.ageLimitMessage.value,
    )

    CancelSubscribeContent(shouldShow = auction.subscribeTipVisible)
}

private fun launchConfirm(
    viewModel: ProductDetailViewModel,
    scope: CoroutineScope,
    auction: AuctionProductState,
    context: Context,
) {
    // If there is no buyer, or the buyer has no current auction id, this returns without launching
    // anything; payDeposit, confirmBuyNow, placeBid and submitOffer repeat the same guard.
    val buyer = viewModel.buyer.value ?: return
    val auctionId = buyer.currentAuctionInfo?.auctionId ?: return
    scope.launch {
        auction.bidPreview(context = context, auctionId = auctionId)
    }
}

private fun openDialog(auction: AuctionProductState) {
    // Setting buyoutLoading makes ConfirmExitBidContent appear on the next recomposition.
    auction.buyoutLoading.value = true
}

private fun hideAuctionDialog(auction: AuctionProductState) {
    auction.showMyBids.value = false
}

private fun payDeposit(
    viewModel: ProductDetailViewModel,
    scope: CoroutineScope,
    auction: AuctionProductState,
    context: Context,
) {
    val buyer = viewModel.buyer.value ?: return
    val auctionId = buyer.currentAuctionInfo?.auctionId ?: return
    scope.launch {
        auction.exitAuctionBid(context = context, auctionId = auctionId)
    }
    // The flag is cleared right after launching, so the confirmation closes without waiting for
    // exitAuctionBid to complete.
    auction.buyoutLoading.value = false
}

private fun hideDepositDialog(auction: AuctionProductState) {
    auction.buyoutLoading.value = false
}

private fun confirmBuyNow(
    viewModel: ProductDetailViewModel,
    scope: CoroutineScope,
    auction: AuctionProductState,
    context: Context,
) {
    val buyer = viewModel.buyer.value ?: return
    val auctionId = buyer.currentAuctionInfo?.auctionId ?: return
    scope.launch {
        // buyer.id is sent as the product id together with the auction id.
        auction.loadDepositInfoAndShowPreviewDialog(
            context = context,
            auctionId = auctionId,
            productId = buyer.id
        )
    }
}

private fun onBuyNowConfirmed(auction: AuctionProductState) {
    // Dismissing the deposit rule dialog only resets it and does not proceed.
    auction.resetRuleDialog()
}

private fun onPreviewAccepted(auction: AuctionProductState) {
    // Accepting and cancelling have the same effect: the bid rule dialog state is reset.
    auction.resetBidRuleDialog()
}

private fun onPreviewCancelled(auction: AuctionProductState) {
    auction.resetBidRuleDialog()
}

private fun showPreviewRule(
    auction: AuctionProductState,
    inputDialog: AuctionProductState.AuctionInputDialogState,
) {
    // A whole new state object replaces the old one so Compose observes the change. The rule is
    // copied from the input dialog state, so a null rule leaves the bid rule dialog hidden.
    auction.bidRuleDialog.value = AuctionProductState.AuctionRuleDialogState(
        shouldShow = true,
        rule = inputDialog.rule
    )
}

private fun setBidState(
    auction: AuctionProductState,
    minBidPriceCents: Long,
    inputDialog: AuctionProductState.AuctionInputDialogState,
    bidPrice: Long,
    isAnonymous: Boolean,
) {
    // The chosen bid is stored along with the minimum and the input dialog's confirmation text.
    // isAnonymous true maps to ANONYMOUS and false maps to NON_ANONYMOUS.
    auction.bidConfirmDialog.value = AuctionProductState.AuctionBidConfirmDialogState(
        shouldShow = true,
        minBidPriceCents = minBidPriceCents,
        bidPriceCents = bidPrice,
        confirmDialogText = inputDialog.confirmDialogText,
        anonymousStatus = if (isAnonymous) AnonymityMode.ANONYMOUS else AnonymityMode.NON_ANONYMOUS,
    )
}

private fun reloadAuction(auction: AuctionProductState) {
    // Closing the input dialog resets its state through resetInputDialog.
    auction.resetInputDialog()
}

private fun setBuyNowState(
    auction: AuctionProductState,
    buyoutPrice: Long,
    isAnonymous: Boolean,
) {
    // Setting shouldShow with a non-null price makes AuctionBuyoutConfirmDialog appear; anonymity
    // is mapped the same way as in setBidState.
    auction.buyoutDialog.value = AuctionProductState.AuctionConfirmBuyoutDialogState(
        shouldShow = true,
        buyoutPriceCents = buyoutPrice,
        anonymousStatus = if (isAnonymous) AnonymityMode.ANONYMOUS else AnonymityMode.NON_ANONYMOUS,
    )
}

private fun placeBid(
    viewModel: ProductDetailViewModel,
    scope: CoroutineScope,
    auction: AuctionProductState,
    context: Context,
    bidPrice: Long,
    anonymousStatus: AnonymityMode,
) {
    val buyer = viewModel.buyer.value ?: return
    val auctionId = buyer.currentAuctionInfo?.auctionId ?: return
    scope.launch {
        // The price and anonymity sent here are those confirmed in AuctionBidConfirmDialog, which
        // setBidState filled in.
        auction.createAuctionBid(
            context = context,
            auctionId = auctionId,
            bidPriceCents = bidPrice,
            productId = buyer.id,
            anonymousStatus = anonymousStatus,
        )
    }
}

private fun onBidPlaced(auction: AuctionProductState) {
    // Dismissing the bid confirmation resets it without placing a bid.
    auction.resetBidConfirmDialog()
}

private fun submitOffer(
    viewModel: ProductDetailViewModel,
    scope: CoroutineScope,
    auction: AuctionProductState,
    context: Context,
    offerPriceCents: Long,
    buyoutDialog: AuctionProductState.AuctionConfirmBuyoutDialogState,
) {
    val buyer = viewModel.buyer.value ?: return
    val auctionId = buyer.currentAuctionInfo?.auctionId ?: return
    scope.launch {
        // anonymousStatus comes from the buyout dialog state captured at composition, and the
        // price is the one unwrapped alongside it.
        auction.loadInterceptionPayInfoAndShowPreviewDialog(
            context = context,
            auctionId = auctionId,
            buyoutPriceCents = offerPriceCents,
            productId = buyer.id,
            anonymousStatus = buyoutDialog.anonymousStatus
        )
    }
    // The buyout dialog is reset immediately after launching, not after the pay info loads.
    auction.resetBuyoutDialog()
}

private fun onOfferSubmitted(auction: AuctionProductState) {
    // Dismissing the buyout confirmation resets it without submitting anything.
    auction.resetBuyoutDialog()
}

private fun openRealNameAuth(context: Context) {
    // Real-name authentication is started with the composition's context.
    AuthRouter.startAuth(
        context = context,
        authType = AuthRouter.AuthType.REAL_NAME_AUTH,
    )
}

private fun dismissPreview(auction: AuctionProductState) {
    // The positive button only clears the tip and leaves the input dialog state as it is.
    auction.resetReservePriceTipDialog()
}

private fun clearError(auction: AuctionProductState) {
    // Show the bid input dialog again before closing the tip.
    auction.inputDialog.value = auction.inputDialog.value.copy(
        shouldShow = true
    )
    // The tip is reset after the input dialog is shown again, so dismissing the tip reopens bid
    // entry, whereas the positive button only clears the tip.
    auction.resetReservePriceTipDialog()
}
