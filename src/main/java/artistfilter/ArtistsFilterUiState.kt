/*
 * Compose-observable UI state for the artist filter screen. It holds level and badge option lists,
 * each paired with a separate draft list, a detail value and open flag for each of the level and
 * badge panels, and a saving flag. The saving flag is publicly readable through isSaving but can
 * only be changed through setSaving.
 */
package artistfilter

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinDetail
import com.netease.huajia.artist_level_base.MiriLinOption

class ArtistsFilterUiState {
    private var savingFlag by mutableStateOf(false)

    val isSaving: Boolean
        get() = savingFlag

    val levelOptions = mutableStateOf<List<MiriLinOption>>(emptyList())
    val levelOptionsDraft = mutableStateOf<List<MiriLinOption>>(emptyList())
    val badgeList = mutableStateOf<List<AchievementBadgeDetail>>(emptyList())
    val badgeListDraft = mutableStateOf<List<AchievementBadgeDetail>>(emptyList())

    val miriLinDetail = mutableStateOf<MiriLinDetail?>(null)
    val levelPanelOpen = mutableStateOf(false)

    val badgeDetail = mutableStateOf<AchievementBadgeDetail?>(null)
    val badgePanelOpen = mutableStateOf(false)

    fun setSaving(value: Boolean) {
        savingFlag = value
    }
}
