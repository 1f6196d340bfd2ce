/*
 * Provides a lazily created Boolean user-config field for the watermark toggle, backed by the
 * key-value store this object exposes as its StoreProvider store.
 */
package app.watermark4

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore as KeyValueStore
import app.config2.StoreHolder as WatermarkSource
import store.StoreProvider

object WatermarkConfig : StoreProvider {
    override val store = KeyValueStore

    private val watermarkSource = WatermarkSource

    // 添加水印开关
    val watermarkSetting by lazy {
        UserConfigField<Boolean>(
            "post.draw.draft.process.add.watermark",
            Boolean::class.javaObjectType,
            false,
            false,
            false,
            false,
            null,
            ".",
            this
        )
    }
}
