/*
 * Runs product detail actions as coroutines in viewModelScope. Most actions call an API, update
 * flags in currentState, and emit UiMessage events through triggerEvent when the call succeeds. On
 * failure they pass the result's message to showErrorMessage. After either outcome they call
 * setLoading(false). Separately, related products are filtered against a flow of excluded ids, and
 * a countdown timer publishes the remaining pre-order time to preOrderScalpingLeftMillis.
 */
package productdetail

import android.content.Context
import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.filter
import app.util2.AppContext
import app.collection.api2.CollectionApi
import com.netease.huajia.collection_base.model.CollectedFolderCreationPayload
import com.netease.huajia.coupon.model.CouponsPayload
import couponapi.CouponApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.loadable.LoadState
import network.ErrorResult
import app.network.FailureResult
import app.network.OkResponse
import network.SuccessResult
import productapi.ProductApi
import app.product.model.ProductItemState
import app.tracking.EventTracker

class ProductDetailViewModel : ViewModel() {

    /**
     * combine emits only after both flows have produced a value, and then emits again whenever
     * either one changes. Items whose product id is in the latest excluded set are dropped, so
     * with excluded {"a"} an item "a" is removed and an item "b" is kept.
     */
    private fun initRelatedProducts(
        pagingDataFlow: Flow<PagingData<ProductItemState>>,
        excludedIdsFlow: Flow<Set<String>>,
    ): Flow<PagingData<ProductItemState>> = combine(pagingDataFlow, excludedIdsFlow) { pagingData, excludedIds ->
        pagingData.filter { !excludedIds.contains(it.product.id) }
    }

    fun previewOrder(productId: String, couponApi: CouponApi) {
        viewModelScope.launch {
            // A failed coupon request must not block the preview; it then yields null.
            val couponsDeferred = async<CouponsPayload?> {
                // An exception from fetchCoupons and any response other than OkResponse both
                // produce null here.
                val result = runCatching { couponApi.fetchCoupons(productId) }.getOrNull()
                (result as? OkResponse)?.data
            }
            // The call suspends until the async block finishes, then writes its payload, or null,
            // into the coupons state.
            currentState.coupons.value = couponsDeferred.await()
        }
    }

    fun participateInRoll(context: Context, productId: String) {
        viewModelScope.launch {
            when (val result = ProductApi.participateInRoll(productId)) {
                is SuccessResult -> {
                    rollStatus.setParticipated(true)
                    EventTracker.track(AppContext.context, "home_shop_roll_accept_click")
                    // The detail is reloaded after joining so the page reflects the participation.
                    // An error is shown only when that reload reports ERROR_CAN_BE_RETRIED, using
                    // loadingError as it stands after the reload.
                    val loadState = loadProductDetail(context, productId)
                    if (loadState == LoadState.ERROR_CAN_BE_RETRIED) showErrorMessage(currentState.loadingError)
                }

                is ErrorResult -> showErrorMessage(result.message)
            }
            // This call sits outside the when, so the loading indicator is cleared after both
            // success and error.
            setLoading(false)
        }
    }

    fun createCollectedFolder(folderName: String, productId: String) {
        viewModelScope.launch {
            val result = CollectionApi.createFolder(
                folderName, listOf(productId), currentState.isNewFolderPrivate.value
            )
            when (result) {
                is OkResponse -> {
                    currentState.showFolderCreationDialog.value = false
                    currentState.showFolderSelector.value = false
                    // The payload must be non-null on success, and a null here throws
                    // NullPointerException before any event is emitted.
                    val payload: CollectedFolderCreationPayload = result.data!!
                    // The new folder's id comes from the response payload, while the message only
                    // repeats the name the user typed.
                    triggerEvent(UiMessage.AddedToFolder("已加入「$folderName」", null, payload.folder.id))
                    triggerEvent(UiMessage.CollectionChanged)
                }

                is FailureResult -> showErrorMessage(result.message)
            }
            setLoading(false)
        }
    }

    fun addToCollectedFolder(folderId: String, productId: String, folderName: String) {
        viewModelScope.launch {
            when (val result = CollectionApi.addToFolder(folderId, listOf(productId))) {
                is SuccessResult -> {
                    currentState.showFolderSelector.value = false
                    // The folder already exists, so its given id is passed on directly without
                    // reading a response payload.
                    triggerEvent(UiMessage.AddedToFolder("已加入「$folderName」", null, folderId))
                    triggerEvent(UiMessage.CollectionChanged)
                }

                is ErrorResult -> showErrorMessage(result.message)
            }
            setLoading(false)
        }
    }

    fun addToWishList(productId: String) {
        viewModelScope.launch {
            when (val result = CollectionApi.addToWishList(productId)) {
                is SuccessResult -> {
                    currentState.isSubscribed.value = true
                    triggerEvent(UiMessage.SubscribeSucceeded)
                }

                is ErrorResult -> showErrorMessage(result.message)
            }
            setLoading(false)
        }
    }

    fun subscribeProductArrivalNotice(productId: String) {
        viewModelScope.launch {
            val result = ProductApi.subscribeArrivalNotice(productId)
            // Any result that is not an OkResponse is treated as a failure, and its message is
            // shown.
            if (result is OkResponse) {
                currentState.isSubscribed.value = true
                triggerEvent(UiMessage.SubscribeSucceeded)
            } else {
                showErrorMessage(result.message)
            }
            setLoading(false)
        }
    }

    // Ticks once per second and publishes the remaining time of the pre-order countdown.
    private fun createPreOrderCountdownTimer(millisInFuture: Long): CountDownTimer =
        object : CountDownTimer(millisInFuture, 1000L) {
            override fun onFinish() {
                // The final tick may still report a few milliseconds left, so the remaining time
                // is forced to exactly 0 when the timer ends.
                preOrderScalpingLeftMillis.value = 0L
            }

            override fun onTick(millisUntilFinished: Long) {
                // For example, with 5000 ms the timer publishes roughly 5000, 4000, 3000 and so
                // on, one value per second.
                preOrderScalpingLeftMillis.value = millisUntilFinished
            }
        }
}
