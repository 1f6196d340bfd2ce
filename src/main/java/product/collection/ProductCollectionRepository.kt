/*
 * Keeps a process-wide cache of per-product collection flags in a LiveData and updates it after
 * the server calls succeed. collectProduct and cancelCollectProduct call ProductCollectionApi.
 * Only on OkResponse do they rebuild the cached list with that product's flag changed and pass it
 * to updateCollectionStatuses, which merges by productId and posts the result. isCollected reads
 * the current value directly, so it can lag behind a posted update.
 */
package product.collection

import androidx.lifecycle.MutableLiveData
import app.ext2.awaitDefault
import app.network.ApiResult
import app.network.OkResponse
import app.product.collection.ProductCollectionApi
import com.netease.huajia.product_collection.model.ProductCollectionPayload

object ProductCollectionRepository {

    /**
     * Starts as an empty list rather than null, so reads before any update find no entries.
     */
    private val collectionStatuses = MutableLiveData<List<ProductCollectionLocalStatus>>(emptyList())

    fun getCollectionStatuses(): MutableLiveData<List<ProductCollectionLocalStatus>> {
        return collectionStatuses
    }

    fun updateCollectionStatuses(newList: List<ProductCollectionLocalStatus>?) {
        if (newList == null) return

        // Old entries whose productId appears in newList are dropped, then newList is appended;
        // for example, old [A, B] and new [B', C] give [A, B', C].
        val newTargetIds = newList.map { it.productId }
        val preservedList = mutableListOf<ProductCollectionLocalStatus>()
        collectionStatuses.value?.forEach {
            if (it.productId !in newTargetIds) {
                preservedList.add(it)
            }
        }

        val mergedList = mutableListOf<ProductCollectionLocalStatus>().apply {
            addAll(preservedList)
            addAll(newList)
        }
        // postValue applies the value later on the main thread, so reading value right after this
        // call may still return the old list.
        collectionStatuses.postValue(mergedList)
    }

    /**
     * 查询商品是否已收藏
     */
    fun isCollected(productId: String): Boolean? {
        // Null when the product has no cached entry, which is different from false.
        return collectionStatuses.value?.firstOrNull { it.productId == productId }?.collected
    }

    /**
     * 收藏商品
     */
    suspend fun collectProduct(productId: String): ApiResult<ProductCollectionPayload> {
        val result = ProductCollectionApi.followGoods(productId)
        if (result is OkResponse) {
            awaitDefault {
                // 刷新本地状态
                val newList = mutableListOf<ProductCollectionLocalStatus>()
                // Only products already in the cache change; a productId without an entry stays
                // absent, so isCollected keeps returning null for it.
                collectionStatuses.value?.forEach {
                    if (it.productId == productId) {
                        val newValue = it.copy(collected = true)
                        newList.add(newValue)
                    } else {
                        newList.add(it)
                    }
                }
                updateCollectionStatuses(newList)
            }
        }
        return result
    }

    /**
     * 取消收藏商品
     */
    suspend fun cancelCollectProduct(productId: String): ApiResult<ProductCollectionPayload> {
        val result = ProductCollectionApi.unfollowGoods(productId)
        if (result is OkResponse) {
            awaitDefault {
                // 刷新本地状态
                val newList = mutableListOf<ProductCollectionLocalStatus>()
                collectionStatuses.value?.forEach {
                    if (it.productId == productId) {
                        newList.add(it.copy(collected = false))
                    } else {
                        newList.add(it)
                    }
                }
                updateCollectionStatuses(newList)
            }
        }
        return result
    }
}
