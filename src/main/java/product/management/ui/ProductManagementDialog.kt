/*
 * Provides confirmation dialogs for seller product actions (delete, unpublish, publish, out of
 * stock, publish limit, auction unpublish), each a thin wrapper over baseAlertDialog. Most take a
 * nullable ProductForSeller or content string whose presence decides visibility, and they pass
 * that same value back through the positive, negative and dismiss callbacks. The caller therefore
 * controls showing and hiding by setting or clearing that value, and acts on the item it gets
 * back.
 */
package product.management.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.products.model.isRoll
import common.CommonStrings
import product.manage.StringResources

/**
 * Asks for confirmation before deleting; the chosen product comes back unchanged through whichever
 * callback fires.
 */
@Composable
fun DeleteProductDialog(
    product: ProductForSeller?,
    onPositiveCallBack: (ProductForSeller?) -> Unit = {},
    onNegativeCallBack: (ProductForSeller?) -> Unit = {},
    onDismissCallBack: (ProductForSeller?) -> Unit = {},
) {
    val showState = remember {
        mutableStateOf(false)
    }
    // Reassigned on every recomposition, so visibility follows product: it stays visible while
    // product is non-null, and the caller hides it by passing null.
    showState.value = product != null
    baseAlertDialog(
        showState,
        stringResource(StringResources.deleteProductTitle),
        AnnotatedString(stringResource(StringResources.deleteProductContent)),
        positiveText = stringResource(StringResources.deleteConfirm),
        onPositiveCallBack = {
            onPositiveCallBack(product)
        },
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeCallBack = {
            onNegativeCallBack(product)
        },
        onDismissCallBack = {
            onDismissCallBack(product)
        }
    )
}

/**
 * Asks for confirmation before unpublishing, with wording chosen by the tip and the product type.
 */
@Composable
fun UnpublishProductDialog(
    product: ProductForSeller?,
    onPositiveCallBack: (ProductForSeller?) -> Unit = {},
    onNegativeCallBack: (ProductForSeller?) -> Unit = {},
    onDismissCallBack: (ProductForSeller?) -> Unit = {},
) {
    // A seller-specific tip wins; raffle products get a fixed warning; otherwise no content
    @Composable
    fun getTitleText(): String {
        return when {
            // Blank tips count as absent, so a tip of "   " falls through to the roll check.
            !product?.tipForUnpublish.isNullOrBlank() -> stringResource(StringResources.unpublishProductTitle)
            // When product is null, both the tip check and this check are skipped and the generic
            // title is used.
            product?.productType.isRoll -> "抽选橱窗下架将不可上架"
            else -> stringResource(StringResources.unpublishProductTitle)
        }
    }

    // This is not composable because it reads only product fields and fixed text, never string
    // resources.
    fun getContentText(): String {
        return when {
            // The Elvis fallback only satisfies the nullable type, because the guard above already
            // proved the tip non-null. Example: tip "x" gives content "x" for any product type.
            !product?.tipForUnpublish.isNullOrBlank() -> product?.tipForUnpublish ?: ""
            product?.productType.isRoll -> "已报名用户将会报名失效，多次下架已有用户报名的抽选橱窗将会暂停抽奖功能使用。"

            else -> ""
        }
    }

    val showState = remember {
        mutableStateOf(false)
    }
    showState.value = product != null
    baseAlertDialog(
        showState,
        getTitleText(),
        AnnotatedString(getContentText()),
        positiveText = stringResource(StringResources.unpublishConfirm),
        onPositiveCallBack = {
            onPositiveCallBack(product)
        },
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeCallBack = {
            onNegativeCallBack(product)
        },
        onDismissCallBack = {
            onDismissCallBack(product)
        }
    )
}


/**
 * Unlike the other wrappers, this one passes no content text, so the dialog shows only the title
 * and buttons.
 */
@Composable
fun PublishProductDialog(
    product: ProductForSeller?,
    onPositiveCallBack: (ProductForSeller?) -> Unit = {},
    onNegativeCallBack: (ProductForSeller?) -> Unit = {},
    onDismissCallBack: (ProductForSeller?) -> Unit = {},
) {
    val showState = remember {
        mutableStateOf(false)
    }
    showState.value = product != null
    baseAlertDialog(
        showState,
        stringResource(StringResources.publishProductTitle),
        positiveText = stringResource(CommonStrings.publish),
        onPositiveCallBack = {
            onPositiveCallBack(product)
        },
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeCallBack = {
            onNegativeCallBack(product)
        },
        onDismissCallBack = {
            onDismissCallBack(product)
        }
    )
}

/**
 * The body text comes from the caller, separate from product; a null content shows an empty body
 * but does not hide the dialog.
 */
@Composable
fun OutOfStockDialog(
    product: ProductForSeller?,
    content: String?,
    onPositiveCallBack: (ProductForSeller?) -> Unit = {},
    onNegativeCallBack: (ProductForSeller?) -> Unit = {},
    onDismissCallBack: (ProductForSeller?) -> Unit = {},
) {
    val showState = remember {
        mutableStateOf(false)
    }
    showState.value = product != null
    baseAlertDialog(
        showState,
        stringResource(StringResources.noticeTitle),
        AnnotatedString(content ?: ""),
        positiveText = stringResource(StringResources.outOfStockConfirm),
        onPositiveCallBack = {
            onPositiveCallBack(product)
        },
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeCallBack = {
            onNegativeCallBack(product)
        },
        onDismissCallBack = {
            onDismissCallBack(product)
        }
    )
}

/**
 * Visibility is driven by content rather than a product, and the callbacks carry no arguments.
 */
@Composable
fun ProductPublishLimitDialog(
    content: String?,
    positiveCallback: () -> Unit,
    onDismiss: () -> Unit,
) {
    val showState = remember {
        mutableStateOf(false)
    }
    // A null content hides the dialog, while an empty string still shows it with an empty body.
    showState.value = content != null
    baseAlertDialog(
        showState,
        stringResource(StringResources.noticeTitle),
        AnnotatedString(content ?: ""),
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveCallBack = positiveCallback,
        onNegativeCallBack = {

        },
        onDismissCallBack = onDismiss
    )
}

/**
 * The confirm and cancel buttons and outside dismissal all report through two callbacks, with
 * dismiss shared.
 */
@Composable
fun AuctionUnpublishCheckDialog(
    content: String?,
    onConfirmClicked: () -> Unit,
    onDismissClicked: () -> Unit
) {
    // Keyed on content, the state is recreated only when content changes rather than reassigned on
    // each recomposition. Example: "a" then "b" recreates it as visible, while a recomposition
    // with the same "a" keeps the current value.
    val showDialog = remember(content) { mutableStateOf(content != null) }
    baseAlertDialog(
        show = showDialog,
        title = stringResource(StringResources.auctionUnpublishCheckTitle),
        content = AnnotatedString(content ?: ""),
        positiveText = stringResource(StringResources.unpublishConfirm),
        onPositiveCallBack = onConfirmClicked,
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeCallBack = onDismissClicked,
        onDismissCallBack = onDismissClicked
    )
}
