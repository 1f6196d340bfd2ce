package artist_filter.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import artistfilter.ArtistsFilterController
import com.netease.huajia.R

/**
 * The quick filter row over an artist list: each of the config's quick tags toggles on tap
 * ([onFilterChanged] then reloads), the level/badge limit entry ([onSelect]) when the config has
 * those options and [disableVerified] leaves them to it, and the full filter ([onFilterClicked])
 * when [showFilterIcon]. Written from its callers.
 */
@Composable
fun FilterBar(
    artistFilter: ArtistsFilterController,
    showFilterIcon: Boolean,
    disableVerified: Boolean,
    onFilterChanged: () -> Unit,
    onFilterClicked: () -> Unit,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val config = artistFilter.filterConfig
    Row(
        modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(Modifier.weight(1f).horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            config.quicklyFilterTags?.forEach { tag ->
                val selected = tag in artistFilter.selectedData.quicklyFilterTagSelected
                Text(
                    tag.title,
                    Modifier.clickable {
                        artistFilter.toggleQuicklyFilterTag(tag, !selected)
                        onFilterChanged()
                    },
                    color = if (selected) AppTheme.colors.primary else AppTheme.colors.onSurface,
                    style = AppTheme.text.body2,
                )
            }
        }
        if (disableVerified && (!config.miriLinLimitOptions.isNullOrEmpty() || !config.artistBadgeLimitOptions.isNullOrEmpty())) {
            Text(stringResource(R.string.artist_limit), Modifier.clickable(onClick = onSelect), style = AppTheme.text.body2)
        }
        if (showFilterIcon) {
            Text(stringResource(R.string.artist_filter), Modifier.clickable(onClick = onFilterClicked), style = AppTheme.text.body2)
        }
    }
}
