package ratingguide

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.dialog.BasicAlertDialogFragment
import app.util2.AppUtils2
import rating.RatingStore

/**
 * The app-rating guide (no file holds it; its callers check it on each change of RatingStore's score): once the
 * score a user earns by completing things (a withdrawal adds 50) reaches [SCORE_TO_SHOW], it asks once per app
 * version to rate the app in the store, and the score starts again.
 */
object RatingGuideDialog {
    private const val SCORE_TO_SHOW = 100

    fun checkShowRatingGuideDialog(activity: FragmentActivity) {
        val score = RatingStore.score ?: 0
        if (score < SCORE_TO_SHOW || RatingStore.lastShowVersion == AppUtils2.getVersionName()) return
        RatingStore.lastShowVersion = AppUtils2.getVersionName()
        RatingStore.lastShowTime = System.currentTimeMillis()
        RatingStore.score = 0
        BasicAlertDialogFragment.create(
            message = activity.getString(com.netease.huajia.R.string.rating_guide_message),
            confirmButtonText = activity.getString(com.netease.huajia.R.string.rating_guide_confirm),
            onConfirmed = {
                val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
                if (market.resolveActivity(activity.packageManager) != null) activity.startActivity(market)
            },
        ).show(activity.supportFragmentManager)
    }
}
