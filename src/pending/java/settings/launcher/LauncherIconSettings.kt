package settings.launcher

import app.config2.ConfigKeyValueStore
import app.config2.Routes
import app.json.JsonHelper
import app.preference.CodecPreference
import com.netease.huajia.settings_base.model.LauncherIcon
import Qw.Buffer2
import store.KeyValueStore
import store.StoreProvider
import com.squareup.moshi.JsonAdapter

object LauncherIconSettings : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore
    private val key = Routes

    /**
     * The key name carries a numeric suffix; changing it would abandon any icon already stored
     * under the old key.
     */
    private val launcherIconPref = CodecPreference(
        { "settings.launcher_icon_301500" },
        false,
        false,
        Serializer,
        Deserializer,
        null,
    )
    private var launcherIconRaw by launcherIconPref

    /**
     * Falls back to the default icon when nothing is stored or decoding produced null.
     */
    fun getLauncherIcon(): LauncherIcon {
        return launcherIconRaw ?: LauncherIcon.getDefault()
    }

    fun setLauncherIcon(value: LauncherIcon) {
        launcherIconRaw = value
    }

    object Serializer : Function1<LauncherIcon?, String> {
        override fun invoke(data: LauncherIcon?): String {
            val moshi = JsonHelper.getDefaultMoshi()
            val sink = Buffer2()
            // serializeNulls makes null fields be written explicitly instead of being omitted from
            // the JSON.
            JsonHelper.writeJson(data, LauncherIcon::class.java, sink, moshi, null, NullSerializeConfig)
            return sink.readUtf8()
        }

        object NullSerializeConfig : Function1<JsonAdapter<LauncherIcon>, JsonAdapter<LauncherIcon>> {
            override fun invoke(adapter: JsonAdapter<LauncherIcon>): JsonAdapter<LauncherIcon> {
                return adapter.serializeNulls()
            }
        }
    }

    /**
     * Returns null for JSON that decodes to nothing, which getLauncherIcon then replaces with the
     * default.
     */
    object Deserializer : Function1<String, LauncherIcon?> {
        override fun invoke(json: String): LauncherIcon? {
            return JsonHelper.fromString(json, LauncherIcon::class.java, false, JsonHelper.getDefaultMoshi())
        }
    }
}
