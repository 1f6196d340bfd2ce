/*
 * Tracks the starred state of commission orders in a LiveData map keyed by order ID.
 * changeStarredStatus posts the state through OrderEvaluationApi.postCommissionPin and, on an
 * ApiResponse2, merges the updated entry through updateStarred. isStarred reads the same map and
 * treats a missing entry or a null map as not starred.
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
 * 定制订单点赞仓库
 */
object ProjectOrderStarRepository {

    /**
     * 订单点赞状态，key为订单号
     */
    val starred = MutableLiveData<Map<String, OrderStarStatus>?>(emptyMap())

    /**
     * 定制订单点赞接口请求
     */
    suspend fun changeStarredStatus(
        orderId: String,
        isStarred: Boolean,
        comeFrom: Category?
    ): ApiResult<Empty> {
        return when (val result = OrderEvaluationApi.postCommissionPin(orderId, isStarred)) {
            is ApiResponse2 -> {
                val newMap = starred.value?.toMutableMap()
                newMap?.let {
                    // A missing entry becomes OrderStarStatus(orderId, isStarred); an existing one
                    // keeps its other fields.
                    it[orderId] = it[orderId]?.copy(starred = isStarred) ?: OrderStarStatus(orderId, isStarred)
                }
                updateStarred(newMap)
                // Tracking happens only when starring and only when comeFrom is not null.
                if (isStarred) {
                    comeFrom?.let { EventTracker.logOrdersStarClick(AppContext.context, ProjectKind.PROJECT, comeFrom = it) }
                }
                result
            }

            is FailureResult -> result
        }
    }

    /**
     * 订单是否已点赞
     */
    fun isStarred(orderId: String) = starred.value?.get(orderId)?.starred == true

    /**
     * 更新数据源
     */
    fun updateStarred(newMap: Map<String, OrderStarStatus>?) {
        // A null map is ignored; otherwise its entries override matching keys while other keys
        // stay.
        if (newMap != null) {
            val map = starred.value?.toMutableMap()
            map?.putAll(newMap)
            starred.value = map
        }
    }
}
