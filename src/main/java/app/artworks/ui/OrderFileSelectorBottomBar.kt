/*
 * Draws the bottom bar of the order file selector: on the left, a preview link and, while status
 * tabs are visible, a divider and a filter toggle; on the right, a select button showing the
 * selected page count. All state is read from and written to the shared
 * OrderFileSelectorViewModel, so the bar recomposes when its observable values change. The host
 * supplies only the preview callback.
 */
package app.artworks.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.artwork.viewer.OrderFileSelectorViewModel
import app.button2.AppButtonSmall as appButtonSmall
import common.CommonStrings
import app.composable.custom.FilterToggleButton
import app.interaction.clickableHuajia as appClickable
import com.netease.huajia.R
import app.theme.AppTheme
import app.ui.spacer.LineSpacer
import compose.withAlpha

@Composable
internal fun OrderFileSelectorBottomBar(
    viewModel: OrderFileSelectorViewModel = viewModel(),
    onPreviewClicked: () -> Unit,
) {
    val artworkPages = viewModel.artworkPages
    // True whenever artworkPages has any entry. It controls both whether the preview text is
    // clickable and its colour, which is dimmed with the disabled text alpha when false. The
    // remember key makes a new derived state if the artworkPages reference changes.
    val selectedCount by remember(artworkPages) { derivedStateOf { artworkPages.isNotEmpty() } }
    Row(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background).padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.preview),
                Modifier.appClickable("", enabled = selectedCount, onClick = onPreviewClicked),
                color = if (selectedCount) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.withAlpha(AppTheme.textAlphaOnBackground.disabled),
                style = MaterialTheme.typography.bodyMedium
            )
            // The divider and filter toggle are shown only while the status tabs are visible.
            if (viewModel.statusTabsVisible.value) {
                LineSpacer(modifier = Modifier.padding(horizontal = 12.dp))
                FilterToggleButton(
                    filterTabsVisible = viewModel.filterTabsVisible.value,
                    searchVisible = viewModel.searchVisible.value,
                    onClick = {
                        viewModel.run {
                            // Flips whether the filter tabs are visible; the toggle button is
                            // drawn from both this flag and searchVisible.
                            filterTabsVisible.value = !filterTabsVisible.value
                        }
                    }
                )
            }
        }
        // Append the number of selected pages to the button title
        var title = stringResource(CommonStrings.selectAction)
        // For example, three selected pages give the select title followed by "(3)". With no pages
        // the plain title is shown and the button is disabled.
        if (artworkPages.isNotEmpty()) title += "(${artworkPages.size})"

        appButtonSmall(
            title,
            enabled = artworkPages.isNotEmpty(),
            onClick = {
                viewModel.apply {
                    // Confirming the selection clears the initial loading flag and marks a refresh
                    // as pending on the view model; whatever reacts to these flags runs outside
                    // this composable.
                    initialLoading.value = false
                    hasPendingRefresh = true
                }
            }
        )
    }
}
