/*
 * Keeps the remarks of product orders in a LiveData map keyed by order ID and sends new remarks
 * through OrderEvaluationApi. remarkOrder builds the updated map only after an ApiResponse2 result
 * and hands it to updateRemarks, which is the only method here that writes the LiveData; a
 * FailureResult is returned unchanged and leaves the map alone.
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
 * 现货订单备注仓库
 */
object ProductOrderRemarkRepository {

    /**
     * 订单备注状态，key为订单号
     */
    val remarks = MutableLiveData<Map<String, OrderRemarkStatus>?>(emptyMap())

    /**
     * 获取现货订单备注
     */
    fun getRemark(orderId: String) = remarks.value?.get(orderId)?.remark

    /**
     * 现货订单备注接口请求
     */
    suspend fun remarkOrder(orderId: String, remark: String, comeFrom: Category): ApiResult<Empty> {
        return when (val result = OrderEvaluationApi.postRemark(orderId, remark)) {
            is ApiResponse2<*> -> {
                val newMap = remarks.value?.toMutableMap()
                newMap?.let {
                    // An existing entry keeps its other fields and takes the new remark; for
                    // example, remark "y" for an unknown order B adds OrderRemarkStatus(B, "y").
                    it[orderId] = it[orderId]?.copy(remark = remark) ?: OrderRemarkStatus(orderId, remark)
                }
                updateRemarks(newMap)
                showToast(AppContext.context, AppContext.context.getString(R.string.remark_success))
                EventTracker.logOrdersRemarkClick(AppContext.context, ProjectKind.PRODUCT, comeFrom = comeFrom)
                result
            }

            is FailureResult<*> -> result
        }
    }

    /**
     * 更新数据源
     */
    fun updateRemarks(newMap: Map<String, OrderRemarkStatus>?) {
        // putAll only adds or replaces keys, so no entry is ever removed here, and a null input
        // changes nothing.
        if (newMap != null) {
            val map = remarks.value?.toMutableMap()
            map?.putAll(newMap)
            remarks.value = map
        }
    }
}
