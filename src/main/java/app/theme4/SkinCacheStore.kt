/*
 * Always returns null, so callers never receive cached skin data.
 */
package app.theme4

import com.netease.huajia.theming.model.SkinCacheData

object SkinCacheStore {

    fun getCachedSkinData(): SkinCacheData? {
        return null
    }

}
