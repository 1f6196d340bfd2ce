/*
 * Shows product parameters in a bottom sheet, with one title and value row for each attribution
 * inside a scrolling column. The caller owns the visibility flag: the sheet's dismiss action and
 * the top bar's close button both call setShouldShowToFalse, and nothing is drawn until shouldShow
 * is true and params is non-null.
 */
package ralvotro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.theme.AppTheme
import com.netease.huajia.physical_base.model.SkuParams
import androidx.compose.foundation.layout.padding
import com.netease.huajia.R

@Composable
fun RalvoTroParamsDialog(
    shouldShow: Boolean,
    params: List<SkuParams.Attribution>?,
    setShouldShowToFalse: () -> Unit,
) {
    // Both guards return before any composable is emitted, so a hidden or null state leaves no
    // sheet in the composition.
    if (!shouldShow) return
    // An empty list passes this check and opens a sheet that holds only the bottom spacer.
    if (params == null) return
    // show is fixed to true because the early returns above already decide visibility.
    BottomSheetDialog(
        show = true,
        onDismiss = setShouldShowToFalse,
        content = {
            BottomSheetDialogScaffold(
                topBar = {
                    dialogDefaultTopBar(
                        stringResource(R.string.dialog_params_dialog_title),
                        onClose = setShouldShowToFalse
                    )
                },
            ) {
                // The column scrolls vertically so that a long parameter list can reach past the
                // sheet's height.
                Column(
                    modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                ) {
                    // Rows follow the list order, and SpaceBetween pins each title to the left
                    // edge and its value to the right edge.
                    params.forEach { attribution ->
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The title takes the app theme's h6 style, while the value below uses
                            // Material body2, so the two sides differ in weight.
                            Text(
                                text = attribution.title,
                                style = AppTheme.text.h6,
                                color = MaterialTheme.colors.onSurface
                            )
                            Text(
                                text = attribution.shownValue,
                                style = MaterialTheme.typography.body2,
                                color = MaterialTheme.colors.onSurface
                            )
                        }
                    }
                    // This spacer adds 10dp below the last row, and it is drawn even when the list
                    // is empty.
                    Spacer(Modifier.fillMaxWidth().height(10.dp))
                }
            }
        }
    )
}
