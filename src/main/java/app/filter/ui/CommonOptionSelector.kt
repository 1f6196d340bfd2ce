/*
 * Draws a titled column of filter options and keeps no state: which options are selected, and what
 * a tap changes, stay with the caller, who recomposes this with new lists.
 */
package app.filter.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.filter.model.CommonFilterOption

/** [title], then the options one a line, the selected ones in the primary colour; a tap runs [onOptionClick]. */
@Composable
fun CommonOptionSelector(
    title: String,
    options: List<CommonFilterOption>,
    selectedOptions: List<CommonFilterOption>,
    onOptionClick: (CommonFilterOption) -> Unit,
) {
    Column(Modifier.padding(horizontal = 12.dp)) {
        Text(title, style = AppTheme.text.subtitle1)
        for (option in options) {
            // An option counts as selected when any selected entry has the same value, so equal
            // copies match; clickable comes before padding, so the 6dp above and below is
            // tappable.
            Text(
                option.title,
                Modifier.clickable { onOptionClick(option) }.padding(vertical = 6.dp),
                color = if (selectedOptions.any { it.value == option.value }) AppTheme.colors.primary else AppTheme.colors.onSurface,
            )
        }
    }
}
