package com.netease.huajia.product_management

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.category.ListPage
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.nav.StringResult
import app.productlisting.ui.PremiumServiceSettingArgs
import app.productlisting.ui.ProductListingDialogs
import app.route.ListingMode
import app.route.ProductAutoReplyArgs
import app.route.ProductDeliveryArgs
import app.route.ProductDetailNavigator
import app.route.ProductManagementRoutes
import app.route.TagSelectorArgs
import app.theme.AppTheme
import com.netease.huajia.product_listing.AutoReplyCallback
import com.netease.huajia.product_listing.MediaListCallback
import com.netease.huajia.product_listing.PremiumServiceCallback
import com.netease.huajia.product_listing.ProductListingViewModel
import com.netease.huajia.product_listing.ProductStateCallback
import com.netease.huajia.product_management.ui.ManagementDetailPage
import com.netease.huajia.products.model.ProductForSeller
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
 * premium-service and preference rows open the pages the listing opens for them, and their results go into the form.
 */
class ProductManagementDetailActivity : AlertActivity() {

    private val viewModel: ProductManageDetailViewModel by viewModels()

    private val args by lazy { checkNotNull(ActivityNavigator.getArgs(intent) as ProductManagementRoutes.ManagementDetailArgs?) }

    private lateinit var productDeliveryLauncher: ActivityResultLauncher<ProductDeliveryArgs>
    private lateinit var autoReplyLauncher: ActivityResultLauncher<ProductAutoReplyArgs>
    private lateinit var tagSelectorLauncher: ActivityResultLauncher<TagSelectorArgs>
    private lateinit var premiumServiceLauncher: ActivityResultLauncher<PremiumServiceSettingArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MediaListCallback(viewModel).let { productDeliveryLauncher = registerForActivityResult(it, it) }
        AutoReplyCallback(viewModel).let { autoReplyLauncher = registerForActivityResult(it, it) }
        ProductStateCallback(viewModel).let { tagSelectorLauncher = registerForActivityResult(it, it) }
        PremiumServiceCallback(viewModel).let { premiumServiceLauncher = registerForActivityResult(it, it) }
        viewModel.listingType = ListingMode.EDIT
        viewModel.isOverseas = args.oversea
        viewModel.productId = args.productId
        viewModel.agreementState = ProductListingViewModel.AgreementState(args.oversea)
        viewModel.updateUiState(viewModel.priceUiState.copy(args.oversea))
        viewModel.routeDetailEvent.observe(this) { openProductPage(it) }

        setContent {
            AppTheme {
                ManagementDetailPage(onBackClicked = { onBackPressedDispatcher.onBackPressed() }, viewModel = viewModel)
                showLoadingDialog(viewModel.pageState.isLoading.value, dismissOnBackPress = false)
                EditSubmitConfirmDialog(viewModel.productDetailState.showSubmitConfirmDialog) {
                    viewModel.submit(this, viewModel.listingType)
                }
                ProductListingDialogs(viewModel) { finish() }
                LaunchedEffect(Unit) {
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
                                else -> {}
                            }
                            is ViewEvent.RouteToTagSelectorPage -> tagSelectorLauncher.launch(event.launchArgs)
                            ViewEvent.RouteToPremiumServiceSettingPage -> premiumServiceLauncher.launch(viewModel.premiumServiceArgs())
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    private fun openProductPage(product: ProductForSeller) {
        ProductDetailNavigator.openProductDetail(
            this,
            id = product.id,
            referer = ListPage.PRODUCT_MANAGEMENT,
            isOversea = args.oversea
        )
    }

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
            super.onBackPressed()
        }
    }
}
