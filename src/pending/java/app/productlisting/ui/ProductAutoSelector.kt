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
import app.theme.DesignTheme
import com.netease.huajia.product_listing.ProductListingViewModel
import form.FormNameValueRow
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
    // The scope is taken before the early return so the composable calls remembered state the same
    // way on every recomposition.
    val scope = rememberCoroutineScope()
    // Only premium product types show the auto-delivery block; other types render nothing.
    if (!productListingViewModel.isPremiumProductType) return
    Column {
        val value = productListingViewModel.mediaList.size
        val title = stringResource(StringIds.deliveryTitle)
        // With no media the row shows no subtitle; with 3 items the count string is formatted with
        // 3.
        val subtitle = if (value > 0) stringResource(StringIds.deliveryCount, value) else null
        FormNameValueRow(
            title = title,
            subtitle = subtitle,
            description = stringResource(StringIds.deliveryDescription),
            onClick = {
                launchDeliveryPage(scope, productListingViewModel)
            },
        )
        AppTipRow(
            modifier = Modifier
                .background(AppTheme.colors.background)
                .padding(start = 12.dp, top = 2.dp, end = 12.dp, bottom = 8.dp),
            text = stringResource(StringIds.deliveryTip),
            iconSpacing = 4.dp,
            textColor = DesignTheme.current.colors.tipText,
            contentPadding = PaddingValues(8.dp),
        )
    }
}

private fun launchDeliveryPage(
    scope: CoroutineScope,
    productListingViewModel: ProductListingViewModel
) {
    // navigateTo runs inside a coroutine, so the click handler returns at once and the call is
    // tied to this composition's scope.
    scope.launch {
        productListingViewModel.navigateTo("product_auto_delivery_page")
    }
}

@Composable
fun ProductAutoReply(
    productViewModel: ProductListingViewModel = viewModel(),
) {
    // Hidden entirely unless self-service is enabled; the scope below is only remembered when the
    // row is shown.
    if (!productViewModel.isSelfServiceEnabled) return
    val scope = rememberCoroutineScope()
    FormNameValueRow(
        title = "拍下订单自动回复",
        subtitle = when {
            // Both flags together are checked first, so the single-flag branches only match when
            // the other flag is off.
            productViewModel.isExpressDeliveryFlag && productViewModel.isCopyrightShownFlag -> "自动回复+需求收集表"
            productViewModel.isExpressDeliveryFlag -> "自动回复"
            productViewModel.isCopyrightShownFlag -> "需求收集表"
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
