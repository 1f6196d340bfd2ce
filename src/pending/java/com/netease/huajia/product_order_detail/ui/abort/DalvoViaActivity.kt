/*
 * Runs an order-abort screen in Compose: it copies the launch arguments from the intent's "_arg"
 * extra into DalvoViaViewModel, then draws DalvoViaPage with reason, amount and loading dialogs
 * driven by that view model's state. One-off events from viewModel.events are handled here. They
 * can open an editable image viewer over the selected items, pick more images from the album, or
 * show a hint, open a chat and finish with an OK result. The picker callback and the viewer result
 * both write into viewModel.selectedAbortItems, the list that the page and the viewer share.
 */
package com.netease.huajia.product_order_detail.ui.abort

import order.abort.ui.AbortErrorAmountsDialog
import abortdialog.showChooseReasonDialog
import app.dalvovia.DalvoViaEvent
import app.dalvovia.DalvoViaViewModel
import order.abort.ui2.DalvoViaPage
import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.netease.huajia.order_abort_base.model.AbortReason
import com.netease.huajia.route.ChatRouter
import app.common.formatCurrencyValue
import app.dialog.showLoadingDialog
import app.media2.MediaSelection
import app.media.picker.AppMediaPicker
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import orderdetail.OrderStrings
import app.route.ImageViewerLauncher
import app.route.OrderNavigator2
import app.theme.AppTheme
import java.io.File

class DalvoViaActivity : AlertActivity() {
    private val viewModel: DalvoViaViewModel by viewModels()
    /**
     * Built lazily on first use in onCreate, where its launchers are registered; picked items
     * arrive through onImagesPicked.
     */
    private val imagePicker: AppMediaPicker by lazy { createImagePicker() }
    private val routeArgs: OrderNavigator2.DalvoViaLaunchArgs by lazy { createRouteArgs() }

    /**
     * One object acts as both the contract and the callback given to registerForActivityResult.
     */
    private val imageViewerCallback: ImageViewerLauncher.EditableImageViewerContract by lazy {
        createResultCallback()
    }
    /**
     * Assigned in onCreate; launching it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var imageViewerLauncher: ActivityResultLauncher<ImageViewerLauncher.EditableImageViewerArgs>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the view model already holds the route values when the page
        // first composes. Reading routeArgs throws if the "_arg" extra is missing or is not an
        // DalvoViaLaunchArgs.
        bindArgsToViewModel()
        imagePicker.registerLaunchers(this)
        // Activity result registration must happen before the activity is started, which is why
        // this sits in onCreate rather than in an event handler.
        imageViewerLauncher = registerForActivityResult(imageViewerCallback, imageViewerCallback)
        setContent { AppTheme(darkTheme = false) { ComposeContent() } }
    }

    @Composable
    private fun ComposeContent() {
        // The Unit key keeps one collector for as long as ComposeContent stays composed, instead
        // of starting a new one on each recomposition.
        LaunchedEffect(Unit) {  viewModel.events.collect { handleEvent(it)                     } }
        DalvoViaPage(
            viewModel = viewModel,
            onBackClick =   ::finishActivity,
        )
        // Reading the state values here makes the screen recompose when they change, so the dialog
        // shows and hides with showChooseReason.
        if (viewModel.showChooseReason.value) {
            showChooseReasonDialog(
                selectedReason = viewModel.selectedReason.value,
                customTip = viewModel.tipText.value,
                reasonList = viewModel.reasonList.value,
                onReasonConfirm =   ::onAbortReasonSelected,
                level1Reason = viewModel.abortReasonTitle.value,
                maxSelect = viewModel.reasonsByTag!!.keys.toList(),
                onReasonClick =   ::onAbortDetailSelected,
                dismissCallBack =   ::onReasonDialogDismissed
            )
        }
        AbortErrorAmountsDialog(
            imageSaving = viewModel.imageUploading,
            refundNo = viewModel.refundNo,
            traceId = viewModel.traceId,
            productId = viewModel.productId,
            orderId = viewModel.orderId ?: viewModel.orderAmount,
        )
        showLoadingDialog(viewModel.applying.value)
    }

    private fun finishActivity() {
        finish()
    }

    private fun onAbortReasonSelected(reason: String) {
        viewModel.abortReasonTitle.value = reason
        // The confirmed title must be a key of reasonsByTag, or the second !! throws; the dialog
        // is given those same keys at maxSelect.
        viewModel.reasonList.value = viewModel.reasonsByTag!![reason]!!
    }

    private fun onAbortDetailSelected(tag: String, reason: AbortReason?) {
        // The reason is stored even when null, which clears the selection. The detail changes only
        // for a non-null reason whose tag exists in reasonDetailsByTag; otherwise the previous
        // detail stays.
        viewModel.selectedReason.value=reason
        val map = viewModel.reasonDetailsByTag
        if (reason == null || map == null) return
        val detail = map[tag] ?: return
        viewModel.selectedReasonDetail.value = detail
    }

    private fun onReasonDialogDismissed() {
        viewModel.showChooseReason.value = false
    }

    private fun createImagePicker(): AppMediaPicker {
        return AppMediaPicker(
            caller = this,
            listener =   ::onImagesPicked
        )
    }

    private fun onImagesPicked(value: List<MediaSelection>) {
        val titleList = viewModel.selectedAbortItems
        // Appends with no duplicate or size check here; the limit comes from maxCount when the
        // picker is opened.
        titleList.addAll(value)

    }

    private fun createRouteArgs(): OrderNavigator2.DalvoViaLaunchArgs {
        val args =
            intent.getParcelableExtra<ActivityArgs>("_arg")!! as OrderNavigator2.DalvoViaLaunchArgs
        return args
    }

    private fun createResultCallback(): ImageViewerLauncher.EditableImageViewerContract {
        return object : ImageViewerLauncher.EditableImageViewerContract() {
            override fun onResult(result: ImageViewerLauncher.EditableImageViewerResult?) {
                // A null result leaves the current selection unchanged.
                result ?: return
                val list = ImageViewerLauncher.filterMatchingResults(
                    viewModel.selectedAbortItems, result
                )
                // Clearing and then adding the filtered items replaces the contents in place, so
                // anything holding the same list object sees the update.
                viewModel.selectedAbortItems.clear()
                viewModel.selectedAbortItems.addAll(list)
            }
        }
    }

    private fun handleEvent(event: DalvoViaEvent) {
        when (event) {
            is DalvoViaEvent.ImageViewerEvent -> {
                val initialIndex = event.index
                // Each selected item gives a remote url and a local file, and either can be null.
                val images = viewModel.selectedAbortItems.map { img ->
                    ImageViewerLauncher.EditableImageData(
                        ImageViewerLauncher.ImageData(
                            url = img.media?.url,
                            file = img.localMedia?.filePath?.let { File(it) })
                    )
                }
                imageViewerLauncher.launch(
                    ImageViewerLauncher.EditableImageViewerArgs(
                        initialIndex = initialIndex,
                        imageList = images
                    )
                )
            }

            is DalvoViaEvent.RoutePageEvent -> {
                val route = event.route
                when (route) {
                    "pick_abort_order_reason_images_from_album" -> {
                        // Remaining slots out of nine: with 3 images already selected, at most 6
                        // more can be picked.
                        val count = 9 - viewModel.selectedAbortItems.size
                        imagePicker.pickFromAlbum(
                            maxCount = count,
                            maxFileSize = 20L * 1024 * 1024,
                            allowVideo = false
                        )
                    }

                    "event_page_im_open_chat_with_order" -> {
                        // The hint's argument is one of two labels chosen by delivered, which must
                        // be non-null here or the !! throws.
                        showToastOrEmpty(
                            getString(
                                OrderStrings.contactCounterpartHint,
                                if (viewModel.delivered!!) "买家" else "卖家"
                            ),
                            false
                        )
                        // pendingPrice is passed as commissionPriceInCents.
                        ChatRouter.openChatWithCommission(
                            context = this,
                            commissionPriceInCents = viewModel.pendingPrice
                        )
                        // The result is set before finish() so the calling screen receives
                        // RESULT_OK along with the DalvoViaResult.
                        setResult(
                            RESULT_OK,
                            Intent().also {
                                ActivityNavigator.putResult(
                                    it,
                                    OrderNavigator2.DalvoViaResult(true)
                                )
                            }
                        )
                        finish()
                    }
                }
            }

            is DalvoViaEvent.ToastEvent -> showToastOrEmpty(event.message, false)
        }
    }

    private fun bindArgsToViewModel() {
        viewModel.orderSn = routeArgs.orderId
        viewModel.subOrderNo = routeArgs.orderProductTitle
        viewModel.media = routeArgs.orderProductImageUrl
        // orderProductPriceCents must be non-null, or binding throws before the page is built.
        viewModel.orderAmount = routeArgs.orderProductPriceCents!!
        viewModel.pendingPrice = routeArgs.contactId
        viewModel.delivered = routeArgs.isSellerIsMe
        viewModel.selectedAddress = routeArgs.serviceFeeType

        // The total refund text is prefilled only when isSellerIsMe is true; otherwise it keeps
        // whatever the view model starts with.
        if (routeArgs.isSellerIsMe) {
            viewModel.totalRefundText.value = viewModel.orderAmount.toLong().formatCurrencyValue()
        }


        viewModel.refundNo = routeArgs.acceptedStageName
        viewModel.traceId = routeArgs.acceptedPayPercent
        viewModel.productId = routeArgs.acceptedPriceCents
        viewModel.orderId = routeArgs.unacceptedPriceCents
        viewModel.pickerCallback = routeArgs.refundFeeInfo
        // Both the refund input and the total text use unacceptedPriceCents and fall back to the
        // full product price when it is null. For example, with a null unaccepted price and a
        // price of 5000, both are formatted from 5000.
        viewModel.refundPriceInput.value =
            (routeArgs.unacceptedPriceCents ?: routeArgs.orderProductPriceCents!!).formatCurrencyValue()
        viewModel.totalAmountText.value = (routeArgs.unacceptedPriceCents
            ?: routeArgs.orderProductPriceCents!!).formatCurrencyValue()

        // The service fee is loaded from the refund input text set just above, so this call must
        // come after that assignment.
        viewModel.loadServiceFee(this, viewModel.refundPriceInput.value)
    }
}
