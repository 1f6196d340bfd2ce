/*
 * Carries every value the commission detail page displays, from basic info and the demander
 * profile to requirements, delivery stages, pricing, audit state and restriction tags. The
 * constructor takes all fields explicitly. The companion factory instead builds a complete
 * instance from arguments that all have defaults. It takes the creation time in seconds, and takes
 * the tag and stage lists under different parameter names, mapping each onto its matching field.
 * It sets the price list, the audit status and the remaining optional fields itself rather than
 * accepting them as arguments.
 */
package commission.detail.vm

import app.commission.detail.PriceListInfoForCommissionDetail
import app.order.status.AuditStatus
import app.order.status.BusinessType
import app.status2.FollowStatus
import app.status2.PeriodStatus
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinTag
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.commission_detail.model.CommissionDemandDesc
import com.netease.huajia.commission_detail.model.CommissionDemander
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.projects.model.CommissionDetail
import com.netease.huajia.projects.model.DemanderDescriptionTag

/**
 * createTsMillis is in milliseconds and may be null, as may the purpose, the description tags, the
 * price list, the character cards, the audit fields, the limit-tag lists and demanderNimAccountId.
 * The image, requirement and delivery-stage lists are non-null, so a missing section can only be
 * an empty list.
 */
data class CommissionDetailPageContentData(
    val id:String,
    val name:String,
    val description: String,
    val createTsMillis: Long?,
    val endDate: String,
    val projectArtworkPurpose: BusinessType?,
    val employer: CommissionDemander,
    val shouldShowDemanderDescriptionTag:Boolean,
    val demanderDescriptionTags: List<DemanderDescriptionTag>?,
    val descriptionImages: List<Media>,
    val artworkRequirements: List<CommissionDemandDesc>,
    val acceptanceStageDescription: String,
    val deliveryStages: List<DeliveryStage>,
    val typeTag: String?,
    val priceListInfo: PriceListInfoForCommissionDetail?,
    val characterCards: List<CharacterCard>?,
    val auditStatus: AuditStatus?,
    val auditStatusDescription: String?,
    val payMethodLimitTags: List<CommissionDetail.PayMethodTag>?,
    val miriLinLimitTags: List<MiriLinTag>?,
    val badgeLimitTags: List<AchievementBadgeDetail>?,
    val demanderNimAccountId: String?,
) {
    /**
     * Holds only the create factory and keeps no state.
     */
    companion object{

        /**
         * Default expressions are evaluated on each call, so every call without createTsSecs uses
         * the current clock truncated to whole seconds by integer division. Multiplying by 1000
         * then leaves a zero millisecond part: a clock of 12345 ms gives 12 s and a createTsMillis
         * of 12000. priceListInfo always comes from PriceListInfoForCommissionDetail.sample() and
         * auditStatus is always PASSED. auditStatusDescription, the three limit-tag lists and
         * demanderNimAccountId are always null, whatever arguments are given.
         */
        fun create(
            id: String = "id",
            name: String = "name",
            createTsSecs: Long = System.currentTimeMillis() / 1000,
            endDate: String = "2024-01-01",
            projectArtworkPurpose: BusinessType? = BusinessType.BUSINESS,
            employer: CommissionDemander = CommissionDemander(
                "",
                false,
                "uid",
                emptyList(),
                null,
                "",
                null,
                "name",
                null,
                FollowStatus.UNFOLLOWED,
                null,
                null,
                PeriodStatus.ING,
                null
            ),
            demanderDescriptionTag: List<DemanderDescriptionTag> = listOf(DemanderDescriptionTag.createCooperationCountTag()),
            shouldShowDemanderDescriptionTag:Boolean = true,
            description: String = "descriptionLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLong",
            descriptionImages: List<Media> = listOf(
                Media(url = "", id = ""),
                Media(url = "", id = ""),
                Media(url = "", id = "")
            ),
            artworkRequirements: List<CommissionDemandDesc> = listOf(
                CommissionDemandDesc(
                    "稿件格式",
                    "JPEG",
                    null
                ),
                CommissionDemandDesc(
                    "需求类型",
                    "艺术-场景设计",
                    null
                ),
                CommissionDemandDesc(
                    "作品风格",
                    "国风",
                    null
                ),
                CommissionDemandDesc(
                    "颜色模式",
                    "RGB",
                    null
                )
            ),
            acceptanceStageDescription: String = "acceptanceProcessDescriptionLongLongLongLongLongLongLongLongLongLongLongLongLong\" +\n                    \"LongLongLongLongLongLongLongLongLongLongLongLongLongLong",
            acceptanceStages: List<DeliveryStage> = DeliveryStage.defaultStages,
            typeTag: String = "typeTag",
            characterCards: List<CharacterCard>? = listOf(CharacterCard.create()),
        ): CommissionDetailPageContentData {
            // `createTsSecs` is converted from seconds to milliseconds for `createTsMillis`.
            return CommissionDetailPageContentData(
                id = id,
                name = name,
                description = description,
                createTsMillis = createTsSecs * 1000,
                endDate = endDate,
                projectArtworkPurpose = projectArtworkPurpose,
                employer = employer,
                demanderDescriptionTags = demanderDescriptionTag,
                shouldShowDemanderDescriptionTag = shouldShowDemanderDescriptionTag,
                descriptionImages = descriptionImages,
                artworkRequirements = artworkRequirements,
                acceptanceStageDescription = acceptanceStageDescription,
                deliveryStages = acceptanceStages,
                typeTag = typeTag,
                priceListInfo = PriceListInfoForCommissionDetail.sample(),
                characterCards = characterCards,
                auditStatus = AuditStatus.PASSED,
                auditStatusDescription = null,
                payMethodLimitTags = null,
                miriLinLimitTags = null,
                badgeLimitTags = null,
                demanderNimAccountId = null
            )
        }

    }
}
