package artist_filter.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import artistfilter.ArtistsFilterController

/**
 * An artist list's filter bar (written from its caller, the invited schedule's page): the config's
 * quick filter tags, each toggled on tap ([onFilterChanged] then reloads the list), the level and
 * badge limit entry ([onSelect]) when the config offers those limits, and the filter entry
 * ([onFilterClicked]) when [showFilterIcon].
 */
@Composable
fun FilterBar(
    artistFilter: ArtistsFilterController,
    showFilterIcon: Boolean,
    onFilterChanged: () -> Unit,
    onFilterClicked: () -> Unit,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val config = artistFilter.filterConfig
    val selectedTags = artistFilter.selectedData.quicklyFilterTagSelected
    Row(
        modifier = modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!config.miriLinLimitOptions.isNullOrEmpty() || !config.artistBadgeLimitOptions.isNullOrEmpty()) {
            FilterChip("等级/徽章", artistFilter.hasArtistTypeOrBadgeSelected(), onSelect)
        }
        config.quicklyFilterTags?.forEach { tag ->
            val selected = tag in selectedTags
            FilterChip(tag.title, selected) {
                artistFilter.toggleQuicklyFilterTag(tag, !selected)
                onFilterChanged()
            }
        }
        if (showFilterIcon) {
            FilterChip("筛选", artistFilter.hasAnySelection(), onFilterClicked)
        }
    }
}

@Composable
private fun FilterChip(text: String, selected: Boolean, onClick: () -> Unit) {
    val colors = AppTheme.colors
    Text(
        text = text,
        color = if (selected) colors.primary else colors.onSurface,
        style = AppTheme.text.body2,
        modifier = Modifier
            .background(if (selected) colors.primary.copy(alpha = 0.1f) else colors.surface, RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}
