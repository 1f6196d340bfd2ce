/*
 * Shows a bottom sheet with one checkable row per stage in config.selectableStages. The picked
 * stage names are kept in local state seeded from stages. Tapping a row or its checkbox runs the
 * same toggle rule. The confirm button reports the picked stages in config order. Stages are
 * matched by name only.
 */
package delivery.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.delivery.DeliveryStageConfigForEditing
import dialog.BottomSheetDialogScaffold

/**
 * Picks the delivery stages of a commission from the config's stages (written from its caller, the publish page's
 * dialog block: no file held it). More than one stage only when [allowAdd]; else [overPriceHint] says why.
 */
@Composable
fun DeliveryStageEditingDialog(
    visible: Boolean,
    allowAdd: Boolean,
    config: DeliveryStageConfigForEditing,
    stages: List<DeliveryStage>,
    onDismiss: () -> Unit,
    onConfirm: (List<DeliveryStage>) -> Unit,
    overPriceHint: String,
) {
    // Keyed on visible and stages, so reopening the sheet or passing new stages drops unconfirmed
    // picks and starts again from stages.
    val picked = remember(visible, stages) { mutableStateOf(stages.map { it.name }.toSet()) }
    BottomSheetDialog(show = visible, onDismiss = onDismiss) {
        BottomSheetDialogScaffold(
            topBar = { dialogDefaultTopBar(title = "交稿节点", onClose = onDismiss) },
            bottomBar = {
                AppButtonLarge("确定", Modifier.padding(16.dp)) {
                    // Filtering selectableStages keeps the config's order and drops picked names
                    // that the config does not list.
                    onConfirm(config.selectableStages.filter { it.name in picked.value })
                }
            },
        ) {
            if (!allowAdd) Text(overPriceHint, Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            config.selectableStages.forEach { stage ->
                val checked = stage.name in picked.value
                val toggle = {
                    picked.value = when {
                        checked -> picked.value - stage.name
                        allowAdd -> picked.value + stage.name
                        else -> setOf(stage.name)
                    }
                }
                Row(Modifier.fillMaxWidth().clickable(onClick = toggle).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = checked, onCheckedChange = { toggle() })
                    // With a payPercentage of 30, the label is the stage name followed by （30%）. A
                    // null percentage shows the name alone.
                    Text(stage.payPercentage?.let { "${stage.name}（$it%）" } ?: stage.name)
                }
            }
        }
    }
}
