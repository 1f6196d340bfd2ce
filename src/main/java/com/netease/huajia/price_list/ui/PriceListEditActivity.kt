/*
 * Lets the user create or edit a price list, where each item carries a title, a price range, a
 * remark and example images. onCreate registers three activity-result launchers and the media
 * picker, then loads the price config and any existing list into the ViewModel. The Compose page
 * drives a one-shot event channel, and each event opens a picker, the image viewer or a toast, or
 * ends the save. Every picker callback appends its images to the ViewModel's selected item, and
 * the image viewer replaces that item's images. Saving runs validateForm first, and pressing back
 * runs hasUnsavedChanges first.
 */
package com.netease.huajia.price_list.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.nav.ArtworksPickingArgs
import app.nav.BooleanResult
import app.repository2.LoginManager
import app.route.ArtworkNavigator
import app.route.ImageViewerLauncher
import app.route.ImageViewerLauncher.applyResults
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.PriceListRouter
import app.category.ListPage
import java.io.File
import kotlinx.coroutines.launch
import app.layout.AppLoadablePassive
import app.media2.MediaManagement as MediaSelection
import pricelist.ui.PriceListEditPageDialogUI
import pricelist.ui.PriceListEditPage
import app.media.picker.AppMediaPicker
import media.download.ImageTransformPollingBlock
import app.media.LabelRes
import app.nav.ArtworkSelectorActivityRoute
import app.nav.ArtworksPickingResult
import app.watermark.PickImageWatermarkSettings
import app.theme.AppTheme
import app.common.showToast
import app.pricelist.PriceListEditViewModel
import app.watermark2.WatermarkHelper

class PriceListEditActivity : AlertActivity() {
    /**
     * Read lazily from the launching intent and null when no arguments were passed; a null
     * payloads value means a new list is being created rather than an existing one edited.
     */
    private val routeParams by lazy {
        ActivityNavigator.getArgs<PriceListRouter.PriceListDetail>(intent)
    }

    /**
     * Scoped by viewModels(), so the item list and page state survive configuration changes while
     * the launchers below are registered again on each onCreate.
     */
    private val viewModel: PriceListEditViewModel by viewModels()

    /**
     * Assigned in onCreate; launching it before that throws, which never happens here because only
     * events collected after setContent launch it.
     */
    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>

    /**
     * The same object serves as both the contract and the result callback when it is registered in
     * onCreate.
     */
    private val artworksPickingContract by lazy {
        object : ArtworkSelectorActivityRoute() {
            override fun onResult(result: ArtworksPickingResult?) {
                if (result == null) return

                // Remembers the watermark choice, with null read as false, so the next picker
                // launch starts with the same checkbox state.
                PickImageWatermarkSettings.priceListPickImageWatermark = result.isWatermarkSelected ?: false

                coroutineScope.launch {
                    // With a watermark, plain Media go to viewModel.addWatermark, which may return
                    // null; without one, each artwork is wrapped in a MediaSelection directly.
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
                                        // Existing images come first and the new ones are
                                        // appended, so the item's image order follows the order in
                                        // which images were added.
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

    private lateinit var imageViewerLauncher: ActivityResultLauncher<ImageViewerLauncher.EditableImageViewerArgs>

    /**
     * Registered against imageViewerLauncher; its result describes the edits made in the viewer,
     * not newly picked images.
     */
    private val soldArtworkContract by lazy {
        object : ImageViewerLauncher.EditableImageViewerActivityBase() {
            override fun onResult(result: ImageViewerLauncher.EditableImageViewerResult?) {
                if (result == null) return

                // Null when no item is selected or the item has no images; in that case the item's
                // images are replaced with an empty list.
                val mappedResult =
                    viewModel.selectedItem?.images?.applyResults(result)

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

    /**
     * Created lazily but first touched in onCreate through registerLaunchers, which has to run
     * before the activity starts.
     */
    private val mediaPicker by lazy {
        AppMediaPicker(this, picked@{ medias ->
            if (medias.isEmpty()) return@picked

            // Only the first media's watermark flag is read and treated as the choice for the
            // whole batch.
            PickImageWatermarkSettings.priceListPickImageWatermark = medias[0].isWatermarkSelected ?: false

            if (medias[0].isWatermarkSelected == true) {
                // The toast only warns; the whole batch is still appended to the item below,
                // whatever the file types are.
                if (!medias.all { WatermarkHelper.isSupportedFileType(it.localMedia?.fileType) }) {
                    showToast(getString(LabelRes.watermarkUnsupportedFormat))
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

    private lateinit var soldArtworkPicker: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>

    /**
     * The watermark branch updates the item here itself, while the plain branch leaves the
     * conversion and update to the ViewModel.
     */
    private val soldArtworkPickerContract by lazy {
        object : ArtworkNavigator.OrderFileSelectorActivityRoute() {
            override fun onResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
                if (result == null) return

                PickImageWatermarkSettings.priceListPickImageWatermark = result.isWatermarkSelected

                if (result.isWatermarkSelected) {
                    coroutineScope.launch {
                        // Order files are converted to Media and watermarked; a null result from
                        // addWatermark skips the update.
                        result.selectedOrderFiles.map { it.toMedia() }.let { medias ->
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
                    // Without a watermark, the ViewModel builds and adds the images from the order
                    // files itself.
                    viewModel.addImagesFromOrderFiles(
                        context = this@PriceListEditActivity,
                        artworks = result.selectedOrderFiles,
                        addWatermark = false,
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity-result launchers must be registered before the activity reaches STARTED, which
        // is why all three are registered here rather than when an event arrives.
        worksPickingLauncher =
            registerForActivityResult(artworksPickingContract, artworksPickingContract)

        imageViewerLauncher =
            registerForActivityResult(soldArtworkContract, soldArtworkContract)

        soldArtworkPicker =
            registerForActivityResult(soldArtworkPickerContract, soldArtworkPickerContract)

        mediaPicker.registerLaunchers(this)

        // The page shows once the config (skins, item limit) is loaded.
        viewModel.loadPriceConfig()
        // Passing null payloads starts an empty list; otherwise the existing list is loaded for
        // editing.
        viewModel.setPriceListDetail(routeParams?.payloads)

        setContent {
            AppTheme(isTransparentStatusBar = false) {
                // The page content is only composed once the loadable state allows it; retry
                // reloads the config alone, since the detail was already set in onCreate.
                AppLoadablePassive(
                    state = viewModel.pageState.loadableState.value,
                    errorText = viewModel.pageState.loadableErrMsg.value,
                    onRetryClicked = {
                        viewModel.loadPriceConfig()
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
                    )
                }
                // Drawn outside the loadable wrapper, so dialogs and the image-transform polling
                // UI exist whatever the loading state is.
                PriceListEditPageDialogUI(viewModel)
                ImageTransformPollingBlock(viewModel.imageTransformPollingState)
            }
            // Keyed on Unit, so collection starts once when the content enters composition and
            // keeps running for as long as it stays there.
            LaunchedEffect(Unit) {
                viewModel.eventChannel.collect { event ->
                    when (event) {
                        is PriceListEditViewModel.EditEvent.ShowToast -> {
                            showToast(event.msg)
                        }

                        is PriceListEditViewModel.EditEvent.PickWorksImage -> {
                            // The remaining slots come from the selected item's current count; for
                            // example, an item with 2 images lets the picker return at most 4
                            // more.
                            worksPickingLauncher.launch(
                                ArtworksPickingArgs(
                                    true,
                                    PickImageWatermarkSettings.priceListPickImageWatermark,
                                    // each item holds at most 6 example images
                                    6 - (viewModel.selectedItem?.images?.size ?: 0),
                                    true
                                )
                            )
                        }

                        is PriceListEditViewModel.EditEvent.PickAlbumImage -> {
                            // Uses the same remaining-slot count as the works picker, so an item
                            // with 6 images opens the picker with 0 slots.
                            mediaPicker.launchPhotoPicker(
                                maxSelectableCount = 6 - (viewModel.selectedItem?.images?.size ?: 0),
                                // 20 MB
                                singlePhotoSizeMax = 20971520L,
                                showOriginPhotoCheckbox = true,
                                showWatermarkCheckbox = true,
                                initialSelectedWatermark = PickImageWatermarkSettings.priceListPickImageWatermark,
                            )
                        }

                        is PriceListEditViewModel.EditEvent.PickSoldArtworks -> {
                            soldArtworkPicker.launch(
                                ArtworkNavigator.OrderFileSelectorArgs(
                                    6 - (viewModel.selectedItem?.images?.size ?: 0),
                                    showTabs = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_SOLD),
                                    showWatermarkCheckBox = true,
                                    isWatermarkSelected = PickImageWatermarkSettings.priceListPickImageWatermark,
                                )
                            )
                        }

                        is PriceListEditViewModel.EditEvent.ViewerImage -> {
                            imageViewerLauncher.launch(
                                ImageViewerLauncher.EditableImageViewerArgs(
                                    event.position,
                                    viewModel.selectedItem?.images?.mapNotNull { selection ->
                                        if (selection.localMedia != null) {
                                            ImageViewerLauncher.EditableImageData(
                                                ImageViewerLauncher.ImageData(
                                                    file = File(selection.localMedia!!.filePath)
                                                )
                                            )
                                        } else if (selection.media != null) {
                                            ImageViewerLauncher.EditableImageData(
                                                ImageViewerLauncher.ImageData(selection.media!!.url)
                                            )
                                        } else {
                                            null
                                        }
                                    } ?: listOf()
                                )
                            )
                        }

                        is PriceListEditViewModel.EditEvent.SavePriceListResult -> {
                            if (event.isSuccess) {
                                val args = routeParams
                                // Opens the price list page only when the route asked for it and
                                // at least one item exists after saving.
                                if (args != null && args.autoViewDetailAfterSaved && viewModel.priceListItems.value.isNotEmpty()) {
                                    PriceListRouter.start(
                                        this@PriceListEditActivity,
                                        LoginManager.userAccount,
                                        comefrom = ListPage.OTHERS
                                    )
                                }
                                // The saved result is set before finishing so the caller receives
                                // RESULT_OK with BooleanResult(true).
                                setResult(Activity.RESULT_OK, Intent().apply {
                                    ActivityNavigator.putResult(this, BooleanResult(true))
                                })
                                finish()
                            } else {
                                // A failed save keeps the page open and shows the error message.
                                showToast(event.errorMsg ?: "")
                            }
                        }

                        is PriceListEditViewModel.EditEvent.ClosePage -> {
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks items in list order and stops at the first problem found, testing title, then both
     * prices, then images.
     */
    private fun validateForm():Boolean{
        viewModel.priceListItems.value.forEachIndexed { index, item ->
            // list positions are shifted by one relative to the item index
            if(item.title.isNullOrEmpty()){
                showToast("请填写标题")
                // For example, a missing title on the item at index 0 scrolls to position 1.
                viewModel.scrollItemToPosition(index + 1)
                return false
            }
            // Both ends of the price range are required; one filled price alone still fails.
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

    /**
     * Nothing is sent when validation fails; the save runs with the selected skin's id, or null
     * when no skin is selected.
     */
    private fun savePriceList(){
        if (!validateForm()) return
        coroutineScope.launch {
            viewModel.savePriceList(this@PriceListEditActivity,viewModel.pageState.selectedPriceSkin.value?.id)
        }
    }

    /**
     * A new list counts as changed when any item is not empty; an edited list is compared with the
     * original payload item by item, by position.
     */
    private fun hasUnsavedChanges():Boolean{
        val payloads = routeParams
        if(payloads?.payloads == null){
            if(viewModel.priceListItems.value.any{ !it.isEmpty }){
                return true
            }
        }else{
            val list = routeParams?.payloads?.priceList?.items ?: listOf()
            val curList = viewModel.priceListItems.value
            // Adding or removing an item counts as a change without comparing any fields.
            if(list.size != curList.size){
                return true
            }else{
                curList.forEachIndexed { index, curItem ->
                    if(list[index].title != curItem.title){
                        return true
                    }
                    // An item whose minimum price is null always counts as changed, even when the
                    // original was null too; the maximum check below works the same way.
                    if(list[index].minPriceCents != curItem.minPriceCents || curItem.minPriceCents == null){
                        return true
                    }
                    if(list[index].maxPriceCents != curItem.maxPriceCents || curItem.maxPriceCents == null){
                        return true
                    }
                    if(list[index].remark != curItem.remark){
                        return true
                    }
                    if(list[index].images.size != curItem.images.size){
                        return true
                    }
                    // Any image that has a local file counts as different, so a newly picked image
                    // always reports a change; remote images are compared by URL at the same
                    // index.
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
                // Reached only when every item matched its original in every field that was
                // checked.
                return false
            }
        }
        return false
    }

    /**
     * The page's back button also calls this method, so both routes ask for confirmation through
     * the exit dialog when there are unsaved changes.
     */
    override fun onBackPressed() {
        if(hasUnsavedChanges()){
            viewModel.pageState.showExitAlertDialog.value = true
        }else{
            super.onBackPressed()
        }
    }

    companion object
}
