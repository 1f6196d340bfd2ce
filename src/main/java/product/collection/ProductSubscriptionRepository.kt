/*
 * Keeps an in-memory list of product subscription states that observers read through LiveData. The
 * two public calls each send a subscribe or unsubscribe request, and only when the response is an
 * OkResponse they copy the cached list with that product's flag changed, or add it if missing. The
 * copy then goes through the mutex-guarded merge, which posts it. A failed request leaves the
 * cache unchanged and is returned as is.
 */
package product.collection

import androidx.lifecycle.MutableLiveData
import app.category.Category
import app.ext2.awaitDefault
import app.network.ApiResult
import app.network.OkResponse
import app.product.collection.ProductCollectionApi
import app.tracking.EventTracker
import com.netease.huajia.core.model.Empty
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ProductSubscriptionRepository {

    /**
     * Starts as an empty list, so observers get a non-null list before any call.
     */
    val subscriptions = MutableLiveData(emptyList<ProductSubscriptionLocalStatus>())

    // Replaces the cached entries that share a productId with the new ones and appends the new entries.
    private suspend fun updateLocalProductSubscription(newList: List<ProductSubscriptionLocalStatus>?) {
        // A null list is ignored and nothing is posted.
        newList ?: return
        mutex.withLock {
            val updatedProductIds = newList.map { it.productId }
            val currentIgnoreUpdated = buildList {
                subscriptions.value?.filterNot { it.productId in updatedProductIds }?.let {
                    addAll(it)
                }
                addAll(newList)
            }
            // postValue hands the list to the main thread later, so reading value right after this
            // may still give the previous list.
            subscriptions.postValue(currentIgnoreUpdated)
        }
    }

    /**
     * Example: with cache [A subscribed, B subscribed], cancelling B posts [A subscribed, B
     * unsubscribed]; cancelling an uncached C appends C unsubscribed.
     */
    suspend fun cancelSubscribeProduct(productId: String): ApiResult<Empty> {
        val resp = ProductCollectionApi.removeFolderSubscription(productId)
        if (resp is OkResponse) {
            awaitDefault {
                val updated = buildList {
                    var found = false
                    subscriptions.value?.forEach {
                        val item = if (it.productId == productId) {
                            found = true
                            it.copy(subscribed = false)
                        } else {
                            it
                        }
                        add(item)
                    }
                    // A product not yet cached is added, so its state is known after the first
                    // successful call.
                    if (!found) {
                        add(ProductSubscriptionLocalStatus(productId, false))
                    }
                }
                updateLocalProductSubscription(updated)
            }
        }
        return resp
    }

    /**
     * @param pageReferer [category][Category]作品的所属分类
     */
    suspend fun subscribeProduct(
        productId: String,
        currentPriceCentsToReport: Long?,
        pageReferer: Category,
    ): ApiResult<Empty> {
        // The click is logged before the request, so it is recorded even when the request fails.
        EventTracker.logAuctionFollowClick(currentPriceCentsToReport, pageReferer)
        val resp = ProductCollectionApi.addFolderSubscription(productId)
        if (resp is OkResponse) {
            awaitDefault {
                val updated = buildList {
                    var found = false
                    subscriptions.value?.forEach {
                        val item = if (it.productId == productId) {
                            found = true
                            it.copy(subscribed = true)
                        } else {
                            it
                        }
                        add(item)
                    }
                    if (!found) {
                        add(ProductSubscriptionLocalStatus(productId, true))
                    }
                }
                updateLocalProductSubscription(updated)
            }
        }
        return resp
    }

    private var mutex = Mutex()
}
