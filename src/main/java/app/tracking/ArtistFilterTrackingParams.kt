/*
 * Carries eight string values that describe an artist filter selection for tracking.
 */
package app.tracking

data class ArtistFilterTrackingParams(
    val filterPreferenceOption: String,
    val growthLevel: String,
    val creatorType: String,
    val badgeType: String,
    val reviewCount: String,
    val commissionResponseTime: String,
    val onTimeRate: String,
    val completionRate: String,
)
