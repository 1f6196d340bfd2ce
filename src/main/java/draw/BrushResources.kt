/*
 * Holds two config fields for one brush: its settings and its eraser settings. Both keys embed the
 * brush id, so each brush id gets its own entries.
 */
package draw

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore
import com.netease.huajia.draw_base.model.BrushRes
import store.KeyValueStore
import store.StoreProvider

internal class BrushResources(brushId: String) : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    // 画笔配置
    private val brushResKey = "draw.brush.res.${brushId}"
    /**
     * Lazy, so each field is built only on first access. Both fields receive this object as
     * provider, and its store is ConfigKeyValueStore.
     */
    val brushRes by lazy {
        UserConfigField<BrushRes>(brushResKey, BrushRes::class.java, false, false, false, false, null, ".", this)
    }

    // 橡皮画笔配置
    private val eraserBrushResKey = "draw.eraser.brush.res.${brushId}"
    val eraserBrushRes by lazy {
        UserConfigField<BrushRes>(eraserBrushResKey, BrushRes::class.java, false, false, false, false, null, ".", this)
    }

}
