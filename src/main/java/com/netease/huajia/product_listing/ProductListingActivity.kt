/*
 * Hosts the product listing form: a Compose page backed by ProductListingViewModel, which this
 * activity seeds from the launch arguments and then reacts to through its events. The view model
 * emits view events that the activity turns into toasts, picker launches, sub-page launches or a
 * finish that hands the caller a result string. Each sub-page returns through a small callback
 * class that is registered as both contract and callback and writes straight back into the view
 * model. Every launcher and picker is registered in onCreate before content is set, and the
 * pickers are given room for at most 20 product images in total.
 */
package com.netease.huajia.product_listing

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import app.dialog.showPickingMethodSelector
import kotlinx.coroutines.launch
import app.media2.MediaManagement as MediaSelection
import app.nav.ActivityNavigator
import app.nav.ArtworksPickingArgs
import app.nav.StringResult
import app.media.picker.AppMediaPicker
import product.listing.ViewEvent as ProductListingEvent
import app.productlisting.ui.PremiumServiceSettingArgs
import app.productlisting.ui.ProductListingDialogs
import app.productlisting.ui.ProductListingPage
import app.route.ArtworkNavigator
import app.route.ImageViewerLauncher
import app.route.ListingMode
import app.route.ProductAutoReplyArgs
import app.route.ProductDeliveryArgs
import app.route.ProductListingArgs
import app.route.TagSelectorArgs
import app.theme.AppTheme
import toast.showToastMessage
import media.download.FileUploadUtil
import app.dialog.showLoadingDialog as UploadProgressDialog
import app.watermark.PickImageWatermarkSettings
import java.io.File

class ProductListingActivity : AlertActivity() {

    /**
     * Internal visibility lets the callback classes in this module read and write the view model
     * directly.
     */
    internal val viewModel by viewModels<ProductListingViewModel>()

    /**
     * The last toast shown through showToast, kept so that the next call can cancel it.
     */
    private var toast: Toast? = null

    private fun cancelToast() {
        toast?.cancel()
    }

    /**
     * Cancels any toast still on screen before showing the next one; an empty message only
     * cancels, so it clears the current toast without showing another.
     */
    private fun showToast(msg: String) {
        cancelToast()
        if (msg.isEmpty()) {
            return
        }
        toast = Toast.makeText(this, msg, Toast.LENGTH_LONG)
        toast?.show()
    }
    
    /**
     * Read on first access in onCreate; the !! makes the activity throw if it was started without
     * a ProductListingArgs under the "_arg" extra.
     */
    private val launchArgs by lazy {
        intent.getParcelableExtra<ProductListingArgs>("_arg")!!
    }

    private lateinit var tagSelectorLauncher: ActivityResultLauncher<TagSelectorArgs>
    /**
     * The callback objects are created lazily, on first use, which is their registration in
     * onCreate.
     */
    private val imageViewerCallback by lazy { ImageViewerResultCallback(this) }

    private lateinit var descImagesFromSoldArtworkSelectorLauncher: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>
    private val artworkSelectionCallback by lazy { ArtworkSelectionCallback(this) }

    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    private val worksPickCallback by lazy { WorksPickCallback(this) }

    private lateinit var descriptionImagesViewerLauncher: ActivityResultLauncher<ImageViewerLauncher.EditableImageViewerArgs>
    private val premiumServiceCallback by lazy { PremiumServiceCallback(viewModel) }

    private lateinit var autoReplyLauncher: ActivityResultLauncher<ProductAutoReplyArgs>
    private val autoReplyCallback by lazy { AutoReplyCallback(viewModel) }

    private lateinit var premiumServiceLauncher: ActivityResultLauncher<PremiumServiceSettingArgs>

    private val copyrightImagePicker by lazy { AppMediaPicker(this, onPickResult = { addCopyrightImages(it) }) }

    private val productStateCallback by lazy { ProductStateCallback(viewModel) }

    private lateinit var productDeliveryLauncher: ActivityResultLauncher<ProductDeliveryArgs>
    private val mediaListCallback by lazy { MediaListCallback(viewModel) }

    private val productImagePicker by lazy { AppMediaPicker(this, onPickResult = { addProductImages(it) }) }

    private val mediaPicker by lazy {
        AppMediaPicker(this, onPickResult = { mediaManagements -> addMediaManagements(mediaManagements) })
    }

    private lateinit var submitSuccessLauncher: ActivityResultLauncher<ProductListingArgs>
    private val viewAuditCallback by lazy { ViewAuditResultCallback(this) }

    private fun addMediaManagements(mediaManagements: List<MediaSelection>) {
        viewModel.copyrightMedias.addAll(mediaManagements)
    }

    private fun addProductImages(list: List<MediaSelection>) {
        // Only the first item's watermark flag is saved as the default for the next product image
        // pick; an empty list or a null flag leaves the default unchanged.
        list.getOrNull(0)?.isWatermarkSelected?.let { PickImageWatermarkSettings.createProductPickImageWatermark = it }
        viewModel.productImages.addAll(list)
        syncSubmitEnabled()
    }

    private fun addCopyrightImages(list: List<MediaSelection>) {
        viewModel.audioMedias.addAll(list)
    }

    /**
     * Sets isGuideVisible to true when the tip for the current mode is not showing,
     * publishTipVisible for LISTING and editTipVisible for EDIT; it never sets it back to false
     * and is called after product images are added.
     */
    internal fun syncSubmitEnabled() {
        when (viewModel.listingType) {
            ListingMode.LISTING -> {
                if (!viewModel.publishTipVisible.value) {
                    viewModel.isGuideVisible.value = true
                } 
            }
            ListingMode.EDIT -> {
                if (!viewModel.editTipVisible.value) {
                    viewModel.isGuideVisible.value = true
                }
            }
        }
    }

    /**
     * When showExitConfirmIfChanged returns true the back press is consumed; only a false return
     * lets the activity close.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!viewModel.showExitConfirmIfChanged()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mode = launchArgs.productListingType
        val productId = launchArgs.productIdForEdit
        val productType = launchArgs.productType
        viewModel.listingType = mode
        // The overseas flag seeds the agreement state and the price UI state for both modes,
        // before the mode-specific setup below.
        viewModel.isOverseas = launchArgs.oversea
        viewModel.agreementState = ProductListingViewModel.AgreementState(launchArgs.oversea)
        viewModel.updateUiState(viewModel.priceUiState.copy(launchArgs.oversea))
        when(mode) {
            // A new listing starts from the given product type, an optional product ID to copy
            // from, reset delivery days and a stock of 1.
            ListingMode.LISTING -> {
                viewModel.productType = productType
                viewModel.setPendingProductId(launchArgs.productIdForCopying)
                viewModel.resetDeliveryDays()
                viewModel.setStock(1)
            }

            ListingMode.EDIT -> {
                // Edit mode needs a product ID; without one the activity finishes and returns
                // before any launcher is registered or any content is set.
                if (productId == null) {
                    finish()
                    return
                }
                viewModel.editMode = launchArgs.launchAimForEdit
                viewModel.productId = productId
                // In edit mode the page's loader fills the form from this product ID.
            }
        }

        // All registration happens here in onCreate because the Activity Result API only allows
        // registering before the activity is started; each callback object is passed as both the
        // contract and the result callback.
        productImagePicker.registerLaunchers(this)
        descriptionImagesViewerLauncher = registerForActivityResult(imageViewerCallback, imageViewerCallback)
        descImagesFromSoldArtworkSelectorLauncher = registerForActivityResult(artworkSelectionCallback, artworkSelectionCallback)

        copyrightImagePicker.registerLaunchers(this)
        mediaPicker.registerLaunchers(this)

        // Picked works return through WorksPickCallback; the works page is launched with the saved
        // watermark default and 20 minus the current image count.
        worksPickingLauncher = registerForActivityResult(worksPickCallback, worksPickCallback)
        // The submit-success page is launched with the current mode, overseas flag and product ID,
        // and ViewAuditResultCallback closes this activity when that page returns.
        submitSuccessLauncher = registerForActivityResult(viewAuditCallback, viewAuditCallback)
        productDeliveryLauncher = registerForActivityResult(mediaListCallback, mediaListCallback)
        autoReplyLauncher = registerForActivityResult(autoReplyCallback, autoReplyCallback)
        // Tag selector results go to ProductStateCallback, which passes them on to the view model.
        tagSelectorLauncher = registerForActivityResult(productStateCallback, productStateCallback)
        premiumServiceLauncher = registerForActivityResult(premiumServiceCallback, premiumServiceCallback)

        // The two supported-file-type lists are fetched in parallel; the album picker launches
        // below read them back by scene through getSupportedFileTypes.
        coroutineScope.launch {
            FileUploadUtil.fetchSupportFileTypes(ProductListingViewModel.DESCRIPTION_CONFIG)
        }
        coroutineScope.launch {
            FileUploadUtil.fetchSupportFileTypes(ProductListingViewModel.COPYRIGHT_CONFIG)
        }
        setContent {
            AppTheme {
                // Read inside composition so that the LiveData observer below can show or hide the
                // keyboard.
                val keyboardController = LocalSoftwareKeyboardController.current
                ProductListingPage()
                // The loading dialog follows isLoading and cannot be dismissed with back while it
                // is shown.
                UploadProgressDialog(viewModel.pageState.isLoading.value, dismissOnBackPress = false)
                // The album and works choices go through viewModel.navigateTo, using the same page
                // names that the RoutePageEvent branch below handles, while the sold-artwork
                // choice launches its selector directly.
                showPickingMethodSelector(
                    visible = viewModel.pageState.showPhotoPickingMethodDialog.value,
                    setShouldShowToFalse = { viewModel.pageState.showPhotoPickingMethodDialog.value = false },
                    onAlbumClicked = { coroutineScope.launch { viewModel.navigateTo("pick_product_images_from_album") } },
                    onWorksClicked = { coroutineScope.launch { viewModel.navigateTo("pick_product_images_from_works") } },
                    onSoldArtworkClicked = {
                    // at most 20 description images in total
                    descImagesFromSoldArtworkSelectorLauncher.launch(
                        ArtworkNavigator.OrderFileSelectorArgs(
                            maxSelectCount = 20 - viewModel.productImages.size,
                            showTabs = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_SOLD),
                            isWatermarkSelected = PickImageWatermarkSettings.createProductPickImageWatermark,
                            showWatermarkCheckBox = true
                        )
                    )
                })
                // Dialogs for the form; the lambda lets them close the activity.
                ProductListingDialogs(viewModel) { finish() }
                // Runs once when the content enters composition; observe is attached before
                // collect because collect suspends this coroutine while the flow keeps emitting,
                // so anything placed after it would not run until the flow completes.
                LaunchedEffect(Unit) {
                    // The observer is bound to the activity's lifecycle, not to the composition.
                    viewModel.pageState.showSoftKeyBoard.observe(this@ProductListingActivity) { visible ->
                        if (visible) {
                            keyboardController?.show()
                        } else {
                            keyboardController?.hide()
                        }
                    }
                    // Events are handled one at a time in emission order; Refresh, Preview,
                    // RouteToTranslationPage, PlainEvent and unknown page names do nothing here.
                    viewModel.viewEvents.collect { event ->
                        when (event) {
                            is ProductListingEvent.ShowToast -> {
                                // With cancelPrevious the message goes through showToast, which
                                // replaces the tracked toast; otherwise the showToastMessage
                                // extension is used and the tracked toast is left alone.
                                if (event.cancelPrevious) {
                                    showToast(event.msg)
                                } else {
                                    this@ProductListingActivity.showToastMessage(event.msg)
                                }
                            }

                            ProductListingEvent.Refresh, ProductListingEvent.Preview, is ProductListingEvent.RouteToTranslationPage -> Unit

                            is ProductListingEvent.RoutePageEvent -> when (event.page) {
                                "finish_current_activity_and_send_refresh" -> {
                                    // This page and the two product-management pages each hand the
                                    // caller a result string with RESULT_OK and then close:
                                    // refresh_current_page, view_on_sale or view_audit_progress.
                                    val intent = Intent()
                                    ActivityNavigator.putResult(intent, StringResult("refresh_current_page"))
                                    setResult(RESULT_OK, intent)
                                    finish()
                                }

                                "pick_product_images_from_album" -> coroutineScope.launch {
                                    // maxSelectableCount leaves room up to 20 images, so with 7
                                    // already added 13 more can be picked; the picks come back
                                    // through addProductImages.
                                    productImagePicker.launchPhotoPicker(
                                        supportedFileTypeList = FileUploadUtil.getSupportedFileTypes(ProductListingViewModel.DESCRIPTION_CONFIG.scene),
                                        maxSelectableCount = 20 - viewModel.productImages.size,
                                        // 20 MB
                                        singlePhotoSizeMax = 20971520L,
                                        requireUncompressedImages = true,
                                        showWatermarkCheckbox = true,
                                        initialSelectedWatermark = PickImageWatermarkSettings.createProductPickImageWatermark
                                    )
                                }

                                "pick_product_images_from_works" -> worksPickingLauncher.launch(
                                    ArtworksPickingArgs(
                                        true,
                                        PickImageWatermarkSettings.createProductPickImageWatermark,
                                        20 - viewModel.productImages.size
                                    )
                                )

                                "submit_success_page" -> submitSuccessLauncher.launch(
                                    ProductListingArgs(
                                        oversea = viewModel.isOverseas,
                                        productListingType = viewModel.listingType,
                                        productIdForEdit = viewModel.productId
                                    )
                                )

                                "finish_current_activity" -> finish()

                                "product_auto_delivery_page" -> productDeliveryLauncher.launch(viewModel.autoDeliveryArgs())

                                "auto_reply_editing" -> autoReplyLauncher.launch(viewModel.autoReplyArgs())

                                "PICK_COPYRIGHT_IMAGES_FROM_ALBUM" -> coroutineScope.launch {
                                    copyrightImagePicker.launchPhotoPicker(
                                        supportedFileTypeList = FileUploadUtil.getSupportedFileTypes(ProductListingViewModel.COPYRIGHT_CONFIG.scene),
                                        maxSelectableCount = 20 - viewModel.audioMedias.size,
                                        // 20 MB
                                        singlePhotoSizeMax = 20971520L,
                                        requireUncompressedImages = true
                                    )
                                }

                                "product_management_on_sale" -> {
                                    val intent = Intent()
                                    ActivityNavigator.putResult(intent, StringResult("view_on_sale"))
                                    setResult(RESULT_OK, intent)
                                    finish()
                                }

                                "product_management_un_publish" -> {
                                    val intent = Intent()
                                    ActivityNavigator.putResult(intent, StringResult("view_audit_progress"))
                                    setResult(RESULT_OK, intent)
                                    finish()
                                }

                                else -> {}
                            }

                            is ProductListingEvent.ImageViewerEvent -> {
                                // Only the product image viewer page is handled; any other page
                                // named in this event is ignored.
                                if (event.page == "image_viewer_page_from_product") {
                                    // Opens the viewer at clickIndex over every product image; its
                                    // edits come back through ImageViewerResultCallback.
                                    descriptionImagesViewerLauncher.launch(
                                        ImageViewerLauncher.EditableImageViewerArgs(
                                            event.clickIndex,
                                            viewModel.productImages.map { selection ->
                                                if (selection.localMedia != null) {
                                                    // A local pick is shown from its file path, with its
                                                    // origin and watermark flags passed through
                                                    // unchanged.
                                                    val file = File(selection.localMedia!!.filePath)
                                                    ImageViewerLauncher.EditableImageData(
                                                        ImageViewerLauncher.ImageData(
                                                            file = file,
                                                            mimeType = selection.localMedia?.fileType?.mimeType
                                                        ),
                                                        selection.isOriginSelected,
                                                        selection.isWatermarkSelected
                                                    )
                                                } else {
                                                    // Without local media the item must carry a remote
                                                    // media, otherwise the !! throws.
                                                    val url = selection.media!!.url
                                                    ImageViewerLauncher.EditableImageData(
                                                        ImageViewerLauncher.ImageData(
                                                            url = url,
                                                            mimeType = selection.media?.mimeType
                                                        ),
                                                        selection.isOriginSelected,
                                                        // media that already carries a watermark has no watermark toggle
                                                        if (selection.media?.extraInfo?.hasDraftWatermark != true) selection.isWatermarkSelected else null
                                                    )
                                                }
                                            }
                                        )
                                    )
                                }
                            }

                            is ProductListingEvent.PickingFileEvent -> mediaPicker.launchAppFilePicker()

                            is ProductListingEvent.RouteToTagSelectorPage -> tagSelectorLauncher.launch(event.launchArgs)

                            // The premium service arguments are built by the view model, and the
                            // result goes to PremiumServiceCallback.
                            ProductListingEvent.RouteToPremiumServiceSettingPage -> premiumServiceLauncher.launch(viewModel.premiumServiceArgs())

                            is ProductListingEvent.PlainEvent -> {}
                        }
                    }
                }
            }
        }
    }
}
