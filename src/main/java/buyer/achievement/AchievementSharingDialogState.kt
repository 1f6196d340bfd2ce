/*
 * Fetches the buyer statistics before opening a sharing dialog and tracks whether the dialog's
 * animation is still pending. showDialog starts processing and loads the data in the given scope.
 * On success it stores the payload and opens the base dialog; on an alert it shows a toast.
 * Processing stops in either case.
 */
package buyer.achievement

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.achievement.AchievementSharingConfig
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import renvivex.RenviVexApi
import com.netease.huajia.cooperated_buyer.model.MyBuyersStatisticsPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AchievementSharingDialogState(
    private val scope: CoroutineScope,
    buyersStatisticsPayload: MyBuyersStatisticsPayload? = null,
    initShowDialog: Boolean = false,
) : SharingDialogState(initShowDialog) {

    /**
     * Held in Compose state so that UI reading payload recomposes when the fetch completes.
     */
    private val payloadState = mutableStateOf(buyersStatisticsPayload)

    val payload: MyBuyersStatisticsPayload?
        get() = payloadState.value

    override fun hideDialog() {
        super.hideDialog()
        // Persisting true after a ready showing makes every later showDialog compute ready as
        // false.
        if (isReady) {
            AchievementSharingConfig.achievementSharingDialogAnimShown.setValue(true)
        }
    }

    override fun showDialog(context: Context) {
        startProcessing()
        scope.launch {
            when (val result = RenviVexApi.getMyBuyersStatistics()) {
                is OkResponse -> {
                    setPayload(result.data!!)
                    // Ready only while the persisted flag is not true, so a null flag counts as
                    // not yet shown.
                    setReady(AchievementSharingConfig.achievementSharingDialogAnimShown.getValue() != true)
                    super.showDialog(context)
                }
                is AlertResult -> {
                    context.showToast(result.message)
                }
            }
            stopProcessing()
        }
    }

    private fun setPayload(value: MyBuyersStatisticsPayload?) {
        payloadState.value = value
    }
}
