package app.repo

import app.model4.ParcelableItem
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.cooperated_buyer_base.model.ZalvaTroPayloads

/**
 * The artist's buyer labels, saved as a whole: kept labels carry their id, new ones only their name. Written from
 * its callers (the label editor's add dialog); the path is ours, no file names it.
 */
object ZalvaTroRepository {
    suspend fun saveLabels(labels: List<ParcelableItem>): ApiResult<ZalvaTroPayloads> =
        Requests.postJson<ZalvaTroPayloads>(
            path = "/napp/account/cooperator/buyer_label/save",
            body = mapOf(
                "buyer_labels" to labels.map {
                    if (it is RemoteZalvaTro) mapOf("id" to it.id, "name" to it.name) else mapOf("name" to it.name)
                },
            ),
        )
}
