/*
 * Collects product filter values as min/max bounds, selection lists and single options, plus a
 * non-null shortcut query map.
 */
package app.filter5

/**
 * Every field except shortcutQuery is nullable. Price is held in cents and the rates in percent.
 * As a data class, equality covers all fields, and copy() can change a single bound.
 */
data class ProductFilterParamsToSubmit(
    val minPriceCent: Long?,
    val maxPriceCent: Long?,
    val minDeliveryDelayHours: Long?,
    val maxDeliveryDelayHours: Long?,
    val artistGrowthLevels: List<String>?,
    val authTypes: List<String>?,
    val categoryList: List<String>?,
    val saleMethod: String?,
    val minArtistPunctualRatePercent: Long?,
    val maxArtistPunctualRatePercent: Long?,
    val minArtistCompletionRatePercent: Long?,
    val maxArtistCompletionRatePercent: Long?,
    val preferenceFilters: List<String>?,
    val payeeMethods: List<String>?,
    val serviceFeeOption: String?,
    val isTemplate: String?,
    val minAcceptTimeLimitHours: Long?,
    val maxAcceptTimeLimitHours: Long?,
    val artistSchedulingPublicStatus: String?,
    val workStepType: String?,
    val minDescriptionImageCount: Long?,
    val maxDescriptionImageCount: Long?,
    val minEvaluationCount: Long?,
    val maxEvaluationCount: Long?,
    val artworkAuthorityScope: List<String>?,
    val shortcutQuery: Map<String, String>,
)
