/*
 * Shows an unpublished goods listing in the detail scaffold as a publish preview, then submits it
 * for publishing. initialize builds the page data directly from the launch args and marks it
 * LOADED, with no network load. Fields that exist only for a published listing (reviews, share
 * URL, sale badge, category) are left empty or null. publishGoods raises the publishing flag and
 * hands the args to RalvoTroPublishUtils.submitForPublish in viewModelScope; its callbacks clear
 * the flag, and success also records a PublishSuccessful result.
 */
package app.ralvotro.detail

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.media2.MediaSelection
import app.route.RalvoTroRoutes
import kotlinx.coroutines.launch
import publish.RalvoTroPublishUtils

class PhysicalShopGoodsPreviewViewModel : ViewModel() {

    val stateHolder by lazy { RalvoTroDetailScaffoldViewModel() }
    /**
     * True from the start of publishGoods until a callback or the end of the launched coroutine
     * clears it.
     */
    private val publishing: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Null until a publish succeeds. In this class it is only ever set with successfully = true.
     */
    private val publishResult = mutableStateOf<PublishSuccessful?>(null)

    /**
     * limitedByMaxPublishCounts is passed through unchanged from the success callback.
     */
    data class PublishSuccessful(
        val successfully: Boolean,
        val limitedByMaxPublishCounts: Boolean,
    )

    lateinit var launchArgs: RalvoTroRoutes.ShopGoodsPreviewArgs

    fun initialize(
        context: Context,
        launchArgs: RalvoTroRoutes.ShopGoodsPreviewArgs,
    ) {
        // Unlike the detail view model, there is no guard here. Every call replaces the args and
        // rebuilds the page.
        this.launchArgs = launchArgs
        val goodsInfo = launchArgs.paramsPayload
        stateHolder.updateState(
            context = context,
            loadableState = LoadState.LOADED,
            pageData = RalvoTroDetailScaffoldPageData(
                isPublishPreview = true,
                designIntroImages = launchArgs.designIntroImages.map { MediaSelection(it.media, it.localMedia) },
                goodsName = launchArgs.goodsName,
                goodsPriceCents = launchArgs.goodsPriceCents,
                saleDesc = null,
                saleIcon = null,
                seller = goodsInfo.seller,
                capacityDeliveryDesc = goodsInfo.extras?.capacityDeliveryDesc,
                serviceAssuranceDesc = goodsInfo.extras?.serviceAssuranceDesc,
                skuParams = goodsInfo.sku.params,
                designIntroDescription = launchArgs.designIntroDescription,
                designedPreviewImage = launchArgs.designedPreviewImage?.let { MediaSelection(it.media, it.localMedia) },
                coverPagerImages = launchArgs.designIntroImages.map { MediaSelection(it.media, it.localMedia) },
                introductionImages = goodsInfo.goodsInfo.introductionImages ?: emptyList(),
                specificationImages = goodsInfo.goodsInfo.specificationImages ?: emptyList(),
                afterSaleImages = goodsInfo.goodsInfo.afterSaleImages ?: emptyList(),
                reviews = emptyList(),
                shareUrl = null,
                reviewTotalCount = null,
                goodsCategory = null,
                skuId = "",
                vipUsingTips = null,
            ),
        )
    }

    fun getPublishing() = publishing.value

    fun updatePublishing(shouldShow: Boolean) {
        setPublishing(shouldShow)
    }

    fun getPublishResult() = publishResult.value

    fun setPublishResult(value: PublishSuccessful?) {
        publishResult.value = value
    }

    fun setPublishing(value: Boolean) {
        publishing.value = value
    }

    fun publishGoods(
        context: Context,
    ) {
        // Set before launching, so the flag is already true when this method returns.
        updatePublishing(true)
        viewModelScope.launch {
            RalvoTroPublishUtils.submitForPublish(
                context = context,
                skuId = launchArgs.skuId,
                goodsName = launchArgs.goodsName,
                goodsDescription = launchArgs.designIntroDescription.orEmpty(),
                goodsDescriptionImages = launchArgs.designIntroImages,
                priceCents = launchArgs.goodsPriceCents,
                stock = launchArgs.stock,
                customize = launchArgs.customize,
                onUploadDescImageError = { updatePublishing(false) },
                onPublishSuccess = { _, limitedByMaxPublishCounts ->
                    setPublishResult(PublishSuccessful(true, limitedByMaxPublishCounts))
                    updatePublishing(false)
                },
                onPublishFailure = {
                    updatePublishing(false)
                },
            )
            // Runs once submitForPublish returns, clearing the flag even on paths where no
            // callback did.
            updatePublishing(false)
        }
    }
}
