/*
 * Exposes two Boolean user config fields, each built lazily on first access: one for adding a
 * watermark during draft processing and one for whether the drag tip dialog was shown. Both pass
 * this object as their StoreProvider, so getStore supplies FileSaver as their store.
 */
package post.settings

import app.cache.user.UserConfigField
import app.config2.FileSaver
import app.config2.KeyValueStore
import store.StoreProvider

object PostSettings : StoreProvider {

    private val keyValueStore = KeyValueStore

    val watermarkFlag by lazy {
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
    val dragTipFlag by lazy {
        UserConfigField<Boolean>(
            "post.is_drag_tip_dialog_shown",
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

    override fun getStore(): FileSaver {
        return FileSaver
    }
}
