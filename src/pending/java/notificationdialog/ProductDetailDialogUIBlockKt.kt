/*
 * Composes all of the product detail screen's dialogs from one ProductDetailViewModel and its
 * uiState. Each dialog opens when its flag in uiState is set. On dismiss or confirm it writes back
 * to uiState or calls the view model. The collected-folder dialog appears only when the view model
 * supplies a folder pager. The artwork list and inquiry dialogs wait until canPurchase has emitted
 * a product. Submitting an inquiry creates an order and opens its detail page.
 */
package notificationdialog

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.collection.dialog.showAddToCollectedFolderDialog
import app.collection.dialog.showCollectedFolderCreatorDialog
import app.product.auction.AuctionDialogUI
import app.route.OrderNavigator2
import billpay.BillPayDialogBlock
import compose.px2DpInt
import com.netease.huajia.products.model.ProductForBuyer
import calverex.allArtworksDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import product.orders.dialog.showProductInquiryInputDialog
import productdetail.ProductDetailViewModel
import productdetail.UiMessage

@Composable
internal fun ProductDetailDialogUIBlock(viewModel: ProductDetailViewModel = viewModel(),
                                        openNotificationSettingClicked: () -> Unit){
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uiState = viewModel.uiState
    // The add-to-folder dialog and its refresh effect are composed only while collectFolders is
    // non-null.
    viewModel.collectFolders?.also { collectedFolders ->
        val items = collectedFolders.collectAsLazyPagingItems()
        // Callbacks are remembered, keyed on the objects they capture, so the dialogs get the same
        // lambda across recompositions and a new one only when a captured object changes.
        showAddToCollectedFolderDialog(show = uiState.showAddToCollectedFolderDialog.value,
            hide = remember (viewModel) {
                {
                    viewModel.setContentVisible(false)
                }
            },
            items = items,
            listTopBlankModifier = Modifier.padding(top = uiState.statusBarHeightState.value.px2DpInt()),
            listBottomBlankModifier = Modifier.padding(
                bottom = uiState.navigationBarHeightState.value.px2DpInt()
            ),
            addNewFolder = remember (uiState){
                {
                    // Only the flag is set here; showCollectedFolderCreatorDialog below reads the
                    // same state and shows itself.
                    uiState.showCreateCollectedFolderDialog.value = true
                }
            },
            onClickFolder = remember (viewModel){
                {
                    viewModel.collectProductToFolder(it.id, it.name)
                }
            })
        // Reload the folder list whenever the view model asks for it
        LaunchedEffect(items) {
            // The effect restarts when items changes, so it always refreshes the pager currently
            // shown; collectLatest drops an unfinished refresh when a newer event arrives.
            viewModel.events.filterIsInstance<UiMessage.RefreshCollectedFolders>().collectLatest {
                items.refresh()
            }
        }
    }
    showCollectedFolderCreatorDialog(
        show = uiState.showCreateCollectedFolderDialog.value,
        addPublicFolder = uiState.isCreatePublicCollectedFolder,
        doCreate = remember (viewModel) {{
            viewModel.collectToNewFolder(it)
        }},
        doDismiss = remember (uiState) { {uiState.showCreateCollectedFolderDialog.value = false} })
    RemoveWishListTipDialog(showDialog = uiState.showRemoveWishListTipDialog)
    NotificationPermissionTipDialog(shouldShow = uiState.showNotificationTipDialog,
        onPositiveClicked = openNotificationSettingClicked)
    AuctionDialogUI(auctionViewModel = viewModel)
    BillPayDialogBlock(billPayViewModel = viewModel.auctionController.billPayViewModel)
    // observeAsState yields null until the LiveData emits, so the product-dependent dialogs stay
    // out of composition until then.
    val product: ProductForBuyer? = viewModel.canPurchase.observeAsState().value
    product?.also { data ->
        allArtworksDialog(showDialog = uiState.allArtworksDialog.value,
            onDismissRequest = remember (uiState){
                {
                    uiState.allArtworksDialog.value = false
                }
            },
            files = data.calveRexFiles ?: emptyList())
        viewModel.premiumService.showProductInquiryInputDialog(pdPrice = data.price,
            sellerDeadlineHours = data.deadlineHours,
            isPd = true,
            showDialogStateDelegate = uiState.inquiryInputDialogStateDM,
            onVisitRegulation = remember (scope,viewModel){
                {
                    // Launched in the composition's scope, so the send is cancelled if this block
                    // leaves composition.
                    scope.launch {
                        viewModel.sendEvent(UiMessage.VisitRegulation)
                    }
                }
            },
            onAgreementAgreed = remember (scope,viewModel){
                {
                    scope.launch {
                        viewModel.sendEvent(UiMessage.AgreementAgreed)
                    }
                }
            },
            remember (scope,viewModel,uiState,context,data) {
                {
                    scope.launch {
                        // processing is set around the createInquiry call, and only after that
                        // call returns is it cleared.
                        viewModel.processing = true
                        val order = uiState.inquiryInputDialogStateDM.createInquiry(context,
                            data.id,
                            data.versionDM ?: "")
                        viewModel.processing = false
                        // When createInquiry returns null, submitting is left as is and no
                        // navigation happens; otherwise submitting is cleared before the order
                        // detail opens.
                        order?.also {
                            uiState.inquiryInputDialogStateDM.submitting.value = false
                            OrderNavigator2.openOrderDetail(context,it.order.id)
                        }
                    }
                }
            })
    }
}
