/*
 * Sends user reports about a folder, commission, product or notice to the server, with one suspend
 * call per target kind. Each call builds the same four-key map and hands it to Requests.postJson
 * with an Empty result type. The calls differ only in the id key and the path.
 */
package report

import com.netease.huajia.core.model.Empty
import app.network.ApiResult
import app.network.Requests

object ReportService {

    /**
     * collectionId is sent under the folder_id key, reason holds the reason type codes, and
     * imageUrls holds the attached image addresses.
     */
    suspend fun reportFolder(
        collectionId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>
    ) = Requests.postJson<Empty>(
        "/napp/common/report/folder",
        (
            mapOf(
                "folder_id" to collectionId,
                "reason_types" to reason,
                "content" to content,
                "images" to imageUrls
            )
        )
    )

    suspend fun reportCommission(
        commissionId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>
    ) = Requests.postJson<Empty>(
        "/napp/common/report/commission",
        (
            mapOf(
                "commission_id" to commissionId,
                "reason_types" to reason,
                "content" to content,
                "images" to imageUrls
            )
        )
    )

    /**
     * Unlike the other calls, this one declares ApiResult<Empty> explicitly and posts to the base
     * report path, with productId under goods_id.
     */
    suspend fun reportGoods(
        productId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>
    ): ApiResult<Empty> {
        val body = (
            mapOf(
                "goods_id" to productId,
                "reason_types" to reason,
                "content" to content,
                "images" to imageUrls
            )
        )
        return Requests.postJson<Empty>("/napp/common/report", body)
    }

    /**
     * noticeId goes under notice_id on the commission_open_notice path.
     */
    suspend fun reportNotice(
        noticeId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>
    ) = Requests.postJson<Empty>(
            "/napp/common/report/commission_open_notice",
            (
                mapOf(
                    "notice_id" to noticeId,
                    "reason_types" to reason,
                    "content" to content,
                    "images" to imageUrls
                )
            )
        )
}
