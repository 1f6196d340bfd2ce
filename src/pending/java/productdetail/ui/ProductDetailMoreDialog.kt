/*
 * Builds the product detail page's more-actions dialog. ProductDetailMoreDialog reads buyer,
 * visibility and permission state from ProductDetailViewModel and passes gridDialog up to two
 * option groups, each a list of RowScope item builders. Each private item function wraps one
 * action item, and its tap handler logs an event, calls a ShareUtil, navigation or login helper,
 * and in most items sets uiState.showDialog to false. The wechat and weibo items also call
 * recordShare, which launches a server notification in the composition's coroutine scope.
 */
package productdetail.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import api.ShareNotifyApi
import app.common.formatCurrencyValue
import app.dialog.blockActionItem
import app.dialog.copyLinkActionItem
import app.dialog.gridDialog
import app.dialog.generatePosterActionItem
import app.dialog.reportActionItem
import app.dialog.shareSinaActionItem
import app.dialog.shareWechatActionItem
import app.dialog.shareXhsActionItem
import app.qrcode.isOpenCvAvailable
import app.repository2.LoginManager
import app.res2.TextRes
import app.route.ReportNavigator
import app.tracking.EventTracker
import com.netease.huajia.products.model.ProductForBuyer
import com.netease.huajia.share.ShareUtil
import commonres.CommonStrings
import coreui.CoreActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import productdetail.ProductDetailViewModel
import productdetailres.ProductDetailStrings
import productuser.GoodsOwnerType
import androidx.compose.foundation.layout.RowScope

/**
 * Which items are present is decided on every composition. The dialog title, the share group and
 * the copy-link item depend on titleText. The report item needs canPurchase to be true and the
 * block item needs canInteract to be true, so a null LiveData value counts as false. onBlocked
 * runs only after a logged-in user taps the block item.
 */
@Composable
fun ProductDetailMoreDialog(
    viewModel: ProductDetailViewModel = viewModel(),
    onBlocked: () -> Unit,
) {
    val context = LocalContext.current
    // The composition context is cast to CoreActivity; hosting this dialog anywhere else throws
    // ClassCastException.
    val activity = context as CoreActivity
    // rememberCoroutineScope ties recordShare and the shareOptionsGroup launch to this
    // composition, so leaving the composition cancels any unfinished job.
    val scope = rememberCoroutineScope()
    // Nothing is drawn until the buyer has loaded; a null buyer returns early, so every item below
    // can use it without a check.
    val buyer = viewModel.buyer.observeAsState().value ?: return
    // A null showDialog is passed to gridDialog as false, so the dialog stays hidden until the
    // flag is set.
    val showDialog = viewModel.uiState.showDialog.observeAsState().value
    val canPurchase = viewModel.canPurchase.observeAsState().value
    val canInteract = viewModel.canInteract.observeAsState().value
    // The title text is read once per composition; an empty value hides the whole share group, the
    // copy-link item and the dialog title.
    val generatingText = viewModel.titleText.value ?: ""

    // For example, a non-empty titleText shows TextRes.moreDialogTitle, while an empty titleText
    // leaves the title as an empty string.
    val dialogTitle = if (generatingText.isNotEmpty()) {
        stringResource(TextRes.moreDialogTitle)
    } else {
        ""
    }

    // The shared lambda starts a new server notification job on every tap, so repeated taps record
    // repeated shares.
    val onShareRecorded = { recordShare(scope, buyer) }
    // gridDialog receives at most two groups. With an empty titleText, canPurchase true and
    // canInteract null, the first group is dropped and the second holds only the report item. With
    // all three false or empty, the result is a single empty group.
    gridDialog(
        isVisible = showDialog ?: false,
        onDismiss = { clearFlag(viewModel) },
        optionGroups = listOfNotNull(
            // The share group only exists when there is a link to share
            if (generatingText.isNotEmpty()) {
                // Items appear in list order; listOfNotNull drops the absent ones, so the
                // remaining items close up with no empty slots.
                listOfNotNull(
                    if (ShareUtil.isAndroidQOrLater()) {
                        { modifier ->
                            shareOptionsGroup(viewModel, buyer, scope, activity, context, modifier)
                        }
                    } else {
                        // When ShareUtil.isAndroidQOrLater returns false, the shareOptionsGroup
                        // item is left out and the first group holds three items instead of four.
                        null
                    },
                    { modifier ->
                        wechatShareItem(
                            context,
                            buyer,
                            onShareRecorded,
                            activity,
                            generatingText,
                            modifier
                        )
                    },
                    { modifier ->
                        weiboShareItem(
                            context,
                            buyer,
                            onShareRecorded,
                            activity,
                            generatingText,
                            modifier
                        )
                    },
                    { modifier -> posterShareItem(context, buyer, viewModel, modifier) },
                )
            } else {
                null
            },
            listOfNotNull(
                if (generatingText.isNotEmpty()) {
                    { modifier ->
                        linkShareItem(context, buyer, activity, generatingText, modifier)
                    }
                } else {
                    null
                },
                if (canPurchase == true) {
                    { modifier -> reportShareItem(activity, buyer, viewModel, modifier) }
                } else {
                    null
                },
                if (canInteract == true) {
                    { modifier -> hiddenItem(viewModel, onBlocked, modifier) }
                } else {
                    null
                },
            ),
        ),
        title = dialogTitle,
    )
}

@Composable
private fun RowScope.weiboShareItem(
    context: Context,
    buyer: ProductForBuyer,
    onShared: () -> Job,
    activity: CoreActivity,
    title: String,
    modifier: Modifier
) {
    shareSinaActionItem(action = {
        EventTracker.logPriceEvent(
            context,
            "trade_shop_shareweibo_click",
            buyer.price.formatCurrencyValue().toDouble(),
            buyer.id
        )
        onShared()
        ShareUtil.shareWebPageWithCover(
            activity,
            context.getString(
                ProductDetailStrings.weiboShareText, buyer.sellerInfo.name,
                buyer.price.formatCurrencyValue(), title
            ),
            buyer.coverImage.url, buyer.coverImage.url
        )
    }, modifier = modifier)
}

@Composable
private fun RowScope.posterShareItem(
    context: Context,
    buyer: ProductForBuyer,
    viewModel: ProductDetailViewModel,
    modifier: Modifier
) {
    // The dialog closes on every tap, but showPoster is set only when isOpenCvAvailable returns
    // true. Otherwise the tap just logs the event and closes the dialog.
    val action: () -> Unit = {
        EventTracker.logPriceEvent(
            context,
            "trade_shop_shareposter_click",
            buyer.price.formatCurrencyValue().toDouble(),
            buyer.id
        )
        viewModel.uiState.showDialog.value = false
        if (isOpenCvAvailable()) {
            viewModel.uiState.showPoster.value = true
        }
    }

    generatePosterActionItem(action = action, modifier = modifier)
}

@Composable
private fun RowScope.linkShareItem(
    context: Context,
    buyer: ProductForBuyer,
    activity: CoreActivity,
    title: String,
    modifier: Modifier
) {
    // The title parameter, the titleText value, is what goes onto the clipboard. The context is
    // cast to CoreActivity again for the toast, so it must be the same activity as the one passed
    // in.
    copyLinkActionItem(
        action = {
            EventTracker.logPriceEvent(
                context,
                "trade_shop_sharelink_click",
                buyer.price.formatCurrencyValue().toDouble(),
                buyer.id
            )
            ShareUtil.copyToClipboard(activity, title)
            (context as CoreActivity).showToastOrEmpty(
                context.getString(CommonStrings.linkCopied)
            )
        }, modifier = modifier
    )
}

@Composable
private fun RowScope.reportShareItem(
    activity: CoreActivity,
    buyer: ProductForBuyer,
    viewModel: ProductDetailViewModel,
    modifier: Modifier
) {
    // When redirectToLoginIfNeeded returns true, the dialog stays open and no report screen opens.
    // Only a false result navigates and then closes the dialog.
    val action: () -> Unit = {
        if (!LoginManager.redirectToLoginIfNeeded()) {
            ReportNavigator.reportProduct(activity, buyer.id)
            viewModel.uiState.showDialog.value = false
        }
    }

    reportActionItem(action = action, modifier = modifier)
}

@Composable
private fun RowScope.hiddenItem(
    viewModel: ProductDetailViewModel,
    onBlocked: () -> Unit,
    modifier: Modifier
) {
    // Unlike reportShareItem, the dialog closes before the login check. It therefore closes even
    // when the user is sent to log in, and in that case onBlocked is not called.
    blockActionItem(
        action = {
            viewModel.uiState.showDialog.value = false
            if (!LoginManager.redirectToLoginIfNeeded()) {
                onBlocked()
            }
        }, modifier = modifier
    )
}

/**
 * postValue is used for dismiss so the flag is queued onto the main thread rather than set
 * synchronously.
 */
private fun clearFlag(viewModel: ProductDetailViewModel) {
    // Used only as gridDialog's onDismiss; item actions set showDialog.value directly instead.
    viewModel.uiState.showDialog.postValue(false)
}

@Composable
private fun RowScope.shareOptionsGroup(
    viewModel: ProductDetailViewModel,
    buyer: ProductForBuyer,
    scope: CoroutineScope,
    activity: CoreActivity,
    context: Context,
    modifier: Modifier
) {
    // A null descriptionImages becomes an empty list. The dialog closes first, then
    // shareImagesToXhs runs in the launched coroutine. It drives uiState.sharing through
    // setLoading and shows a success or failure toast through its callbacks.
    shareXhsActionItem(
        action = {
            viewModel.uiState.showDialog.value = false
            val images = buyer.descriptionImages ?: emptyList()
            scope.launch {
                ShareUtil.shareImagesToXhs(
                    activity = activity,
                    images = images,
                    setLoading = { viewModel.uiState.sharing.value = it },
                    onSuccess = {
                        (context as CoreActivity)
                            .showToastOrEmpty(
                                context.getString(ProductDetailStrings.xhsShareSuccess)
                            )
                    },
                    onError = {
                        (context as CoreActivity)
                            .showToastOrEmpty(
                                context.getString(ProductDetailStrings.xhsShareFailure)
                            )
                    }
                )
            }
        }, modifier = modifier
    )
}

// Reports the share of this product to the server
private fun recordShare(scope: CoroutineScope, buyer: ProductForBuyer): Job =
    scope.launch {
        // GoodsOwnerType.PRODUCT marks the id as a product. The wechat and weibo items ignore the
        // returned Job, so nothing waits for or checks the request.
        ShareNotifyApi.notifyShare(
            buyer.id,
            GoodsOwnerType.PRODUCT
        )
    }

@Composable
private fun RowScope.wechatShareItem(
    context: Context,
    buyer: ProductForBuyer,
    onShared: () -> Job,
    activity: CoreActivity,
    title: String,
    modifier: Modifier
) {
    // Like weiboShareItem, it logs, launches recordShare, then shares. Here buyer.name is the page
    // title, the title parameter (the titleText value) is passed as url, and the seller name goes
    // into the description string.
    shareWechatActionItem(action = {
        EventTracker.logPriceEvent(
            context,
            "trade_shop_sharewechatr_click",
            buyer.price.formatCurrencyValue().toDouble(),
            buyer.id
        )
        onShared()
        ShareUtil.shareWebPage(
            activity = activity,
            title = buyer.name,
            thumbUrl = buyer.coverImage.url,
            url = title,
            extra = context.getString(
                ProductDetailStrings.wechatShareDescription, buyer.sellerInfo.name
            )
        )
    }, modifier = modifier)
}
