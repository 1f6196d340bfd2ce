/*
 * Tracks the starred state of product orders in a LiveData map keyed by order ID.
 * changeStarredStatus sends the new state through OrderEvaluationApi and, only on an ApiResponse2
 * result, writes the updated entry via updateStarred; a FailureResult is returned as is and leaves
 * the map untouched.
 */
package orders.repository

import androidx.lifecycle.MutableLiveData
import app.category.Category
import app.network.ApiResponse2
import app.network.ApiResult
import app.network.FailureResult
import app.order.file.OrderStarStatus
import app.orders.OrderEvaluationApi
import app.tracking.EventTracker
import app.util2.AppContext
import com.netease.huajia.core.model.Empty
import ordertype.ProjectKind

/**
 * 现货订单点赞仓库
 */
object ProductOrderStarRepository {

    /**
     * 订单点赞状态，key为订单号
     */
    val starred = MutableLiveData<Map<String, OrderStarStatus>?>(emptyMap())

    /**
     * 现货订单点赞接口请求
     */
    suspend fun changeStarredStatus(
        orderId: String,
        isStarred: Boolean,
        comeFrom: Category
    ): ApiResult<Empty> {
        return when (val result = OrderEvaluationApi.postPin(orderId, isStarred)) {
            is ApiResponse2<*> -> {
                val newMap = starred.value?.toMutableMap()
                newMap?.let {
                    it[orderId] = it[orderId]?.copy(starred = isStarred) ?: OrderStarStatus(orderId, isStarred)
                }
                updateStarred(newMap)
                // Only starring is tracked; unstarring updates the map but logs no event.
                if (isStarred) {
                    EventTracker.logOrdersStarClick(AppContext.context, ProjectKind.PRODUCT, comeFrom = comeFrom)
                }
                result
            }

            is FailureResult<*> -> result
        }
    }

    /**
     * 更新数据源
     */
    fun updateStarred(newMap: Map<String, OrderStarStatus>?) {
        if (newMap != null) {
            // If the current value is null, this copy is null too, so the LiveData is set to null
            // even when newMap has entries.
            val map = starred.value?.toMutableMap()
            map?.putAll(newMap)
            starred.value = map
        }
    }
}
