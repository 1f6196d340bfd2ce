/*
 * Supplies a paged stream of product reviews filtered by the selected tab, and keeps a review
 * count on each filter tab. Whenever Paging needs a new source, the Pager factory reads overseas,
 * searchQuery and selectedTab as they are at that moment. Changes to them therefore apply only
 * after the next refresh or invalidation. The first page of each source calls back with its
 * payload, which sets isLoading and rewrites filterTabs with new counts.
 */
package productdetail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.filter3.ContentFilter
import app.orderreview2.OrderReviewItemState
import app.orders.review.ReviewFilterTab
import app.paging.PagingConfigs
import app.payment.PaymentTabIds as FilterState
import kotlinx.coroutines.flow.Flow

class ProductReviewsViewModel : ViewModel() {

    var overseas: Boolean = false

    var isLoading by mutableStateOf(false)
        private set

    val searchQuery = mutableStateOf("")

    /**
     * Tab order sets the display order and the default selection: the ALL tab comes first, so
     * selectedTab starts on it.
     */
    var filterTabs by mutableStateOf(
        listOf(
            ReviewFilterTab(
                tabNameResId = FilterState.tabAll,
                contentType = ContentFilter.ALL,
            ),
            ReviewFilterTab(
                tabNameResId = FilterState.tabWithImage,
                contentType = ContentFilter.HAS_IMAGE,
            ),
            ReviewFilterTab(
                tabNameResId = FilterState.tabWithContent,
                contentType = ContentFilter.HAS_CONTENT,
            ),
            ReviewFilterTab(
                tabNameResId = FilterState.tabMultiCooperation,
                contentType = ContentFilter.HAS_MULTIPLE_COOPERATION,
            )
        )
    )

    var selectedTab by mutableStateOf(filterTabs.first())

    /**
     * cachedIn keeps loaded pages in viewModelScope, so collecting the flow again reuses them
     * instead of reloading.
     */
    val pagingFlow: Flow<PagingData<OrderReviewItemState>> = Pager(
        config = PagingConfigs.createConfig(6),
        pagingSourceFactory = {
            ProductTotalReviewListSource(
                ovs = overseas,
                productId = searchQuery.value,
                contentType = selectedTab.contentType ?: ContentFilter.ALL,
                onFistPageLoaded = {
                    if (!isLoading) {
                        // Only this callback writes isLoading here, and only to true; the private
                        // setter stops other classes from writing it.
                        isLoading = true
                    }
                    // Refresh the per-filter review counts shown on the tabs
                    filterTabs = filterTabs.map { tab ->
                        val count = when (tab.contentType) {
                            // A tab without a contentType shows the total, the same as ALL. Every
                            // tab's count comes from the same first-page payload: a payload
                            // reporting 10 in total and 4 with images labels ALL with 10 and
                            // HAS_IMAGE with 4.
                            null, ContentFilter.ALL -> it.getReviewTotalCount()
                            ContentFilter.HAS_IMAGE -> it.getReviewCountWithImage()
                            ContentFilter.HAS_CONTENT -> it.getReviewCountWithContent()
                            ContentFilter.HAS_MULTIPLE_COOPERATION -> it.getReviewCountWithMultipleCooperation()
                        }
                        // copy keeps each tab's name and filter and replaces only reviewCount; a
                        // null count becomes orEmpty's empty value.
                        tab.copy(reviewCount = count.orEmpty())
                    }
                },
            )
        }
    ).flow.cachedIn(viewModelScope)

}
