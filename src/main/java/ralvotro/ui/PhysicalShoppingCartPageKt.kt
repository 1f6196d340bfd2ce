/*
 * Renders the physical-goods shopping cart screen in Compose. All the composables read one
 * ShoppingCartViewModel: visibleGoods drives the list, selectedGoods and goodsCounts drive the row
 * state and the bottom total, and loadState and refreshing drive loading. PhysicalShoppingCartPage
 * places BottomBar and the loadable, pull-to-refresh PageContent inside a scaffold. PageContent
 * shows an empty layout or one ShoppingCartItem per good. Row interactions call back into the view
 * model through updateGoodsCount, setGoodsSelected, deleteGoods or deletionDialog, and BottomBar
 * shows ShippingFreeTip above the checkout row.
 */
package ralvotro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppCommonTopAppBar as AppTopBar
import app.button2.AppButtonMedium as AppButton
import app.button2.AppCheckBoxIcon as AppCheckBox
import app.common.formatCurrency
import app.common.formatCurrencyWithoutSpacing
import app.common.showToast
import app.interaction.clickableHuajia
import app.interaction.combinedClickableHuajia
import app.interaction.onClickAppDebounced
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.SwipeRefreshLayout as PullRefreshLayout
import app.media2.MediaSelection
import app.ralvotro.detail.ShoppingCartViewModel
import theme.ThemeTokens as AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.LineSpacer
import app.ui.spacer.WeakSpacer
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.ShoppingCartGoods
import compose.withAlpha
import form.IncrementDecrementBlock as FormIncrementDecrementBlock
import kotlinx.coroutines.launch
import ralvibex.MeetShippingFreeConditionTip
import ralvibex.NorvoMexItemInfoColumn as NorvoMexItem
import ralvibex.PhysicalCover
import ralvibex.DefaultBottomUnitPrice as PhysicalPrice
import com.netease.huajia.R

@Composable
private fun BottomBar(viewModel: ShoppingCartViewModel = viewModel(), onSettlementClicked: () -> Unit) {
    // Returns before building anything when the cart has no visible goods, so the bottom bar
    // disappears together with the list when PageContent shows its empty layout.
    if (viewModel.visibleGoods.isEmpty()) return
    val context = LocalContext.current

    // Counts selected entries, not units; two units of one good still count as 1.
    val totalCount = viewModel.selectedGoods.size
    // 选中商品的 数量 × 单价 之和
    val totalPrice by remember {
        derivedStateOf {
            viewModel.selectedGoods.sumOf { goods ->
                (viewModel.goodsCounts[goods.id] ?: 0) * (goods.sku.priceCents ?: 0L)
            }
        }
    }
    Column(modifier = Modifier.background(MaterialTheme.colorScheme.surface)) {
        LineSpacer()
        // Passes the selected total in cents and the view model's threshold, which may be null.
        ShippingFreeTip(totalPrice, viewModel.shippingFreeThreshold)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.weight(1f)
            ) {
                // The narrow no-break space keeps the label and the number together on one line.
                Text(
                    text = "${stringResource(R.string.physical_shopping_cart_selected_count)}\u202f$totalCount",
                    modifier = Modifier.alignByBaseline(),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.medium),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Draws a separator between the count and the total, shifted down 2dp to line up
                // with the baselined texts.
                LineSpacer(
                    Modifier
                        .padding(horizontal = 6.dp, vertical = 0.dp)
                        .offset(y = 2.dp)
                )
                Text(
                    text = stringResource(R.string.physical_shopping_cart_total),
                    modifier = Modifier.alignByBaseline(),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.medium),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The total is a cent value, and formatCurrency turns it into the displayed price.
                Text(
                    text = totalPrice.formatCurrency(),
                    modifier = Modifier
                        .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .alignByBaseline(),
                    color = AppTheme.colors.price.main,
                    style = AppTheme.typography.title16Bold,
                )
            }
            AppButton(
                text = stringResource(R.string.physical_shopping_cart_settlement),
                onClick = onClickAppDebounced(null) {
                    // totalCount is the value read during the last composition, so the check
                    // reflects the selection the user currently sees.
                    if (totalCount == 0) {
                        showToast(context, context.getString(R.string.toast_select_goods))
                    } else {
                        onSettlementClicked()
                    }
                },
            )
        }
    }
}

/**
 * Shows the cart rows, or the empty layout when there are no visible goods, and turns row
 * callbacks into view model calls.
 */
@Composable
fun PageContent(
    onBackPhysicalWorkshopClicked: () -> Unit,
    onEditGoodsClicked: (ShoppingCartGoods) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ShoppingCartViewModel = viewModel()
) {
    val visibleGoods = viewModel.visibleGoods
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val goodsCounts = viewModel.goodsCounts
    val selectedGoods = viewModel.selectedGoods
    // With no visible goods, the empty layout's button leaves through
    // onBackPhysicalWorkshopClicked, and no list is built.
    if (visibleGoods.isEmpty()) {
        EmptyLayout(
            title = stringResource(R.string.physical_shopping_cart_empty),
            modifier = modifier.fillMaxSize(),
            buttonText = stringResource(R.string.physical_shopping_cart_back_to_workshop),
            onButtonClick = onBackPhysicalWorkshopClicked,
        )
        return
    }
    LazyColumn(modifier = modifier) {
        // Each row is keyed by pagingItemId, so rows keep their identity when goods are removed or
        // reordered. A single constant contentType means all rows share one layout type.
        items(
            count = visibleGoods.size,
            key = { index -> visibleGoods[index].pagingItemId },
            contentType = { 1 },
        ) { index ->
            if (index != 0) FilledWeakSpacer()
            val item = visibleGoods[index]
            // Selection is matched by id, so a good is checked when any selected entry has the
            // same id as this row.
            val selected = selectedGoods.any { it.id == item.id }
            // The count may be null when the view model holds no entry for this good, and the
            // stepper receives that null.
            val count = goodsCounts[item.id]
            ShoppingCartItem(
                goods = item,
                count = count,
                checked = selected,
                onCountChanged = { newValue ->
                    viewModel.updateGoodsCount(context, item, newValue)
                },
                onCheckedChanged = { newValue ->
                    if (newValue) {
                        // A true value comes from a long press on the card. Instead of selecting
                        // the good, it asks the view model to show the deletion dialog, and
                        // cancelling that dialog does not reset the count to one.
                        viewModel.deletionDialog.value = ShoppingCartViewModel.DataToShowDeletionDialog(
                            goods = item,
                            restoreCountToOneWhenCancel = false
                        )
                        return@ShoppingCartItem
                    }
                    coroutineScope.launch {
                        // A false value deletes the good at once, without a dialog, in a coroutine
                        // tied to this composable.
                        viewModel.deleteGoods(context, item)
                    }
                },
                onEditClicked = {
                    onEditGoodsClicked(item)
                },
                onCoverClicked = {
                    viewModel.setGoodsSelected(item, !selected)
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Entry point for the cart screen. onCheckedChanged is used as the top bar's navigation click and
 * does nothing by default.
 */
@Composable
fun PhysicalShoppingCartPage(
    viewModel: ShoppingCartViewModel = viewModel(),
    onSettlementClicked: () -> Unit,
    onBackPhysicalWorkshopClicked: () -> Unit,
    onEditGoodsClicked: (ShoppingCartGoods) -> Unit,
    onCheckedChanged: () -> Unit = {}
) {
    val context = LocalContext.current
    // The same viewModel is passed to BottomBar and PageContent, so the total and the list read
    // the same selection and counts.
    AppScaffold(
        topBar = {
            AppTopBar(
                title = stringResource(R.string.physical_shopping_cart_title),
                onNavigationClick = onCheckedChanged
            )
        },
        bottomBar = {
            BottomBar(
                viewModel = viewModel,
                onSettlementClicked = onSettlementClicked
            )
        },
        content = { paddingValues ->
            AppLoadableStateful(
                state = viewModel.loadState.value,
                errorWithRetryText = viewModel.errorMessage.value,
                updateState = {
                    viewModel.loadState.value = it
                },
                performLoad = {
                    viewModel.loadShoppingCartDetail(context)
                }
            ) {
                // Pull-to-refresh runs the same loadShoppingCartDetail call as the initial load.
                // The spinner follows viewModel.refreshing, not this coroutine.
                val coroutineScope = rememberCoroutineScope()
                PullRefreshLayout(
                    isRefreshing = viewModel.refreshing.value,
                    onRefresh = {
                        coroutineScope.launch {
                            viewModel.loadShoppingCartDetail(context)
                        }
                    },
                ) {
                    // The scaffold padding goes on the list, so the rows are not hidden under the
                    // top and bottom bars.
                    PageContent(
                        onBackPhysicalWorkshopClicked = onBackPhysicalWorkshopClicked,
                        onEditGoodsClicked = onEditGoodsClicked,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues),
                        viewModel = viewModel
                    )
                }
            }
        }
    )
}

/**
 * Shows nothing when there is no threshold, a "condition met" tip when the total reaches the
 * threshold, or otherwise a banner stating the threshold.
 */
@Composable
private fun ShippingFreeTip(
    totalPrice: Long,
    shippingFreeThreshold: Long?,
    modifier: Modifier = Modifier
) {
    if (shippingFreeThreshold == null) return
    // Reaching the threshold exactly counts as met. For example, a threshold of 9900 and a total
    // of 9900 shows MeetShippingFreeConditionTip.
    if (totalPrice >= shippingFreeThreshold) {
        MeetShippingFreeConditionTip(null)
        return
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primary.withAlpha(0.1f))
            .padding(horizontal = 12.dp, vertical = 3.5.dp)
    ) {
        Text(
            text = stringResource(R.string.physical_shopping_cart_shipping_free_label),
            color = MaterialTheme.colorScheme.primary,
            style = AppTheme.typography.body12Medium,
        )
        LineSpacer(
            Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
            MaterialTheme.colorScheme.primary.withAlpha(0.15f)
        )
        // Takes the remaining width and ellipsizes to one line, so a long formatted threshold
        // cannot push the row wider than the screen.
        Text(
            text = stringResource(
                R.string.physical_shopping_cart_shipping_free_threshold,
                shippingFreeThreshold.formatCurrencyWithoutSpacing()
            ),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.body12,
        )
    }
}

/**
 * 购物车单品条目
 *
 * @param checked true 是选中 false 是不选中
 */
@Composable
private fun ShoppingCartItem(
    goods: ShoppingCartGoods,
    count: Int?,
    checked: Boolean,
    onCountChanged: (Int?) -> Unit,
    onCheckedChanged: (Boolean) -> Unit,
    onEditClicked: () -> Unit,
    modifier: Modifier = Modifier,
    onCoverClicked: () -> Unit
) {
    val sku = goods.sku
    // 商品是否可用
    val isAvailable = goods.available
    // 不可用时盖在条目上的半透明遮罩色
    val overlayColor = MaterialTheme.colorScheme.surface.withAlpha(0.5f)
    // The same size is used for the cover and for the info column's minimum height. Because the
    // column uses SpaceBetween, the price row sits at the cover's bottom edge.
    val coverSize = 90.dp
    // A long press anywhere on the card reports checked = true, which PageContent turns into the
    // deletion dialog. A plain tap on the card does nothing.
    Row(
        verticalAlignment = Alignment.Top,
        modifier = modifier
            .fillMaxWidth()
            .combinedClickableHuajia(
                labelForClicked = "购物车商品-整个卡片",
                labelForLongClicked = "购物车商品-整个卡片",
                indication = null,
                onLongClick = { onCheckedChanged(true) },
                onClick = {},
            )
            .background(MaterialTheme.colorScheme.surface)
            .drawWithContent {
                // Content is drawn first, so the half-transparent overlay sits on top of it. The
                // overlay is placed before the padding modifier, so it covers the whole card,
                // padding included.
                drawContent()
                if (!isAvailable) {
                    drawRect(color = overlayColor, size = size)
                }
            }
            .padding(start = 0.dp, top = 12.dp, end = 12.dp, bottom = 12.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
        ) {
            // Only available goods can be toggled. Tapping the checkbox calls onCoverClicked,
            // which PageContent uses to flip the selection. debounceMillis is 0, so rapid taps are
            // not held back.
            val checkBoxModifier = if (isAvailable) {
                Modifier.clickableHuajia(
                    label = "购物车商品-CheckBox",
                    indication = null,
                    debounceMillis = 0L,
                    onClick = onCoverClicked
                )
            } else {
                Modifier
            }
            AppCheckBox(
                checked,
                checkBoxModifier.padding(start = 12.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
                isAvailable,
                16.dp,
                Color.White
            )

            // A missing cover URL gives a null media for the cover.
            val media = goods.coverUrl?.let { Media(it) }
            // Available goods label the cover with the edit text, and unavailable goods show their
            // unavailableDesc instead.
            val label = if (isAvailable) {
                stringResource(R.string.physical_shopping_cart_edit)
            } else {
                goods.unavailableDesc
            }
            // Tapping the cover opens editing, but only for available goods.
            val coverModifier = if (isAvailable) {
                Modifier.clickableHuajia(
                    label = "购物车商品-封面",
                    indication = null,
                    onClick = onEditClicked
                )
            } else {
                Modifier
            }
            PhysicalCover(
                MediaSelection(media = media),
                coverModifier,
                label,
                size = coverSize
            )
        }

        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .weight(1f)
                .heightIn(min = coverSize)
        ) {
            // The name and the spec descriptions are each limited to a single line.
            NorvoMexItem(
                sku.name,
                sku.specsDescriptions,
                maxLines = 1,
                maxRows = 1
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp)
            ) {
                // The price is drawn only when the SKU has one, and it fills the space to the left
                // of the stepper.
                sku.priceCents?.let {
                    PhysicalPrice(it, Modifier.weight(1f))
                }
                // Unavailable goods show no quantity stepper. The stepper goes from 0 up to
                // buyCountLimit, or up to Int.MAX_VALUE when there is no limit. It does not accept
                // typed input, and each change goes to onCountChanged.
                if (isAvailable) {
                    FormIncrementDecrementBlock(
                        modifier = Modifier.offset(x = 14.dp),
                        value = count,
                        minValue = 0,
                        maxValue = sku.buyCountLimit ?: Int.MAX_VALUE,
                        editable = false,
                        onCountChanged = onCountChanged
                    )
                }
            }
        }
    }
}
