/*
 * Holds an upload token together with its expiry deadline, measured on the elapsedRealtime clock.
 */
package media.download

import android.os.SystemClock
import com.netease.huajia.media_manager.network.UploadFileTokenInfo

data class TokenCacheInfo(
    val tokenInfo: UploadFileTokenInfo,
    val expiredTsMillis: Long
) {

    fun isExpired(): Boolean {
        // A clock value equal to the deadline still counts as not expired.
        return SystemClock.elapsedRealtime() > expiredTsMillis
    }
}
