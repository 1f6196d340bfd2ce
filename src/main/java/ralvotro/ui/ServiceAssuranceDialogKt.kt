/*
 * Shows a bottom-sheet dialog that lists service-assurance entries from a
 * GoodsServiceAssuranceDesc. RalvoTroServiceAssuranceDialog returns early unless it should show
 * and has a description. Otherwise it passes a scrollable column to the sheet scaffold, which
 * draws one ContentListItem per entry. Dismissing the sheet and pressing the top bar's close
 * control call the same callback, so the caller owns the visibility flag and must set it to false.
 */
package ralvotro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import com.netease.huajia.R
import app.theme.AppTheme
import com.netease.huajia.physical_base.model.GoodsServiceAssuranceDesc

/**
 * Draws one entry as a padded column. The title row and the description each appear only when
 * non-blank, so an entry with both blank still adds 24dp of top padding but no text.
 */
@Composable
internal fun ContentListItem(item: GoodsServiceAssuranceDesc.Content) {
    val title = item.title
    val contentDesc = item.content
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        if (!title.isNullOrBlank()) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon gets an empty content description, and the Color.Unspecified tint
                // leaves the drawable's own colors untinted.
                Icon(
                    painter = painterResource(id = R.drawable.ic_like),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 0.dp, end = 4.dp, top = 0.dp, bottom = 0.dp)
                        .size(14.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = title,
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.body1,
                )
            }
        }
        if (!contentDesc.isNullOrBlank()) {
            // The description is dimmed by the theme's secondary alpha so it reads below the
            // title.
            Text(
                text = contentDesc,
                color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2
            )
        }
    }
}

@Composable
fun RalvoTroServiceAssuranceDialog(
    shouldShow: Boolean,
    desc: GoodsServiceAssuranceDesc?,
    setShouldShowToFalse: () -> Unit,
) {
    // Both guards return before anything is composed, so a null desc hides the sheet even when
    // shouldShow is true.
    if (!shouldShow) return
    desc ?: return
    val onDismiss = setShouldShowToFalse
    // show is fixed to true because the early returns already decide visibility; leaving
    // composition is what hides the sheet.
    BottomSheetDialog(
        show = true,
        onDismiss = onDismiss,
        content = {
            BottomSheetDialogScaffold(
                topBar = {
                    dialogDefaultTopBar(
                        title = desc.dialogTitle ?: "",
                        onClose = setShouldShowToFalse
                    )
                },
                content = {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(state = rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A null contentList leaves only the spacer in the sheet.
                        desc.contentList?.forEach {
                            ContentListItem(item = it)
                        }
                        // Items have zero bottom padding, so this 10dp spacer gives the list its
                        // bottom gap.
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(10.dp)
                        )
                    }
                }
            )
        },
    )
}
