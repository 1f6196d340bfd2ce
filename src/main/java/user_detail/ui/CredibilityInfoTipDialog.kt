/*
 * Bottom-sheet dialog that lists the given credibility field tips and closes itself whenever it
 * has none to show.
 */
package user_detail.ui

import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import composable.dialog.ComposeBottomDialogFragment
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

class CredibilityInfoTipDialog(
    private val tipList: List<CredibilityFieldTip> = emptyList(),
) : ComposeBottomDialogFragment() {
    @Composable
    override fun ColumnScope.DialogContent() {
        if (tipList.isNotEmpty()) {
            showDialogContent(tipList, onDismiss = {
                dismiss()
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Dismissing on resume means an empty tip list never leaves a blank sheet open.
        if (tipList.isEmpty()) {
            dismiss()
        }
    }
}
