/*
 * Shows a bottom sheet that explains the shipping fee of an order split into packages. The public
 * dialog returns early when there are no packages. Otherwise it opens a sheet with a title bar, a
 * scrollable lazy list and a confirm button. The list starts with a header row for the total fee
 * and the discount tip, then has one block per package with its title, origin, fee and cover
 * thumbnails. The close icon and the confirm button both call the same callback, so the caller
 * keeps the visibility flag and passes it back in as shouldShow.
 */
package ralvibex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge as appButtonLarge
import app.common.formatCurrency
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import com.netease.huajia.R
import highlight.price
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer

@Composable
private fun explanationHeader(shippingFee: Long?, discount: Long?) {
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When shippingFee is null the row is laid out but stays empty, and the discount tip is
        // hidden too, since it only shows next to a fee.
        shippingFee?.let {
            // Weight 1f lets the label take the spare width, which pushes the amount and the
            // discount tip to the right edge.
            Text(
                text = stringResource(R.string.orders_shipping_fee),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.body1
            )
            Text(
                text = it.formatCurrency(),
                color = AppTheme.colors.price.color,
                style = AppTheme.text.price
            )
            ShippingFeeDiscountTip(
                discount = discount,
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
            )
        }
    }
}
@Composable
private fun packageItemView(item: PackageItemInfo) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PhysicalPackageTitle(
            subtitle = item.from,
            price = item.shippingFeeCents,
            title = item.name
        )
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            packageTags(item)
        }
    }
}
@Composable
private fun FlowRowScope.packageTags(item: PackageItemInfo) {
    // A null skuCovers list adds no thumbnails; the FlowRow wraps the covers onto new lines with
    // 8dp gaps both ways.
    item.skuCovers?.forEach {
        PhysicalCover(file = it, padding = PaddingValues(0.dp))
    }
}
@Composable
private fun shippingExplanationContent(
    shippingFee: Long?,
    discount: Long?,
    items: List<PackageItemInfo>,
    modifier: Modifier = Modifier
) {
    // The caller's modifier carries weight(1f, fill = false), so the list shrinks to fit its
    // content but cannot push the confirm button off the sheet.
    LazyColumn(modifier = modifier.fillMaxWidth()) {
        buildExplanationList(
            items = items,
            shippingFee = shippingFee,
            discount = discount
        )
    }
}
private fun LazyListScope.buildExplanationList(
    items: List<PackageItemInfo>,
    shippingFee: Long?,
    discount: Long?
) {
    // The header is a single list item, so it scrolls away with the packages instead of staying
    // pinned.
    item {
        explanationHeader(shippingFee, discount)
        FilledWeakSpacer()
    }
    // Every package row shares one content type.
    itemsIndexed(items, contentType = { _, _ -> 1 }) { index, item ->
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(16.dp)
        )
        packageItemView(item)
        // The 25dp spacer goes only after the last package, leaving room above the divider. With
        // one package, index 0 equals lastIndex, so that block gets both the 16dp and the 25dp
        // spacer.
        if (index == items.lastIndex) Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(25.dp)
        )
    }
}
@Composable
fun shippingExplanationDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    shippingFee: Long?,
    discount: Long?,
    items: List<PackageItemInfo>?
) {
    // A null or empty list returns before any sheet is composed, so shouldShow = true shows
    // nothing. After this check, items is smart-cast to a non-null List for the calls below.
    if (items.isNullOrEmpty()) return
    // screenHeightDp is already in dp, so the float only needs the scaling done in
    // dialogScaffoldContent.
    val screenHeight = LocalConfiguration.current.screenHeightDp.toFloat()
    BottomSheetDialog(shouldShow, setShouldShowToFalse, skipPartiallyExpanded = true) {
        BottomSheetDialogScaffold(
            topBar = { dialogTitle(setShouldShowToFalse) },
            content = {
                dialogScaffoldContent(
                    screenHeight = screenHeight,
                    items = items,
                    shippingFee = shippingFee,
                    discount = discount,
                    setShouldShowToFalse = setShouldShowToFalse
                )
            }
        )
    }
}
@Composable
private fun dialogTitle(
    setShouldShowToFalse: () -> Unit
) {
    dialogDefaultTopBar(
        stringResource(R.string.physical_shipping_explanation_title),
        onClose = setShouldShowToFalse
    )
}
@Composable
private fun ColumnScope.dialogScaffoldContent(
    screenHeight: Float,
    items: List<PackageItemInfo>,
    shippingFee: Long?,
    discount: Long?,
    setShouldShowToFalse: () -> Unit
) {
    // The column is capped at 95% of the screen height; for an 800dp screen the cap is 760dp. The
    // list's weight means it gets whatever height is left after the divider and button, and it
    // scrolls once its content is taller.
    Column(
        modifier = Modifier
            .heightIn(max = (screenHeight * 0.95f).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        shippingExplanationContent(
            shippingFee = shippingFee,
            discount = discount,
            items = items,
            modifier = Modifier.weight(1f, fill = false)
        )
        FilledWeakSpacer()
        // Confirm only dismisses the sheet, through the same callback as the close icon.
        appButtonLarge(
            text = stringResource(R.string.confirm),
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            onClick = { setShouldShowToFalse() }
        )
    }
}
