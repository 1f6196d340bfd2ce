/*
 * Hosts a commission order's abort form and wires it to the platform. The launch arguments are
 * copied into the view model before the page composes. The view model's one-shot events are
 * collected while the page is shown, and a reason chooser dialog appears over the page while the
 * view model's flag is up. Picked images flow from the media picker into the view model's list.
 * The chat route ends the activity with a result that asks the caller to refresh.
 */
package com.netease.huajia.project_detail.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.common.formatCurrencyValue
import app.media.picker.AppMediaPicker
import app.media2.MediaSelection
import app.nav.ActivityNavigator
import app.projectdetail.ui.DalvoViaPage
import app.projectdetail.vm.DalvoViaViewModel
import app.projectdetail.vm.UiEvent
import app.route.ImageViewerLauncher
import app.route.ProjectDetailRouter
import app.theme.AppTheme
import com.netease.huajia.route.ChatRouter
import java.io.File
import order.abort.ui.DalvoViaChooseReasonDialog

/**
 * A commission order's abort form, launched through `ProjectDetailRouter.DalvoViaPage` by the order's detail.
 * Written from its contract, the view model and the page (no file held it); hosts the page as the product
 * order's abort form does.
 */
class DalvoViaActivity : AlertActivity() {

    /**
     * Scoped to this activity, so the form's state outlives configuration changes.
     */
    private val viewModel: DalvoViaViewModel by viewModels()

    /**
     * Lazy and non-null asserted: launching without these args throws on first access, which
     * happens in bindArgs during onCreate.
     */
    private val args: ProjectDetailRouter.DalvoViaLaunchArgs by lazy {
        ActivityNavigator.getArgs<ProjectDetailRouter.DalvoViaLaunchArgs>(intent)!!
    }

    // The picker hands back its own selection type; the view model keeps media and local file as MediaSelection.
    private val imagePicker by lazy {
        AppMediaPicker(this, onPickResult = { picked -> viewModel.pickedImages.addAll(picked.map { MediaSelection(it.media, it.localMedia) }) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before the activity starts, as the activity result API requires
        // for its launchers.
        imagePicker.registerLaunchers(this)
        // Runs before setContent so the page's first composition already sees the order data, the
        // refund total and the formatted input.
        bindArgs()
        setContent {
            AppTheme {
                // Keyed on Unit, so there is a single collector for as long as this composition
                // lives, and recomposition does not restart it.
                LaunchedEffect(Unit) { viewModel.events.collect(::handleEvent) }
                DalvoViaPage(viewModel, onBackClicked = ::finish)
                // The page's reason row raises the flag; the chooser confirms into selectedReason.
                if (viewModel.canSubmit.value) {
                    // The map's keys are the titles the chooser lists. Choosing a title replaces
                    // reasonList with that title's reasons, or with an empty list if the title has
                    // none.
                    val reasonsByTag = viewModel.reasonsByTag.orEmpty()
                    DalvoViaChooseReasonDialog(
                        initialReason = viewModel.selectedReason.value,
                        title = null,
                        reasonList = viewModel.reasonList.value,
                        onTitleSelected = {
                            viewModel.reasonTitle.value = it
                            viewModel.reasonList.value = reasonsByTag[it].orEmpty()
                        },
                        reasonTitle = viewModel.reasonTitle.value,
                        titleList = reasonsByTag.keys.toList(),
                        onConfirmClicked = { _, reason -> viewModel.selectedReason.value = reason },
                        setShouldShowToFalse = { viewModel.canSubmit.value = false },
                    )
                }
            }
        }
    }

    private fun bindArgs() {
        viewModel.orderNo = args.orderId
        viewModel.orderId = args.orderTitle
        viewModel.media = args.orderImage
        viewModel.extraInfo = args.contactId
        // The seller refunds part of what was paid; the buyer asks for a refund of the fee-inclusive price.
        viewModel.partialRefund = args.sellerIsMe
        viewModel.paymentInfo = args.serviceFeeType
        viewModel.payeeName = args.acceptedStageName
        viewModel.payeeAccount = args.acceptedPayPercent
        // A missing order price becomes 0 rather than null.
        viewModel.refundAmount = args.orderPriceCents ?: 0L
        // Prefers the unaccepted price and uses the order price only when it is null. For example,
        // an unaccepted price of 3000 and an order price of 5000 cents gives a total of 3000.
        val total = args.unacceptedPriceCents ?: args.orderPriceCents
        viewModel.refundTotal.value = total
        // With neither price there is nothing to prefill, so the input stays as it was and no
        // service fee is requested.
        if (total != null) {
            viewModel.refundInput.value = total.formatCurrencyValue()
            viewModel.getServiceFee(this, viewModel.refundInput.value)
        }
    }

    private fun handleEvent(event: UiEvent) {
        when (event) {
            is UiEvent.ShowToast -> toast(event.msg)
            is UiEvent.ImageViewerEvent -> ImageViewerLauncher.openImages(
                this,
                viewModel.pickedImages.map {
                    ImageViewerLauncher.ImageData(url = it.media?.url, file = it.localMedia?.filePath?.let(::File))
                },
                event.clickIndex,
            )
            is UiEvent.RoutePageEvent -> when (event.page) {
                DalvoViaViewModel.PageEvent.PICK_REASON_IMAGES_FROM_ALBUM ->
                    imagePicker.launchPhotoPicker(maxSelectableCount = 9 - viewModel.pickedImages.size)

                DalvoViaViewModel.PageEvent.IM_OPEN_CHAT_WITH_ORDER -> {
                    args.contactId?.let { ChatRouter.openChatWithExtras(this, it) }
                    // The true flag in the result makes the caller's callback reload its detail.
                    setResult(RESULT_OK, Intent().also { ActivityNavigator.putResult(it, ProjectDetailRouter.DalvoViaResult(true)) })
                    finish()
                }
            }
        }
    }
}
