/*
 * Holds the state of a user's credibility screen: the loaded summary, the buyer and seller review
 * tabs, the content-filter choice for each type, and one paged review flow per type. initResources
 * builds the flows once, after userId is set. Each PagingSource reads userId and the selected
 * filter when it is created, and its first page pushes the summary back through onSummaryLoaded.
 * updateCredibilityItems rebuilds the filter tabs from the summary counts. refreshPageData emits a
 * Refresh event for the UI to act on.
 */
package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.ext2.launchOnIo
import app.orders.review.ReviewFilterTab
import app.orders.review.ReviewUserType
import app.orders.review.TabNames
import app.orderreview2.OrderReviewItemState
import app.paging.PagingConfigs
import com.netease.huajia.user_detail.model.UserCredibilitySummary
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class UserCredibilityViewModel : ViewModel() {

    /**
     * Turns true on the first summary load and is never reset.
     */
    var summaryLoaded by mutableStateOf(false)
        private set

    /**
     * Must be set before initResources; each new source reads it at creation.
     */
    var userId:String = ""

    /**
     * With no collector, emitted events are lost. With slow collectors, up to three events wait,
     * and beyond that the oldest is dropped.
     */
    val events: MutableSharedFlow<CredibilityEvent> = MutableSharedFlow(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val extras = mutableStateOf<UserCredibilitySummary.Extras?>(null)

    val user = mutableStateOf<UserCredibilitySummary.User?>(null)

    /**
     * Null until initResources runs; after that it maps each tab's user type to its cached paging
     * flow.
     */
    var resourcesByType by mutableStateOf<Map<ReviewUserType, Flow<PagingData<OrderReviewItemState>>>?>(null)
        private set

    var reviewTypes = mutableStateListOf(
        ReviewFilterTab(tabNameResId = TabNames.BUYER_REVIEW, userType = ReviewUserType.BUYER_REVIEW),
        ReviewFilterTab(tabNameResId = TabNames.SELLER_REVIEW, userType = ReviewUserType.SELLER_REVIEW)
    )
    /**
     * Starts on the buyer tab, which is the first entry of reviewTypes.
     */
    var selectedType by mutableStateOf<ReviewFilterTab>(reviewTypes[0])

    var credibilityItems = mutableStateListOf<ReviewFilterTab>()

    /**
     * Remembers the chosen filter tab per user type; createRequest reads it, so each newly created
     * source applies that filter.
     */
    val selectedItemsByType = mutableStateMapOf<ReviewUserType, ReviewFilterTab>()

    var buyerPage by mutableIntStateOf(0)

    var sellerPage by mutableIntStateOf(0)

    var extrasPage by mutableIntStateOf(0)

    fun initResources() {
        // The null check builds the flows only once; later calls keep the existing ones.
        if (resourcesByType == null) {
            val resources = mutableMapOf<ReviewUserType, Flow<PagingData<OrderReviewItemState>>>()
            // userType!! throws if a tab has no user type; both default tabs set one.
            reviewTypes.forEach { tab ->
                resources[tab.userType!!] = tab.userType!!.createResource()
            }
            resourcesByType = resources
        }
    }

    fun updateCredibilityItems(userType: ReviewUserType?, extras: UserCredibilitySummary.Extras?) {
        // For example, BUYER_REVIEW reads the four FromBuyer counts, and a null extras passes
        // nulls to buildFilterTabs. Any other type, or a null type, gives no tabs.
        val newItems = when (userType) {
            ReviewUserType.BUYER_REVIEW -> ReviewFilterTab.buildFilterTabs(
                totalCount = extras?.reviewTotalCountFromBuyer,
                countWithImage = extras?.reviewCountWithImageFromBuyer,
                countWithContent = extras?.reviewCountWithContentFromBuyer,
                countWithMultiCooperation = extras?.reviewCountWithMultiCoopFromBuyer
            )

            ReviewUserType.SELLER_REVIEW -> ReviewFilterTab.buildFilterTabs(
                totalCount = extras?.reviewTotalCountFromSeller,
                countWithImage = extras?.reviewCountWithImageFromSeller,
                countWithContent = extras?.reviewCountWithContentFromSeller,
                countWithMultiCooperation = extras?.reviewCountWithMultiCoopFromSeller
            )

            else -> emptyList()
        }
        credibilityItems.clear()
        credibilityItems.addAll(newItems)

        if (userType != null && newItems.isNotEmpty()) {
            // Keeps the previously selected content type if one of the new tabs still has it;
            // otherwise it falls back to the first tab.
            selectedItemsByType[userType] = newItems.find {
                it.contentType == selectedItemsByType[userType]?.contentType
            } ?: newItems[0]
        }
    }

    fun refreshPageData() {
        // Emits from a coroutine, so callers need not suspend.
        viewModelScope.launchOnIo {
            events.emit(CredibilityEvent.Refresh)
        }
    }

    /**
     * Each invalidation calls the factory again, which creates a fresh source with the current
     * userId and filter. cachedIn shares the loaded pages within viewModelScope.
     */
    private fun ReviewUserType.createResource() = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 6),
        pagingSourceFactory = { createRequest(this) }
    ).flow.cachedIn(viewModelScope)

    private fun createRequest(userType: ReviewUserType): PagingSource<String, OrderReviewItemState> = UserCredibilityResource(
        userId = this.userId,
        userType = userType,
        contentType = selectedItemsByType[userType]?.contentType,
        onCredibilitySummaryLoaded = ::onSummaryLoaded
    )

    /**
     * Called by a source when it loads its first page. The values are Compose state, so readers
     * recompose.
     */
    private fun onSummaryLoaded(credibilitySummary: UserCredibilitySummary) {
        extras.value = credibilitySummary.extras
        user.value = credibilitySummary.user
        if(!summaryLoaded){
            summaryLoaded = true
        }
    }

}
