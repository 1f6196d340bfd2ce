/*
 * Shows a bottom sheet listing the given sort options as tappable rows, with a confirm button
 * pinned beneath the list. Tapping a row passes that option to onConfirmClicked and does not
 * change visibility, so the caller must hide the sheet through visible. The confirm button only
 * calls setShouldShowToFalse and reports no option. Each row shows the title and, when one exists,
 * a short dash followed by a dimmer description.
 */
package app.closet.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppSecondaryButtonLarge as appSecondaryButtonLarge
import app.dialog.BottomSheetDialog as bottomSheetDialog
import dialog.BottomSheetDialogScaffold as bottomSheetDialogScaffold
import common.CommonStrings
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer

@Composable
fun ClosetGoodsSortDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    sortOptions: List<SortOption>,
    onConfirmClicked: (SortOption) -> Unit
) {
    bottomSheetDialog(
        visible,
        setShouldShowToFalse,
        skipPartiallyExpanded = true
    ) {
        bottomSheetDialogScaffold(
            modifier = Modifier.padding(top = 24.dp),
            bottomBar = {
                Column {
                    FilledWeakSpacer()
                    appSecondaryButtonLarge(
                        text = stringResource(CommonStrings.confirm),
                        modifier = Modifier
                            .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 8.dp),
                        onClick = setShouldShowToFalse
                    )
                }
            }
        ) {
            // With fill set to false, the list takes only the height its rows need, but it cannot
            // grow past the space its parent leaves for it, so a long list scrolls while the
            // confirm button stays in view.
            LazyColumn(
                modifier = Modifier.weight(1f, fill = false),
                contentPadding = PaddingValues(bottom = 24.dp),
            ) {
                // Rows are keyed by position in sortOptions, and an empty list leaves only the
                // confirm button. Because clickable comes before padding, the whole 16dp by 24dp
                // padded area can be tapped.
                items(sortOptions) { item ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth()
                            .clickable { onConfirmClicked(item) }
                            .padding(vertical = 16.dp, horizontal = 24.dp)
                    ) {
                        Text(
                            text = item.title,
                            modifier = Modifier,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = AppTheme.text.body1
                        )
                        // The dash and description appear only when the description is non-empty;
                        // every SortOption entry has one, so each row shows them.
                        if (!item.description.isNullOrEmpty()) {
                            // Padding is applied before size, so the spacer takes 4 + 8 + 4 = 16dp
                            // of width, but only the inner 8 by 1dp box is painted in the dimmed
                            // colour.
                            Spacer(
                                modifier = Modifier.padding(vertical = 0.dp, horizontal = 4.dp)
                                    .size(
                                        8.dp, 1.dp // 宽 8dp，高 1dp
                                    )
                                    .background(
                                        color = MaterialTheme.colorScheme.onSurface
                                            .copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                                    )
                            )
                            // Uses the same secondary alpha as the dash, so both read as one
                            // lighter suffix after the title.
                            Text(
                                text = item.description,
                                color = MaterialTheme.colorScheme.onSurface
                                    .copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }


}
