/*
 * Keeps one on/off flag per image-picking entry point, each stored under its own key in the shared
 * config key-value store. Each public var delegates its reads and writes to a private
 * BooleanPreference. The object also exposes that store through StoreProvider.
 */
package app.watermark

import app.config2.ConfigKeyValueStore as DefaultKeyValueStore
import app.config2.StoreHolder
import app.preference.BooleanPreference
import store.KeyValueStore
import store.StoreProvider

object PickImageWatermarkSettings : StoreProvider {

    /**
     * Returns the same ConfigKeyValueStore object on every read, here imported under the alias
     * DefaultKeyValueStore.
     */
    override val store: KeyValueStore
        get() = settingsStore

    private val settingsStore: KeyValueStore = DefaultKeyValueStore

    private val configSource = StoreHolder

    private val createProductPref: BooleanPreference =
        BooleanPreference(
            "pick_image_watermark_preference.create.product",
            false
        )
    private val uploadWorkPref: BooleanPreference =
        BooleanPreference(
            "pick_image_watermark_preference.upload.work",
            false
        )
    private val createCharacterCardPref: BooleanPreference =
        BooleanPreference(
            "pick_image_watermark_preference.create.character.card",
            false
        )
    private val addPostPref: BooleanPreference =
        BooleanPreference(
            "pick_image_watermark_preference.add.post",
            false
        )
    private val imSendImagePref: BooleanPreference =
        BooleanPreference(
            "pick_image_watermark_preference.im.send.image",
            false
        )
    private val priceListPref: BooleanPreference =
        BooleanPreference(
            "pick_image_watermark_preference.price.list",
            false
        )
    /**
     * This flag gets true as its second argument, where the other six get false.
     */
    private val webviewPref: BooleanPreference =
        BooleanPreference(
            "pick_image_watermark_preference.webview",
            true
        )

    var createProductPickImageWatermark: Boolean by createProductPref
    var uploadWorkPickImageWatermark: Boolean by uploadWorkPref
    var createCharacterCardPickImageWatermark: Boolean by createCharacterCardPref
    var addPostPickImageWatermark: Boolean by addPostPref
    var imSendImagePickImageWatermark: Boolean by imSendImagePref
    var priceListPickImageWatermark: Boolean by priceListPref
    var webviewPickImageWatermark: Boolean by webviewPref
}
