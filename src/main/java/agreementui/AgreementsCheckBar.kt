/*
 * Draws the agreement row: the checkbox and its caption both report taps through onCheckedClick,
 * and each agreement's name, wrapped in 《》, reports its own tap through onAgreementClick. The
 * checked state belongs to the caller, which must flip it itself.
 */
package agreementui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import workflow.model.AgreementWrapper

/** The agreements to accept before paying: a check box (its text checks it too), then each agreement's name opening it. */
@Composable
fun AgreementsCheckBar(
    agreements: List<AgreementWrapper?>,
    checked: Boolean,
    onCheckedClick: () -> Unit,
    onAgreementClick: (AgreementWrapper) -> Unit,
) {
    Row(modifier = Modifier.padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The new value from onCheckedChange is ignored, so the box changes only when the caller
        // passes a new checked value.
        Checkbox(checked = checked, onCheckedChange = { onCheckedClick() })
        Text(stringResource(R.string.agreements_read_and_agree), modifier = Modifier.clickable { onCheckedClick() }, style = MaterialTheme.typography.bodySmall)
        // Null entries are dropped and the rest keep their list order; each name is its own tap
        // target.
        agreements.filterNotNull().forEach { agreement ->
            Text(
                "《${agreement.name}》",
                modifier = Modifier.clickable { onAgreementClick(agreement) },
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
