/*
 * Loads one shop goods detail from SyroTorApi and maps it into the page data that drives the
 * shared detail scaffold state holder. initialize stores the launch args and puts the scaffold
 * into LOADING, and it must run before loadDetail, which reads launchArgs.goodsId. The stored
 * payload also serves as the first-load marker. While it is null, a successful response switches
 * the page to LOADED and reports a view event, and a failure shows a retryable error page. Once
 * content exists, a reload raises the visible flag around the request and reports errors as
 * toasts.
 */
package app.ralvotro.detail

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.common.formatCurrencyValue
import app.common.showToast
import app.loadable.LoadState
import app.media2.MediaSelection
import app.network.AlertResult
import app.network.OkResponse
import app.physical.api.SyroTorApi
import app.repository2.UserRepository
import app.route.RalvoTroRoutes
import app.tracking.EventTracker
import com.netease.huajia.physical_goods.model.ShopGoodsDetailPayload

class PhysicalShopGoodsDetailViewModel : ViewModel() {

    /**
     * Assigned only by initialize. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var launchArgs: RalvoTroRoutes.ShopGoodsDetailArgs

    /**
     * Compose state, so composables reading it recompose when it changes. It stays null until the
     * first successful load, which is what marks a first load.
     */
    private val payload = mutableStateOf<ShopGoodsDetailPayload?>(null)
    val stateHolder by lazy { RalvoTroDetailScaffoldViewModel() }

    private fun setPayload(payload: ShopGoodsDetailPayload?) {
        this.payload.value = payload
    }

    fun getPayload(): ShopGoodsDetailPayload? = payload.value

    fun initialize(context: Context, launchArgs: RalvoTroRoutes.ShopGoodsDetailArgs) {
        // Only the first call stores args and sets LOADING. Later calls keep the original goodsId
        // and do not reset a loaded page.
        if (this::launchArgs.isInitialized) return
        this.launchArgs = launchArgs
        stateHolder.updateState(
            context = context,
            loadableState = LoadState.LOADING,
            pageData = null,
        )
    }

    suspend fun loadDetail(context: Context) {
        // Captured before the request because setPayload below makes the payload non-null for the
        // rest of this call.
        val isFirstLoad = getPayload() == null
        // Reloading with content already shown: mark the refresh on the page state
        if (!isFirstLoad) {
            stateHolder.visible = true
        }
        val response = SyroTorApi.getShopGoodsDetail(goodsId = launchArgs.goodsId)
        when (response) {
            is OkResponse -> {
                // Assumes a successful response always carries data. A null data field throws
                // here.
                val data = response.data!!
                // Positional destructuring: the first component is the goods, the second the
                // possibly-null extras.
                val (ralvoTro, extras) = data
                setPayload(data)
                // Missing images become an empty list. The same list also feeds coverPagerImages.
                val designIntroImages = ralvoTro.designIntroImages?.map {
                    MediaSelection(
                        media = it,
                    )
                } ?: emptyList()
                val contentData = RalvoTroDetailScaffoldPageData(
                    isPublishPreview = false,
                    designIntroImages = designIntroImages,
                    goodsName = ralvoTro.name,
                    goodsPriceCents = ralvoTro.priceCents,
                    saleDesc = ralvoTro.saleDesc,
                    saleIcon = ralvoTro.saleIcon,
                    seller = ralvoTro.seller,
                    capacityDeliveryDesc = extras?.capacityDeliveryDesc,
                    serviceAssuranceDesc = extras?.serviceAssuranceDesc,
                    skuParams = ralvoTro.sku.params,
                    designIntroDescription = ralvoTro.designIntroDescription,
                    designedPreviewImage = ralvoTro.designedPreviewImage?.let {
                        MediaSelection(
                            media = it,
                        )
                    },
                    coverPagerImages = designIntroImages,
                    introductionImages = ralvoTro.introductionImages ?: emptyList(),
                    specificationImages = ralvoTro.specificationImages ?: emptyList(),
                    afterSaleImages = ralvoTro.afterSaleImages ?: emptyList(),
                    shareUrl = extras?.shareUrl,
                    reviews = ralvoTro.reviews ?: emptyList(),
                    reviewTotalCount = ralvoTro.reviewTotalCount,
                    goodsCategory = ralvoTro.sku.goodsCategory,
                    skuId = ralvoTro.sku.id,
                    vipUsingTips = extras?.vipUsingTips,
                )
                stateHolder.refreshContent(context, contentData)
                // Copies the seller's follow status from this response into the user repository,
                // keyed by the seller's id.
                UserRepository.updateFollowStatus(
                    uid = ralvoTro.seller.id,
                    followStatus = ralvoTro.seller.followStatus,
                )
                // A reload only refreshes content, so the page state is not touched again and the
                // view event is not reported twice.
                if (isFirstLoad) {
                    stateHolder.loadState = LoadState.LOADED
                    trackDetailView()
                }
            }

            is AlertResult -> {
                // With nothing shown yet, the message becomes the error page title. Otherwise the
                // existing content stays and the message appears as a toast.
                if (isFirstLoad) {
                    stateHolder.loadState = LoadState.ERROR_CAN_BE_RETRIED
                    stateHolder.title = response.message
                } else {
                    context.showToast(msg = response.message)
                }
            }
        }
        if (!isFirstLoad) {
            stateHolder.visible = false
        }
    }

    /**
     * Returns without reporting if no payload has been loaded yet.
     */
    fun trackDetailView() {
        val data = getPayload() ?: return
        val params = mutableMapOf<String, Any>()
        params["goodsid"] = data.ralvoTro.id
        params["skuid"] = data.ralvoTro.sku.id
        params["comefrom"] = launchArgs.pageReferer.id
        // The price goes through the formatted currency string and back to a Double. If that
        // string does not parse, the price key is simply left out.
        formatCurrencyValue(data.ralvoTro.priceCents).toDoubleOrNull()?.let {
            params["price"] = it
        }
        EventTracker.reportEvent(
            null,
            eventId = "goods_shop_details_view",
            params = params,
        )
    }
}
