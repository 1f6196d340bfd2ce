/*
 * Builds the order detail screen's bottom bar in Compose, picking its buttons from the order
 * status and from whether the current user is the seller. OrderDetailBottomBar observes
 * orderDetail and orderExtras on OrderDetailViewModel and returns early for several closed
 * statuses. It then works out whether the extra-action entry appears and stacks optional banners,
 * the cancel-tip dialog and the action row in a column. Most buttons look up the view model
 * through the default viewModel() call. They either set a uiState or actions flag that other
 * screen code reacts to, start navigation, or call a view model method. The seller's cancel-tip
 * dialog flag is owned by OrderDetailBottomBar and handed to the row content as a setter callback.
 */
package product_order_detail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonDefaults
import app.button2.AppButtonSmall as PrimaryButton
import app.button2.AppSecondaryButtonMedium as SecondaryButton
import app.button2.AppSecondaryButtonMedium as SmallSecondaryButton
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.isFinished
import com.netease.huajia.route.ChatRouter
import common.CommonStrings
import app.price.PriceFormatter as CurrencyFormatter
import deliveryfiles.DeliveredFilesEntry
import app.dialog.BaseAlertDialog
import ui.util.formatPrice
import interfered.InterferedBanner
import kotlinx.coroutines.launch
import androidx.compose.foundation.clickable as appClickable
import orderdetailres.OrderDetailDrawables
import orderdetailres.OrderDetailStrings
import ordersres.InterferedStrings
import productorders.OrderStatus2
import app.route.FeedbackNavigator
import app.route.ImageViewerLauncher
import com.netease.huajia.R
import app.route.OrderReviewNavigator
import app.ui.divider.ListDivider as AppDivider
import app.ui.spacer.GroupSpacer as ButtonSpacer
import androidx.compose.material.ContentAlpha as AppContentAlpha
import app.theme.AppTheme
import app.order.detail.OrderDetailViewModel
import app.order.detail.sellerCancelCoroutine

/**
 * Shows the total-price label, a currency symbol and the pay price converted from cents, with the
 * price in the accent color and headline style.
 */
@Composable
private fun PriceContent(
    viewModel: OrderDetailViewModel = viewModel(),
) {
    // observeAsState recomposes on every LiveData update, and while the order has not loaded yet
    // the composable returns and draws nothing.
    val detail = viewModel.orderDetail.observeAsState().value ?: return
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(OrderDetailStrings.totalPriceLabel),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppContentAlpha.medium),
            style = AppTheme.typography.bodyText,
        )
        // The symbol uses the smaller caption style, and its 4dp top padding offsets it against
        // the larger headline-styled price beside it.
        Text(
            text = CurrencyFormatter.currencySymbol(false),
            modifier = Modifier.padding(start = 2.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
            color = AppTheme.colors.accent,
            style = AppTheme.typography.captionText,
        )
        Text(
            text = CurrencyFormatter.formatCents(detail.payPriceCents),
            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            color = AppTheme.colors.accent,
            style = AppTheme.typography.headlineText,
        )
    }
}

/**
 * Opens a chat with the other party: a seller is sent to the buyer's account id and a buyer to the
 * seller's.
 */
@Composable
private fun ContactIMButton(
    viewModel: OrderDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    val detail = viewModel.orderDetail.observeAsState().value ?: return
    SecondaryButton(
        text = stringResource(OrderDetailStrings.contact),
        contentPadding = AppButtonDefaults.roundedSmall,
        onClick = {
            ChatRouter.openChatWithExtras(
                context,
                if (detail.isCurrentUserSeller) {
                    detail.buyer.nimAccountId
                } else {
                    detail.seller.nimAccountId
                },
            )
        },
    )
}

/**
 * Only raises a dialog flag and cancels nothing itself. A PAID order asks for the terminate
 * dialog, and every other status asks for the cancel dialog.
 */
@Composable
private fun CancelOrderButton(
    viewModel: OrderDetailViewModel = viewModel(),
) {
    val detail = viewModel.orderDetail.observeAsState().value ?: return
    PrimaryButton(
        text = stringResource(OrderDetailStrings.cancelOrder),
        contentPadding = AppButtonDefaults.roundedSmall,
        onClick = {
            if (detail.status == OrderStatus2.PAID) {
                viewModel.uiState.showTerminateOrderDialog.value = true
            } else {
                viewModel.uiState.showCancelOrderDialog.value = true
            }
        },
    )
}

/**
 * Reads orderDetail.value when clicked rather than observing it, so the id is taken from the
 * latest loaded order. A missing detail or id makes the click do nothing.
 */
@Composable
private fun UploadArtworkButton(
    viewModel: OrderDetailViewModel = viewModel(),
) {
    PrimaryButton(
        text = stringResource(OrderDetailStrings.uploadArtwork),
        onClick = {
            val detail = viewModel.orderDetail.value ?: return@PrimaryButton
            val id = detail.id ?: return@PrimaryButton
            viewModel.checkForTimeoutBeforeUploadingFile(id)
        },
    )
}

/**
 * Draws nothing when the order has no review status. isReviewedBy receives the seller flag, so the
 * check is made for the current user's side of the order.
 */
@Composable
private fun ReviewButton(
    viewModel: OrderDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    val detail = viewModel.orderDetail.observeAsState().value ?: return
    val reviewInfo = detail.orderReviewStatus ?: return
    val reviewed = reviewInfo.isReviewedBy(detail.isCurrentUserSeller)
    val coroutineScope = rememberCoroutineScope()
    if (reviewed) {
        // An already reviewed order gets a secondary button that opens the review detail straight
        // away.
        SecondaryButton(
            text = stringResource(OrderDetailStrings.viewReview),
            onClick = {
                OrderReviewNavigator.openOrderReviewDetailForOvs(context, false, detail.id)
            },
        )
    } else {
        PrimaryButton(
            text = stringResource(OrderDetailStrings.goReview),
            onClick = {
                coroutineScope.launch {
                    // emit is a suspending call, so it runs in a composition-scoped coroutine, and
                    // whatever collects events performs the navigation to the review page.
                    viewModel.events.emit(OrderDetailViewModel.OrderDetailEvent.RouteOrderReviewEvent(detail.id))
                }
            },
        )
    }
}

/**
 * Chooses from the snapshot product type how acceptance proceeds.
 */
@Composable
private fun ConfirmAcceptButton(
    viewModel: OrderDetailViewModel = viewModel(),
) {
    PrimaryButton(
        text = stringResource(OrderDetailStrings.confirmAccept),
        onClick = {
            val detail = viewModel.orderDetail.value ?: return@PrimaryButton
            when (detail.productOriginalSnapshot.type) {
                // These types are accepted at once with a null second argument and no dialog.
                ProductType.Finished, ProductType.SevenDays, ProductType.TwentyFourHours -> {
                    viewModel.acceptOrder(detail.id, null)
                }

                // These types instead raise showAcceptOrderDialog. For example, an Auction order
                // shows the dialog and does not call acceptOrder here.
                ProductType.Auction, ProductType.General, is ProductType.Roll, is ProductType.Value -> {
                    viewModel.uiState.showAcceptOrderDialog.value = true
                }
            }
        },
    )
}

/**
 * Takes the view model as a parameter and only sets actions.cancelingFlag; the cancel flow itself
 * is driven from that flag elsewhere.
 */
@Composable
private fun CancelCooperation(
    viewModel: OrderDetailViewModel,
) {
    SecondaryButton(
        text = stringResource(OrderDetailStrings.cancelCooperation),
        contentPadding = AppButtonDefaults.roundedSmall,
        onClick = {
            viewModel.actions.cancelingFlag.value = true
        },
    )
}

/**
 * Opens the offer page with false, while ModifyOffer passes true; that argument is the only
 * difference between the two buttons.
 */
@Composable
private fun AcceptAndOfferPrice(
    viewModel: OrderDetailViewModel,
) {
    PrimaryButton(
        text = stringResource(OrderDetailStrings.acceptAndOfferPrice),
        onClick = {
            viewModel.actions.routerToOrderOffer(false)
        },
    )
}

@Composable
private fun ModifyOffer(
    viewModel: OrderDetailViewModel,
) {
    PrimaryButton(
        text = stringResource(OrderDetailStrings.modifyOffer),
        onClick = {
            viewModel.actions.routerToOrderOffer(true)
        },
    )
}

/**
 * The button is enabled only when the order has at least one file. A null detail or null
 * orderFiles makes the == true test fail, which disables it.
 */
@Composable
private fun ConfirmReceiveButton(viewModel: OrderDetailViewModel = viewModel()) {
    val detail = viewModel.orderDetail.observeAsState().value
    // deliveryStage must be non-null whenever this composes, or the !! throws a
    // NullPointerException.
    val delivery = viewModel.deliveryStage!!
    val hasFiles = detail?.orderFiles?.isNotEmpty() == true
    val context = LocalContext.current
    PrimaryButton(
        text = stringResource(R.string.physical_order_confirm_delivery),
        enabled = hasFiles,
        onClick = {
            detail?.id?.let { viewModel.confirmReceiveOrder(it, null) }
        },
    )
}

/**
 * Declared on RowScope so that weight(1f) can give the button area all width left over after the
 * optional extra-action entry.
 */
@Composable
private fun RowScope.BottomBarContentHuajia(
    viewModel: OrderDetailViewModel = viewModel(),
    showExtraAction: Boolean,
    showCancelTip: Boolean,
    onShowCancelTipChange: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    val detail = viewModel.orderDetail.observeAsState().value ?: return
    val extras = viewModel.orderExtras.observeAsState().value
    // The entry on the left opens the extra action sheet by setting extraActionSheetVisible.
    if (showExtraAction) {
        Row(
            modifier = Modifier
                .clickable { viewModel.uiState.extraActionSheetVisible.value = true }
                .padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(OrderDetailDrawables.extraAction),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = stringResource(OrderDetailStrings.extraAction),
                color = MaterialTheme.colorScheme.onSurface,
                style = AppTheme.typography.bodyText,
            )
        }
    }
    // Buttons are packed toward the end of the weighted area, and ButtonSpacer separates
    // neighbouring buttons.
    Row(
        modifier = Modifier
            .weight(1f)
            .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (detail.status) {
            // No buttons are drawn for these statuses. ADMIN_CLOSED and TERMINATED still reach
            // this point, so a seller can see the extra-action entry alone.
            null,
            OrderStatus2.PAY_TIMEOUT,
            OrderStatus2.PAY_CANCELLED,
            OrderStatus2.SELLER_REFUSED,
            OrderStatus2.BUYER_CANCELLED,
            OrderStatus2.ADMIN_CLOSED,
            OrderStatus2.TERMINATED,
            -> {
            }

            // A buyer sees the price and the pay button. A seller sees a cancel button only when
            // showCancelOrder is true.
            OrderStatus2.NEW -> {
                if (!detail.isCurrentUserSeller) {
                    PriceContent()
                    ButtonSpacer(false)
                    GoPayButton()
                } else {
                    if (detail.showCancelOrder == true) {
                        SmallSecondaryButton(
                            text = stringResource(OrderDetailStrings.cancelOrder),
                            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            onClick = {
                                // With a cancel tip the user confirms in a dialog first
                                if (extras?.cancelNewOrderTipForSeller != null) {
                                    // Flips the dialog flag owned by OrderDetailBottomBar, and the
                                    // cancel runs only after the user confirms there.
                                    onShowCancelTipChange(true)
                                } else {
                                    viewModel.sellerCancelCoroutine(context, detail.id)
                                }
                            },
                        )
                    }
                }
            }

            // The seller can chat and confirm acceptance. The buyer can chat and, if
            // showCancelOrder is true, cancel, though the spacer is drawn either way.
            OrderStatus2.PAID -> {
                if (detail.isCurrentUserSeller) {
                    ContactIMButton()
                    ButtonSpacer(false)
                    ConfirmAcceptButton()
                } else {
                    ContactIMButton()
                    ButtonSpacer(false)
                    if (detail.showCancelOrder == true) {
                        CancelOrderButton()
                    }
                }
            }

            // While settling, both sides get the review button. Otherwise the seller uploads
            // artwork and the buyer confirms receipt.
            OrderStatus2.ONGOING -> {
                ContactIMButton()
                if (detail.isCurrentUserSeller) {
                    ButtonSpacer(false)
                    if (detail.isSettling) {
                        ReviewButton()
                    } else {
                        UploadArtworkButton()
                    }
                } else {
                    ButtonSpacer(false)
                    if (detail.isSettling) {
                        ReviewButton()
                    } else {
                        ConfirmReceiveButton()
                    }
                }
            }

            // A finished order offers chat and, through ReviewButton, either view review or go
            // review.
            OrderStatus2.FINISHED -> {
                ContactIMButton()
                ButtonSpacer(false)
                ReviewButton()
            }

            // During price negotiation both sides see cancel cooperation and chat, plus
            // accept-and-offer while the seller still has to price.
            OrderStatus2.WAIT_SELLER_PRICE -> {
                CancelCooperation(viewModel)
                ButtonSpacer(false)
                ContactIMButton()
                ButtonSpacer(false)
                AcceptAndOfferPrice(viewModel)
            }

            // Once a price waits for buyer confirmation, the last button changes to modify offer.
            OrderStatus2.WAIT_BUYER_CONFIRM_PRICE -> {
                CancelCooperation(viewModel)
                ButtonSpacer(false)
                ContactIMButton()
                ButtonSpacer(false)
                ModifyOffer(viewModel)
            }
        }
    }
}

/**
 * preparePayOrder runs in a coroutine from rememberCoroutineScope, so it is cancelled if the
 * button leaves composition.
 */
@Composable
private fun GoPayButton(viewModel: OrderDetailViewModel = viewModel()) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    PrimaryButton(
        text = stringResource(OrderDetailStrings.goPay),
        onClick = {
            coroutineScope.launch {
                viewModel.preparePayOrder(context)
            }
        },
    )
}

@Composable
fun OrderDetailBottomBar(
    viewModel: OrderDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    // Nothing is drawn until the order has loaded.
    val detail = viewModel.orderDetail.observeAsState().value ?: return
    val interferedInfo = viewModel.orderExtras.observeAsState().value?.interferedInfo
    val extras = viewModel.orderExtras.observeAsState().value
    val isSeller = detail.isCurrentUserSeller
    // For a null status, pay timeout, pay cancellation, seller refusal or buyer cancellation the
    // whole bar is omitted, and every other status goes on to build it.
    when (detail.status) {
        null,
        OrderStatus2.PAY_TIMEOUT,
        OrderStatus2.PAY_CANCELLED,
        OrderStatus2.SELLER_REFUSED,
        OrderStatus2.BUYER_CANCELLED,
        -> return

        OrderStatus2.ADMIN_CLOSED,
        OrderStatus2.TERMINATED,
        OrderStatus2.NEW,
        OrderStatus2.PAID,
        OrderStatus2.ONGOING,
        OrderStatus2.FINISHED,
        OrderStatus2.WAIT_SELLER_PRICE,
        OrderStatus2.WAIT_BUYER_CONFIRM_PRICE,
        -> Unit
    }
    // Whether the extra action entry at the start of the bar is shown
    val showExtraAction = when (detail.status) {
        // The status result is OR-ed with the interfered menu flag after the when. A true
        // showInterferedMenuEntrance therefore shows the entry even for statuses listed as false
        // here.
        null,
        OrderStatus2.PAY_TIMEOUT,
        OrderStatus2.PAY_CANCELLED,
        OrderStatus2.SELLER_REFUSED,
        OrderStatus2.BUYER_CANCELLED,
        OrderStatus2.WAIT_SELLER_PRICE,
        OrderStatus2.WAIT_BUYER_CONFIRM_PRICE,
        -> false

        OrderStatus2.ADMIN_CLOSED, OrderStatus2.TERMINATED, OrderStatus2.FINISHED -> isSeller
        // On a new order only the buyer gets the entry, and only when the product type is not a
        // finished one.
        OrderStatus2.NEW -> !isSeller && !detail.productOriginalSnapshot.type.isFinished
        OrderStatus2.PAID -> isSeller && detail.showCancelOrder == true
        // Example: a settling ONGOING order seen by the buyer with a blank pendingActionTip yields
        // false, while the same order seen by the seller yields true.
        OrderStatus2.ONGOING -> if (detail.isSettling && !isSeller) {
            !extras?.pendingActionTip.isNullOrBlank()
        } else {
            true
        }
    } || interferedInfo?.showInterferedMenuEntrance == true
    // Stacks a divider, the optional interfered banner, a settling notice, the delivered-files
    // entry, the cancel-tip dialog and the action row, in that order.
    Column(
        // Reports the bar height to the view model
        modifier = Modifier.onGloballyPositioned { coordinates ->
            viewModel.badgeCount.value = coordinates.size.height
        },
    ) {
        AppDivider()
        val interferedMessage = interferedInfo?.serviceJoinTips
        val hasLink = interferedInfo?.hasInterferedFeedbackId() == true
        // The banner is shown only when service join tips exist. hasLink chooses both its label
        // and what a tap does.
        if (interferedInfo?.hasServiceJoinTips() == true) {
            InterferedBanner(
                hasLink,
                interferedMessage!!,
                stringResource(if (hasLink) InterferedStrings.viewDetail else InterferedStrings.appeal),
            ) {
                // With a feedback id the tap opens that feedback's detail, and without one it sets
                // buyerNotHandleGuideShown so the guide appears.
                if (interferedInfo.hasInterferedFeedbackId()) {
                    interferedInfo.interferedFeedbackId?.let {
                        FeedbackNavigator.openDetail(context, it)
                    }
                } else {
                    viewModel.uiState.buyerNotHandleGuideShown.value = true
                }
            }
        }
        // While settling, a fixed notice strip is shown. Its warning tint at 10% alpha is
        // composited over the surface color, which gives the strip a solid tinted background.
        if (detail.isSettling) {
            Text(
                text = "预计24小时内结算完成，请耐心等待",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        AppTheme.colors.warning.copy(alpha = 0.1f)
                            .compositeOver(MaterialTheme.colorScheme.surface),
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppContentAlpha.high),
                style = AppTheme.typography.footnoteText,
            )
        }
        if (extras?.showDeliveredFiles == true) {
            // Only files that are both previewable and accessible are passed to the viewer.
            val previewFiles = detail.orderFiles.filter { it.isPreviewable && it.isAccessible }
            DeliveredFilesEntry(
                Modifier.appClickable(
                    onClick = {
                        previewFiles(context, previewFiles)
                    },
                ),
            )
        }
        // remember keeps the flag across recompositions. The MutableState itself goes to
        // BaseAlertDialog as shown, and the delegated var is what the row content's callback
        // writes.
        val showCancelTipState = remember { mutableStateOf(false) }
        var showCancelTip by showCancelTipState
        val cancelTip = extras?.cancelNewOrderTipForSeller
        // The dialog needs both the flag and a tip from extras. Missing title or description text
        // is replaced with empty strings.
        if (showCancelTip && cancelTip != null) {
            BaseAlertDialog(
                shown = showCancelTipState,
                title = cancelTip.title ?: "",
                message = AnnotatedString(cancelTip.description ?: ""),
                cancelText = stringResource(CommonStrings.cancel),
                confirmText = stringResource(OrderDetailStrings.cancelOrder),
                onConfirm = {
                    viewModel.sellerCancelCoroutine(context, detail.id)
                    showCancelTip = false
                },
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // showCancelTip is passed down together with a setter lambda that writes back into
            // this composable's state.
            BottomBarContentHuajia(
                viewModel = viewModel,
                showExtraAction = showExtraAction,
                showCancelTip = showCancelTip,
                onShowCancelTipChange = { showCancelTip = it },
            )
        }
    }
}

/**
 * Wraps each file URL as non-downloadable image data and opens the viewer at the first image.
 */
private fun previewFiles(context: Context, files: List<com.netease.huajia.orders_base.model.OrderFile>) {
    ImageViewerLauncher.openImages(context, files.map { ImageViewerLauncher.ImageData(url = it.fileUrl, canDownload = false) }, 0)
}
