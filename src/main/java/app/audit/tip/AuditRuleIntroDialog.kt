/*
 * Shows content audit rules in a bottom sheet, with each rule drawn as an optional title above an
 * optional secondary-coloured note. The caller owns visibility: isVisible drives the sheet, and
 * setShouldShowToFalse is the single callback for both the top bar close action and the sheet's
 * dismiss. The caller must update its own state there for the sheet to close.
 */
package app.audit.tip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.DialogDimensions
import app.dialog.dialogDefaultTopBar
import com.netease.huajia.R
import app.theme.AppTheme
import compose.withAlpha
import com.netease.huajia.core.model.audit.ContentAuditRule

/**
 * 审核准则说明弹窗
 */
@Composable
fun AuditRuleIntroDialog(
    isVisible: Boolean,
    auditRules: List<ContentAuditRule>,
    setShouldShowToFalse: () -> Unit,
    title: String = stringResource(R.string.audit_rule_dialog_title),
    shouldShow: Boolean = false,
) {
    // An empty rule list returns before any dialog is composed, so nothing appears even when
    // isVisible is true.
    if (auditRules.isEmpty()) return

    // shouldShow feeds both the outside-tap and back-press dismissal flags; with its default of
    // false those paths are off, leaving the top bar close action.
    BottomSheetDialog(
        show = isVisible,
        onDismiss = setShouldShowToFalse,
        dismissOnClickOutside = shouldShow,
        dismissOnBackPress = shouldShow,
    ) {
        BottomSheetDialogScaffold(
            modifier = Modifier
                .padding(top = 8.dp, bottom = DialogDimensions.bottomSpacing),
            topBar = {
                dialogDefaultTopBar(
                    title = title,
                    onClose = setShouldShowToFalse
                )
            }
        ) {
            // weight(1f, fill = false) lets a short list wrap its content, while a long one is
            // capped at the remaining height and scrolls.
            LazyColumn(
                modifier = Modifier.weight(1f, fill = false),
            ) {
                items(auditRules.size) { index ->
                    val auditRule = auditRules[index]
                    Column(
                        modifier = Modifier.padding(
                            horizontal = 24.dp,
                            vertical = 8.dp
                        ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // This local title shadows the function's title parameter, which only the
                        // top bar uses.
                        val title = auditRule.title
                        val note = auditRule.note
                        // 规则标题
                        if (!title.isNullOrBlank()) {
                            Text(
                                text = title,
                                color = MaterialTheme.colors.onSurface,
                                style = MaterialTheme.typography.body1
                            )
                        }

                        // 规则详细描述
                        if (!note.isNullOrBlank()) {
                            // The 2dp gap appears only under a visible title: title "A" with a
                            // note gives 2dp of top padding, while a null or blank title gives
                            // 0dp. A rule with both fields blank still leaves an empty padded row.
                            Text(
                                modifier = Modifier.padding(
                                    top = (if (!title.isNullOrBlank()) 2 else 0).dp
                                ),
                                text = note,
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                lineHeight = 18.5.sp,
                                style = AppTheme.text.body2
                            )
                        }
                    }
                }
            }
        }
    }
}
