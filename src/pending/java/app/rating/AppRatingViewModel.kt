/*
 * Decides whether a rating prompt may be shown from values kept in RatingStore. It needs a score
 * of at least 100, at least 30 days since the last showing, and a changed version name. A time or
 * version block resets the score to zero. recordPrompt stores the time and version, which later
 * checks compare against.
 */
package app.rating

import androidx.lifecycle.ViewModel
import app.util2.AppUtils
import kotlin.math.abs
import rating.RatingStore

class AppRatingViewModel : ViewModel() {

    companion object


    /**
     * 是否可以提示
     */
    fun shouldPrompt(): Boolean {
        // A missing score counts as 0 and so always blocks the prompt.
        val score = RatingStore.score ?: 0
        if (score < 100) {
            return false
        }
        val currentTime = System.currentTimeMillis()
        val lastShowTime = RatingStore.lastShowTime ?: 0L
        val days = 30
        // The 30-day window is 30 × 86,400,000 = 2,592,000,000 ms. Because of abs, a stored time
        // in the future also counts as recent. A null time becomes 0, so the gap is large.
        if (abs(currentTime - lastShowTime) < days * 86400000L) {
            resetLaunchCount()
            return false
        }
        val currentVersion = AppUtils.instance.versionName
        val lastShowVersion = RatingStore.lastShowVersion ?: null
        if (currentVersion == lastShowVersion) {
            resetLaunchCount()
            return false
        }
        return true
    }

    /**
     * 重置启动次数
     */
    fun resetLaunchCount() {
        RatingStore.score = 0
    }

    /**
     * 记录提示
     */
    fun recordPrompt() {
        RatingStore.lastShowTime = System.currentTimeMillis()
        RatingStore.lastShowVersion = AppUtils.instance.versionName
    }

    /**
     * 重置提示
     */
    fun resetPrompt() {
        RatingStore.lastShowTime = null
        RatingStore.lastShowVersion = null
        // 50 is below the threshold of 100, so prompting stays blocked until the score reaches 100
        // again.
        RatingStore.score = 50
    }
}
