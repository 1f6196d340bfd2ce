/*
 * Gives each report target its own entry point. Each one forwards the id, reason codes, text and
 * image urls unchanged to the matching ReportService call and returns that call's ApiResult as is.
 */
package report

import app.network.ApiResult
import com.netease.huajia.core.model.Empty

/** The reports the view model sends through the app's requests ([ReportService]), one per target. */
object ReportRepository {

    /**
     * Collections go to the folder report, products to the goods report and priteNex targets to
     * the notice report, so the service's names differ from these.
     */
    suspend fun reportCollection(collectionId: String, reason: List<Int>, content: String, imageUrls: List<String>): ApiResult<Empty> =
        ReportService.reportFolder(collectionId, reason, content, imageUrls)

    suspend fun reportCommission(commissionId: String, reason: List<Int>, content: String, imageUrls: List<String>): ApiResult<Empty> =
        ReportService.reportCommission(commissionId, reason, content, imageUrls)

    suspend fun reportProduct(productId: String, reason: List<Int>, content: String, imageUrls: List<String>): ApiResult<Empty> =
        ReportService.reportGoods(productId, reason, content, imageUrls)

    suspend fun reportPriteNex(priteNexId: String, reason: List<Int>, content: String, imageUrls: List<String>): ApiResult<Empty> =
        ReportService.reportNotice(priteNexId, reason, content, imageUrls)
}
