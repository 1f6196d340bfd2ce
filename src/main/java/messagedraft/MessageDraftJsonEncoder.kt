/*
 * Writes draw-draft import data to a UTF-8 JSON string through an okio buffer, keeping null
 * fields; getDraft passes it as its encoder.
 */
package messagedraft

import app.json.JsonHelper
import com.netease.huajia.core.model.nim.IMDrawDraftImportStorageData
import okio.Buffer

val MessageDraftJsonEncoder: (Any?) -> String = { data ->
    val moshi = JsonHelper.defaultMoshi
    val buffer = Buffer()
    JsonHelper.writeJsonTo(data, IMDrawDraftImportStorageData::class.java, buffer, moshi, null) { it.serializeNulls() }
    buffer.readUtf8()
}
