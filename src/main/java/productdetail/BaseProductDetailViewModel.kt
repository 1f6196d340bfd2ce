/*
 * Holds the shared state of a product detail screen: buyer and roll data, Compose state for
 * playback and translations, and a launcher for the filter result page. Audio play requests go out
 * through a buffered shared flow that the UI collects. Translation work is handed to
 * detailActions, which reads the buyer id and premiumService when it runs and writes translated
 * fields back into them. openFilterResultPage loads the filter config on first use, applies it to
 * featureController and then opens the filter result activity, showing the loading dialog
 * meanwhile.
 */
package productdetail

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.core.model.product.ProductSubChannel
import com.netease.huajia.home_products.ui.filter.ProductFilterResultActivity
import com.netease.huajia.product_filter.model.ProductFilterPayloads
import com.netease.huajia.products.model.PremiumServiceDM
import com.netease.huajia.products.model.ProductDetailResponse
import com.netease.huajia.products.model.ProductForBuyer
import com.netease.huajia.products.model.Roll
import com.netease.huajia.R
import app.filter5.WorkListType as FilterScene
import product.filter.api.ProductFilterApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.layout.Tab
import app.media2.AudioType
import app.media2.MediaManagement as MediaSelection
import app.network.AlertResult
import app.network.OkResponse
import media.playback.AudioItemPlayingData as PlaybackState
import productfilter.ProductFilterManager
import app.common.showToast

open class BaseProductDetailViewModel : ViewModel() {

    open val uiState = AuctionProductState2()
    /**
     * The controller's loading callback drives the same uiState.showLoadingDialog flag that
     * openFilterResultPage sets.
     */
    private val featureController = ProductFilterManager(FilterScene.DEFAULT, viewModelScope) { loading ->
        setLoadingDialogVisible(loading)
    }
    val mediaPlayer = NorbeRaManagementViewModel()

    var playing by mutableStateOf(false)
    val buyer = MutableLiveData<ProductForBuyer?>()
    val roll = MutableLiveData<Roll?>()
    val subChannel = MutableLiveData<MediaSelection>()
    val filter = MutableLiveData<AudioType?>()
    val subChannelList = MutableLiveData<List<MediaSelection>>()
    var productId by mutableStateOf<String?>(null)
    var audioUrl by mutableStateOf<String?>(null)
    var extraOptions by mutableStateOf(emptyList<Tab>())
    var translation by mutableStateOf<Tab?>(null)
    var translationMap = mutableStateMapOf<String, PlaybackState>()
    var premiumService by mutableStateOf<PremiumServiceDM?>(null)
    /**
     * The lambdas read buyer and premiumService each time they run, so they see current values. A
     * null translated title is stored as an empty string. While buyer.value is null the copy
     * yields null, so buyer stays null.
     */
    val detailActions =
        ProductDetailTranslationsState(
            coroutineScope = viewModelScope,
            getProductId = { buyer.value?.id },
            getPremiumService = { premiumService },
            fetchTranslation = { id -> fetchProductDetail(id) },
            onTitleTranslated = { name, translations ->
                buyer.value = buyer.value?.copy(name = name ?: "", nameTranslationsDM = translations)
            },
            onDescriptionTranslated = { description, translations ->
                buyer.value = buyer.value?.copy(description = description, descriptionTranslationsDM = translations)
            },
            onPremiumServiceTranslated = { value -> premiumService = value }
        )

    data class PlayMedia(val isPlay: Boolean, val url: String)

    /**
     * Up to 3 events wait for slow collectors; a fourth drops the oldest instead of suspending, so
     * emit in playAudio never blocks. With no collector and no replay, an event is lost.
     */
    private val playEvents =
        MutableSharedFlow<PlayMedia>(
            extraBufferCapacity = 3,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    val playEventsFlow = playEvents.asSharedFlow()

    /**
     * detailActions fetches translations through this, so they receive null unless a subclass
     * overrides it.
     */
    open suspend fun fetchProductDetail(productId: String): ProductDetailResponse? {
        return null
    }

    private fun startFilterResult(context: Context, channel: ProductSubChannel) {
        // Falls back to a default string title when the channel has no nameWithFirstChannel.
        val title = (channel.nameWithFirstChannel ?: context.getString(R.string.default_filter_title)
        )

        // The page gets the controller's current config and selection, so these must be loaded
        // before this runs; openFilterResultPage does that first.
        val args = ProductFilterResultActivity.FilterPageArgs(
            pageTitle = title,
            filterScene = featureController.filterScene,
            filterConfig = featureController.state.config,
            initSelectedFilterData = featureController.state.selectedData,
            zoneIdSelected = null,
            subChannel = channel
        )

        ProductFilterResultActivity
            .start(context, args)
    }

    fun playAudio(isPlay: Boolean, url: String) {
        viewModelScope.launch {
            playEvents.emit(
                PlayMedia(
                    isPlay,
                    url
                )
            )
        }
    }

    fun setLoadingDialogVisible(shouldShow: Boolean) {
        uiState.showLoadingDialog.value = shouldShow
    }

    fun openFilterResultPage(context: Context, subChannel: ProductSubChannel) {

        // When isEmpty2() is false, the stored config is reused and the page opens with no request
        // and no loading dialog.
        if (!featureController.state.config.isEmpty2()) {
            startFilterResult(context, subChannel)
            return
        }

        viewModelScope.launch {
            setLoadingDialogVisible(true)

            val result = ProductFilterApi.getFilters(featureController.filterScene)

            when (result) {
                is OkResponse<ProductFilterPayloads> -> {
                    // The channel config is cleared before applying, and the default selection is
                    // then built from the config.
                    val payload = result.data!!.copy(productChannelConfig = null)

                    featureController.applyPayload(
                        context = context,
                        payload = payload,
                        shouldInitDefaultSelectedByConfig = true
                    )

                    startFilterResult(context, subChannel)
                }

                is AlertResult<*> -> {
                    // An alert only shows its message; the page is not opened.
                    context.showToast(result.message)
                }

            }

            // Reached after both branches, so the dialog closes whether or not the page opened.
            setLoadingDialogVisible(false)

        }
    }

}
