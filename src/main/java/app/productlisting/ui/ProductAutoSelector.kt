/*
 * Draws the auto-delivery row with a tip beneath it and the auto-reply row on the listing form.
 * Each is skipped when its gate is false, and each click launches navigateTo with a fixed route
 * name in a coroutine scope remembered by the composable.
 */
package app.productlisting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.composable.custom.AppTipRow
import app.listing.StringIds
import app.theme.AppTheme
import com.netease.huajia.product_listing.ProductListingViewModel
import form.FormNameValueRow
import listing.settings.ProductListingSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.res.stringResource

/**
 * 自动回复与自动发货模块
 */

@Composable
fun ProductAutoDelivery(
    productListingViewModel: ProductListingViewModel = viewModel(),
) {
    // The remembered scope is cancelled when this composable leaves composition, along with any
    // navigation still running in it.
    val scope = rememberCoroutineScope()
    if (!productListingViewModel.shouldShowAutoDelivery()) return
    Column {
        // The media count picks the subtitle: 3 items formats deliveryCount with 3, while 0 gives
        // null, so the row shows no value.
        val value = productListingViewModel.autoDeliveryMedias.size
        val title = stringResource(StringIds.deliveryTitle)
        val subtitle = if (value > 0) stringResource(StringIds.deliveryCount, value) else null
        FormNameValueRow(
            name = title,
            value = subtitle,
            hint = stringResource(StringIds.deliveryDescription),
            onClick = {
                launchDeliveryPage(scope, productListingViewModel)
            },
        )
        // The tip has 12dp side padding outside the background and 8dp inner padding.
        AppTipRow(
            modifier = Modifier
                .background(AppTheme.colors.background)
                .padding(start = 12.dp, top = 2.dp, end = 12.dp, bottom = 8.dp),
            tip = stringResource(StringIds.deliveryTip),
            spacing = 4.dp,
            padding = PaddingValues(8.dp),
        )
    }
}

private fun launchDeliveryPage(
    scope: CoroutineScope,
    productListingViewModel: ProductListingViewModel
) {
    // The click handler only launches the coroutine and returns at once.
    scope.launch {
        productListingViewModel.navigateTo("product_auto_delivery_page")
    }
}

@Composable
fun ProductAutoReply(
    productViewModel: ProductListingViewModel = viewModel(),
) {
    // Here the permission check runs before the scope is remembered.
    if (!ProductListingSettings.autoReplyPermission) return
    val scope = rememberCoroutineScope()
    FormNameValueRow(
        name = "拍下订单自动回复",
        value = when {
            // Both flags true shows reply plus requirement form, only isStageAdjustable shows
            // reply, only isAutoConfirmEnabled shows the form, and neither shows off.
            productViewModel.isStageAdjustable && productViewModel.isAutoConfirmEnabled -> "自动回复+需求收集表"
            productViewModel.isStageAdjustable -> "自动回复"
            productViewModel.isAutoConfirmEnabled -> "需求收集表"
            else -> "关闭"
        },
        onClick = {
            launchReplyEditing(scope, productViewModel)
        },
    )
}

private fun launchReplyEditing(
    scope: CoroutineScope,
    productViewModel: ProductListingViewModel
) {
    scope.launch {
        productViewModel.navigateTo("auto_reply_editing")
    }
}
