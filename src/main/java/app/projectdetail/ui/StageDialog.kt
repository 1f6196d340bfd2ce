/*
 * Shows a bottom sheet that lists project stages with their pay percentages, and the caller
 * controls it through the visible flag. Dismissing the sheet, tapping the top-bar close and
 * pressing confirm all call the same setShouldShowToFalse. The caller must therefore reset its own
 * flag for the sheet to close. Each ProjectStage is reduced to a Stage of name and percent for
 * display.
 */
package app.projectdetail.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.ui.spacer.FilledWeakSpacer
import app.button2.AppButtonLarge
import common.CommonStrings
import highlight.Stage
import highlight.StagesColumn
import com.netease.huajia.core.model.project.ProjectStage

/**
 * 验收节点弹框
 */
@Composable
fun StageDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    stages: List<ProjectStage>?,
) {
    // Exits before any sheet is built, so a null or empty list shows nothing even when visible is
    // true. It also lets stages be used as non-null below.
    if (stages.isNullOrEmpty()) return
    BottomSheetDialog(
        show = visible,
        onDismiss = setShouldShowToFalse,
        skipPartiallyExpanded = true,
        content = {
            BottomSheetDialogScaffold(
                topBar = {
                    dialogDefaultTopBar(
                        title = "验收节点",
                        onClose = { setShouldShowToFalse() }
                    )
                },
                bottomBar = {
                    FilledWeakSpacer()
                    AppButtonLarge(
                        modifier = Modifier.padding(
                            start = sidePadding,
                            top = 12.dp,
                            end = sidePadding,
                            bottom = 12.dp
                        ),
                        text = stringResource(CommonStrings.confirm),
                        onClick = { setShouldShowToFalse() }
                    )
                }
            ) {
                // Uses the same sidePadding as the confirm button so the list and button edges
                // line up.
                StagesColumn(
                    modifier = Modifier.padding(horizontal = sidePadding, vertical = 16.dp),
                    stages = stages.map {
                        // Only the name and payPercentValue are kept; other stage fields are not
                        // shown.
                        Stage(
                            name = it.name,
                            percent = it.payPercentValue,
                        )
                    }
                )
            }
        }
    )
}

/**
 * 12dp horizontal inset shared by the button and the stage list.
 */
private val sidePadding = 12.dp
