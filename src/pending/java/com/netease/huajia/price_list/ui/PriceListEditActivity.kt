package com.netease.huajia.price_list.ui

import account.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.PriceListRouter
import app.category.ListPage
import java.io.File
import kotlinx.coroutines.launch
import app.layout.AppLoadable
import app.media2.MediaSelection
import mediaroute.ImageViewerRouter
import mediaroute.OrderFileSelectorRouter
import pricelist.ui.EditPageDialog
import pricelist.ui.PriceListEditPage
import app.media.picker.AppMediaPicker
import media.download.ImageTransformPollingBlock
import app.media.LabelRes
import app.nav.ArtworkSelectorActivityRoute
import app.nav.ArtworksPickingResult
import routing.PriceListSavedResult
import routing.RouteUtil
import routing.WorksPickingArgs
import app.watermark.PickImageWatermarkSettings
import app.theme.AppTheme
import app.common.showToast
import app.pricelist.PriceListEditViewModel
import app.watermark2.WatermarkHelper

class PriceListEditActivity : AlertActivity() {
    private val routeParams by lazy {
        RouteUtil.getArgs(intent) as PriceListRouter.PriceListDetailArgs?
    }

    private val viewModel: PriceListEditViewModel by viewModels()

    private lateinit var worksPickingLauncher: ActivityResultLauncher<WorksPickingArgs>

    private val artworksPickingContract by lazy {
        object : ArtworkSelectorActivityRoute() {
            override fun onActivityResult(result: ArtworksPickingResult?) {
                if (result == null) return

                PickImageWatermarkSettings.setPriceListPickImageWatermark(result.isWatermarkSelected ?: false)

                uiScope.launch {
                    val medias = if (result.isWatermarkSelected == true) {
                        viewModel.addWatermark(
                            this@PriceListEditActivity,
                            result.selectedArtworksList.map {
                                Media(
                                    url = it.fileUrl,
                                    size = it.size,
                                    mimeType = it.fileExtension,
                                    imageWidth = it.imageWidth,
                                    imageHeight = it.imageHeight
                                )
                            }
                        )
                    } else {
                        result.selectedArtworksList.map {
                            MediaSelection(
                                media = Media(
                                    url = it.fileUrl,
                                    size = it.size,
                                    mimeType = it.fileExtension,
                                    imageWidth = it.imageWidth,
                                    imageHeight = it.imageHeight
                                )
                            )
                        }
                    } ?: return@launch

                    val currentItem = viewModel.selectedItem
                    currentItem?.let {
                        viewModel.updateItem(
                            it
                                .copy(
                                    images = mutableListOf<MediaSelection>().apply {
                                        // selectedItem is read again here rather than reusing it,
                                        // so any item update made while the watermark call
                                        // suspended is kept.
                                        addAll(viewModel.selectedItem?.images ?: listOf())
                                        addAll(medias)
                                    }
                                )
                        )
                    }
                }
            }
        }
    }

    private lateinit var imageViewerLauncher: ActivityResultLauncher<ImageViewerRouter.EditableImageViewerArgs>

    private val soldArtworkContract by lazy {
        object : ImageViewerRouter.ImageViewerLauncher() {
            override fun onActivityResult(result: ImageViewerRouter.EditableImageViewerResult?) {
                if (result == null) return

                // The viewer's edits are applied to the current image list; with no selected item
                // the mapped list is null.
                val mappedResult =
                    viewModel.selectedItem?.images?.let {
                        ImageViewerRouter.applyResults(
                            it,
                            result
                        )
                    }

                val currentItem = viewModel.selectedItem
                currentItem?.let {
                    viewModel.updateItem(
                        it
                            .copy(
                                images = mappedResult ?: listOf()
                            )
                    )
                }
            }
        }
    }

    private val mediaPicker by lazy {
        AppMediaPicker(this, picked@{ medias ->
            if (medias.isEmpty()) return@picked

            PickImageWatermarkSettings.setPriceListPickImageWatermark(medias[0].watermarkSelected ?: false)

            // The watermark choice of the first media stands for the whole pick and is stored as
            // the new default.
            if (medias[0].watermarkSelected == true) {
                // Unsupported formats only trigger a toast; the picked media are still appended
                // below.
                if (!medias.all { WatermarkHelper.isSupportedFormat(it.localMedia?.mimeType) }) {
                    showToast(getString(LabelRes.watermark_unsupported_format))
                }
            }

            val currentItem = viewModel.selectedItem
            currentItem?.let {
                viewModel.updateItem(
                    it
                        .copy(
                            images = mutableListOf<MediaSelection>().apply {
                                addAll(viewModel.selectedItem?.images ?: listOf())
                                addAll(medias)
                            }
                        )
                )
            }
        })
    }

    private lateinit var soldArtworkPicker: ActivityResultLauncher<OrderFileSelectorRouter.OrderFileSelectorArgs>

    private val soldArtworkPickerContract by lazy {
        object : OrderFileSelectorRouter.OrderFileSelectorActivityRoute() {
            override fun onActivityResult(result: OrderFileSelectorRouter.OrderFileSelectorResult?) {
                if (result == null) return

                PickImageWatermarkSettings.setPriceListPickImageWatermark(result.isWatermarkSelected)

                // Watermarked sold artworks are appended here after the watermark call; otherwise
                // the view model adds them directly from the order files.
                if (result.isWatermarkSelected) {
                    uiScope.launch {
                        result.selectedOrderFiles.map { it.media }.let { medias ->
                            viewModel.addWatermark(this@PriceListEditActivity, medias)
                        }?.let { medias ->
                            val currentItem = viewModel.selectedItem
                            currentItem?.let {
                                viewModel.updateItem(
                                    it
                                        .copy(
                                            images = mutableListOf<MediaSelection>().apply {
                                                addAll(viewModel.selectedItem?.images ?: listOf())
                                                addAll(medias)
                                            }
                                        )
                                )
                            }
                        }
                    }
                } else {
                    viewModel.addImagesFromOrderFiles(
                        context = this@PriceListEditActivity,
                        selectedOrderFileList = result.selectedOrderFiles,
                        addWatermark = false,
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Launchers are registered in onCreate, before the activity is started, as the Activity
        // Result API requires.
        worksPickingLauncher =
            registerForActivityResult(artworksPickingContract, artworksPickingContract)

        imageViewerLauncher =
            registerForActivityResult(soldArtworkContract, soldArtworkContract)

        soldArtworkPicker =
            registerForActivityResult(soldArtworkPickerContract, soldArtworkPickerContract)

        // The picker's own launchers must also be registered in this window, before any PickMedia
        // event can launch them.
        mediaPicker.registerLaunchers(this)

        // Loading is shown only when an existing list is passed in through the route payloads.
        viewModel.setLoadingStatic(routeParams?.payloads != null)
        viewModel.setPriceListDetail(routeParams?.payloads)

        setContent {
            AppTheme(darkStatusBar = false) {
                AppLoadable(
                    error = viewModel.pageState.error,
                    errorMsg = viewModel.pageState.errorMessage.value,
                    onRetry = {
                        viewModel.reload()
                    }
                ) {
                    PriceListEditPage(
                        viewModel = viewModel,
                        onSubmit = {
                            savePriceList()
                        },
                        onBack = {
                            onBackPressed()
                        },
                        onSell = {
                            submitPriceList()
                        }
                    )
                }
                EditPageDialog(viewModel)
                ImageTransformPollingBlock(viewModel.imageTransformPolling)
            }
            // Keyed on Unit, so events are collected once for the lifetime of this composition.
            LaunchedEffect(Unit) {
                viewModel.events.collect { event ->
                    when (event) {
                        is PriceListEditViewModel.Event.ShowToast -> {
                            showToast(event.message)
                        }

                        is PriceListEditViewModel.Event.PickWorks -> {
                            worksPickingLauncher.launch(
                                WorksPickingArgs(
                                    true,
                                    PickImageWatermarkSettings.isPriceListPickImageWatermark(),
                                    // each item holds at most 6 example images
                                    6 - (viewModel.selectedItem?.images?.size ?: 0),
                                    true
                                )
                            )
                        }

                        is PriceListEditViewModel.Event.PickMedia -> {
                            mediaPicker.pickMedias(
                                maxCount = 6 - (viewModel.selectedItem?.images?.size ?: 0),
                                // 20 MB
                                maxFileSize = 20971520L,
                                showOriginalOption = true,
                                showWatermarkOption = true,
                                watermarkSelected = PickImageWatermarkSettings.isPriceListPickImageWatermark(),
                                checkFormat = true
                            )
                        }

                        is PriceListEditViewModel.Event.PickSoldArtworks -> {
                            soldArtworkPicker.launch(
                                OrderFileSelectorRouter.OrderFileSelectorArgs(
                                    6 - (viewModel.selectedItem?.images?.size ?: 0),
                                    fileTypes = listOf(OrderFileSelectorRouter.OrderFileType.ARTWORK_SOLD),
                                    showWatermarkOption = true,
                                    watermarkSelected = PickImageWatermarkSettings.isPriceListPickImageWatermark(),
                                    multiSelect = true,
                                    imageOnly = true
                                )
                            )
                        }

                        is PriceListEditViewModel.Event.ViewImages -> {
                            // event.index points into the full image list, but entries with
                            // neither local nor remote media are dropped, which can shift
                            // positions.
                            imageViewerLauncher.launch(
                                ImageViewerRouter.EditableImageViewerArgs(
                                    event.index,
                                    viewModel.selectedItem?.images?.mapNotNull { selection ->
                                        if (selection.localMedia != null) {
                                            ImageViewerRouter.EditableImage(
                                                ImageViewerRouter.ImageSource(
                                                    file = File(selection.localMedia!!.filePath)
                                                )
                                            )
                                        } else if (selection.media != null) {
                                            ImageViewerRouter.EditableImage(
                                                ImageViewerRouter.ImageSource(selection.media!!.url)
                                            )
                                        } else {
                                            null
                                        }
                                    } ?: listOf()
                                )
                            )
                        }

                        is PriceListEditViewModel.Event.SaveResult -> {
                            if (event.success) {
                                val args = routeParams
                                // The list page is opened only when the caller asked for it and at
                                // least one item remains after saving.
                                if (args != null && args.openListAfterSave && viewModel.priceListItems.value.isNotEmpty()) {
                                    PriceListRouter.openPriceList(
                                        this@PriceListEditActivity,
                                        AccountManager.getUserId(),
                                        source = ListPage.OTHERS
                                    )
                                }
                                // The saved result is set before finishing so the caller receives
                                // RESULT_OK with PriceListSavedResult(true).
                                setResult(Activity.RESULT_OK, Intent().apply {
                                    RouteUtil.putResult(this, PriceListSavedResult(true))
                                })
                                finish()
                            } else {
                                // A failed save with no message shows an empty toast.
                                showToast(event.message ?: "")
                            }
                        }

                        is PriceListEditViewModel.Event.Finish -> {
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun validateForm():Boolean{
        // Items are checked in order and the first failing item stops validation, scrolled into
        // view with one toast.
        viewModel.priceListItems.value.forEachIndexed { index, item ->
            // list positions are shifted by one relative to the item index
            if(item.title.isNullOrEmpty()){
                showToast("请填写标题")
                viewModel.scrollItemToPosition(index + 1)
                return false
            }
            // Both prices must be present; the range itself is not checked here.
            if(item.minPriceCents == null || item.maxPriceCents == null){
                showToast("请填写价格")
                viewModel.scrollItemToPosition(index + 1)
                return false
            }
            if(item.images.isNullOrEmpty()){
                showToast("请补充例图")
                viewModel.scrollItemToPosition(index + 1)
                return false
            }
        }
        return true
    }

    private fun savePriceList(){
        if (!validateForm()) return
        uiScope.launch {
            // The current skin id may be null when no skin is selected.
            viewModel.savePriceList(this@PriceListEditActivity,viewModel.pageState.skin.value?.id)
        }
    }

    private fun submitPriceList(){
        if (!validateForm()) return
        // Validation runs before submitting too, so submitting needs the same title, price and
        // image fields as saving.
        viewModel.submitPriceList()
    }

    private fun hasUnsavedChanges():Boolean{
        val payloads = routeParams
        // With no payloads this is a new list: any non-empty item means there is something to
        // lose.
        if(payloads?.payloads == null){
            if(viewModel.priceListItems.value.any{ !it.isEmpty }){
                return true
            }
        }else{
            val list = routeParams?.payloads?.priceList?.items ?: listOf()
            val curList = viewModel.priceListItems.value
            // Items are compared by position, so reordering or a count change is treated as an
            // unsaved edit.
            if(list.size != curList.size){
                return true
            }else{
                curList.forEachIndexed { index, curItem ->
                    if(list[index].title != curItem.title){
                        return true
                    }
                    // A null current price counts as a change even when the original is also null,
                    // so an item with no price always triggers the exit dialog.
                    if(list[index].minPriceCents != curItem.minPriceCents || curItem.minPriceCents == null){
                        return true
                    }
                    if(list[index].maxPriceCents != curItem.maxPriceCents || curItem.maxPriceCents == null){
                        return true
                    }
                    // The original item's auditStatus is compared against the current item's
                    // remark field; any mismatch counts as unsaved.
                    if(list[index].auditStatus != curItem.remark){
                        return true
                    }
                    if(list[index].images.size != curItem.images.size){
                        return true
                    }
                    // Any image that is a local pick counts as different regardless of URL; only
                    // remote images are compared by URL, position by position.
                    val differentImages = list[index].images.filterIndexed { ii,img ->
                        if(curItem.images[ii].localMedia == null){
                            img.url != curItem.images[ii].media?.url
                        }else{
                            true
                        }
                    }
                    if(differentImages.isNotEmpty()){
                        return true
                    }
                }
                return false
            }
        }
        return false
    }

    override fun onBackPressed() {
        if(hasUnsavedChanges()){
            // Unsaved changes show the exit dialog instead of leaving the page.
            viewModel.pageState.exitDialog.value = true
        }else{
            super.onBackPressed()
        }
    }

    companion object
}
