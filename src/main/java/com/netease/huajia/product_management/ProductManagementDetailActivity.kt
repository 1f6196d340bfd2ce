/*
 * Runs the product edit screen: onCreate registers the result launchers, configures the listing
 * view model for edit mode from the intent's args, then sets content. The page reaches this
 * activity in two ways. routeDetailEvent opens the product, and a viewEvents flow carries route
 * strings that are mapped here to launchers, to a finish with a StringResult or to a plain finish.
 * Results from the launched pages go back to the view model through the callback objects, and
 * image picks from the album, works or sold orders are added to the form's images. Back presses,
 * including the top bar's, pass through the view model's unsaved-change check.
 */
package com.netease.huajia.product_management

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.alert.AlertActivity
import app.category.ListPage
import app.dialog.showLoadingDialog
import app.dialog.showPickingMethodSelector
import app.media.picker.AppMediaPicker
import app.nav.ActivityNavigator
import app.nav.ArtworkSelectorActivityRoute
import app.nav.ArtworksPickingArgs
import app.nav.ArtworksPickingResult
import app.nav.StringResult
import app.productlisting.ui.PremiumServiceSettingArgs
import app.productlisting.ui.ProductListingDialogs
import app.route.ArtworkNavigator
import app.route.ListingMode
import app.route.ProductAutoReplyArgs
import app.route.ProductDeliveryArgs
import app.route.ProductDetailNavigator
import app.route.ProductManagementRoutes
import app.route.TagSelectorArgs
import app.theme.AppTheme
import app.watermark.PickImageWatermarkSettings
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.product_listing.AutoReplyCallback
import com.netease.huajia.product_listing.MediaListCallback
import com.netease.huajia.product_listing.PremiumServiceCallback
import com.netease.huajia.product_listing.ProductListingViewModel
import com.netease.huajia.product_listing.ProductStateCallback
import com.netease.huajia.product_management.ui.ManagementDetailPage
import com.netease.huajia.products.model.ProductForSeller
import app.media2.MediaManagement
import media.download.FileUploadUtil
import product.listing.ViewEvent
import product.manage.ProductManageDetailViewModel
import product.management.ui.EditSubmitConfirmDialog
import toast.showToastMessage

/**
 * A product's management detail: its card, audit tip and entries over the listing form in edit mode, opened by
 * class name through `ProductManagementRoutes.ProductManagementDetailActivityRoute` with `ManagementDetailArgs`
 * (the on-sale card's 编辑, `ProductActionCallback`). No file held it; written from its callers and the view model
 * and page that name its members. It answers `StringResult`: "refresh_current_page" after a delete or a saved edit,
 * "view_on_sale"/"view_audit_progress" after the edit was put on sale or not. The form's auto-reply, auto-delivery,
 * premium-service and preference rows open the pages the listing opens for them, and their results go into the form;
 * the images' add tile raises the listing's picking-method dialog (album, works, sold artworks), whose picks join the images.
 */
class ProductManagementDetailActivity : AlertActivity() {

    /**
     * Activity-scoped; the same instance is handed to every result callback, so their results land
     * in this form.
     */
    private val viewModel: ProductManageDetailViewModel by viewModels()

    /**
     * Lazy and first read when onCreate copies the ids; a missing args object fails there through
     * checkNotNull, and an args object of another type fails the cast.
     */
    private val args by lazy { checkNotNull(ActivityNavigator.getArgs(intent) as ProductManagementRoutes.ManagementDetailArgs?) }

    private lateinit var productDeliveryLauncher: ActivityResultLauncher<ProductDeliveryArgs>
    private lateinit var autoReplyLauncher: ActivityResultLauncher<ProductAutoReplyArgs>
    private lateinit var tagSelectorLauncher: ActivityResultLauncher<TagSelectorArgs>
    private lateinit var premiumServiceLauncher: ActivityResultLauncher<PremiumServiceSettingArgs>
    /**
     * Lazy, but forced in onCreate by registerLaunchers, which must happen before the activity
     * starts; every pick is appended to productImages.
     */
    private val productImagePicker by lazy { AppMediaPicker(this, onPickResult = { viewModel.productImages.addAll(it) }) }
    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    private lateinit var soldArtworkLauncher: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These callbacks take the view model, not the activity, and each one serves as contract
        // and callback at once.
        MediaListCallback(viewModel).let { productDeliveryLauncher = registerForActivityResult(it, it) }
        AutoReplyCallback(viewModel).let { autoReplyLauncher = registerForActivityResult(it, it) }
        ProductStateCallback(viewModel).let { tagSelectorLauncher = registerForActivityResult(it, it) }
        PremiumServiceCallback(viewModel).let { premiumServiceLauncher = registerForActivityResult(it, it) }
        productImagePicker.registerLaunchers(this)
        // As the listing's WorksPickCallback and ArtworkSelectionCallback, into this form.
        object : ArtworkSelectorActivityRoute() {
            // A null result, as when the picker is closed, changes nothing; otherwise the
            // watermark choice is stored globally so the next picker opens with it, and each
            // picked artwork becomes a MediaManagement built from its url and size, all sharing
            // the result's origin and watermark flags.
            override fun onResult(result: ArtworksPickingResult?) {
                result ?: return
                result.isWatermarkSelected?.let { PickImageWatermarkSettings.createProductPickImageWatermark = it }
                viewModel.productImages.addAll(result.selectedArtworksList.map {
                    MediaManagement(media = Media(url = it.fileUrl, size = it.size), isOriginSelected = result.isOriginSelected, isWatermarkSelected = result.isWatermarkSelected)
                })
            }
        }.let { worksPickingLauncher = registerForActivityResult(it, it) }
        object : ArtworkNavigator.OrderFileSelectorActivityRoute() {
            override fun onResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
                // Sold order files go through addArtworks, which gets this activity as context,
                // instead of being appended to productImages directly.
                result?.let { viewModel.addArtworks(this@ProductManagementDetailActivity, it.selectedOrderFiles, it.isWatermarkSelected) }
            }
        }.let { soldArtworkLauncher = registerForActivityResult(it, it) }
        // These fields are set before setContent, so the first composition already sees edit mode,
        // the product id and the overseas flag.
        viewModel.listingType = ListingMode.EDIT
        viewModel.isOverseas = args.oversea
        viewModel.productId = args.productId
        viewModel.agreementState = ProductListingViewModel.AgreementState(args.oversea)
        // The price UI state is rebuilt with args.oversea as the first argument of copy and pushed
        // back through updateUiState.
        viewModel.updateUiState(viewModel.priceUiState.copy(args.oversea))
        // Observed with this activity as lifecycle owner, so events arrive only while it is at
        // least started.
        viewModel.routeDetailEvent.observe(this) { openProductPage(it) }

        setContent {
            AppTheme {
                // onBackPressed is deprecated on the platform; the suppression lets the top bar
                // reuse it, so up and back share the unsaved-change check.
                @Suppress("DEPRECATION")
                ManagementDetailPage(onBackClicked = { onBackPressed() }, viewModel = viewModel)
                showLoadingDialog(viewModel.pageState.isLoading.value, dismissOnBackPress = false)
                // Confirming submits with the view model's current listingType, which onCreate set
                // to EDIT.
                EditSubmitConfirmDialog(viewModel.productDetailState.showSubmitConfirmDialog) {
                    viewModel.submit(this, viewModel.listingType)
                }
                // Album and works clicks go through navigateTo, so the collector below launches
                // them with the current image count; the sold-artwork click launches directly.
                // With 7 images already, maxSelectCount is 20 - 7 = 13.
                showPickingMethodSelector(
                    visible = viewModel.pageState.showPhotoPickingMethodDialog.value,
                    setShouldShowToFalse = { viewModel.pageState.showPhotoPickingMethodDialog.value = false },
                    onAlbumClicked = { viewModel.viewModelScope.launch { viewModel.navigateTo("pick_product_images_from_album") } },
                    onWorksClicked = { viewModel.viewModelScope.launch { viewModel.navigateTo("pick_product_images_from_works") } },
                    onSoldArtworkClicked = {
                        soldArtworkLauncher.launch(
                            ArtworkNavigator.OrderFileSelectorArgs(
                                maxSelectCount = 20 - viewModel.productImages.size,
                                showTabs = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_SOLD),
                                isWatermarkSelected = PickImageWatermarkSettings.createProductPickImageWatermark,
                                showWatermarkCheckBox = true,
                            )
                        )
                    },
                )
                // The shared listing dialogs; their callback finishes this activity.
                ProductListingDialogs(viewModel) { finish() }
                LaunchedEffect(Unit) {
                    // Collects for as long as the content stays composed; route strings not listed
                    // are ignored, and "page_product_detail" does nothing while _productState
                    // holds no product.
                    viewModel.viewEvents.collect { event ->
                        when (event) {
                            is ViewEvent.ShowToast -> showToastMessage(event.msg)
                            is ViewEvent.RoutePageEvent -> when (event.page) {
                                "page_product_detail" -> viewModel._productState.value?.let { openProductPage(it) }
                                "finish_current_page_with_refresh",
                                "finish_current_activity_and_send_refresh" -> finishWith("refresh_current_page")
                                "product_management_on_sale" -> finishWith("view_on_sale")
                                "product_management_un_publish" -> finishWith("view_audit_progress")
                                "finish_current_activity" -> finish()
                                "product_auto_delivery_page" -> productDeliveryLauncher.launch(viewModel.autoDeliveryArgs())
                                "auto_reply_editing" -> autoReplyLauncher.launch(viewModel.autoReplyArgs())
                                "pick_product_images_from_album" -> productImagePicker.launchPhotoPicker(
                                    supportedFileTypeList = FileUploadUtil.getSupportedFileTypes(ProductListingViewModel.DESCRIPTION_CONFIG.scene),
                                    maxSelectableCount = 20 - viewModel.productImages.size,
                                    singlePhotoSizeMax = 20971520L,
                                    requireUncompressedImages = true,
                                    showWatermarkCheckbox = true,
                                    initialSelectedWatermark = PickImageWatermarkSettings.createProductPickImageWatermark,
                                )
                                "pick_product_images_from_works" -> worksPickingLauncher.launch(
                                    ArtworksPickingArgs(true, PickImageWatermarkSettings.createProductPickImageWatermark, 20 - viewModel.productImages.size)
                                )
                                else -> {}
                            }
                            is ViewEvent.RouteToTagSelectorPage -> tagSelectorLauncher.launch(event.launchArgs)
                            // Compared by equality rather than by type; its launch args come from
                            // the view model.
                            ViewEvent.RouteToPremiumServiceSettingPage -> premiumServiceLauncher.launch(viewModel.premiumServiceArgs())
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * The oversea flag comes from the launch args, not from the product.
     */
    private fun openProductPage(product: ProductForSeller) {
        ProductDetailNavigator.openProductDetail(
            this,
            id = product.id,
            referer = ListPage.PRODUCT_MANAGEMENT,
            isOversea = args.oversea
        )
    }

    /**
     * Wraps the value as a StringResult in a fresh intent, returns it with RESULT_OK and closes,
     * so the caller's result callback can read it.
     */
    private fun finishWith(value: String) {
        val intent = Intent()
        ActivityNavigator.putResult(intent, StringResult(value))
        setResult(RESULT_OK, intent)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With unsaved changes the view model asks first.
        if (!viewModel.showExitConfirmIfChanged()) {
            // Reached only when the view model did not take the press, so the activity closes
            // normally.
            super.onBackPressed()
        }
    }
}
