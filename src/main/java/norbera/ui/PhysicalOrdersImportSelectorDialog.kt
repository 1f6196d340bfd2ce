/*
 * Shows a full-height bottom sheet that lists the user's orders page by page, lets them pick one,
 * and passes the pick back to the caller. The view model's paged orders flow is collected into
 * lazy paging items. The chosen order is kept in local state, set by tapping a row and read by the
 * confirm button. Confirm checks that an order is chosen and that its SKU may be published, and
 * shows a toast otherwise. OrderItem draws each card, and openSupportPage serves the button on the
 * empty placeholder.
 */
package norbera.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.R
import app.nordanex.ImportOrdersViewModel
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.common.showToast
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.layout.EmptyLayout
import theme.ThemeTokens as AppTheme
import app.theme.isSystemInDarkMode
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import app.button2.AppButtonLarge as appButtonLarge
import app.interaction.clickableHuajia as clickableTracked
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import app.media2.MediaSelection
import app.category.ListPage
import app.route.RalvoTroRoutes
import com.netease.huajia.physical_store.model.NorbeRaImportOrdersPayload.Order
import ralvibex.PhysicalCover
import ralvibex.DefaultBottomUnitPrice as defaultBottomUnitPrice
import ralvibex.NorvoMexItemInfoColumn as norvoMexItemInfoColumn

/**
 * The sheet is always shown, so the caller controls visibility by composing this function or not.
 * onDismissed runs on an outside tap and on the close button. onConfirmClicked only receives an
 * order whose sku.canPublishToStore is not false.
 */
@Composable
fun PhysicalOrdersImportSelectorDialog(
    viewModel: ImportOrdersViewModel = viewModel(),
    onConfirmClicked: (Order) -> Unit,
    onDismissed: () -> Unit
) {
    val loading = viewModel.loading.value
    val pagingOrders = viewModel.orders.collectAsLazyPagingItems()
    // The selection lives in remember, so it is lost when the dialog leaves composition. Rows
    // compare it by id, so a reloaded item with the same id still shows as selected.
    var selectedOrder by remember { mutableStateOf<Order?>(null) }
    val context = LocalContext.current
    // The bottom navigation inset comes in pixels and is converted to a plain dp number, matching
    // windowHeight's units for the subtraction below.
    val navigationBarHeight = with(LocalDensity.current) {
        WindowInsets.navigationBars.getBottom(this).toDp().value
    }
    // For example, an 800 dp screen with a 48 dp navigation bar gives a sheet 752 dp tall.
    val windowHeight = LocalConfiguration.current.run {
        screenHeightDp.dp.value
    }
    BottomSheetDialog(
        show = true,
        dismissOnClickOutside = true,
        onDismiss = onDismissed,
    ) {
        BottomSheetDialogScaffold(
            // The sheet fills the screen except for the navigation bar
            modifier = Modifier.height((windowHeight - navigationBarHeight).dp),
            topBar = {
                dialogDefaultTopBar(stringResource(R.string.physical_import_orders_title), onClose = onDismissed)
            },
            content = {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    ListPageLoader(
                        items = pagingOrders,
                    ) {
                        // Empty placeholder once the first load finished without any order
                        if (pagingOrders.loadState.refresh is LoadState.NotLoading && pagingOrders.itemCount == 0) {
                            // This branch only appears once the refresh has finished with no
                            // items. During the first load, or after a failed refresh, the list
                            // branch is used instead, and its footer shows the load state.
                            EmptyLayout(
                                stringResource(R.string.physical_import_orders_empty),
                                Modifier.fillMaxSize(),
                                buttonText = stringResource(R.string.physical_import_orders_empty_button)
                            ) {
                                context.openSupportPage()
                            }
                        } else {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
                            ) {
                                // Content types 1, 2 and 3 separate the leading spacer, the order
                                // rows and the footer, so the lazy list only reuses compositions
                                // between items of the same kind.
                                item(contentType = 1) {
                                    GroupSpacer()
                                }
                                // The key is read through pagingOrders[index], which also counts
                                // as an access and can trigger loading of the next page. Keys must
                                // be unique in a LazyColumn, so two orders sharing a pagingItemId
                                // would make it throw.
                                items(
                                    count = pagingOrders.itemCount,
                                    key = {
                                        it
                                            .let { index -> pagingOrders[index]!! }
                                            .let { item -> item.pagingItemId }
                                    },
                                    contentType = {
                                        2
                                    }
                                ) { index ->
                                    if (index != 0) {
                                        // The first row is skipped because the leading item
                                        // already gives it a spacer above.
                                        GroupSpacer()
                                    }
                                    val order = pagingOrders[index]!!
                                    // With nothing selected, the null id never equals an order id,
                                    // so no row is highlighted.
                                    val selected = selectedOrder?.id == order.id
                                    OrderItem(
                                        order,
                                        selected,
                                        Modifier.fillMaxWidth()
                                    ) {
                                        // Tapping another row replaces the selection; only one
                                        // order can be selected at a time.
                                        selectedOrder = order
                                    }
                                }
                                // A fixed key keeps the footer's identity stable as pages are
                                // appended. It must not match any pagingItemId.
                                item(key = "a9Ir7JnN6Txs283yhSS8OFbEUVC2yItP", contentType = 3) {
                                    LazyVerticalFooterItem(
                                        loadState = pagingOrders.loadState,
                                        performRetry = {
                                            pagingOrders.retry()
                                        }
                                    )
                                }
                            }
                        }
                    }

                }
            },
            bottomBar = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.background.card)
                        .paddingAll(12),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.Start
                ) {
                    FilledWeakSpacer()
                    // The checks run in order: no selection shows one toast, and an explicit false
                    // for canPublishToStore shows another. Only when both pass is the order handed
                    // to onConfirmClicked.
                    appButtonLarge(
                        stringResource(R.string.confirm), onClick = {
                            if (selectedOrder == null) {
                                context.showToast(context.getString(R.string.physical_import_no_order_selected))
                            } else if (selectedOrder!!.sku.canPublishToStore == false) {
                                context.showToast(context.getString(R.string.physical_import_sku_cannot_publish))
                            } else {
                                onConfirmClicked(selectedOrder!!)
                            }
                        }
                    )
                }

            },
        )
    }
}

/**
 * Draws one order as a rounded card. A selected card gets a 1 dp primary-colour border. An
 * unselected card gets a 0.5 dp divider-colour border at 70% alpha. The background depends on dark
 * mode.
 */
@Composable
private fun OrderItem(
    order: Order,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val sku = order.sku
    val shape = RoundedCornerShape(8.dp)
    val isDarkMode = isSystemInDarkMode()
    val backgroundColor =
        if (isDarkMode) AppTheme.colors.background.page else AppTheme.colors.background.card
    val borderWidth = if (selected) 1.dp else 0.5.dp
    val borderColor = when {
        selected -> MaterialTheme.colors.primary
        else -> AppTheme.colors.line.divider.withAlpha(0.7f)
    }
    // Order matters here. clip comes before background so the fill follows the rounded corners.
    // border reuses the same shape. The click handler comes before padding, so the whole card,
    // padding included, responds to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(backgroundColor)
            .border(borderWidth, borderColor, shape)
            .clickableTracked("上架谷子-从订单选择", onClick = onClick)
            .paddingAll(12),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PhysicalCover(
            MediaSelection(media = order.cover),
            size = 90.dp
        )
        // The minimum height of 90 dp matches the cover size, so the text column is never shorter
        // than the image beside it.
        Column(
            modifier = Modifier.weight(1f).heightIn(min = 90.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            sku.run {
                norvoMexItemInfoColumn(name, specsDescriptions, maxLines = 1, maxRows = 1)
                // The price row is only added when priceCents is not null, so orders without a
                // price show just the name and specs.
                priceCents?.let {
                    Row(
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.padding(top = 4.dp)
                    ) {
                        defaultBottomUnitPrice(it, Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Opens the workshop route with an empty argument list and the OTHERS referer. It is used by the
 * empty placeholder's button.
 */
private fun Context.openSupportPage() {
    RalvoTroRoutes.openWorkshop(
        context = this,
        args = RalvoTroRoutes.WorkshopArgs(emptyList()),
        pageReferer = ListPage.OTHERS
    )
}
