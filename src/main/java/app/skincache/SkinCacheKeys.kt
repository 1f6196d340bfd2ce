package app.skincache

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore
import com.netease.huajia.theming.model.SkinCacheData
import com.netease.huajia.theming.model.SkinPreDecodedInfo
import com.squareup.moshi.Types
import store.KeyValueStore
import store.StoreProvider

/**
 * The stored state of the home skin that SkinLoader keeps per user: the skin's data, the local
 * file of each downloaded url, and each layer image's decoded size.
 */
object SkinCacheKeys : StoreProvider {
    override val store: KeyValueStore
        get() = ConfigKeyValueStore

    val cacheData: UserConfigField<SkinCacheData?> by lazy {
        UserConfigField<SkinCacheData?>("theme_skin.cache_data", SkinCacheData::class.java, false, false, false, true, null, ".", this)
    }

    val filePaths: UserConfigField<Map<String, String>?> by lazy {
        UserConfigField<Map<String, String>?>(
            "theme_skin.file_paths",
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            false, false, false, true, null, ".", this,
        )
    }

    val layerInfo: UserConfigField<Map<String, SkinPreDecodedInfo>?> by lazy {
        UserConfigField<Map<String, SkinPreDecodedInfo>?>(
            "theme_skin.layer_info",
            Types.newParameterizedType(Map::class.java, String::class.java, SkinPreDecodedInfo::class.java),
            false, false, false, true, null, ".", this,
        )
    }
}
