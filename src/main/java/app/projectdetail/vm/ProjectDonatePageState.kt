/*
 * Fetches an order's records into an ObdaRenState holder. Success marks the holder loaded,
 * rebuilds the refreshing flags to match the record count, and stores the list. An alert sets a
 * retryable error and puts the message into the keyword state.
 */
package app.projectdetail.vm

import obdaren.ObdaRenState
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import commission.api.CommissionApi

class ProjectDonatePageState {
    val pageState = ObdaRenState()

    suspend fun initData(
        orderId: String?
    ) {
        if (orderId == null) return
        val result = CommissionApi.getObdaRen(orderId)
        when (result) {
            is OkResponse -> {
                pageState.loadingState.value = LoadState.LOADED
                // If the list is null, the old flags stay while records become null. With 3
                // records the flags are true, false, false.
                result.data!!.obdaRenInfoList?.let { list ->
                    pageState.refreshing.clear()
                    // One flag per record; only the first one is set
                    pageState.refreshing.addAll(List(list.size) { index -> index == 0 })
                }
                pageState.records = result.data!!.obdaRenInfoList
            }

            is AlertResult -> {
                pageState.loadingState.value = LoadState.ERROR_CAN_BE_RETRIED
                pageState.keyword.value = result.message
            }
        }
    }
}
