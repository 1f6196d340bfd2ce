/*
 * Keeps chat user profiles in a 200-entry in-memory LRU cache and requests them from the NIM
 * UserService. Every public fetch goes through fetchUserInfos, which can drop accounts fetched in
 * the last 180 seconds before it sends the request. Nested adapters convert the NimUserInfo
 * results and call the caller's lambda but never write the cache. Only cacheUserInfos writes
 * entries and fetch times, so the expiry check sees only what callers pass there.
 */
package app.chat.message

import android.util.LruCache
import app.im.YunxinUserInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

object UserInfoCache {
    /**
     * Holds the time in epoch milliseconds when each account was last stored through
     * cacheUserInfos. Only the expiry filter reads it, and a missing entry counts as 0, so that
     * account always looks expired.
     */
    private val recentFetchTimes = linkedMapOf<String, Long>()
    private val userCache = LruCache<String, YunxinUserInfo>(200)

    /**
     * Example: an account stored 100 s ago gives now - last = 100000, which is not above 180000,
     * so it is left out of the request. Only the first returned profile reaches the callback.
     */
    fun fetchUserInfoIfExpired(account: String, callback: (YunxinUserInfo) -> Unit) {
        val callbackWrapper = SingleUserInfoCallback(callback)
        fetchUserInfos(listOf(account), true, callbackWrapper)
    }

    fun fetchUserInfoList(accounts: List<String>, callback: (List<YunxinUserInfo>) -> Unit = {}) {
        val callbackWrapper = UserInfoListCallback(callback)
        fetchUserInfos(accounts, false, callbackWrapper)
    }

    /**
     * A null callbackWrapper is replaced by a no-op adapter, so setCallback always gets a callback
     * object.
     */
    private fun fetchUserInfos(accounts: List<String>, checkTimeOut: Boolean, callbackWrapper: RequestCallbackWrapper<List<NimUserInfo>>?) {
        val reqAccounts = if (checkTimeOut) {
            val now = System.currentTimeMillis()
            accounts.filter {
                val lastFetchTime = recentFetchTimes[it] ?: 0L
                now - lastFetchTime > 180 * 1000L
            }
        } else {
            accounts
        }
        NIMClient.getService(UserService::class.java)
            .fetchUserInfo(reqAccounts)
            .setCallback(callbackWrapper ?: EmptyUserInfoCallback())
    }

    /**
     * Lookup goes to the LRU cache first, then to the SDK's local getUserInfo, but only while
     * MessageSender2.isReady() is true. A local hit is cached. A local miss starts an asynchronous
     * fetch and returns null at once, so callers must handle null.
     */
    fun getCachedUserInfo(account: String): YunxinUserInfo? {
        return userCache[account]
            ?: if (MessageSender2.isReady()) {
                val userInfo = NIMClient.getService(UserService::class.java).getUserInfo(account)
                if (userInfo != null) {
                    val yunxinUserInfo = YunxinUserInfo.from(userInfo)
                    userCache.put(account, yunxinUserInfo)
                    yunxinUserInfo
                } else {
                    fetchUserInfos(listOf(account), false, null)
                    null
                }
            } else {
                null
            }
    }

    fun loadUserInfo(account: String, callback: (YunxinUserInfo) -> Unit) {
        val callbackWrapper = SingleUserInfoLoadCallback(callback)
        fetchUserInfos(listOf(account), false, callbackWrapper)
    }

    /**
     * A null list is ignored. Each profile overwrites its cache entry and gets the same now as its
     * fetch time.
     */
    fun cacheUserInfos(list: List<NimUserInfo>?) {
        val now = System.currentTimeMillis()
        list?.forEach {
            userCache.put(it.account, YunxinUserInfo.from(it))
            recentFetchTimes[it.account] = now
        }
    }

    private class SingleUserInfoCallback(private val callback: (YunxinUserInfo) -> Unit) : RequestCallbackWrapper<List<NimUserInfo>>() {
        override fun onResult(code: Int, result: List<NimUserInfo>?, exception: Throwable?) {
            // A null or empty result never reaches the callback, whatever the code or exception.
            if (!result.isNullOrEmpty()) {
                val yunxinUserInfo = YunxinUserInfo.from(result[0])
                callback(yunxinUserInfo)
            }
        }
    }

    private class UserInfoListCallback(private val callback: (List<YunxinUserInfo>) -> Unit) : RequestCallbackWrapper<List<NimUserInfo>>() {
        override fun onResult(code: Int, result: List<NimUserInfo>?, exception: Throwable?) {
            if (!result.isNullOrEmpty()) {
                callback(result!!.map { YunxinUserInfo.from(it) })
            }
        }
    }

    private class SingleUserInfoLoadCallback(private val callback: (YunxinUserInfo) -> Unit) : RequestCallbackWrapper<List<NimUserInfo>>() {
        override fun onResult(code: Int, result: List<NimUserInfo>?, exception: Throwable?) {
            if (!result.isNullOrEmpty()) {
                val yunxinUserInfo = YunxinUserInfo.from(result[0])
                callback(yunxinUserInfo)
            }
        }
    }

    private class EmptyUserInfoCallback : RequestCallbackWrapper<List<NimUserInfo>>() {
        override fun onResult(code: Int, result: List<NimUserInfo>?, exception: Throwable?) {

        }
    }
}
