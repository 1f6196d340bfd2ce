/*
 * Full-screen activity that shows ArtistLimitSelectorDialog for choosing artist levels and badges.
 * Its inputs come from ArtistLimitSelectorArgs, read from the launching intent. Clicking a badge
 * or level stores that item in Compose state and shows a detail dialog over the selector.
 * Submitting puts an ArtistLimitSelectorResult into the result intent with RESULT_OK and finishes.
 * Closing finishes without setting a result.
 */
package com.netease.huajia.artists_ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.alert.AlertActivity
import app.mirilin.MiriLinDetailDialog
import achievement.badge.ui.AchievementBadgeDetailDialog
import app.callback.ActivityCallbacks
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import androidx.core.view.WindowCompat as EdgeToEdgeHelper
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import artists.ui.ArtistLimitSelectorDialog
import app.theme.AppTheme

class ArtistLimitSelectorActivity : AlertActivity() {

  /**
   * Args are read on first use, inside setContent. The !! crashes the activity if it is started
   * without ArtistLimitSelectorArgs in its intent.
   */
  private val args: ArtistLimitSelectorArgs by lazy { ActivityNavigator.getArgs<ArtistLimitSelectorArgs>(intent)!! }

  /**
   * Returned to the caller only on submit. It holds the levels and badges chosen in the dialog.
   */
  @Parcelize
  data class ArtistLimitSelectorResult(
    val selectedLevels: List<MiriLinOption>,
    val selectedBadges: List<AchievementBadgeDetail>,
  ): ActivityResult

  /**
   * A null selectedLevels or selectedBadges is passed to the dialog as is. The option lists must
   * always be supplied.
   */
  @Parcelize
  data class ArtistLimitSelectorArgs(
    val selectedLevels: List<MiriLinOption>?,
    val selectedBadges: List<AchievementBadgeDetail>?,
    val miriLinOptions: List<MiriLinOption>,
    val artistBadgeOptions: List<AchievementBadgeDetail>,
  ): ActivityArgs

  /**
   * Binds the args and result types to this activity's class name. It is left abstract so that
   * callers provide the ActivityCallbacks part.
   */
  abstract class ArtistLimitSelectorContract:
    ExtraArgContract<ArtistLimitSelectorArgs, ArtistLimitSelectorResult>(ArtistLimitSelectorActivity::class.java.name),
    ActivityCallbacks<ArtistLimitSelectorResult>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    /**
     * Turns off system window fitting so the Compose content draws behind the system bars.
     */
    EdgeToEdgeHelper.setDecorFitsSystemWindows(window, false)
    setContent {
      AppTheme {
        // Each detail dialog keeps both the item it shows and a separate visibility flag. The flag
        // is passed to the dialog as MutableState, so the dialog can hide itself.
        var badgeForDetail by remember { mutableStateOf<AchievementBadgeDetail?>(null) }
        val badgeDetailDialogVisible = remember { mutableStateOf(false) }
        var levelForDetail by remember { mutableStateOf<MiriLinDetail?>(null) }
        val levelDetailDialogVisible = remember { mutableStateOf(false) }
        // onSubmitSelection sets RESULT_OK before finish(). Closing through onClose finishes with
        // no result set.
        ArtistLimitSelectorDialog(
          onClose = {
            finish()
          },
          selectedLevels = args.selectedLevels,
          selectedBadges = args.selectedBadges,
          miriLinOptions = args.miriLinOptions,
          artistBadgeOptions = args.artistBadgeOptions,
          onBadgeClick = { detail ->
            badgeForDetail = detail
            badgeDetailDialogVisible.value = true
          },
          onLevelDetailClick = { detail ->
            levelForDetail = detail
            levelDetailDialogVisible.value = true
          },
          onSubmitSelection = { levels, badges ->
            val intent = Intent()
            ActivityNavigator.putResult(intent, ArtistLimitSelectorResult(levels, badges))
            setResult(RESULT_OK, intent)
            finish()
          },
        )

        // The detail dialog is composed only after a badge has been clicked. After that,
        // badgeForDetail keeps its last badge and only the visibility flag changes.
        badgeForDetail?.let {
          AchievementBadgeDetailDialog(badgeDetailDialogVisible, false, false, false, it)
        }

        // The level detail dialog follows the same pattern: levelForDetail stays set once a level
        // is clicked, and levelDetailDialogVisible controls whether it shows.
        levelForDetail?.let {
          MiriLinDetailDialog(
            shouldShow = levelDetailDialogVisible,
            detail = it,
          )
        }
      }
    }
  }
}
