/*
 * Holds the state of the project detail screen: loading status, error text, dialog flags, the
 * fetched response and an empty-page tip. On first access it derives from these the content state
 * that the page draws. Each new copy of the state builds its own content state again.
 */
package projectdetail

import app.loadable.LoadState
import app.media2.MediaSelection
import app.repository2.LoginManager
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.model.ProjectDetailResp

data class ProductDetailUIState(
    // 加载状态管理
    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrMsg: String = "",
    // 更多菜单弹起来
    val showMoreDialog: Boolean = false,
    // 加载框
    val showLoadingDialog: Boolean = false,
    // 产品详情
    val projectDetailResp: ProjectDetailResp? = null,
    // 空页面tip
    val emptyLayoutTip: String? = null
) {
    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy. The lazy value
     * is computed once per instance from that instance's fields.
     */
    val contentState by lazy { buildContentState(this) }
    private fun buildContentState(uiState: ProductDetailUIState): ProjectDetailPageContentState {
        // Stays an empty list when the response, its project or its examples are null. Three
        // examples give three Media here.
        val examples = uiState.projectDetailResp?.project?.examples?.map {
            Media(
                url = it.fileUrl,
                coverUrl = it.fileName,
                size = it.fileSize
            )
        } ?: emptyList()
        // projectDetail stays null unless both the response and its project are present. The same
        // examples list feeds both image fields, so they always have equal lengths.
        return ProjectDetailPageContentState(
            projectDetail = uiState.projectDetailResp?.let { resp ->
                resp.project?.let { detail ->
                    ProjectDetailPageContentData(
                        id = detail.projectId,
                        name = detail.projectName,
                        description = detail.projectDesc ?: "",
                        createTsMillis = detail.addDate,
                        endDate = detail.endDate,
                        projectType = detail.projectTypeEnum,
                        employer = resp.employer,
                        descriptionImages = examples,
                        artworkRequirements = detail.demandDesc,
                        acceptanceStages = resp.plans,
                        acceptanceStageDescription = detail.processTip,
                        typeTag = detail.typeTag
                    )
                }
            },
            hideFollowButton = LoginManager.isAuthorized(
                demander_uid = uiState.projectDetailResp?.employer?.uid
            ),
            descriptionImageMediaManagements = examples.map {
                MediaSelection(
                    media = it
                )
            },
        )
    }
}
