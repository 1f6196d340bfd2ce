/*
 * Wraps three work endpoints as suspend calls returning ApiResult<Empty>. Batch delete sends a
 * form body, while the label calls send JSON.
 */
package work

import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty

object WorkApi {

    suspend fun batchDeleteWorks(workIds: Iterable<String>): ApiResult<Empty> {
        // Each id becomes its own repeated work_id[] pair, so ids "a" and "b" give two entries.
        val body = Requests.pairsToBody(workIds.map { "work_id[]" to it })

        return Requests.post(
            method = HttpMethod.POST,
            path = "/app/v1/work/batch_del",
            data = body,
            type = Empty::class.java,
        )
    }

    suspend fun deleteLabel(tagId: String): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/work/label/delete",
            body = mapOf("label_id" to tagId),
        )
    }

    suspend fun reorderLabels(sortedTagIds: List<String>): ApiResult<Empty> {
        // The list is sent in the given order, and that order is the new label order.
        return Requests.postJson(
            path = "/napp/work/label/reorder",
            body = mapOf("label_ids" to sortedTagIds),
        )
    }
}
