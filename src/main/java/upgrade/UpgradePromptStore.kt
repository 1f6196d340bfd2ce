/*
 * Persists the last upgrade prompt info and the downloaded package URL in the config key-value
 * store, and publishes each one as a read-only StateFlow. Each delegate writes to storage and then
 * pushes the new value into a lazily created MutableStateFlow. That flow's first value is read
 * from storage. Nulls are replaced with fallbacks, so collectors never receive null.
 */
package upgrade

import app.config2.ConfigKeyValueStore
import app.json.JsonHelper
import app.preference.CodecPreference
import app.preference.StringPreference
import com.netease.huajia.upgrade.model.PromptInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okio.Buffer
import store.KeyValueStore
import store.StoreProvider

object UpgradePromptStore : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * Fallback that promptInfoFlow emits when no prompt info is stored or when null is written.
     */
    private val defaultPromptInfo = PromptInfo(0L, "0.0.0")

    // Every write is mirrored into promptInfoState
    var lastPromptInfo: PromptInfo? by CodecPreference<PromptInfo>(
        { "upgrade.prompt_info" },
        false,
        false,
        Serializer,
        Deserializer,
    ) { _, newValue ->
        promptInfoState.value = newValue ?: defaultPromptInfo
    }
    /**
     * Lazy, so storage is read only on first use. A write that comes first creates the state from
     * storage and then sets it to the written value.
     */
    private val promptInfoState by lazy { createPromptInfoState() }
    val promptInfoFlow by lazy { createPromptInfoFlow() }

    // Every write is mirrored into downloadedUrlState
    var downloadedUrl: String? by StringPreference("upgrade.downloaded_url", false, false, true) { _, newValue ->
        downloadedUrlState.value = newValue ?: ""
    }
    private val downloadedUrlState by lazy { createDownloadedUrlState() }
    val downloadedUrlFlow by lazy { createDownloadedUrlFlow() }

    private fun createPromptInfoState() =
        MutableStateFlow(lastPromptInfo ?: defaultPromptInfo)

    private fun createPromptInfoFlow(): StateFlow<PromptInfo> {
        return promptInfoState.asStateFlow()
    }

    private fun createDownloadedUrlState() =
        MutableStateFlow(downloadedUrl ?: "")

    private fun createDownloadedUrlFlow(): StateFlow<String> {
        return downloadedUrlState.asStateFlow()
    }

    /**
     * Encodes with Moshi into an okio Buffer, keeping null fields in the JSON, then drains the
     * buffer as a UTF-8 string.
     */
    private object Serializer : (PromptInfo?) -> String {
        override fun invoke(value: PromptInfo?): String {
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            JsonHelper.writeJsonTo(value, PromptInfo::class.java, buffer, moshi, null) { adapter ->
                adapter.serializeNulls()
            }
            return buffer.readUtf8()
        }
    }

    private object Deserializer : (String) -> PromptInfo? {
        override fun invoke(json: String): PromptInfo? {
            return JsonHelper.fromString(json, PromptInfo::class.java, false, JsonHelper.defaultMoshi)
        }
    }
}
