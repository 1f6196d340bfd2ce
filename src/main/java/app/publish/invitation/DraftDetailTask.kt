/*
 * Fetches the publish draft detail for the view model's publish source, sending the invited
 * artist's uid only for price-list and targeted publishing.
 */
package app.publish.invitation

import app.commission.publish.CommissionPublishApi
import app.network.ApiResult
import app.order.status.ProjectType
import com.netease.huajia.project_publish.model.CommissionPublishDraftDetailPayload

class DraftDetailTask(private val viewModel: LanviNixViewModel) {

    suspend operator fun invoke(): ApiResult<CommissionPublishDraftDetailPayload> {
        val type: ProjectType = viewModel.publishSource
        // The when is used as a value, so it must cover every ProjectType; NORMAL drafts never
        // carry an artist uid.
        val uid: String? = when (viewModel.publishSource) {
            ProjectType.NORMAL -> {
                null
            }

            ProjectType.PRICE_LIST,
            ProjectType.TARGETED -> {
                // Null when no artist has been selected yet.
                viewModel.invitedArtistFlow.value?.uid
            }
        }

        return CommissionPublishApi.getDraftDetail(type, uid)
    }
}
