/*
 * Keeps the chosen launcher icon as JSON in ConfigKeyValueStore through a CodecPreference-backed
 * delegated property. Writes go through Serializer and reads through Deserializer. The getter
 * falls back to LauncherIcon.original when the stored value comes back null.
 */
package settings.launcher

import app.config2.ConfigKeyValueStore
import app.json.JsonHelper
import app.preference.CodecPreference
import com.netease.huajia.settings_base.model.LauncherIcon
import okio.Buffer
import store.KeyValueStore
import store.StoreProvider
import com.squareup.moshi.JsonAdapter

object LauncherIconSettings : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    private val launcherIconPref = CodecPreference(
        { "settings.launcher_icon_301500" },
        false,
        false,
        Serializer,
        Deserializer,
        null,
    )
    /**
     * Reading or assigning this property goes through launcherIconPref, which applies Serializer
     * or Deserializer.
     */
    private var launcherIconRaw by launcherIconPref

    fun getLauncherIcon(): LauncherIcon {
        // A null here, meaning nothing stored or Deserializer returned null, becomes
        // LauncherIcon.original.
        return launcherIconRaw ?: LauncherIcon.original
    }

    fun setLauncherIcon(value: LauncherIcon) {
        // A non-null icon is always assigned here, so Serializer's non-null assertion holds on
        // this path.
        launcherIconRaw = value
    }

    object Serializer : Function1<LauncherIcon?, String> {
        override fun invoke(data: LauncherIcon?): String {
            val moshi = JsonHelper.defaultMoshi
            val sink = Buffer()
            // data!! throws on a null icon, and the adapter is first passed through
            // NullSerializeConfig.
            JsonHelper.writeJsonTo(data!!, LauncherIcon::class.java, sink, moshi, configureAdapter = NullSerializeConfig)
            // Drains the buffer into a UTF-8 string, which becomes the stored value.
            return sink.readUtf8()
        }

        object NullSerializeConfig : Function1<JsonAdapter<LauncherIcon>, JsonAdapter<LauncherIcon>> {
            override fun invoke(adapter: JsonAdapter<LauncherIcon>): JsonAdapter<LauncherIcon> {
                // Null fields get written as explicit JSON nulls instead of being left out.
                return adapter.serializeNulls()
            }
        }
    }

    object Deserializer : Function1<String, LauncherIcon?> {
        override fun invoke(json: String): LauncherIcon? {
            // Parses with the same default Moshi instance Serializer writes with, and a null
            // result is handled by getLauncherIcon.
            return JsonHelper.fromString(json, LauncherIcon::class.java, false, JsonHelper.defaultMoshi)
        }
    }
}
