/*
 * Submits company applications and reads back company and real-name application details through
 * the shared API client, awaiting each call.
 */
package app.repository

import com.netease.huajia.api.ArtistApi
import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.model.ApplyCompanyDetail
import com.netease.huajia.model.ApplyRealnameDetail

object OldAccountRepository {

    /**
     * Read eagerly when the object is first initialised, unlike the lazy client in ActivityRepo.
     */
    private val apiClient: ArtistApi = ArtistApiHolder.api

    suspend fun applyCompany(
        name: String,
        intro: String,
        leader: String,
        leaderPhone: String,
        tel: String,
        license: String
    ): String? {
        // Returns the response's info text rather than its data.
        return apiClient.submitCompanyApply(name, intro, leader, leaderPhone, tel, license).await().info
    }

    internal suspend fun applyCompanyDetail(): ApplyCompanyDetail? {
        // Null when the response has no data.
        return apiClient.getCompanyApply().await().data?.applyDetail
    }

    internal suspend fun applyRealnameDetail(): ApplyRealnameDetail? {
        return apiClient.getRealnameApply().await().data?.applyDetail
    }
}
