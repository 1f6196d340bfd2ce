/*
 * Stores remarks of commission orders in a LiveData map keyed by order ID. remarkOrder posts the
 * remark through OrderEvaluationApi.postCommissionRemark. On an ApiResponse2 it updates or creates
 * the order's entry, passes the whole map to updateRemarks and shows a success toast. It logs a
 * tracking event only when comeFrom is given. A FailureResult is returned without touching any
 * state.
 */
package orders.repository

import androidx.lifecycle.MutableLiveData
import app.category.Category
import app.common.showToast
import app.network.ApiResponse2
import app.network.ApiResult
import app.network.FailureResult
import app.order.file.OrderRemarkStatus
import app.orders.OrderEvaluationApi
import com.netease.huajia.R
import app.tracking.EventTracker
import app.util2.AppContext
import com.netease.huajia.core.model.Empty
import ordertype.ProjectKind

/**
 * 定制订单备注仓库
 */
object ProjectOrderRemarkRepository {

    /**
     * 订单备注状态，key为订单号
     */
    val remarks = MutableLiveData<Map<String, OrderRemarkStatus>?>(emptyMap())

    /**
     * 获取定制订单备注
     */
    fun getRemark(orderId: String) = remarks.value?.get(orderId)?.remark

    /**
     * 定制订单备注接口请求
     */
    suspend fun remarkOrder(orderId: String, remark: String, comeFrom: Category?): ApiResult<Empty> {
        return when (val result = OrderEvaluationApi.postCommissionRemark(orderId, remark)) {
            is ApiResponse2 -> {
                // When remarks holds null, newMap is null and updateRemarks skips the write, but
                // the toast still shows.
                val newMap = remarks.value?.toMutableMap()
                newMap?.let {
                    it[orderId] = it[orderId]?.copy(remark = remark) ?: OrderRemarkStatus(orderId, remark)
                }
                updateRemarks(newMap)
                showToast(AppContext.context, AppContext.context.getString(R.string.remark_success))
                // comeFrom may be null here, unlike the product remark repository; then nothing is tracked.
                comeFrom?.let { EventTracker.logOrdersRemarkClick(AppContext.context, ProjectKind.PROJECT, comeFrom = it) }
                result
            }

            is FailureResult -> result
        }
    }

    /**
     * 更新数据源
     */
    fun updateRemarks(newMap: Map<String, OrderRemarkStatus>?) {
        if (newMap != null) {
            // The merge works on a copy, so the LiveData receives a new map instance instead of a
            // mutated one.
            val map = remarks.value?.toMutableMap()
            map?.putAll(newMap)
            remarks.value = map
        }
    }
}
