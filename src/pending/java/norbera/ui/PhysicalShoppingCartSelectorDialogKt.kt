/*
 * Shows a full-height bottom sheet listing shopping-cart goods from ShoppingCartSelectorViewModel.
 * The user picks one of them, and the code passes that pick to the caller on confirm.
 * PhysicalShoppingCartSelectorDialog reads the sheet's visibility, the goods list, the load state
 * and the error text from the view model. It keeps the current pick in local remembered state, and
 * each row, drawn by ShoppingCartItem, writes that state when tapped. The confirm button checks
 * the pick before calling onConfirmClicked, while a back press, the top bar's back action and
 * dismissal all call onDismissed.
 */
package norbera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButton
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_store.model.ShoppingCartForStorePayload
import common.CommonStrings
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import dialog.dialogDefaultTopBar
import extension.paddingAll
import compose.withAlpha
import image.CoverImage
import product.PhysicalBaseItemArtist
import product.PhysicalBaseItemPrice
import ralvibex.PhysicalCover
import separator.AppDivider
import separator.VerticalGap
import app.res.ids.TextIds
import app.theme.AppTheme
import app.common.showToast
import tracking.trackedClickable
import app.nordanex.ShoppingCartSelectorViewModel
import widget.AppLoadableStateful
import app.layout.EmptyLayout

/**
 * Draws one selectable cart row with a 90dp cover on the left and name, spec and an optional price
 * beside it. The caller decides whether the row is highlighted and what a click does.
 */
@Composable
private fun ShoppingCartItem(
    goods: ShoppingCartForStorePayload.Goods,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The clip and the border share one shape, so the fill and the outline follow the same 8dp
    // corners.
    val shape = RoundedCornerShape(8.dp)
    val sku = goods.sku
    // Modifier order matters here. Clip comes before background, so the fill is rounded.
    // trackedClickable sits before paddingAll(12), so the 12dp padding is part of the tap area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AppTheme.colors.background.surface)
            .let {
                // A selected row gets a 1dp outline in the theme's secondary colour, and the
                // others get a 0.5dp line colour at 70% alpha.
                if (selected) {
                    it.border(1.dp, MaterialTheme.colors.secondary, shape)
                } else {
                    it.border(0.5.dp, AppTheme.colors.line.primary.withAlpha(0.7f), shape)
                }
            }
            .trackedClickable(
                "\u4e0a\u67b6\u8c37\u5b50-\u4ece\u8d2d\u7269\u8f66\u9009\u62e9\u5546\u54c1",
                onClick = onClick,
            )
            .paddingAll(12),
        verticalAlignment = Alignment.Top,
    ) {
        val coverSize = 90.dp
        PhysicalCover(
            CoverImage(media = goods.name?.let { Media(it) }),
            size = coverSize,
        )
        // weight(1f) gives the text column all the width left after the cover. The minimum height
        // of coverSize with SpaceBetween pushes the price row to the bottom, level with the
        // cover's lower edge, whenever the text is shorter than 90dp.
        Column(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = coverSize),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            PhysicalBaseItemArtist(
                sku.name,
                sku.spec,
                titleMaxLines = 1,
                specMaxLines = 1,
            )
            // When priceCents is null, no price row is drawn.
            sku.priceCents?.let { price ->
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PhysicalBaseItemPrice(price, Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * The caller receives the chosen goods through onConfirmClicked. The view model defaults to the
 * one that viewModel() returns for the current owner.
 */
@Composable
fun PhysicalShoppingCartSelectorDialog(
    viewModel: ShoppingCartSelectorViewModel = viewModel(),
    onConfirmClicked: (ShoppingCartForStorePayload.Goods) -> Unit,
    onDismissed: () -> Unit,
) {
    // The sheet shows only while allSelected holds true, and nothing in this function changes that
    // value.
    val visible by viewModel.allSelected
    val goods = viewModel.goods

    // The pick starts as null and lives only while this composable stays in composition, not in
    // the view model.
    val selectedGoods = remember { mutableStateOf<ShoppingCartForStorePayload.Goods?>(null) }
    val context = LocalContext.current

    val density = LocalDensity.current
    // Converts the status bar's top inset from pixels to dp at the current density, for example
    // 63px at density 2.625 gives 24dp.
    val statusBarHeight = with(density) { WindowInsets.statusBars.getTop(this).toDp() }
    // Used below as screen height minus status bar, for example 800dp - 24dp = 776dp, so the sheet
    // stops under the status bar.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    BottomSheetDialog(
        visible = visible,
        onDismissed = onDismissed,
        onBackPressed = onDismissed,
        fullHeight = true,
        draggable = false,
    ) {
        // The body is wrapped in AppLoadableStateful. It gets the view model's load state and
        // error text, writes state changes back into viewModel.loadState, and receives
        // loadShoppingCartDetail as its load action.
        BottomSheetDialogScaffold(
            modifier = Modifier
                .height(screenHeight - statusBarHeight),
            topBar = {
                dialogDefaultTopBar(title = stringResource(TextIds.selectFromCartTitle), onBack = onDismissed)
            },
            footer = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.background.surface)
                        .paddingAll(12),
                ) {
                    AppDivider()
                    // Confirm does not hide the sheet itself; after its checks it only calls
                    // onConfirmClicked with the picked goods.
                    AppButton(
                        text = stringResource(CommonStrings.confirm),
                        onClick = {
                            val selected = selectedGoods.value
                            if (selected == null) {
                                // With no pick yet, a toast is shown and the lambda returns before
                                // onConfirmClicked.
                                showToast(
                                    context,
                                    context.getString(TextIds.noGoodsSelected),
                                )
                                return@AppButton
                            } else if (selected.sku.isOriginSelected == false) {
                                // Only an explicit false in isOriginSelected blocks confirmation;
                                // null and true both go on to onConfirmClicked.
                                showToast(
                                    context,
                                    context.getString(TextIds.goodsNotSelectable),
                                )
                                return@AppButton
                            }
                            onConfirmClicked(selected)
                        },
                    )
                }
            },
            body = {
                val loadState = viewModel.loadState.value
                val errorMessage = viewModel.errorMessage.value
                AppLoadableStateful(
                    state = loadState,
                    errorMessage = errorMessage,
                    onStateChange = {
                        viewModel.loadState.value = it
                    },
                    onLoad = {
                        viewModel.loadShoppingCartDetail()
                    },
                ) {
                    // With an empty goods list, the body shows the empty-cart layout instead of
                    // the list.
                    if (goods.isNotEmpty()) {
                        // weight(1f) lets the list take the body height left by the other content.
                        // The content padding is 16dp on the sides and 6dp at the top and bottom.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            contentPadding = PaddingValues(16.dp, 6.dp),
                        ) {
                            // This leading spacer adds 6dp to the 6dp content padding, so the
                            // first row starts 12dp from the top. Its separate contentType keeps
                            // it apart from the row items.
                            item(contentType = 1) {
                                Spacer(modifier = Modifier.height(6.dp))
                            }
                            // Rows are keyed by pagingItemId, which must be unique across goods
                            // because LazyColumn rejects duplicate keys. The keys keep each item's
                            // state with the right goods when the list changes.
                            items(
                                goods.size,
                                key = {
                                    goods[it].pagingItemId
                                },
                                contentType = {
                                    2
                                }
                            ) {
                                // A gap goes above every row except the first, so n rows get n - 1
                                // gaps.
                                if (it != 0) {
                                    VerticalGap()
                                }
                                val item = goods[it]
                                // Selection is matched by id rather than by object, so a reloaded
                                // goods object with the same id still shows as picked.
                                val selected = selectedGoods.value?.id == item.id
                                // Tapping a row replaces the pick, and tapping the picked row
                                // again keeps it picked because there is no toggle.
                                ShoppingCartItem(
                                    goods = item,
                                    selected = selected,
                                    modifier = Modifier.fillMaxWidth(),
                                    onClick = {
                                        selectedGoods.value = item
                                    },
                                )
                            }
                        }
                    } else {
                        EmptyLayout(
                            text = stringResource(TextIds.cartEmpty),
                            modifier = Modifier.fillMaxSize(),
                        )
                    }

                }
            },
        )
    }
}
