/*
 * Small Compose pieces for an order's preview: the delivery stages with each stage's amount, the
 * goods' tag label, and two alert dialogs. None of them keeps state of its own. Each dialog is
 * shown only while the MutableState<Boolean> it is given holds true, and it writes false back to
 * that state to close, so the caller owns visibility and shows the dialog again by setting the
 * flag to true.
 */
package productui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import com.netease.huajia.R
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.tag.model.Tag

/** The delivery stages: each stage's name and its share of the price. */
@Composable
fun DeliveryStageList(deliveryStages: List<DeliveryStage>, totalPriceCents: Long) {
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        deliveryStages.forEach { stage ->
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(stage.name, style = MaterialTheme.typography.bodyMedium)
                // A stage's own priceCents wins. Otherwise its payPercentage text is parsed and
                // applied to the total, with the fraction dropped by toLong: "30" of 10000 cents
                // gives 3000. A percentage that does not parse leaves cents null, so no amount is
                // shown.
                val cents = stage.priceCents ?: stage.payPercentage?.toDoubleOrNull()?.let { (totalPriceCents * it / 100).toLong() }
                // Shows whichever of the percent text and the formatted amount exist, joined by a
                // space; a stage with neither gets an empty text.
                Text(listOfNotNull(stage.payPercentage?.let { "$it%" }, cents?.formatCurrency()).joinToString(" "), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/** The goods' first tag, as a small label before its name. */
@Composable
fun ProductLabel(tags: List<Tag>?, modifier: Modifier = Modifier) {
    // A null or empty tag list composes nothing.
    val tag = tags?.firstOrNull() ?: return
    Text(
        tag.name,
        modifier = modifier.background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(2.dp)).padding(horizontal = 4.dp),
        style = MaterialTheme.typography.labelSmall,
    )
}

/** The payment's result could not be read. */
@Composable
fun OrderFailureDialog(showDialog: MutableState<Boolean>) {
    // Returning early keeps the dialog out of composition while the flag is false.
    if (!showDialog.value) return
    AlertDialog(
        onDismissRequest = { showDialog.value = false },
        text = { Text(stringResource(R.string.order_pay_status_failed)) },
        confirmButton = { TextButton(onClick = { showDialog.value = false }) { Text(stringResource(R.string.confirm)) } },
    )
}

/** Buying needs a verified real name: 去认证 opens the real-name verification. */
@Composable
fun RealNameRequiredDialog(showDialog: MutableState<Boolean>, onRealNameAuth: () -> Unit) {
    if (!showDialog.value) return
    // Confirm clears the flag before calling onRealNameAuth, so the dialog does not stay up over
    // whatever that opens.
    AlertDialog(
        onDismissRequest = { showDialog.value = false },
        text = { Text(stringResource(R.string.order_real_name_required)) },
        confirmButton = { TextButton(onClick = { showDialog.value = false; onRealNameAuth() }) { Text(stringResource(R.string.order_real_name_go)) } },
        dismissButton = { TextButton(onClick = { showDialog.value = false }) { Text(stringResource(R.string.cancel)) } },
    )
}
