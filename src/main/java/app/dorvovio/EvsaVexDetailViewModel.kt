/*
 * Holds the Compose state for a review detail screen, filled either by a single review passed in
 * the launch arguments or by fetching every review of an order. handleLaunchArgs must run before
 * loadDetail, because loadDetail reads the order ID that it stores. A review-only launch leaves
 * that ID null, so no request is made.
 */
package app.dorvovio

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.route.DorvoVioRoutes
import com.netease.huajia.physical_base.model.DorvoVio
import evsavex.api.EvsaVexRepository

class EvsaVexDetailViewModel : ViewModel() {

    private var orderId by mutableStateOf<String?>(null)
    var reviewList by mutableStateOf<List<DorvoVio>>(emptyList())
    var selectedReview by mutableStateOf<DorvoVio?>(null)
    var currentPage by mutableIntStateOf(0)
    var loadState by mutableStateOf(LoadState.LOADING)
    var errorMessage by mutableStateOf("")
    var isLoading by mutableStateOf(false)

    fun handleLaunchArgs(launchArgs: DorvoVioRoutes.EvsaVexDetailArgs) {
        when (launchArgs) {
            is DorvoVioRoutes.ReviewDetailArgs -> {
                reviewList = listOf(launchArgs.review)
                selectedReview = launchArgs.review
            }

            is DorvoVioRoutes.OrderReviewDetailArgs -> {
                // Only the order variant stores an ID. The review variant fills the list and
                // selection directly.
                orderId = launchArgs.orderId
            }
        }
    }

    suspend fun loadDetail() {
        // With no order ID, the review already came from the launch arguments, so the screen is
        // marked loaded without a request.
        orderId ?: run {
            loadState = LoadState.LOADED
            return
        }
        when (val orderReviewDetailResponse = EvsaVexRepository.getOrderReviewDetail(
            orderId!!
        )) {
            is OkResponse -> {
                // A successful response is assumed to carry data. The first review is preselected
                // only when the list is non-empty; otherwise the selection keeps its earlier
                // value.
                val orderReviewDetail = orderReviewDetailResponse.data!!
                reviewList = orderReviewDetail.reviews
                if (reviewList.isNotEmpty()) {
                    selectedReview = reviewList[0]
                }
                loadState = LoadState.LOADED
            }

            is AlertResult -> {
                // Failures keep the server message and set a state that allows the load to be
                // retried.
                errorMessage = orderReviewDetailResponse.message
                loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }
}
