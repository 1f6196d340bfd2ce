package messagedraft

import app.json.JsonHelper
import com.netease.huajia.core.model.nim.IMDrawDraftImportStorageData
import okio.Buffer

/**
 * Serializes with nulls kept, so null fields appear in the stored JSON.
 */
val DraftDataJsonEncoder: (Any?) -> String = { data ->
    val moshi = JsonHelper.getDefaultMoshi()
    val buffer = Buffer()
    JsonHelper.toString(data, IMDrawDraftImportStorageData::class.java, buffer, moshi, null) { it.serializeNulls() }
    buffer.readUtf8()
}
