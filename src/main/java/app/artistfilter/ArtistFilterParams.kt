/*
 * Holds one artist filter selection: four optional lists of chosen values, eight optional Long
 * bounds in min/max pairs for evaluation count, accept time in seconds, punctual rate and
 * completion rate, plus a non-null shortcut query map. Equality and hashing are hand-written over
 * the same thirteen fields in the same order, so instances built from the same selections compare
 * equal and can serve as map keys or set members. A null field matches only another null.
 */
package app.artistfilter

class ArtistFilterParams(val preferenceFilters: List<String>?,
                         val artistGrowthLevels: List<String>?,
                         val artistCreateTypes: List<String>?,
                         val badges: List<String>?,
                         val minEvaluationCount: Long?,
                         val maxEvaluationCount: Long?,
                         val minAcceptTimedeltaSeconds: Long?,
                         val maxAcceptTimedeltaSeconds: Long?,
                         val minPunctualRatePercent: Long?,
                         val maxPunctualRatePercent: Long?,
                         val minCompletionRatePercent: Long?,
                         val maxCompletionRatePercent: Long?,
                         val shortcutQuery: Map<String, String>) {

  /**
   * Compares field by field, with each list and the map using its own equals. List order therefore
   * matters, and an empty list is not equal to null.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is ArtistFilterParams) {
      return false
    }

    if (this.preferenceFilters != other.preferenceFilters) {
      return false
    }

    if (this.artistGrowthLevels != other.artistGrowthLevels) {
      return false
    }

    if (this.artistCreateTypes != other.artistCreateTypes) {
      return false
    }

    if (this.badges != other.badges) {
      return false
    }

    if (this.minEvaluationCount != other.minEvaluationCount) {
      return false
    }

    if (this.maxEvaluationCount != other.maxEvaluationCount) {
      return false
    }

    if (this.minAcceptTimedeltaSeconds != other.minAcceptTimedeltaSeconds) {
      return false
    }

    if (this.maxAcceptTimedeltaSeconds != other.maxAcceptTimedeltaSeconds) {
      return false
    }

    if (this.minPunctualRatePercent != other.minPunctualRatePercent) {
      return false
    }

    if (this.maxPunctualRatePercent != other.maxPunctualRatePercent) {
      return false
    }

    if (this.minCompletionRatePercent != other.minCompletionRatePercent) {
      return false
    }

    if (this.maxCompletionRatePercent != other.maxCompletionRatePercent) {
      return false
    }

    if (this.shortcutQuery != other.shortcutQuery) {
      return false
    }

    return true
  }

  override fun hashCode(): Int {
    var result = 0

    result  = 31 * result + (preferenceFilters?.hashCode() ?: 0)
    result  = 31 * result + (artistGrowthLevels?.hashCode() ?: 0)
    result  = 31 * result + (artistCreateTypes?.hashCode() ?: 0)
    result  = 31 * result + (badges?.hashCode() ?: 0)
    result  = 31 * result + (minEvaluationCount?.hashCode() ?: 0)
    result  = 31 * result + (maxEvaluationCount?.hashCode() ?: 0)
    result  = 31 * result + (minAcceptTimedeltaSeconds?.hashCode() ?: 0)
    result  = 31 * result + (maxAcceptTimedeltaSeconds?.hashCode() ?: 0)
    result  = 31 * result + (minPunctualRatePercent?.hashCode() ?: 0)
    result  = 31 * result + (maxPunctualRatePercent?.hashCode() ?: 0)
    result  = 31 * result + (minCompletionRatePercent?.hashCode() ?: 0)
    result  = 31 * result + (maxCompletionRatePercent?.hashCode() ?: 0)
    // shortcutQuery is non-null, so it needs no null fallback. An empty map hashes to 0.
    result  = 31 * result + shortcutQuery.hashCode()

    return result
  }

  /**
   * Prints every field in declaration order, and null fields print as "null".
   */
  override fun toString(): String {
    return "ArtistFilterParamsToSubmit(preferenceFilters=$preferenceFilters, " +
        "artistGrowthLevels=$artistGrowthLevels, " +
        "artistCreateTypes=$artistCreateTypes, " +
        "badges=$badges, " +
        "minEvaluationCount=$minEvaluationCount, " +
        "maxEvaluationCount=$maxEvaluationCount, " +
        "minAcceptTimedeltaSeconds=$minAcceptTimedeltaSeconds, " +
        "maxAcceptTimedeltaSeconds=$maxAcceptTimedeltaSeconds, " +
        "minPunctualRatePercent=$minPunctualRatePercent, " +
        "maxPunctualRatePercent=$maxPunctualRatePercent, " +
        "minCompletionRatePercent=$minCompletionRatePercent, " +
        "maxCompletionRatePercent=$maxCompletionRatePercent, " +
        "shortcutQuery=$shortcutQuery)"
  }
}
