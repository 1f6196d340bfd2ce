/*
 * Fetches the real-name auth detail and returns its hmtAuthUrl, while an alert response shows its
 * message as a toast and yields null.
 */
package settings.auth

import realname.AuthRepository
import android.content.Context
import androidx.lifecycle.ViewModel
import app.common.showToast
import com.netease.huajia.ui.settings.auth.network.RealNameAuthDetailPayload
import app.network.AlertResult
import app.network.OkResponse

class AuthResultViewModel : ViewModel() {
    suspend fun getHmtAuthUrl(context: Context): String? {
        return when (val result = AuthRepository.fetchRealNameAuthDetail()) {
            is OkResponse -> {
                // Null when the response carries no data or no detail.
                result.data?.detail?.hmtAuthUrl
            }
            is AlertResult -> {
                showToast(context, result.message)
                null
            }
        }
    }
}
