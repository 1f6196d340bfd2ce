/*
 * Persists watermark state as JSON preferences: the full payload of watermark groups, and a
 * most-recent-first list of used watermarks. Each update copies the stored list, edits the copy
 * and writes it back through its preference delegate. Changes to the recent list also push the
 * same list to LiveData observers. Recent entries can be filtered against the stored payload so
 * that watermarks missing from it drop out.
 */
package app.watermark3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.netease.huajia.watermark_api.model.Watermark
import com.netease.huajia.watermark_api.model.WatermarkGroup
import com.netease.huajia.watermark_api.model.WatermarkPayload
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import store.KeyValueStore
import app.json.JsonHelper
import okio.Buffer
import app.preference.BooleanPreference
import app.preference.CodecPreference
import store.StoreProvider
import app.config2.ConfigKeyValueStore
import java.util.ConcurrentModificationException

object WatermarkCache : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * Holds no value until markWatermarkUsed or addRecentUseWatermark first publishes; both set it
     * synchronously, so they must run on the main thread.
     */
    private val recentWatermarksMutable = MutableLiveData<List<Watermark>>()

    val recentWatermarks: LiveData<List<Watermark>> = recentWatermarksMutable

    var useTipsDialogShown: Boolean by BooleanPreference("watermark.use.tips.dialog.shown", false)

    var watermarkData: WatermarkPayload? by CodecPreference(
        { "watermark.watermark.data" },
        false,
        false,
        WatermarkPayloadToJson,
        WatermarkPayloadFromJson,
        null,
    )

    /**
     * A ConcurrentModificationException thrown while encoding is rethrown with the preference key
     * in its message.
     */
    private var recentUseWatermarks: List<Watermark>? by CodecPreference(
        { "watermark.recent.use.watermarks" },
        false,
        false,
        { list: List<Watermark>? ->
            try {
                val buffer = Buffer()
                JsonHelper.writeJsonTo(list, List::class.java, buffer)
                buffer.readUtf8()
            } catch (e: ConcurrentModificationException) {
                throw ConcurrentModificationException("key = " + "watermark.recent.use.watermarks", e)
            }
        },
        RecentWatermarksFromJson,
    )

    /**
     * Replaces the recent entry with this id by a copy flagged isVipFree, keeping its position. An
     * unknown id leaves both the stored list and the LiveData untouched.
     */
    fun markWatermarkUsed(watermarkId: String) {
        val watermarks = ArrayList<Watermark>()
        watermarks.addAll(recentUseWatermarks.orEmpty())
        val index = watermarks.indexOfFirst { it.id == watermarkId }
        if (index >= 0) {
            val watermark = watermarks[index]
            watermarks.remove(watermark)
            watermarks.add(index, watermark.copy(isVipFree = true))
            recentUseWatermarks = watermarks
            recentWatermarksMutable.value = watermarks
        }
    }

    /**
     * Flags every matching watermark in every group as isVipFree, editing each group's list in
     * place; a group whose list is not an ArrayList is skipped. With no stored payload, the value
     * written back stays null.
     */
    fun markWatermarkUsedInPayload(watermarkId: String) {
        val groups = ArrayList<WatermarkGroup>()
        groups.addAll(watermarkData?.watermarkGroups.orEmpty())
        for (group in groups) {
            val index = group.watermarks.indexOfFirst { it.id == watermarkId }
            if (index >= 0) {
                val watermarks = group.watermarks
                if (watermarks is ArrayList) {
                    val watermark = watermarks[index]
                    watermarks.removeAt(index)
                    watermarks.add(index, watermark.copy(isVipFree = true))
                }
            }
        }
        val payload = watermarkData
        watermarkData = payload?.copy(watermarkGroups = groups)
    }

    // Recent watermarks that still exist in the current payload; all of them when no payload is stored.
    fun getRecentWatermarksInPayload(): List<Watermark>? {
        return recentUseWatermarks?.filter { !it.isAbsentFromPayload() }
    }

    /**
     * True only when a payload exists and no group holds this id; with no payload stored, nothing
     * counts as absent.
     */
    private fun Watermark.isAbsentFromPayload(): Boolean {
        val payload = watermarkData ?: return false
        for (group in payload.watermarkGroups) {
            if (group.watermarks.find { it.id == this.id } != null) {
                return false
            }
        }
        return true
    }

    /**
     * Moves an existing id to the front, now holding the passed object, or inserts a new id at the
     * front. The cap applies only to new ids: with 10 entries, adding an eleventh drops the oldest
     * and leaves 10.
     */
    fun addRecentUseWatermark(watermark: Watermark) {
        val watermarks = ArrayList<Watermark>()
        watermarks.addAll(recentUseWatermarks.orEmpty())
        val find = watermarks.find { it.id == watermark.id }
        if (find != null) {
            watermarks.remove(find)
            watermarks.add(0, watermark)
        } else {
            watermarks.add(0, watermark)
            if (watermarks.size > 10) {
                watermarks.removeLast()
            }
        }
        recentUseWatermarks = watermarks
        recentWatermarksMutable.value = watermarks
    }

    object WatermarkPayloadToJson : (Any?) -> String {
        override fun invoke(input: Any?): String {
            val buffer = Buffer()
            // serializeNulls makes Moshi write null fields as explicit JSON nulls instead of
            // omitting them.
            JsonHelper.writeJsonTo(input as WatermarkPayload, WatermarkPayload::class.java, buffer, configureAdapter = SerializeNullsConfigurer)
            return buffer.readUtf8()
        }

        object SerializeNullsConfigurer : (JsonAdapter<WatermarkPayload>) -> JsonAdapter<WatermarkPayload> {
            override fun invoke(input: JsonAdapter<WatermarkPayload>): JsonAdapter<WatermarkPayload> {
                return input.serializeNulls()
            }
        }
    }

    object WatermarkPayloadFromJson : (String) -> WatermarkPayload? {
        override fun invoke(input: String): WatermarkPayload? {
            return JsonHelper.fromString(input, WatermarkPayload::class.java)
        }
    }

    object RecentWatermarksFromJson : (String) -> List<Watermark>? {
        override fun invoke(input: String): List<Watermark>? {
            // The parameterized List<Watermark> type lets Moshi decode the elements as Watermark
            // objects rather than generic maps.
            val collectionType = Types.newParameterizedType(List::class.java, Watermark::class.java)
            return JsonHelper.fromString<List<Watermark>>(input, collectionType)
        }
    }
}
