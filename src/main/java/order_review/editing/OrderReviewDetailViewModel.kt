/*
 * Loads an order's reviews for the detail screen and exposes them as Compose state. init must run
 * before any fetch, because it sets orderId and orderType, and only its first call counts; if the
 * launch arguments already carry reviews, the screen is marked loaded without a request.
 * initReviewDetail drives the full-page load status, while refreshReviewDetail reloads behind a
 * loading dialog and reports failures as a toast. Both send their results through updateReviews,
 * which rebuilds the list and picks out the signed-in user's own review.
 */
package order_review.editing

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.order.review2.OrderReviewRepository
import app.orders.OrderEvaluationApi
import app.orders.review.ProductType2
import app.orderreview2.OrderReviewItemState
import app.orderreview2.toItems
import app.repository2.LoginManager
import app.route.OrderReviewNavigator
import com.netease.huajia.orders_base.model.credibility.OrderReview

class OrderReviewDetailViewModel : ViewModel() {
    /**
     * Makes init run once, so a later call cannot replace the order or apply a payload again.
     */
    private var initialized: Boolean = false
    /**
     * Each update replaces the whole state object; the setters copy the current value, so fields
     * they do not name keep their values.
     */
    private val uiStateHolder = mutableStateOf(OrderReviewDetailUIState())
    val uiState: OrderReviewDetailUIState by uiStateHolder
    private fun setUiState(state: OrderReviewDetailUIState) {
        uiStateHolder.value = state
    }

    /**
     * Empty until init copies it from the launch arguments.
     */
    var orderId: String = ""
        private set
    var orderType: ProductType2 = ProductType2.PROJECT
        private set
    val reviewList: MutableState<List<OrderReviewItemState>> = mutableStateOf(emptyList())
    private val reviewState = mutableStateOf<OrderReview?>(null)
    private val stateTextState = mutableStateOf<String?>(null)
    val review by reviewState
    val stateText by stateTextState

    private fun updateReviews(reviews: List<OrderReview>) {
        val items = reviews.toItems(orderType.isOverseas())
        this.reviewList.value = items

        // The current user's own review, if any
        val selfReview =
            reviews.firstOrNull { it.reviewUser?.let { u -> LoginManager.matchesAccount(uid = u.uid) } == true }
        setReview(selfReview)
    }

    fun init(launchArgs: OrderReviewNavigator.OrderReviewDetailArgs) {
        if (!initialized) {
            initialized = true
            orderId = launchArgs.orderId
            orderType = launchArgs.orderType
            // Without a payload, the load state stays at its LOADING default.
            launchArgs.reviewDetailPayload?.let {
                updateReviews(it.reviews)
                setLoadable(LoadState.LOADED)
            }
        }

    }

    suspend fun initReviewDetail() {
        // PROJECT goes through the repository and the other types through the evaluation API,
        // where only OVS_PRODUCT passes true.
        when (val res = when (orderType) {
            ProductType2.PROJECT -> OrderReviewRepository.getOrderReviewDetail(orderId)
            ProductType2.PRODUCT -> OrderEvaluationApi.fetchEvaluationList(orderId, false)
            ProductType2.OVS_PRODUCT -> OrderEvaluationApi.fetchEvaluationList(orderId, true)
            ProductType2.NEW_PROJECT -> OrderEvaluationApi.fetchCommissionEvaluationList(orderId)
        }) {
            is OkResponse -> {
                updateReviews(res.data!!.reviews)
                setLoadable(LoadState.LOADED)
            }

            is AlertResult -> {
                // The server message is stored together with a retryable error state.
                setLoadable(LoadState.ERROR_CAN_BE_RETRIED, res.message)
            }
        }
    }

    suspend fun refreshReviewDetail(context: Context) {
        // Only the dialog is toggled here; the page load state is left as it is, so content
        // already shown stays in place.
        setLoadingDialog(true)
        when (val res = when (orderType) {
            ProductType2.PROJECT -> OrderReviewRepository.getOrderReviewDetail(orderId)
            ProductType2.PRODUCT -> OrderEvaluationApi.fetchEvaluationList(orderId, false)
            ProductType2.OVS_PRODUCT -> OrderEvaluationApi.fetchEvaluationList(orderId, true)
            ProductType2.NEW_PROJECT -> OrderEvaluationApi.fetchCommissionEvaluationList(orderId)
        }) {
            is OkResponse -> {
                updateReviews(res.data!!.reviews)
            }

            is AlertResult -> {
                context.showToast(res.message)
            }
        }
        setLoadingDialog(false)
    }

    fun setReview(review: OrderReview?) {
        reviewState.value = review
    }

    fun setLoadingDialog(shouldShow: Boolean) {
        setUiState(uiState.copy(showLoadingDialog = shouldShow))
    }

    /**
     * The message defaults to empty, so setting LOADED also clears an earlier error text.
     */
    fun setLoadable(loadableState: LoadState, loadableErrMsg: String = "") {
        setUiState(
            uiState.copy(
                loadableState = loadableState,
                loadableErrMsg = loadableErrMsg
            )
        )
    }
}
