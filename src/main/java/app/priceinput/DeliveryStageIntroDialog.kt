/*
 * Shows a bottom sheet explaining the delivery steps, visible while the caller's MutableState is
 * true. A Column stacks a top bar over the intro content, and the top bar's close button sets that
 * state to false. The sheet's own onClose does nothing.
 */
package app.priceinput

import androidx.compose.runtime.Composable
import dialog.BaseBottomSheetDialog
import androidx.compose.foundation.layout.Column
import app.dialog.dialogDefaultTopBar
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.ColumnScope

@Composable
fun showDeliveryStageIntro(
    shouldShow: MutableState<Boolean>
) {
    BaseBottomSheetDialog(visibleProvider = shouldShow, onClose = {}) {
        Column { deliveryStageIntroSheet(shouldShow, this) }
    }
}

@Composable
private fun deliveryStageIntroSheet(shouldShow: MutableState<Boolean>, scope: ColumnScope) {
    deliveryStageIntroScaffold(shouldShow, scope)
    // The ColumnScope is passed on so the intro content is laid out in the same Column, below the
    // top bar.
    DeliveryStageIntroComposables.introLambda(scope)
}

@Composable
private fun deliveryStageIntroScaffold(shouldShow: MutableState<Boolean>, scope: ColumnScope) {
    dialogDefaultTopBar(title = "交付步骤说明", onClose = {
        dismissIntro(shouldShow)
    })
}

private fun dismissIntro(shouldShow: MutableState<Boolean>) {
    shouldShow.value = false
}
