package artists.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppButtonMedium
import app.theme.AppTheme
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinDetail
import com.netease.huajia.artist_level_base.MiriLinOption

/**
 * The artist level and badge limit picker (written from its caller, ArtistLimitSelectorActivity):
 * each level and badge ticked on or off, its detail opened by tapping its name, the ticked ones
 * handed to [onSubmitSelection]; tapping outside the panel closes it.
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
    val levels = remember { mutableStateOf(selectedLevels.orEmpty()) }
    val badges = remember { mutableStateOf(selectedBadges.orEmpty()) }
    Box(Modifier.fillMaxSize().clickable(onClick = onClose), contentAlignment = Alignment.BottomCenter) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.surface)
                .clickable(enabled = false) {}
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Text("等级", style = AppTheme.text.subtitle1)
            miriLinOptions.forEach { option ->
                val detail = option.tag?.detail
                OptionRow(option.title, levels.value.any { it.value == option.value }, { detail?.let(onLevelDetailClick) }) { checked ->
                    levels.value = if (checked) levels.value + option else levels.value.filter { it.value != option.value }
                }
            }
            Text("徽章", style = AppTheme.text.subtitle1, modifier = Modifier.padding(top = 12.dp))
            artistBadgeOptions.forEach { badge ->
                OptionRow(badge.name, badges.value.any { it.id == badge.id }, { onBadgeClick(badge) }) { checked ->
                    badges.value = if (checked) badges.value + badge else badges.value.filter { it.id != badge.id }
                }
            }
            Row(Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                AppButtonMedium(text = "重置", modifier = Modifier.weight(1f), onClick = {
                    levels.value = emptyList()
                    badges.value = emptyList()
                })
                AppButtonMedium(text = "确定", modifier = Modifier.weight(1f), onClick = {
                    onSubmitSelection(levels.value, badges.value)
                })
            }
        }
    }
}

@Composable
private fun OptionRow(title: String, checked: Boolean, onTitleClick: () -> Unit, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(title, style = AppTheme.text.body2, modifier = Modifier.clickable(onClick = onTitleClick))
    }
}
