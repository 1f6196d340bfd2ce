/*
 * Holds what the content area shows: the project data, the ordered list of sections, a flag that
 * hides the follow button, and the description images wrapped as media selections.
 */
package projectdetail

import app.media2.MediaSelection

/**
 * 产品详情页：内容部分显示状态
 */
data class ProjectDetailPageContentState(
    // 产品详情
    val projectDetail: ProjectDetailPageContentData? = null,
    // 合成面板
    val contentGroups: List<ProjectDetailSection> = listOf(
        ProjectDetailSection.BASIC_INFO,
        ProjectDetailSection.DEMANDER_INFO,
        ProjectDetailSection.DESCRIPTION,
        ProjectDetailSection.ARTWORK_REQUIREMENTS,
        ProjectDetailSection.ACCEPTANCE_STAGES
    ),
    // 隐藏关注按钮
    val hideFollowButton: Boolean = false,
    val descriptionImageMediaManagements: List<MediaSelection> = projectDetail?.descriptionImages?.map {
        /**
         * This default applies only when the caller omits the argument. A null projectDetail
         * yields an empty list.
         */
        MediaSelection(
            media = it
        )
    }?: emptyList()
)
