/*
 * Renders an order snapshot screen in Compose from the data held by an OrderSnapshotViewModel.
 * OrderSnapshotPageDM draws the page background and scaffold. It hands loading to AppLoadableSync,
 * which calls loadOrderSnapshotData with the view model's orderId and keeps the resulting load
 * state in the view model's toaster. Once viewModel.orderSnapshot holds a value,
 * SnapshotPageContentDM stacks the product, price and order-information blocks in a scrolling
 * column, and the bottom bar offers a chat button. The content and the bottom bar both draw
 * nothing while orderSnapshot is null. The chat target and the header user are picked the same
 * way: the buyer when the logged-in user is the seller, otherwise the seller.
 */
package orderdetail.overseas

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.button2.AppSquareIconButtonDM
import app.category.ListPage
import app.common.formatCurrencyText
import app.image.CommonImage
import app.image.SquareAvatarImageAllShape
import app.interaction.appClickable
import app.layout.AppLoadableSync
import app.layout.AppScaffold
import app.loadable.LoadState
import app.price.PriceFormatter
import app.repository2.LoginManager
import app.res2.DrawableRes
import app.route.ProductDetailNavigator
import app.text2.AppInlineText
import app.text2.UserNameText
import app.theme.AppTheme
import app.ui.ext.paddingAll
import compose.withAlpha
import app.ui.modifier.applyPageInsets
import app.ui.modifier.applyPageStyle
import app.ui.spacer.DividerLine
import app.ui.spacer.FilledWeakSpacer
import app.util.format.TimeFormatter
import com.netease.huajia.product_order_detail.model.OrderSnapshot
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.route.ChatRouter
import orderdetail2.FooterBinding
import orderdetail2.OrderSnapshotViewModel
import preview.PreviewBrushes
import products.ui.ProductTypeTagsRow

/**
 * Bottom bar with a single chat button that opens a conversation with the other party of the
 * order. It reads the snapshot from the same view model the page passes in.
 */
@Composable
private fun SnapshotBottomBarDM(
    viewModel: OrderSnapshotViewModel = viewModel(),
) {
    // The context is captured during composition because the onClick lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Returns before emitting anything while the snapshot is not loaded, so no divider or button
    // appears until data arrives.
    val snapshot = viewModel.orderSnapshot.value ?: return
    // For example, if snapshot.seller.uid equals LoginManager.userAccount, the viewer is the
    // seller and the chat opens with the buyer's nimAccountId; otherwise the chat opens with the
    // seller's. Preview mode always takes the seller, so previews do not depend on login state.
    val chatUserId =
        if (PreviewBrushes.isInComposePreviewMode()) {
            snapshot.seller.nimAccountId
        } else if (snapshot.seller.uid == LoginManager.userAccount) {
            snapshot.buyer.nimAccountId
        } else {
            snapshot.seller.nimAccountId
        }
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.n()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DividerLine()
        // An empty text leaves an icon-only button; the colour is the i() content colour at the
        // theme's medium alpha.
        AppSquareIconButtonDM(
            text = "",
            icon = DrawableRes.iconChat,
            modifier = Modifier.paddingAll(12),
            color = MaterialTheme.colors.i().withAlpha(AppTheme.alphas.medium),
            onClick = {
                ChatRouter.startChat(context, chatUserId)
            },
        )
    }
}

/**
 * Snapshot body: a scrolling column of the three blocks, followed by a filler below it. Like the
 * bottom bar, it emits nothing while orderSnapshot is null.
 */
@Composable
fun SnapshotPageContentDM(
    modifier: Modifier = Modifier,
    viewModel: OrderSnapshotViewModel = viewModel(),
) {
    val snapshot = viewModel.orderSnapshot.value ?: return
    Column(
        modifier = modifier,
    ) {
        // Only this inner column scrolls. The Spacer after it takes weight(1f) of the outer
        // column, so when the blocks are shorter than the screen, the leftover height is painted
        // with colors.c().
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
        ) {
            ProductInfoBlock(snapshot)
            FilledWeakSpacer()
            // Arguments are positional. A discount of 0 or less becomes null through takeIf, so
            // for example a discountAmount of 0 is passed the same as a missing discount.
            PriceInfoBlock(
                false,
                snapshot.totalAmount,
                snapshot.discountAmount?.takeIf { it > 0 },
                snapshot.priceDetail,
                snapshot.paymentDetail,
            )
            FilledWeakSpacer()
            OrderInformationBlock(snapshot)
        }
        Spacer(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(MaterialTheme.colors.c()),
        )
    }
}

/**
 * Entry composable for the page. onBackClicked is wired to the top bar's back icon, and the given
 * viewModel is shared with the bottom bar.
 */
@Composable
fun OrderSnapshotPageDM(
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: OrderSnapshotViewModel = viewModel(),
) {
    // The page background brush takes brand.light at alpha 0.5 at stop 0 and at alpha 0.1 at stop
    // 1. Page style and insets are applied around it.
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .applyPageStyle()
                .background(
                    Brush.d(
                        0f to AppTheme.colors.brand.light.withAlpha(0.5f),
                        1f to AppTheme.colors.brand.light.withAlpha(0.1f),
                    ),
                )
                .applyPageInsets(),
    ) {
        // The scaffold content area is inset by innerPadding plus an extra 16dp at the top. It has
        // rounded 16dp top corners and a brush that reaches full n() colour by stop 0.2, starting
        // from n() at alpha 0.595.
        AppScaffold(
            topBar = {
                AppCommonTopAppBar(
                    title = stringResource(FooterBinding.snapshotTitle),
                    navigationIcon = NavigationIcon.BACK,
                    onNavigationBtnClick = onBackClicked,
                    contentColor = Color.d(),
                )
            },
            bottomBar = {
                SnapshotBottomBarDM(viewModel)
            },
            backgroundColor = Color.e(),
        ) { innerPadding ->
            Box(
                modifier =
                    Modifier
                        .padding(innerPadding)
                        .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp)
                        .fillMaxSize()
                        .background(
                            brush =
                                Brush.p(
                                    0f to MaterialTheme.colors.n().withAlpha(0.595f),
                                    0.2f to MaterialTheme.colors.n(),
                                ),
                            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                        ),
            ) {
                // Load state lives in viewModel.toaster.loadState, so onLdChange writes it back
                // there and the state survives recomposition. loadData turns the Boolean from
                // loadOrderSnapshotData into LOADED on true, or a retryable error on false, which
                // lets AppLoadableSync offer a retry.
                AppLoadableSync(
                    ld = viewModel.toaster.loadState.value,
                    onLdChange = { viewModel.toaster.loadState.value = it },
                    loadData = {
                        if (viewModel.loadOrderSnapshotData(viewModel.orderId)) {
                            LoadState.LOADED
                        } else {
                            LoadState.ERROR_CAN_BE_RETRIED
                        }
                    },
                    errorMessage = viewModel.toaster.errorMessage,
                    content = {
                        SnapshotPageContentDM()
                    },
                )
            }
        }
    }
}

/**
 * Order metadata card: a title, then label/value rows spaced 12dp apart, for order number,
 * creation time, optional payment time and payment method.
 */
@Composable
private fun OrderInformationBlock(snapshot: OrderSnapshot) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.n())
                .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(FooterBinding.orderInfoTitle),
            color = MaterialTheme.colors.i(),
            style = AppTheme.text.title,
        )
        LabelValueInlineRow(
            label = stringResource(FooterBinding.orderNoLabel),
            value = snapshot.orderNo,
        )
        // createTime is multiplied by 1000 before formatting, so a stored value of 60 reaches
        // TimeFormatter.formatDate as 60000.
        LabelValueInlineRow(
            label = stringResource(FooterBinding.createTimeLabel),
            value = TimeFormatter.formatDate(snapshot.createTime * 1000, true),
        )
        // When payTime is null, as for an unpaid order, the payment-time row is left out entirely
        // rather than shown empty.
        snapshot.payTime?.let {
            LabelValueInlineRow(
                label = stringResource(FooterBinding.payTimeLabel),
                value = TimeFormatter.formatDate(it * 1000, true),
            )
        }
        LabelValueInlineRow(
            label = stringResource(FooterBinding.paymentMethodLabel),
            value = snapshot.paymentMethodName,
        )
    }
}

/**
 * Product section. It has a header with the counterparty's avatar and name, then a clickable row
 * with the cover, name, type tags and price that opens the product detail in snapshot mode. Below
 * a spacer come details that depend on the product type.
 */
@Composable
private fun ProductInfoBlock(
    snapshot: OrderSnapshot,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Shows the counterparty: the buyer when the current user is the seller
    val userInfo =
        if (PreviewBrushes.isInComposePreviewMode()) {
            snapshot.seller
        } else if (snapshot.seller.uid == LoginManager.userAccount) {
            snapshot.buyer
        } else {
            snapshot.seller
        }
    val product = snapshot.product
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier =
                Modifier
                    .padding(vertical = 16.dp)
                    .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The end padding of 12dp balances the 12dp start padding that the avatar applies
            // through its own contentPadding.
            Row(
                modifier =
                    Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SquareAvatarImageAllShape(
                    url = userInfo.avatar,
                    size = 24.dp,
                    contentPadding = PaddingValues(start = 12.dp, end = 8.dp),
                    avatarFrame = userInfo.avatarFrame,
                    useFrame = true,
                )
                UserNameText(
                    user = userInfo.user,
                    color = MaterialTheme.colors.i(),
                    style = AppTheme.text.caption,
                )
            }
            // Tapping anywhere on this row opens the product detail for snapshot.product.id with
            // isSnapshot = true and from = ListPage.OTHERS.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .appClickable("", onClick = {
                            ProductDetailNavigator.openProductDetail(
                                context,
                                snapshot.product.id,
                                from = ListPage.OTHERS,
                                isSnapshot = true,
                            )
                        })
                        .padding(horizontal = 12.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The cover is drawn as a 64dp square with 4dp corners; the name column takes the
                // remaining width through weight(1f).
                val imageSize = 64.dp
                CommonImage(
                    null,
                    url = product.cover.url,
                    width = imageSize,
                    height = imageSize,
                    radius = 4.dp,
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The product name is limited to two lines and ends in an ellipsis. The type
                    // tags are drawn inline as a prefix before the name.
                    AppInlineText(
                        text = AnnotatedString(product.name),
                        modifier = modifier,
                        color = MaterialTheme.colors.i(),
                        style = AppTheme.text.body,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        prefix = {
                            ProductTypeTagsRow(
                                tags = product.type,
                                isOfficial = product.isOfficial,
                            )
                        },
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The currency symbol is requested with usdPrice = true and drawn in
                        // caption style, followed by snapshot.price formatted in price style, both
                        // in the brand main colour.
                        Text(
                            text = PriceFormatter.currencySymbol(usdPrice = true),
                            color = AppTheme.colors.brand.main,
                            style = AppTheme.text.caption,
                        )
                        Text(
                            text = formatCurrencyText(snapshot.price),
                            color = AppTheme.colors.brand.main,
                            style = AppTheme.text.price,
                        )
                    }
                }
                Icon(
                    painter = painterResource(DrawableRes.iconArrowRight),
                    contentDescription = null,
                    tint = MaterialTheme.colors.i().withAlpha(AppTheme.alphas.low),
                )
            }
        }
        FilledWeakSpacer()
        // Only General and Finished products get a detail section. The listed remaining types,
        // including any ProductType.Value, fall through to an empty branch, leaving just the
        // spacer above.
        when (product.type) {
            ProductType.General -> {
                // A null deadline gives a null timestamp, and the deadline row below is then
                // skipped. The value is scaled by 1000L before formatting.
                val timestamp =
                    snapshot.deadline?.let {
                        TimeFormatter.formatDate(it * 1000L)
                    }
                // The plain let (not ?.let) runs even when inquiry is null, so the product
                // description is used whenever there is no inquiry or no requirement. A non-null
                // but blank requirement does not fall back, and the row is then hidden by the
                // blank check below.
                val finalNote =
                    snapshot.inquiry?.requirement.let { it ?: snapshot.product.description }
                Column(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    if (!timestamp.isNullOrBlank()) {
                        LabelValueInlineRow(
                            label = stringResource(FooterBinding.deadlineLabel),
                            value = timestamp,
                        )
                    }
                    if (!finalNote.isNullOrBlank()) {
                        LabelValueInlineRow(
                            label = stringResource(FooterBinding.requirementLabel),
                            value = finalNote,
                        )
                    }
                    // The add-ons section appears only when the inquiry exists and its
                    // extraOptions list is non-null and non-empty.
                    snapshot.inquiry?.extraOptions?.takeIf { it.isNotEmpty() }?.let { addOns ->
                        InquiryAddOnsContent(addOns)
                    }
                }
            }

            // For finished products, the product description is passed as realName, together with
            // the names of the snapshot's files. Null files become an empty list, so the summary
            // always gets a list.
            ProductType.Finished -> {
                val realName = product.description
                val fileNames = snapshot.files?.map { it.fileName } ?: emptyList()
                FinishedProductRequestSummary(realName, fileNames)
            }

            ProductType.Auction,
            ProductType.Roll,
            ProductType.SevenDays,
            ProductType.TwentyFourHours,
            is ProductType.Value,
            -> {
            }
        }
    }
}
