/*
 * Parses a stored JSON string into draw-draft import data with the app's shared Moshi instance.
 */
package messagedraft

import app.json.JsonHelper
import com.netease.huajia.core.model.nim.IMDrawDraftImportStorageData

val DraftDataJsonDecoder: (String) -> IMDrawDraftImportStorageData? = { data: String ->
    JsonHelper.fromString(
        data,
        IMDrawDraftImportStorageData::class.java,
        false,
        JsonHelper.defaultMoshi
    )
}
