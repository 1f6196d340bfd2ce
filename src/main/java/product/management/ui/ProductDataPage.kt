/*
 * Renders a seller's data page for one product from the detail held in ProductDetailViewModel.
 * Until productDetail is non-null, only the top bar is shown. Once loaded, a scrolling column
 * shows the product card, an optional two-per-row grid of order stats, an optional strip of stats,
 * and a block with the product id, publish time, publish and audit status, and audit reason. The
 * private composables read only their arguments and the theme. User actions reach the view model
 * only through lambdas: tapping an order-stat tile assigns viewModel.orderStat, and tapping the
 * stat strip sets viewModel.isLoading to true.
 */
package product.management.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.formatCurrencyWithOvs
import app.image.AppImage
import app.layout.AppScaffold
import app.product.state.ProductDetailViewModel
import app.text.TimeFormatter
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.ui.spacer.GroupSpacer
import appbar.AppCommonTopAppBar
import audit2.AuditStatus
import com.netease.huajia.product_management.network.ProductResp.OrderStat
import com.netease.huajia.product_management.network.ProductResp.Stat
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.R as DesignR
import com.netease.huajia.R
import product.manage.ProductIcons
import products.ui.ProductAttributeTag
import products.ui.ProductTypeTag
import compose.paddingAllInt
import app.product.model.ProductStatus
import tracking.trackedClickable
import app.theme.AppTheme as BaseTheme
import androidx.compose.material.Icon
import androidx.compose.material.Text

/**
 * Reads viewModel.productDetail on each recomposition, so the content appears as soon as the view
 * model publishes a detail. The default argument asks Compose for the ViewModel scoped to the
 * current owner.
 */
@Composable
fun ProductDataPage(
    onBackClicked: () -> Unit,
    viewModel: ProductDetailViewModel = viewModel(),
) {
    AppScaffold(topBar = {
        AppCommonTopAppBar(title = "", onNavigationClick = onBackClicked)
    }) { innerPadding ->
        val detail = viewModel.productDetail
        // Binding productDetail to a local lets the compiler smart-cast it once, and gives the
        // whole body one consistent snapshot of it.
        if (detail != null) {
            val item = detail.product
            val extras = detail.extras

            // The whole page scrolls as one column, which is why the lazy grid in
            // OrderStatInfoBlock must cap its own height.
            Column(
                Modifier.padding(innerPadding).verticalScroll(rememberScrollState())
            ) {
                ProductCard(
                    item,
                    viewModel.isOverseas,
                )
                val orderStats = extras.orderStats
                // A null or empty list skips both the spacer and the grid, so no empty gap is left
                // above the next spacer.
                if (!orderStats.isNullOrEmpty()) {
                    GroupSpacer()
                    // The tapped OrderStat is handed back unchanged and stored on the view model.
                    // Whatever follows is decided there.
                    OrderStatInfoBlock(orderStats) { viewModel.orderStat = it }
                }
                GroupSpacer()

                Column(
                    Modifier.padding(horizontal = 0.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    if (extras.stats.isNotEmpty()) {
                        // Taps anywhere on the strip run this one handler; no individual stat is
                        // passed along.
                        ProductStatInfoBlock(extras.stats) {
                            viewModel.isLoading = true
                        }
                    }

                    ProductExtraInfoBlock(item)
                }
            }
        }
    }
}

/**
 * Lays out the info rows in a fixed order. The first padding sits outside the rounded background
 * and acts as a 12dp side margin. The second padding sits inside it and insets the rows, so
 * swapping them would change the card's outline.
 */
@Composable
private fun ProductExtraInfoBlock(
    item: ProductForSeller,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 0.dp)
            .background(AppTheme.colors.background, RoundedCornerShape(4.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {

        ProductExtraInfoRow(
            stringResource(R.string.product_id),
            value = item.id,
        )

        // The row is left out entirely when the time is null. Otherwise the value is multiplied by
        // 1000 before formatting, so 60 is passed as 60000.
        item.lastPublishTimeSecs?.let {
            ProductExtraInfoRow(
                "",
                value = TimeFormatter.formatDateTime(
                    it * 1000,
                    hideLeadingZero = false,
                    showSeconds = false,
                    hideSameYear = false,
                ),
            )
        }

        // The `!!` throws if publishStatusDesc is null, so a loaded product must carry it. Only
        // PUBLISH gets the positive color.
        ProductExtraInfoRow(
            stringResource(R.string.publish_status),
            value = item.publishStatusDesc!!,
            valueColor = when (item.publishStatus) {
                ProductStatus.PUBLISH -> BaseTheme.colors.positive
                else -> BaseTheme.colors.textPrimary
            },
        )


        // This `when` is an expression with no else branch, so it must cover every AuditStatus
        // plus null. A new status value will not compile until it gets a branch here. AppTheme and
        // BaseTheme name the same imported object, so both error branches give the same color.
        val auditStatusColor = when (item.auditStatus) {
            AuditStatus.PASSED, null -> { BaseTheme.colors.textPrimary }
            AuditStatus.ILLEGAL -> { BaseTheme.colors.error }
            AuditStatus.UNAUDITED,
            AuditStatus.SUSPECTING -> { AppTheme.colors.error }
        }
        // A null auditTitle still shows the row, with an empty value.
        ProductExtraInfoRow(
            stringResource(R.string.audit_status),
            value = item.auditTitle ?: "",
            valueColor = auditStatusColor,
        )

        // Copying the reason into a local allows the smart cast. The tips block appears only for a
        // non-empty reason and also receives the audit status.
        val auditReason = item.auditReason
        if (auditReason != null && auditReason.isNotEmpty()) {
            ProductAuditTipsBlock(
                Modifier.padding(horizontal = 0.dp, vertical = 6.dp),
                item.auditStatus,
                auditReason,
            )
        }

    }
}

/**
 * SpaceBetween pins the label to the start and the value to the end. Only the value Box reacts to
 * clicks, and only when isClickable is true; the label never does.
 */
@Composable
private fun ProductExtraInfoRow(
    name: String,
    value: String,
    modifier: Modifier = Modifier,
    valueColor: Color = BaseTheme.colors.textPrimary,
    isClickable: Boolean = false,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            name,
            Modifier.padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
            color = BaseTheme.colors.textPrimary,
            style = AppTheme.typography.body,
        )
        // The arrow is drawn at CenterEnd in the same Box, over the 18dp end padding reserved on
        // the value text. Long values are therefore ellipsized before they reach the arrow.
        Box(
            Modifier.clickable(enabled = isClickable, onClick = onClick),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // Leave room for the trailing arrow when the row is clickable
            Text(
                value,
                Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = (if (isClickable) 18 else 0).dp,
                    bottom = 0.dp,
                ),
                color = valueColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.body,
            )
            if (isClickable) {
                Icon(
                    painterResource(DesignR.drawable.ic_arrow_right),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
            }
        }
    }
}

/**
 * The clip comes before trackedClickable, so the touch feedback stays inside the rounded corners.
 * FlowRow wraps after five items: seven stats give one row of five and one of two, and each row is
 * spaced on its own.
 */
@Composable
private fun ProductStatInfoBlock(
    list: List<Stat>?,
    onClick: () -> Unit,
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(AppTheme.colors.background)
                .trackedClickable(
                    tag = "",
                    onClick = onClick,
                )
    ) {
        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            maxItemsInEachRow = 5,
        ) {
            // A null list draws no stats, only the arrow icon.
            list?.forEach { item ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        item.value.formatCount(),
                        color = BaseTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.number,
                    )
                    Text(
                        item.title,
                        Modifier.padding(top = 4.dp),
                        color = BaseTheme.colors.textPrimary.copy(alpha = AppTheme.alphas.secondary),
                        style = AppTheme.typography.caption,
                    )
                }
            }
        }
        // Drawn after the FlowRow inside the Box, so it sits on top of the stats at the top-end
        // corner.
        Icon(
            painterResource(ProductIcons.statArrow),
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopEnd),
            tint = Color.Unspecified,
        )
    }
}

@Composable
private fun OrderStatInfoBlock(
    orderStats: List<OrderStat>,
    onOrderStatClick: (OrderStat) -> Unit,
) {
    // A lazy grid inside the page's verticalScroll needs a finite maximum height. Compose rejects
    // infinite height constraints there, so the grid is capped at the screen height in dp.
    val availableHeight = LocalConfiguration.current.screenHeightDp

    // One fixed column means each grid item is a whole row of tiles. The horizontal spacing given
    // to the grid therefore has nothing to separate; the Row's own spacing does that work.
    LazyVerticalGrid(
        columns = GridCells.Fixed(1),
        modifier = Modifier
            .paddingAllInt(12)
            .heightIn(max = availableHeight.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val rowCount = 2
        // Splits the stats into rows of two. Five stats become [[a,b],[c,d],[e]], giving three
        // grid items.
        val rowDataList = orderStats.chunked(rowCount)
        items(rowDataList) { list ->
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                list.forEach { stat ->
                    OrderStatItem(
                        stat,
                        onOrderStatClick,
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                    )
                }
                // Fill the rest of a short row so every item keeps the same width
                val placeholderCount = rowCount - list.size
                // For the row [e], placeholderCount is 2 - 1 = 1, so one weighted Spacer fills the
                // other half and e keeps half the width.
                if (placeholderCount > 0) {
                    for (i in 0 until placeholderCount) {
                        Spacer(
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        }
    }
}

/**
 * The modifier order matters: clip, then click handling, background, border, and finally inner
 * padding. Touch feedback is clipped to the shape, and the text is inset inside the border. Colors
 * come from item.style in the light or dark variant; a null background falls back to the theme
 * background. The tracking tag is the stat's value string.
 */
@Composable
private fun OrderStatItem(
    item: OrderStat,
    onClick: (OrderStat) -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(4.dp),
) {
    val borderColor = if (isSystemInDarkMode()) {
        item.style.getBorderDarkColor()
    } else {
        item.style.getBorderColor()
    }
    val clickableModifier = modifier
        .clip(shape)
        .trackedClickable(
            tag = "${item.value}",
            onClick = { onClick(item) },
        )
    val backgroundColor = if (isSystemInDarkMode()) {
        item.style.getBackgroundDarkColor()
    } else {
        item.style.getBackgroundColor()
    }
    val backgroundModifier = clickableModifier.background(
        backgroundColor ?: AppTheme.colors.background,
        shape,
    )
    // Border fades out from the stat's color
    val borderedModifier = if (borderColor != null) {
        backgroundModifier.border(
            0.5.dp,
            Brush.linearGradient(0f to borderColor, 1f to Color.Transparent),
            shape,
        )
    } else {
        backgroundModifier
    }
    Column(
        modifier = borderedModifier.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
    ) {
        Text(
            item.title,
            color = BaseTheme.colors.textPrimary,
            style = AppTheme.typography.number,
        )
        Row(
            Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                item.value,
                Modifier.weight(1f, fill = false),
                color = BaseTheme.colors.textPrimary.copy(alpha = AppTheme.alphas.secondary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.caption,
            )
            // The icon only marks that tips exist. It has no click handler of its own; the whole
            // tile handles taps.
            if (!item.tips.isNullOrEmpty()) {
                Icon(
                    painterResource(DesignR.drawable.ic_tips),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = BaseTheme.colors.textPrimary.copy(alpha = AppTheme.alphas.tertiary),
                )
            }
        }
    }
}

/**
 * Shows a 64dp square cover with ProductTypeTag stacked on top of it in a Box, and beside it a
 * weighted column that takes the remaining width. The price comes from priceCents, formatted
 * through formatCurrencyWithOvs with the isOverseas flag.
 */
@Composable
private fun ProductCard(
    item: ProductForSeller,
    isOverseas: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier.paddingAllInt(12)) {
        val imageSize = 64.dp
        Box {
            AppImage(
                url = item.coverUrl.url,
                width = imageSize,
                height = imageSize,
            )
            ProductTypeTag(item.productType)
        }
        Column(
            Modifier
                .weight(1f)
                .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ProductAttributeTag(
                    item.productAttributeTag,
                    Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
                )
                Text(
                    item.name,
                    color = BaseTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.subtitle,
                )
            }
            Text(
                item.priceCents.formatCurrencyWithOvs(isOverseas),
                Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                color = AppTheme.colors.primary,
                style = AppTheme.typography.label,
            )
        }
    }
}
