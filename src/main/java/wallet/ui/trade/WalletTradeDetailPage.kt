/*
 * Renders a wallet transaction detail screen in Compose from the Billing held by
 * WalletTradeDetailViewModel. A Scaffold supplies a top bar whose back click asks the view model
 * to finish the activity. Its body stacks an amount and status header above a list of label-value
 * rows. Those rows are built through two TradeDetailItemRow overloads, one taking a plain string
 * and one taking arbitrary row content. When the billing carries a related business order,
 * BusinessOrderCard draws it, and resolveOrderAction turns the order's route type, order type and
 * ids into a navigation lambda, or null, which leaves the card unclickable.
 */
package wallet.ui.trade

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.interaction.clickableHuajia as clickableWithDesc
import com.netease.huajia.share.ShareUtil
import com.netease.huajia.wallet.model.Billing
import com.netease.huajia.wallet.model.BillingRelatedOrder
import com.netease.huajia.wallet.model.BillingRelatedOrder.OrderType
import com.netease.huajia.wallet.model.BillingRelatedOrder.DetailRouteType as TargetType
import com.netease.huajia.wallet.model.BillingType
import com.netease.huajia.R as CommonR
import compose.paddingAllInt as paddingDp
import compose.withAlpha
import app.image.AppImage as NetworkImage
import app.category.ListPage
import com.netease.huajia.R as ResourcesR
import app.route.OrderNavigator
import app.route.OrderNavigator2
import app.route.ProductDetailNavigator
import app.route.ProjectDetailRouter
import androidx.compose.material.Scaffold
import app.image2.LoadingScene as ImageScene
import app.theme.AppTheme
import app.text.TimeFormatter
import app.common.showToast
import appbar.NavigationIcon as TopBarIcon
import appbar.AppCommonTopAppBar as appCommonTopAppBar
import wallet2.WalletTradeDetailViewModel
import com.netease.huajia.R

/**
 * The view model defaults to the instance from the current ViewModelStoreOwner. PageContent's own
 * viewModel() default therefore resolves the same instance.
 */
@Composable
fun WalletTradeDetailPage(
    viewModel: WalletTradeDetailViewModel = viewModel(),
) {
    AppTheme {
        // The Scaffold passes inner padding to its content so the body is not drawn under the top
        // bar.
        Scaffold(
            scaffoldState = rememberScaffoldState(),
            topBar = {
                TopBar(
                    onBack = { viewModel.finishActivity() },
                )
            },
        ) {
            // `it` is the Scaffold's PaddingValues. Applying it as padding keeps the scrolling
            // column below the app bar.
            PageContent(
                modifier = Modifier.padding(it),
            )
        }
    }
}

/**
 * Shows only a back icon and forwards its click to onBack, which the page wires to finishing the
 * activity.
 */
@Composable
private fun TopBar(
    onBack: () -> Unit = {},
) {
    appCommonTopAppBar(
        title = stringResource(R.string.wallet_trade_detail),
        navigationIcon = TopBarIcon.BACK,
        onNavigationClick = onBack,
    )
}

@Composable
private fun PageContent(
    modifier: Modifier = Modifier,
    viewModel: WalletTradeDetailViewModel = viewModel(),
) {
    // With no billing loaded, the function returns before emitting anything, so the screen shows
    // only the top bar.
    val billing = viewModel.billing ?: return
    // The whole detail scrolls as one column, so long remark or order rows are never cut off at
    // the screen edge.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
    ) {
        PriceInfoBlock(billing)
        // The associated-refund click only sets the view model's loading flag here. Anything that
        // reacts to that flag lives in the view model.
        DetailInfoBlock(
            billing = billing,
            onOrderClick = {
                viewModel.loading = true
            },
        )
    }
}

@Composable
private fun PriceInfoBlock(
    billing: Billing,
) {
    val displayAmount = billing.amountDescription
    val displayStatus = billing.statusDescription
    // If both texts are null or blank, the header is skipped entirely, including its 8dp bottom
    // gap.
    if (displayAmount.isNullOrBlank() && displayStatus.isNullOrBlank()) {
        return
    }
    // Modifier order matters here. The first padding sits outside the background, leaving an 8dp
    // unpainted strip below the header that separates it from the details block. The second
    // padding insets the text inside the surface color.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp)
            .background(MaterialTheme.colors.surface)
            .padding(start = 12.dp, top = 24.dp, end = 12.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Amount and status are each optional, so with only a status the header shows a single
        // secondary-colored line.
        if (!displayAmount.isNullOrBlank()) {
            Text(
                text = displayAmount,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.h5,
            )
        }
        if (!displayStatus.isNullOrBlank()) {
            Text(
                text = displayStatus,
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

/**
 * Rows appear in a fixed order: time, account, remark, business order, order number, associated
 * refund. Only the time row is unconditional.
 */
@Composable
private fun DetailInfoBlock(
    billing: Billing,
    onOrderClick: () -> Unit,
) {
    // The context is read during composition so the copy click handler can use it later.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 0.dp, vertical = 4.dp),
    ) {
        // The trade time is stored in seconds and the formatter receives milliseconds, so a value
        // of 90 becomes 90000.
        TradeDetailItemRow(
            title = stringResource(CommonR.string.time),
            value = TimeFormatter.formatDateTime(billing.tradeTimeTsSecs * 1000, false, false, true),
        )
        // TradeAccountItem decides for itself whether to emit a row.
        TradeAccountItem(billing = billing)
        if (!billing.description.isNullOrBlank()) {
            TradeDetailItemRow(
                title = stringResource(R.string.wallet_trade_remark),
                value = billing.description,
            )
        }
        // A null businessOrder produces no card at all.
        billing.businessOrder?.let {
            BusinessOrderCard(
                order = it,
            )
        }
        if (!billing.tradeOrderId.isNullOrBlank()) {
            // Tapping the order number copies it to the clipboard and shows a toast. The clickable
            // carries a fixed description label.
            TradeDetailItemRow(
                title = stringResource(R.string.wallet_trade_order_number),
                value = billing.tradeOrderId,
                modifier = Modifier.clickableWithDesc("交易详情-交易订单号") {
                    // The copy call needs an Activity. If the context is not one, the tap does
                    // nothing and no toast appears.
                    val activity = context as? Activity ?: return@clickableWithDesc
                    ShareUtil.copyToClipboard(
                        activity = activity,
                        text = billing.tradeOrderId,
                    )
                    context.showToast(context.getString(R.string.wallet_trade_order_number_copied))
                },
            )
        }
        // The associated billings themselves are not listed. A non-empty list only adds an entry
        // row that invokes onOrderClick.
        if (!billing.associatedBillings.isNullOrEmpty()) {
            AssociatedRefundItem(
                onClick = onOrderClick,
            )
        }
    }
}

@Composable
private fun TradeAccountItem(
    billing: Billing,
) {
    // No account text means no row, whatever the billing type.
    if (billing.tradeAccountDescription.isNullOrBlank()) {
        return
    }
    // Profit and Withdrawal share the income-account label. Any Other subclass and a null type
    // fall back to the generic account label.
    val titleRes = when (billing.type) {
        BillingType.Profit, BillingType.Withdrawal -> R.string.wallet_trade_income_account
        BillingType.Payment -> R.string.wallet_trade_payment_account
        BillingType.Refund -> R.string.wallet_trade_refund_account
        is BillingType.Other, null -> R.string.wallet_trade_account
    }
    TradeDetailItemRow(
        title = stringResource(titleRes),
        value = billing.tradeAccountDescription,
    )
}

/**
 * The value column shows a fixed prompt, and the whole row, not just the text, is clickable.
 */
@Composable
private fun AssociatedRefundItem(
    onClick: () -> Unit,
) {
    TradeDetailItemRow(
        title = stringResource(R.string.wallet_trade_associated_refund),
        content = {
            TradeDetailItemContentDefault(
                text = stringResource(R.string.wallet_trade_view_associated_refund),
                modifier = Modifier.weight(1f),
            )
        },
        modifier = Modifier.clickableWithDesc("查看关联记录", onClick = onClick),
    )
}

/**
 * Overload for plain text values. It delegates to the content-slot overload using the standard
 * end-aligned value text.
 */
@Composable
private fun TradeDetailItemRow(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    // weight(1f) gives the value all width left after the title, so TextAlign.End pins it to the
    // row's right edge.
    TradeDetailItemRow(
        title = title,
        content = {
            TradeDetailItemContentDefault(
                text = value,
                modifier = Modifier.weight(1f),
            )
        },
        modifier = modifier,
    )
}

/**
 * Shared layout for every row: full width, 12dp horizontal inset, a 12dp gap between title and
 * content, and vertical centering.
 */
@Composable
private fun TradeDetailItemRow(
    title: String,
    content: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title gets the same 6dp vertical padding as the default value text, so both line up
        // in a single-line row.
        TradeDetailItemTitle(
            text = title,
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 6.dp),
        )
        // The content runs in RowScope, which is what lets callers apply weight to their value.
        content()
    }
}

/**
 * Label text with secondary alpha, used both for row titles and the order card heading.
 */
@Composable
private fun TradeDetailItemTitle(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        style = MaterialTheme.typography.body2,
    )
}

/**
 * Value text in the full onSurface color, aligned to the end of whatever width its modifier
 * grants.
 */
@Composable
private fun TradeDetailItemContentDefault(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier.padding(horizontal = 0.dp, vertical = 6.dp),
        color = MaterialTheme.colors.onSurface,
        textAlign = TextAlign.End,
        style = MaterialTheme.typography.body2,
    )
}

/**
 * Points-store and VIP orders end early. Every other type, including null, falls through to the
 * full card.
 */
@Composable
private fun BusinessOrderCard(
    order: BillingRelatedOrder,
) {
    // Points-store and VIP orders only show their title as a plain row
    when (order.type) {
        OrderType.POINTS_STORE,
        OrderType.VIP -> {
            if (!order.name.isNullOrBlank()) {
                TradeDetailItemRow(
                    title = stringResource(R.string.wallet_trade_detail),
                    value = order.name,
                )
            }
            // This return leaves the composable, so no card is drawn for these types even when the
            // name is blank.
            return
        }

        // These types are listed explicitly with Unit so the when stays exhaustive. They continue
        // to the card below.
        null,
        OrderType.PRODUCT,
        OrderType.PRODUCT_OVS,
        OrderType.COMMISSION,
        OrderType.PHYSICAL -> Unit
    }

    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val title = stringResource(R.string.wallet_trade_detail)
        TradeDetailItemTitle(text = title)
        // The action is computed once per order value and kept across recompositions. A different
        // order recomputes it, using the context current at that moment.
        val action by remember(order) {
            mutableStateOf(resolveOrderAction(context, order))
        }
        // The clickable is added only when resolveOrderAction returned a lambda; otherwise the
        // modifier passes through unchanged and the card stays inert. The background comes before
        // the padding, so the 8dp inset sits inside the rounded background.
        Row(
            modifier = Modifier
                .background(AppTheme.colors.background, RoundedCornerShape(4.dp))
                .let { modifier ->
                    action?.let { modifier.clickableWithDesc(title, onClick = it) } ?: modifier
                }
                .paddingDp(8),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The cover image and the placeholder share the 48dp size and 3.43dp corner, so the
            // layout does not shift between the two cases.
            val imageSize = 48.dp
            val cornerRadius = 3.43.dp
            val media = order.cover
            // Without a cover, the placeholder drawable is shown. A Color.Unspecified tint keeps
            // the drawable's own colors instead of recoloring it.
            if (media != null) {
                NetworkImage(
                    null,
                    url = media.url,
                    scene = ImageScene.WALLET_TRADE_RECORD,
                    width = imageSize,
                    height = imageSize,
                    modifier = Modifier,
                    cornerRadius = cornerRadius,
                )
            } else {
                Icon(
                    painter = painterResource(ResourcesR.drawable.order_cover_placeholder),
                    contentDescription = null,
                    modifier = Modifier
                        .size(imageSize)
                        .clip(RoundedCornerShape(cornerRadius)),
                    tint = Color.Unspecified,
                )
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The order name is limited to one line and ellipsized, so a long name cannot push
                // the second line down.
                if (!order.name.isNullOrBlank()) {
                    Text(
                        text = order.name,
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.subtitle2,
                    )
                }
                val name = order.orderDescription
                val desc = order.priceDescription
                // The second line appears if either text is present. The description slot takes
                // the remaining width even when empty, so a lone price still sits at the right
                // end. For example, a blank description with a price renders an empty weighted
                // text followed by the price.
                if (!name.isNullOrBlank() || !desc.isNullOrBlank()) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = order.orderDescription.orEmpty(),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.body2,
                        )
                        // The price is a tertiary-alpha caption with a 4dp gap after the
                        // description.
                        if (!order.priceDescription.isNullOrBlank()) {
                            Text(
                                text = order.priceDescription,
                                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                                style = AppTheme.text.caption,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Returns null when the order has no page to open
private fun resolveOrderAction(
    context: Context,
    order: BillingRelatedOrder,
): (() -> Unit)? {
    // The route type picks the destination family. ORDER needs id and ITEM needs itemId; a missing
    // id returns null before the order type is even checked.
    return when (order.detailRouteType) {
        TargetType.ORDER -> {
            if (order.id == null) {
                return null
            }
            // Product and overseas-product orders open the same order detail, while commission and
            // physical orders use their own navigators. Null, points-store and VIP types have no
            // order page.
            when (order.type) {
                null,
                OrderType.POINTS_STORE,
                OrderType.VIP -> null

                // The inner braces form a lambda that is the branch's value. Navigation therefore
                // runs only when the card is tapped, not while the action is being resolved.
                OrderType.PRODUCT -> {
                    {
                        OrderNavigator2.openOrderDetail(
                            context = context,
                            id = order.id,
                        )
                    }
                }

                OrderType.PRODUCT_OVS -> {
                    {
                        OrderNavigator2.openOrderDetail(
                            context = context,
                            id = order.id,
                        )
                    }
                }

                OrderType.COMMISSION -> {
                    {
                        ProjectDetailRouter.openOrderDetail(
                            context = context,
                            orderId = order.id,
                        )
                    }
                }

                OrderType.PHYSICAL -> {
                    {
                        OrderNavigator.openOrderDetail(
                            context = context,
                            orderId = order.id,
                        )
                    }
                }
            }
        }

        // Under ITEM, physical orders join null, points-store and VIP in having no item page.
        TargetType.ITEM -> {
            if (order.itemId == null) {
                return null
            }
            when (order.type) {
                null,
                OrderType.POINTS_STORE,
                OrderType.VIP,
                OrderType.PHYSICAL -> null

                // Product and overseas-product items differ only in the isOversea flag. Both pass
                // the wallet trade detail page as referer.
                OrderType.PRODUCT -> {
                    {
                        ProductDetailNavigator.openProductDetail(
                            context = context,
                            id = order.itemId,
                            referer = ListPage.WALLET_TRADE_DETAIL,
                            isOversea = false,
                        )
                    }
                }

                OrderType.PRODUCT_OVS -> {
                    {
                        ProductDetailNavigator.openProductDetail(
                            context = context,
                            id = order.itemId,
                            referer = ListPage.WALLET_TRADE_DETAIL,
                            isOversea = true,
                        )
                    }
                }

                // Commission item ids open a project detail rather than an order detail.
                OrderType.COMMISSION -> {
                    {
                        ProjectDetailRouter.openProjectDetail(
                            context = context,
                            projectId = order.itemId,
                        )
                    }
                }
            }
        }

        // With no route type, there is no action and the card is not clickable.
        null -> null
    }
}
