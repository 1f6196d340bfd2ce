/*
 * Renders a product order's detail screen in Jetpack Compose: a top bar, a scrolling body with a
 * product card, an order info card and a pay method chooser, and a bottom bar. Each screen-level
 * composable reads the same ProductOrderDetailViewModel's orderDetail LiveData and draws nothing
 * until it holds a value. The order status, run through when expressions that list every status
 * plus null, decides which rows, titles and sections appear. Taps on users and products navigate
 * directly, while the other actions only write flags or selections into the view model's state.
 * productOrderContent reuses the two cards for the process page, passing the viewer's real seller
 * role.
 */
package product_order_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.config2.UserPermissions
import app.button2.AppIconButton
import com.netease.huajia.product_order_detail.model.OrderDetail
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.R as CommonR
import app.coupon.ui.CouponSelector
import com.netease.huajia.R as CouponR
import app.route.ProductDetailNavigator
import app.ui.spacer.FilledGroupSpacer as ThickDivider
import app.ui.divider.ListDivider as ThinDivider
import app.text.TimeFormatter as TimeFormat
import app.image.Avatar
import app.image.AppImage as RemoteImage
import productorders.OrderStatus2 as OrderStatus
import com.netease.huajia.R as OrderCoreR
import com.netease.huajia.R as OrderDetailR
import app.order.detail.CouponUIState as CouponUiState
import app.order.detail.OrderDetailViewModel as ProductOrderDetailViewModel
import ralvibex.OrderParamItemRow as DefaultParamItem
import ralvibex.OrderParamItemRow
import pay.ui.PayMethodLayout
import paymethod.PayMethodLayoutDefaults
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.filter
import popup.TipsPopup as HintPopup
import popup.PopupDirection
import ui.util.formatPrice
import com.netease.huajia.R as ProductR
import productui.DeliveryStageList
import products.ui.ProductAttributeTag
import products.ui.ProductTypeTag
import app.layout.AppScaffold
import app.layout.OneRowWithFixedTrailLayout
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon as TopBarNavIcon
import app.ui.util.expandTouchArea as expandTouchTarget
import tracking.trackedClickable
import app.text2.UserName as UserNameText
import app.util.exhaustive
import app.price.PriceFormatter.formatCents as formatYuanText

/**
 * Draws the order number, times, pay and refund fields as label and value rows under a card title,
 * closed by an 8dp surface-coloured strip. The order status decides whether anything is drawn at
 * all.
 */
@Composable
private fun OrderInfoCard(detail: OrderDetail) {
    // The card is only shown for timed-out, cancelled or refused orders.
    val showPayStatus =
        when (detail.status) {
            // Timed-out and cancelled-payment orders get the card without the pay status row.
            // Buyer-cancelled and seller-refused orders also show that row when
            // payStatusDescription is present.
            OrderStatus.PAY_TIMEOUT, OrderStatus.PAY_CANCELLED -> false
            OrderStatus.BUYER_CANCELLED, OrderStatus.SELLER_REFUSED -> true
            // A null status and every remaining status return here, so the composable emits
            // nothing for them, not even the title.
            null,
            OrderStatus.ONGOING,
            OrderStatus.FINISHED,
            OrderStatus.TERMINATED,
            OrderStatus.ADMIN_CLOSED,
            OrderStatus.WAIT_SELLER_PRICE,
            OrderStatus.WAIT_BUYER_CONFIRM_PRICE,
            OrderStatus.NEW,
            OrderStatus.PAID,
            -> return
        }
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            text = stringResource(OrderDetailR.string.order_info),
            style = AppTheme.typography.cardTitle,
            color = MaterialTheme.colors.onSurface,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 8.dp),
        )
        DefaultParamItem(stringResource(OrderDetailR.string.order_number), detail.id)
        // createTimeSeconds is multiplied by 1000 to give milliseconds before formatting, so 90
        // becomes 90000. refundTime below gets the same scaling, while payTime and closeTime are
        // passed through as they are.
        DefaultParamItem(
            stringResource(OrderDetailR.string.order_create_time),
            TimeFormat.formatDateTime(detail.createTimeSeconds * 1000, false, false, false),
        )
        // Pay and close times are optional. A null value drops its row rather than showing an
        // empty one.
        detail.payTime?.let {
            DefaultParamItem(stringResource(OrderDetailR.string.pay_time), it)
        }
        detail.closeTime?.let {
            DefaultParamItem(stringResource(OrderDetailR.string.close_time), it)
        }
        if (showPayStatus) {
            detail.payStatusDescription?.let {
                DefaultParamItem(stringResource(OrderDetailR.string.pay_status), it)
            }
        }
        if (detail.refundTime != null) {
            DefaultParamItem(
                stringResource(OrderDetailR.string.refund_time),
                TimeFormat.formatDateTime(detail.refundTime * 1000, false, false, false),
            )
        }
        // Unlike the rows around it, the refund status row is always drawn. A null description
        // shows as an empty value in the secondary colour.
        DefaultParamItem(
            stringResource(OrderDetailR.string.refund_status),
            detail.refundStatusDescription ?: "",
            color = MaterialTheme.colors.secondary,
        )
        if (detail.refundNo != null) {
            DefaultParamItem(stringResource(OrderDetailR.string.refund_no), detail.refundNo)
        }
        Spacer(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .background(MaterialTheme.colors.surface),
        )
    }
}

/**
 * Shows the pay method chooser for an unpaid order and reloads the order after a successful
 * payment. It draws nothing until orderDetail has a value.
 */
@Composable
private fun PayMethodContent(viewModel: ProductOrderDetailViewModel = viewModel()) {
    val order = viewModel.orderDetail.observeAsState().value ?: return
    val payMethods = viewModel.payMethods.observeAsState().value
    val payAccount = viewModel.payAccount.observeAsState().value

    // Reload the order each time a payment result is reported.
    LaunchedEffect(Unit) {
        // snapshotFlow emits again only when the value it reads changes, and the filter keeps only
        // true. So each false-to-true switch of showPaySuccess triggers one reload with the
        // loading indicator, for as long as this composable stays in composition.
        snapshotFlow { viewModel.uiState.showPaySuccess.value }.filter { it }.collect {
            viewModel.loadOrderDetailWithLoading(order.id)
        }
    }

    // Only NEW orders get any UI here. Every other status, including null, falls through to the
    // empty branch.
    when (order.status) {
        OrderStatus.NEW -> {
            // The chooser is hidden from the seller and until payMethods has loaded. A selection
            // is written back to selectedPayOption, whose value the layout is then given as the
            // current choice.
            if (!order.isCurrentUserSeller && payMethods != null) {
                // The pay method list as the built ConfirmOrderActivity shows it.
                PayMethodLayout(
                    payMethods,
                    viewModel.selectedPayOption.value,
                    expandable = true,
                    contentPadding = PayMethodLayoutDefaults.contentPadding,
                    itemPadding = PayMethodLayoutDefaults.itemPadding,
                    onSelected = { viewModel.selectedPayOption.value = it },
                )
            }
        }
        null,
        OrderStatus.PAY_TIMEOUT,
        OrderStatus.PAY_CANCELLED,
        OrderStatus.BUYER_CANCELLED,
        OrderStatus.SELLER_REFUSED,
        OrderStatus.ONGOING,
        OrderStatus.FINISHED,
        OrderStatus.TERMINATED,
        OrderStatus.ADMIN_CLOSED,
        OrderStatus.WAIT_SELLER_PRICE,
        OrderStatus.WAIT_BUYER_CONFIRM_PRICE,
        OrderStatus.PAID,
        -> {}
    }
}

/**
 * Builds the product card: the other party's avatar and name, the product summary, an optional
 * spec row, delivery stages, price rows and the total. isSeller only gates the spec row.
 * detail.isCurrentUserSeller decides whose profile is shown, whether the discount row appears and
 * which total is computed.
 */
@Composable
private fun ProductInfoCard(
    isSeller: Boolean,
    detail: OrderDetail,
    viewCouponsUiState: CouponUiState,
    showUrgentDialog: () -> Unit,
) {
    val context = LocalContext.current
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
        ) {
            OneRowWithFixedTrailLayout(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentStart = {
                    Row(
                        modifier =
                            Modifier.clickable {
                                // The counterpart is chosen by the same rule for the click target,
                                // avatar, frame and name: a seller sees the buyer, and anyone else
                                // sees the seller.
                                UserDetailRouter.openUserDetail(
                                    context,
                                    UserDetailRouter.FromPage.PRODUCT_ORDER,
                                    uid = if (detail.isCurrentUserSeller) detail.buyer.uid else detail.seller.uid,
                                )
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(
                            if (detail.isCurrentUserSeller) detail.buyer.avatar else detail.seller.avatar,
                            24.dp,
                            Modifier.align(Alignment.CenterVertically),
                            spacePadding = PaddingValues(16.dp, 16.dp, 8.dp, 16.dp),
                            frameBackgroundUrl = if (detail.isCurrentUserSeller) detail.buyer.avatarFrame else detail.seller.avatarFrame,
                            withFrame = true,
                        )
                        UserNameText(
                            (if (detail.isCurrentUserSeller) detail.buyer else detail.seller).toBasicUser(),
                            MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = AppTheme.typography.body,
                        )
                    }
                },
                contentStartTrail = {},
                contentEnd = {},
            )
            val product = detail.productOriginalSnapshot
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Tapping the summary row opens the product snapshot, passing both the
                            // product id and this order's id.
                            ProductDetailNavigator.openProductSnapshot(context, product.productId, detail.id, false)
                        }.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
            ) {
                Box {
                    RemoteImage(
                        null,
                        width = 64.dp,
                        height = 64.dp,
                        url = product.coverImage.url,
                    )
                    // The type tag is drawn inside the same Box after the cover, so it is stacked
                    // over the 64dp image.
                    ProductTypeTag(product.type)
                }
                Column(
                    modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ProductAttributeTag(
                            product.productAttributeTag,
                            Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
                        )
                        Text(
                            text = product.name,
                            overflow = TextOverflow.Ellipsis,
                            style = AppTheme.typography.title,
                            color = MaterialTheme.colors.onSurface,
                            maxLines = 2,
                        )
                    }
                    Row(
                        modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(ProductR.string.unit_price),
                            color = MaterialTheme.colors.onSurface.copy(alpha = TextAlpha.secondary),
                            style = AppTheme.typography.caption,
                        )
                        Text(
                            text = formatYuanText(detail.productPriceCents),
                            color = MaterialTheme.colors.onSurface.copy(alpha = TextAlpha.secondary),
                            style = AppTheme.typography.price,
                        )
                    }
                }
            }
            ThinDivider(horizontalPadding = 16.dp)
            ThinDivider()
            // The result page always passes isSeller = false, so there this row depends only on a
            // non-blank typeDescription. The process page passes the real seller flag and hides
            // the row from sellers.
            if (!isSeller && !product.typeDescription.isBlank()) {
                OrderParamItemRow(stringResource(ProductR.string.product_spec), valueContent = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = product.typeDescription,
                            color = MaterialTheme.colors.onSurface,
                            style = AppTheme.typography.body,
                        )
                        val text = product.typeExplainTip ?: ""
                        // The help icon and its popup appear only for a non-blank typeExplainTip.
                        // A null tip is first mapped to an empty string, which also hides them.
                        if (!text.isBlank()) {
                            // remember keeps the popup's visibility across recompositions of this
                            // row. HintPopup receives the MutableState itself rather than its
                            // current value.
                            val showHint = remember { mutableStateOf(false) }
                            HintPopup(text, showHint, PopupDirection.TOP_L2R, 18.dp, 2.dp, 18.dp) {
                                AppIconButton(
                                    CommonR.drawable.ic_help,
                                    padding = PaddingValues(start = 2.dp),
                                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                ) {
                                    // text is non-blank inside this branch, so a tap always sets
                                    // the popup state to true.
                                    showHint.value = !text.isBlank()
                                }
                            }
                        }
                    }
                })
            }
            // Delivery stages are listed only for NEW and PAID orders. Below, they also need the
            // snapshot to have at least one stage.
            val showDeliveryStages =
                when (detail.status) {
                    null,
                    OrderStatus.PAY_TIMEOUT,
                    OrderStatus.PAY_CANCELLED,
                    OrderStatus.BUYER_CANCELLED,
                    OrderStatus.SELLER_REFUSED,
                    OrderStatus.ONGOING,
                    OrderStatus.FINISHED,
                    OrderStatus.TERMINATED,
                    OrderStatus.ADMIN_CLOSED,
                    OrderStatus.WAIT_SELLER_PRICE,
                    OrderStatus.WAIT_BUYER_CONFIRM_PRICE,
                    -> false
                    OrderStatus.NEW, OrderStatus.PAID -> true
                }.exhaustive
            val deliveryStages = product.deliveryStages
            if (showDeliveryStages && !deliveryStages.isNullOrEmpty()) {
                ThickDivider()
                Text(
                    text = stringResource(ProductR.string.delivery_stages),
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.typography.title,
                )
                Text(
                    text = stringResource(ProductR.string.delivery_stages_tip),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = TextAlpha.tertiary),
                    style = AppTheme.typography.hint,
                )
                // The list receives the product price in cents alongside the stages.
                DeliveryStageList(
                    deliveryStages,
                    detail.productPriceCents,
                )
            }
            // A NEW order gets a thick divider and a pay method heading above the price rows. Any
            // other status gets a 1dp line in the background colour, inset 16dp on each side with
            // 8dp above and below.
            if (detail.status == OrderStatus.NEW) {
                Spacer(modifier = Modifier.height(8.dp))
                ThickDivider()
                Text(
                    text = stringResource(ProductR.string.pay_method),
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.typography.title,
                )
            } else {
                Spacer(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .height(1.dp)
                            .background(MaterialTheme.colors.background),
                )
            }
            val service = detail.premiumService
            // A missing premiumService, or an itemCount of 0 or less, leaves serviceTitle null, so
            // the price row has no subtitle. A count of 3 gives the premium_service_count string
            // filled with "3".
            val serviceCount = service?.itemCount?.takeIf { it > 0 }
            val serviceTitle =
                if (serviceCount == null) {
                    null
                } else {
                    stringResource(
                        OrderCoreR.string.premium_service_count,
                        serviceCount.toString(),
                    )
                }
            // The order price row forwards taps to showUrgentDialog. Both callers in this document
            // set uiState.urgentDialogVisible to true.
            DefaultParamItem(
                stringResource(OrderDetailR.string.order_price),
                formatYuanText(detail.productPriceCents),
                subtitle = serviceTitle,
                onClick = showUrgentDialog,
            )
            // A null deductionAmount counts as 0, so the discount row appears only for a positive
            // amount and only when the viewer is not the seller. An amount of 500 shows as "-"
            // followed by formatYuanText(500).
            if ((detail.deductionAmount ?: 0L) > 0L && !detail.isCurrentUserSeller) {
                DefaultParamItem(
                    stringResource(CouponR.string.discount),
                    "-" + formatYuanText(detail.deductionAmount!!),
                    textStyle = AppTheme.typography.emphasis,
                )
            }
            // The quote remark row appears only when the remark is neither null nor blank.
            if (!detail.quoteRemark.isNullOrBlank()) {
                OrderParamItemRow(stringResource(CouponR.string.discount), valueContent = {
                    Text(
                        text = detail.quoteRemark,
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.typography.body,
                    )
                })
            }
            // The coupon selector requires the storeCoupon flag to be exactly true, so both null
            // and false hide it. The coupon state must also report available coupons. A tap only
            // sets expanded to true.
            if (UserPermissions.storeCoupon.get() == true && !viewCouponsUiState.hasNoAvailableCoupons()) {
                OrderParamItemRow(stringResource(CouponR.string.discount), valueContent = {
                    CouponSelector(
                        Modifier.trackedClickable("") {
                            viewCouponsUiState.expanded.value = true
                        },
                        viewCouponsUiState,
                        MaterialTheme.colors.onSurface,
                    )
                })
            }
            // NEW orders label the total as the amount to pay. Every other status, including null,
            // labels it as seller income or buyer paid, depending on the viewer's role.
            val totalPriceLabel =
                when (detail.status) {
                    null,
                    OrderStatus.PAY_TIMEOUT,
                    OrderStatus.PAY_CANCELLED,
                    OrderStatus.BUYER_CANCELLED,
                    OrderStatus.SELLER_REFUSED,
                    OrderStatus.ONGOING,
                    OrderStatus.FINISHED,
                    OrderStatus.TERMINATED,
                    OrderStatus.ADMIN_CLOSED,
                    OrderStatus.WAIT_SELLER_PRICE,
                    OrderStatus.WAIT_BUYER_CONFIRM_PRICE,
                    OrderStatus.PAID,
                    -> {
                        if (detail.isCurrentUserSeller) {
                            stringResource(OrderDetailR.string.seller_income)
                        } else {
                            stringResource(OrderDetailR.string.buyer_paid)
                        }
                    }
                    OrderStatus.NEW -> stringResource(ProductR.string.amount_to_pay)
                }.exhaustive
            // The seller's figure adds the selected coupon's price to incomeCents, counting 0 when
            // no coupon is selected. Income 9000 and a coupon of 1000 give 10000 cents. Buyers see
            // payPriceCents unchanged.
            val totalPriceValue =
                if (detail.isCurrentUserSeller) {
                    detail.incomeCents + (viewCouponsUiState.selectedCoupon.value?.couponPriceCents ?: 0L)
                } else {
                    detail.payPriceCents
                }
            DefaultParamItem(
                totalPriceLabel,
                formatYuanText(totalPriceValue),
                textStyle = AppTheme.typography.price.copy(color = AppTheme.colors.brand.primary),
            )
        }
    }
}

/**
 * Top app bar whose title follows the order status and the viewer's role, with a back button and a
 * trailing icon. It draws nothing until orderDetail has a value.
 */
@Composable
fun TopBar(
    viewModel: ProductOrderDetailViewModel = viewModel(),
    onBackPressed: () -> Unit,
) {
    val order = viewModel.orderDetail.observeAsState().value ?: return
    val title =
        when (order.status) {
            // These statuses, and a null status, leave the title empty.
            null,
            OrderStatus.ONGOING,
            OrderStatus.FINISHED,
            OrderStatus.TERMINATED,
            OrderStatus.ADMIN_CLOSED,
            OrderStatus.WAIT_SELLER_PRICE,
            OrderStatus.WAIT_BUYER_CONFIRM_PRICE,
            -> ""
            OrderStatus.PAY_TIMEOUT,
            OrderStatus.PAY_CANCELLED,
            OrderStatus.BUYER_CANCELLED,
            OrderStatus.SELLER_REFUSED,
            -> stringResource(OrderDetailR.string.title_order_closed)
            OrderStatus.NEW -> stringResource(OrderDetailR.string.title_wait_pay)
            // PAID picks the seller or buyer wording from isCurrentUserSeller.
            OrderStatus.PAID ->
                stringResource(
                    when {
                        order.isCurrentUserSeller -> OrderDetailR.string.title_paid_seller
                        else -> OrderDetailR.string.title_paid_buyer
                    },
                )
        }.exhaustive
    // A tap on the trailing icon only sets uiState.topEndIconClicked to true, and this composable
    // never resets it.
    AppCommonTopAppBar(
        title = title,
        navigationIcon = TopBarNavIcon.BACK,
        onNavigationClick = { onBackPressed() },
        actions = {
            Icon(
                painter = painterResource(CommonR.drawable.ic_draw_draft_more),
                contentDescription = "",
                modifier =
                    Modifier
                        .clickable { viewModel.uiState.topEndIconClicked.value = true }
                        .expandTouchTarget(12),
                tint = MaterialTheme.colors.onSurface,
            )
        },
    )
}

/**
 * Scrolling body of the result page. It stacks the product card, built with a fixed non-seller
 * flag, then the order info card and the pay method section in one vertically scrolling column.
 */
@Composable
private fun ResultStatePageContent(viewModel: ProductOrderDetailViewModel = viewModel()) {
    val order = viewModel.orderDetail.observeAsState().value ?: return
    // Leave room below the content for the bottom bar.
    val bottomPadding =
        with(LocalDensity.current) {
            (viewModel.badgeCount.observeAsState().value ?: 0).toDp()
        }
    // bottomPadding treats the observed badgeCount as a pixel count and converts it with the
    // current density, so 100 at density 2.0 gives 50dp and a null value gives 0. The padding
    // follows verticalScroll in the chain, so it is added at the end of the scrolled content.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
                .verticalScroll(rememberScrollState())
                .padding(bottom = bottomPadding),
    ) {
        ThinDivider()
        // isSeller is fixed to false here, so on this page the spec row does not depend on the
        // viewer's role.
        ProductInfoCard(
            isSeller = false,
            detail = order,
            viewCouponsUiState = viewModel.couponsUIState,
            showUrgentDialog = { viewModel.uiState.urgentDialogVisible.value = true },
        )
        ThinDivider()
        // For NEW orders OrderInfoCard draws nothing, so PayMethodContent follows the product card
        // directly.
        OrderInfoCard(order)
        PayMethodContent(viewModel)
    }
}

/**
 * Puts the top bar, the bottom bar and the content into AppScaffold. All three receive the same
 * view model instance, so they read one orderDetail and write into one shared UI state.
 */
@Composable
fun ResultStatePage(
    viewModel: ProductOrderDetailViewModel = viewModel(),
    onBackPressed: () -> Unit,
) {
    AppScaffold(
        modifier = Modifier.i().g(),
        topBar = {
            TopBar(
                viewModel = viewModel,
                onBackPressed = onBackPressed,
            )
        },
        bottomBar = {
            OrderDetailBottomBar(viewModel)
        },
    ) {
        ResultStatePageContent(
            viewModel = viewModel,
        )
    }
}

/** The process page's order content: the product and order cards of the result page, as the order's seller or buyer sees them. */
@Composable
internal fun productOrderContent(viewModel: ProductOrderDetailViewModel) {
    val order = viewModel.orderDetail.observeAsState().value ?: return
    // Unlike the result page, this passes the viewer's real seller flag, so sellers do not get the
    // spec row.
    ProductInfoCard(
        isSeller = order.isCurrentUserSeller,
        detail = order,
        viewCouponsUiState = viewModel.couponsUIState,
        showUrgentDialog = { viewModel.uiState.urgentDialogVisible.value = true },
    )
    // No divider separates the two cards here. OrderInfoCard still draws only for the four closed
    // statuses.
    OrderInfoCard(order)
}
