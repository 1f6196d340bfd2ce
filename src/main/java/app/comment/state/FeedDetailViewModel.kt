/*
 * Holds the state behind a feed detail screen: the feed id and model type set by init, plus the
 * load state, error text, refresh flag and loaded feed as Compose state. The two helper state
 * objects get the id, the model type and the feed through lambdas, so they read the current values
 * at each call. The commentList helper can also write the feed back through its update lambda.
 * Navigation requests go out once each through a shared flow for the screen to collect. init must
 * run before loadDetail or the like calls, since they all read feedId.
 */
package app.comment.state

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.feed.FeedRepository
import feedcomment2.FeedSortType
import app.im.ChatConfig
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.res3.FeedStringIds as StringIds
import app.tracking.EventTracker
import com.netease.huajia.feed_detail.model.FeedDetailData
import com.netease.huajia.route.FeedEditorRouter
import feed.comment.api.FeedCommentApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class FeedDetailViewModel : ViewModel() {

    sealed interface FeedDetailEvent {
        data class RouteToEditFeed(
            val args: FeedEditorRouter.EditorEditArgs,
        ) : FeedDetailEvent

        data object RouteToPickUserToAt : FeedDetailEvent
    }

    /**
     * Has no replay and no buffer, so emit suspends until every collector takes the event, and an
     * event sent while nothing collects is lost.
     */
    private val _eventFlow = MutableSharedFlow<FeedDetailEvent>()
    val events = _eventFlow.asSharedFlow()

    /**
     * Set only in init; every request below reads this value.
     */
    var feedId: String = ""
        private set

    var modelType: String? = null
        private set

    var loadState by mutableStateOf(LoadState.LOADING)

    var errorMessage by mutableStateOf("")
        private set

    var refreshing by mutableStateOf(false)

    var feedData by mutableStateOf<FeedDetailData?>(null)
        private set

    /**
     * The lambdas read the fields at each call rather than once here, so values set later in init
     * still reach the helper.
     */
    val actions = CommentUIState(
        getFeedId = {
            feedId
        },
        getModelType = {
            modelType
        },
        coroutineScope = viewModelScope,
        showLoadingDialog = ::showLoadingDialog,
        onAtTriggered = ::routeToPickUserToAt,
    )

    val commentList = FeedMoreActionsUIState(
        getFeedId = {
            feedId
        },
        getFeedData = {
            feedData
        },
        updateFeedData = {
            feedData = it
        },
        coroutineScope = viewModelScope,
        showLoadingDialog = ::showLoadingDialog,
    )

    var loadingDialogVisible by mutableStateOf(false)

    private fun showLoadingDialog(shouldShow: Boolean) {
        loadingDialogVisible = shouldShow
    }

    /**
     * Uses the cursor while actions has one and otherwise falls back to the loaded feed's
     * commentCount. For example, a null cursor and a feed with 12 comments gives 12, and null when
     * neither is there.
     */
    fun resolveFeedKey() = actions.commentCursor ?: feedData?.commentCount

    fun init(feedId: String, modelType: String?) {
        this.feedId = feedId
        this.modelType = modelType

        // The chat config result is not kept here.
        viewModelScope.launch {
            ChatConfig.getChatConfig()
        }
    }

    fun likeFeed(context: Context, liked: Boolean) {
        viewModelScope.launch {
            val response = FeedRepository.likeFeed(feedId, liked)
            when (response) {
                is OkResponse -> {
                    // Only a successful like is tracked; a successful unlike logs nothing.
                    if (liked) {
                        EventTracker.logFeedLikeClick(null, feedId = feedId, modelType = modelType)
                    }
                }

                is AlertResult -> showToast(context, response.message)
            }
        }
    }

    /**
     * Suspends, so the caller supplies the coroutine. A success with null data still sets LOADED
     * with feedData left null.
     */
    suspend fun loadDetail() {
        val response = FeedCommentApi.getFeedDetail(feedId)
        when (response) {
            is OkResponse -> {
                feedData = response.data?.feed
                loadState = LoadState.LOADED
            }

            is AlertResult -> {
                errorMessage = response.message
                loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    /**
     * Leaves loadState untouched, so the screen stays shown; on failure the previous feedData is
     * kept and only a toast appears.
     */
    fun refreshDataSilently(context: Context) {
        viewModelScope.launch {
            refreshing = true
            when (val response = FeedCommentApi.getFeedDetail(feedId)) {
                is OkResponse -> {
                    feedData = response.data?.feed
                }

                is AlertResult -> {
                    showToast(context, response.message)
                }
            }
            refreshing = false
        }
    }

    fun routeToEditFeed(context: Context, feedData: FeedDetailData) {
        // Campaign feeds stop at this toast and emit no route event.
        if (feedData.hasCampaign()) {
            showToast(context, context.getString(StringIds.feedEditUnsupported))
            return
        }
        viewModelScope.launch {
            _eventFlow.emit(
                FeedDetailEvent.RouteToEditFeed(
                    FeedEditorRouter.EditorEditArgs(
                        feedId = feedData.id,
                        text = feedData.content?.text.orEmpty(),
                        entities = feedData.content?.entities,
                        group = feedData.group,
                        images = feedData.images.orEmpty(),
                        linkedOrder = feedData.linkedOrder,
                        linkedSettings = feedData.characterCards,
                        feedType = feedData.feedType,
                        relatedProduct = feedData.relatedProduct,
                    ),
                ),
            )
        }
    }

    fun routeToPickUserToAt() {
        viewModelScope.launch {
            _eventFlow.emit(FeedDetailEvent.RouteToPickUserToAt)
        }
    }

    /** Tells the detail list to scroll to its comments (the bottom bar's comment count). */
    val scrollToCommentsEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * With a buffer of one, tryEmit never suspends. A signal that arrives while an earlier one is
     * still buffered is dropped.
     */
    fun scrollToComments() {
        scrollToCommentsEvents.tryEmit(Unit)
    }

    fun setSort(sort: FeedSortType) {
        // Sorting is handled entirely by actions.
        actions.changeSort(sort)
    }
}
