/*
 * Describes one project as the detail page shows it: name and text, creation time in milliseconds,
 * end date, account type, employer, description images, artwork requirement entries and acceptance
 * stages. Values come either from the network response, as mapped in ProductDetailUIState, or from
 * create, which fills every field with sample data.
 */
package projectdetail

import app.license.AccountType
import app.status2.FollowStatus
import app.status2.VerificationStatus
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.model.DemandDesc
import com.netease.huajia.model.Plan
import com.netease.huajia.model.ProjectEmployer

/**
 * Only projectType and typeTag are nullable. The response mapping substitutes an empty string for
 * a missing project description, and createTsMillis holds milliseconds.
 */
data class ProjectDetailPageContentData(
    val id: String,
    val name: String,
    val description: String,
    val createTsMillis: Long,
    val endDate: String,
    val projectType: AccountType?,
    val employer: ProjectEmployer,
    val descriptionImages: List<Media>,
    val artworkRequirements: List<DemandDesc>,
    val acceptanceStageDescription: String,
    val acceptanceStages: List<Plan>,
    val typeTag: String?,
    ) {
    /**
     * create takes the creation time in seconds and multiplies it by 1000, so the default of the
     * current time divided by 1000 drops sub-second precision: 1700000000123 ms becomes 1700000000
     * s and then 1700000000000 ms. Every other argument is passed through unchanged in constructor
     * order, and any of them can be overridden by name. The default acceptance stages are three
     * Plan values whose second arguments rise 20, 70, 100.
     */
    companion object {
        // 用默认示例数据构造
        fun create(
            id: String = "id",
            name: String = "name",
            createTsSecs: Long = System.currentTimeMillis() / 1000,
            endDate: String = "2024-01-01",
            projectType: AccountType? = AccountType.BUSINESS,
            employer: ProjectEmployer = ProjectEmployer(
                "",
                false,
                "uid",
                emptyList(),
                "",
                "name",
                null,
                FollowStatus.UNFOLLOWED,
                VerificationStatus.SUCCEEDED
            ),
            description: String = "descriptionLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLong",
            descriptionImages: List<Media> = listOf(
                Media(
                    url = ""
                ),
                Media(
                    url = ""
                ),
                Media(
                    url = ""
                )
            ),
            artworkRequirements: List<DemandDesc> = listOf(
                DemandDesc(
                    key = "稿件格式",
                    value = "JPEG",
                    null
                ),
                DemandDesc(
                    key = "需求类型",
                    value = "艺术-场景设计",
                    null
                ),
                DemandDesc(
                    key = "作品风格",
                    value = "国风",
                    null
                ),
                DemandDesc(
                    key = "颜色模式",
                    value = "RGB",
                    null
                )
            ),
            acceptanceStageDescription: String = "acceptanceProcessDescriptionLongLongLongLongLongLongLongLongLongLongLongLongLong\" +\n                    \"LongLongLongLongLongLongLongLongLongLongLongLongLongLong",
            acceptanceStages: List<Plan> = listOf(
                Plan(1, 20, "草稿"),
                Plan(2, 70, "线稿"),
                Plan(3, 100, "终稿"),
            ),
            typeTag: String = "typeTag",
        ) = ProjectDetailPageContentData(
            id,
            name,
            description,
            createTsSecs * 1000,
            endDate,
            projectType,
            employer,
            descriptionImages,
            artworkRequirements,
            acceptanceStageDescription,
            acceptanceStages,
            typeTag
        )
    }
}
