/*
 * Groups composable lambdas for an artist-limit selector. Two lambdas give button labels from
 * string resources, and two give item labels with fixed text. A private composable builds the
 * option lists and passes them to SubmissionArtistLimitSelectorDialog, with null for its first two
 * arguments. It also passes method references for the level-confirm, badge-confirm and
 * combined-confirm events and for the level-intro click.
 */
package app.priceinput

import C.A_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.lanvinix.res.AppString as TextRes
import app.theme.AppTheme
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.RowScope

object ArtistLimitSelectorComposables {
    /**
     * Both button lambdas ignore their RowScope argument and show only a label read from string
     * resources.
     */
    val buttonComposable: @Composable ((RowScope) -> Unit) = {
        Text(stringResource(TextRes.primaryButtonText))
    }

    val secondaryButtonComposable: @Composable ((RowScope) -> Unit) = {
        Text(stringResource(TextRes.secondaryButtonText))
    }

    /**
     * The item lambdas ignore their A_2 argument and draw fixed text styled with
     * MaterialTheme.colors.i() and AppTheme.text.f().
     */
    val levelItemComposable: @Composable ((A_2) -> Unit) = {
        Text("等级", color = MaterialTheme.colors.i(), style = AppTheme.text.f())
    }

    val badgeItemComposable: @Composable ((A_2) -> Unit) = {
        Text("徽章", color = MaterialTheme.colors.i(), style = AppTheme.text.f())
    }

    private fun onMiriLinSelected(level: MiriLinDetail) {

    }

    private fun onBadgeDetailSelected(detail: AchievementBadgeDetail) {

    }

    private fun onSelectionChanged(selectedLevel: List<MiriLinDetail>, selectedBadge: List<AchievementBadgeDetail>) {

    }

    private fun doNothing() {

    }
    // Selector dialog filled with placeholder options and no-op callbacks
    private val selectorDialogComposable: @Composable () -> Unit = {
        val shouldShow = remember { mutableStateOf(true) }
        val levelOptions = mutableListOf<MiriLinOption>().apply {
            repeat(5) {

            }
        }
        val badgeDetailOptions = mutableListOf<AchievementBadgeDetail>().apply {
            repeat(5) {
                // Each pass adds one AchievementBadgeDetail.create() result, so five badge options
                // reach the dialog.
                add(AchievementBadgeDetail.create())
            }
        }
        SubmissionArtistLimitSelectorDialog(
            null,
            null,
            levelOptions = levelOptions,
            badgeDetailOptions = badgeDetailOptions,
            onConfirmSelectedLevel = ::onMiriLinSelected,
            onConfirmSelectedBadgeDetail = ::onBadgeDetailSelected,
            onConfirmClick = { level, badges ->
                onSelectionChanged(level, badges)
            },
            onLevelIntroClick = ::doNothing
        )
    }
}
