/*
 * Turns an optional minimum and maximum count into display text: an empty string, one number, or
 * "min~max".
 */
package format.count

object CountRangeFormatter {
    fun formatCountRange(minCount: Int?, maxCount: Int?): String {
        return if (minCount == null && maxCount == null) {
            ""
        } else if (minCount == null && maxCount != null) {
            maxCount.toString()
        } else if (minCount != null && maxCount == null) {
            minCount.toString()
        } else {
            // Equal bounds collapse to one number, so (3, 3) gives "3" while (3, 5) gives "3~5".
            if (maxCount == minCount) {
                return maxCount.toString()
            }
            return "$minCount~$maxCount"
        }
    }
}
