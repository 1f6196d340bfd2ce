package artists.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.netease.huajia.R
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinDetail
import com.netease.huajia.artist_level_base.MiriLinOption

/**
 * The level and badge limit picker: each level and badge option ticked on or off (a badge's name
 * opens its detail), submitted together. Written from its callers.
 */
@Composable
fun ArtistLimitSelectorDialog(
    onClose: () -> Unit,
    selectedLevels: List<MiriLinOption>?,
    selectedBadges: List<AchievementBadgeDetail>?,
    miriLinOptions: List<MiriLinOption>,
    artistBadgeOptions: List<AchievementBadgeDetail>,
    onBadgeClick: (AchievementBadgeDetail) -> Unit,
    onLevelDetailClick: (MiriLinDetail) -> Unit,
    onSubmitSelection: (List<MiriLinOption>, List<AchievementBadgeDetail>) -> Unit,
) {
    var levels by remember { mutableStateOf(selectedLevels.orEmpty()) }
    var badges by remember { mutableStateOf(selectedBadges.orEmpty()) }
    Dialog(onDismissRequest = onClose) {
        Column(Modifier.padding(16.dp)) {
            miriLinOptions.forEach { option ->
                val checked = levels.any { it.value == option.value }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked, { levels = if (checked) levels.filter { it.value != option.value } else levels + option })
                    Text(option.title)
                }
            }
            artistBadgeOptions.forEach { badge ->
                val checked = badges.any { it.id == badge.id }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked, { badges = if (checked) badges.filter { it.id != badge.id } else badges + badge })
                    Text(badge.name, Modifier.clickable { onBadgeClick(badge) })
                }
            }
            Button(onClick = { onSubmitSelection(levels, badges) }) {
                Text(stringResource(R.string.confirm))
            }
        }
    }
}
