/*
 * Builds the server base URL once, by putting https in front of a host string resource, and then
 * caches it.
 */
package config

import resources.AppHostResId
import app.util2.AppContext

/**
 * 服务地址域名配置
 */
object ServerUrl {

    /**
     * "https://..."
     */
    private val urlLazy: String by lazy {
        "https://" + AppContext.getAppContext().getString(AppHostResId.serverHost)
    }

    fun getUrl(): String {
        return urlLazy
    }

}
