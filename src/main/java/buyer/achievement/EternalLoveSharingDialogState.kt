/*
 * Fetches the love statistics for one buyer uid, then opens the base sharing dialog with them.
 * Processing starts before the launch and stops after either branch. An alert result only shows a
 * toast, which leaves the dialog closed and any earlier payload in place.
 */
package buyer.achievement

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import renvivex.RenviVexApi
import com.netease.huajia.cooperated_buyer.model.EternalLoveStatisticsPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EternalLoveSharingDialogState(
    private val scope: CoroutineScope,
    private val buyerUid: String,
    eternalLoveStatisticsPayload: EternalLoveStatisticsPayload? = null,
    initShowDialog: Boolean = false,
) : SharingDialogState(initShowDialog) {

    private val payloadState = mutableStateOf(eternalLoveStatisticsPayload)

    val payload: EternalLoveStatisticsPayload?
        get() = payloadState.value

    override fun showDialog(context: Context) {
        startProcessing()
        scope.launch {
            when (val result = RenviVexApi.getEternalLoveStatistics(buyerUid)) {
                is OkResponse -> {
                    // The payload is stored before the base dialog opens, so the dialog's first
                    // composition already reads the new data.
                    setPayload(result.data!!)
                    super.showDialog(context)
                }
                is AlertResult -> {
                    context.showToast(result.message)
                }
            }
            stopProcessing()
        }
    }

    private fun setPayload(value: EternalLoveStatisticsPayload?) {
        payloadState.value = value
    }
}
