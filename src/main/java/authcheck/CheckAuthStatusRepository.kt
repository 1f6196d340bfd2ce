/*
 * Limits auth-status checks to one per ten seconds and fetches the alert state. When needAlert is
 * true, it confirms the alert on the server before calling the caller's dialog callback.
 */
package authcheck

import android.os.SystemClock
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.auth_check.CheckAuthStatusPayloads

object CheckAuthStatusRepository {

    private var lastCheckTime :Long? = null

    suspend fun checkAuthStatus(
        showSuccessDialog: (CheckAuthStatusPayloads) -> Unit,
    ) {
        val now = SystemClock.elapsedRealtime()
        if (Math.abs(now- (lastCheckTime ?: 0L)) <= 10000) {
            //10秒内不重复弹窗
            return
        }
        // The time is stored before the request, so a failed fetch still blocks another check for
        // ten seconds.
        lastCheckTime = now
        val result = BrataBexAlertRepository.fetchAuthAlert()
        when (result){
            is AlertResult -> {}
            is OkResponse -> {
                val payload = result.data
                if (payload.needAlert == true){
                    BrataBexAlertRepository.confirmAuthAlert()
                    showSuccessDialog(result.data)
                }
            }
        }
    }

}
