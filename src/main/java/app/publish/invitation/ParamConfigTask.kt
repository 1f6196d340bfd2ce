/*
 * Fetches the project parameter config for the exclusive artist from the launch arguments, passing
 * a null uid when there is none.
 */
package app.publish.invitation

import app.commission.publish.CommissionPublishApi
import app.network.ApiResult
import com.netease.huajia.project_publish.model.ProjectParamsConfigPayload

class ParamConfigTask(private val viewModel: LanviNixViewModel) {

    suspend operator fun invoke(): ApiResult<ProjectParamsConfigPayload> {

        val artistUid: String? = viewModel.launchArgs.artistExclusive?.uid
        return CommissionPublishApi.getProjectParams(artistUid)
    }
}
