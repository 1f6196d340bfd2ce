/*
 * Caches upload tokens per UploadParams.params triple in a thread-safe map. putTokenInfo stores a
 * token with an expiry shortened to two thirds of its declared age. getTokenInfo returns a fresh
 * UploadFileTokenInfo built from the cached fields, or null when no entry is stored or it has
 * expired; expired entries stay in the map.
 */
package media.download

import android.os.SystemClock
import com.netease.huajia.media_manager.network.UploadFileTokenInfo
import upload.UploadParams
import java.util.concurrent.ConcurrentHashMap

object UploadTokenCache {

    private val tokenMap =
        ConcurrentHashMap<Triple<Boolean, Boolean, String?>, TokenCacheInfo>()

    fun getTokenInfo(
        uploadParams: UploadParams
    ): UploadFileTokenInfo? {
        val cache = tokenMap[uploadParams.params] ?: return null
        if (cache.isExpired()) {
            return null
        } else {
            return cache.tokenInfo.run {
                UploadFileTokenInfo(
                    token = token,
                    url = url,
                    tokenMaxAgeSecs = tokenMaxAgeSecs,
                    fileMaxAgeSecs = fileMaxAgeSecs,
                    maxSizeBytes = maxSizeBytes
                )
            }
        }
    }

    fun putTokenInfo(
        uploadParams: UploadParams,
        tokenInfo: UploadFileTokenInfo
    ) {
        // Example: 90 s gives 90 * 2 / 3 * 1000 = 60000 ms. A null or non-positive result stores
        // nothing and keeps any earlier entry.
        val timeoutMs = tokenInfo.tokenMaxAgeSecs?.let {
            // 使用2/3作为过期时间
            val timeoutMs = it * 2 / 3 * 1000
            timeoutMs
        }?.takeIf { it > 0 } ?: return
        // 防止根据系统时间调整，导致误判为过期
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val expiryTimeStamp = elapsedRealtime + timeoutMs
        tokenMap[uploadParams.params] =
            TokenCacheInfo(tokenInfo = tokenInfo, expiredTsMillis = expiryTimeStamp)
    }
}
