package app.ralvotro.detail

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.route.RalvoTroRoutes
import kotlinx.coroutines.launch
import publish.RalvoTroPublishUtils

/**
 * Renders the goods from route arguments before they are published, so nothing is fetched and the
 * page starts in LOADED.
 */
class PhysicalShopGoodsPreviewViewModel : ViewModel() {

    val stateHolder by lazy { RalvoTroDetailViewModel() }
    private val publishing: MutableState<Boolean> = mutableStateOf(false)
    private val publishResult = mutableStateOf<PublishSuccessful?>(null)

    data class PublishSuccessful(
        val successfully: Boolean,
        val limitedByMaxPublishCounts: Boolean,
    )

    lateinit var launchArgs: RalvoTroRoutes.ShopGoodsPreviewArgs

    fun initialize(
        context: Context,
        launchArgs: RalvoTroRoutes.ShopGoodsPreviewArgs,
    ) {
        // Unlike the detail screen, a repeat call replaces the arguments and rebuilds the page
        // state.
        this.launchArgs = launchArgs
        val goodsInfo = launchArgs.paramsPayload
        stateHolder.updateState(
            context = context,
            loadState = LoadState.LOADED,
            contentData = RalvoTroDetailScaffoldPageData(
                isPreview = true,
                designIntroImages = launchArgs.designIntroImages,
                goodsName = launchArgs.goodsName,
                goodsPriceCents = launchArgs.goodsPriceCents,
                goodsSaleInfoDes = null,
                goodsSaleInfoIcon = null,
                artist = goodsInfo.seller,
                capacityDeliveryDesc = goodsInfo.extras?.capacityDeliveryDesc,
                serviceAssuranceDesc = goodsInfo.extras?.serviceAssuranceDesc,
                goodsSKUParams = goodsInfo.sku.skuParams,
                designIntroDescription = launchArgs.designIntroDescription,
                designedPreviewImage = launchArgs.designedPreviewImage,
                goodsImages = launchArgs.designIntroImages,
                introductionImages = goodsInfo.goodsInfo.introductionImages ?: emptyList(),
                specificationImages = goodsInfo.goodsInfo.specificationImages ?: emptyList(),
                afterSaleImages = goodsInfo.goodsInfo.afterSaleImages ?: emptyList(),
                goodsLatestComments = emptyList(),
                shareURL = null,
                goodsTotalCommentsCount = null,
                printProductType = null,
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

    /**
     * Shows the publishing indicator before the coroutine starts. Every callback and the end of
     * the coroutine clear it, so it is cleared even when no callback fires.
     */
    fun publishGoods(
        context: Context,
    ) {
        updatePublishing(true)
        viewModelScope.launch {
            RalvoTroPublishUtils.submitForPublish(
                context = context,
                skuId = launchArgs.skuId,
                skuName = launchArgs.goodsName,
                skuDesc = launchArgs.designIntroDescription.orEmpty(),
                publicImages = launchArgs.designIntroImages,
                priceCents = launchArgs.goodsPriceCents,
                stock = launchArgs.stock,
                customizable = launchArgs.customize,
                showKeyboard = { updatePublishing(false) },
                onSuccess = { _, limitedByMaxPublishCounts ->
                    setPublishResult(PublishSuccessful(true, limitedByMaxPublishCounts))
                    updatePublishing(false)
                },
                onFailure = {
                    updatePublishing(false)
                },
            )
            updatePublishing(false)
        }
    }
}
