/*
 * A caller-owned selection is drawn as radio rows, while a local flag decides whether the methods
 * marked collapsed appear. A tap reports a new SelectedPayMethod upward, and this layout stores
 * nothing of it.
 */
package pay.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.netease.huajia.R
import com.netease.huajia.core.model.pay.PayMethod

/**
 * The order's pay methods, one row each with its title; an invalid one can't be chosen. Expandable: methods the server
 * folds stay hidden behind 更多支付方式 until tapped.
 */
@Composable
fun PayMethodLayout(
    payMethods: List<PayMethod>,
    selection: SelectedPayMethod?,
    expandable: Boolean,
    contentPadding: PaddingValues,
    itemPadding: PaddingValues,
    onSelected: (SelectedPayMethod) -> Unit,
) {
    // A non-expandable layout starts unfolded, so every method shows. Once unfolded, nothing folds
    // it back.
    var unfolded by remember { mutableStateOf(!expandable) }
    Column(modifier = Modifier.fillMaxWidth().padding(contentPadding)) {
        Text(stringResource(R.string.pay_method), style = MaterialTheme.typography.titleSmall)
        // A null collapsed counts as not collapsed, so only an explicit true hides a method.
        payMethods.filter { unfolded || it.collapsed != true }.forEach { method ->
            val selected = selection?.payMethod?.type == method.type
            // Rows match the selection by type, so two methods sharing a type would both look
            // selected. Only valid == false disables a row, and null counts as valid.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .selectable(selected = selected, enabled = method.valid != false) { onSelected(SelectedPayMethod(method)) }
                    .padding(itemPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(method.title, modifier = Modifier.weight(1f))
                // onClick is null so the row's selectable handles the tap and the radio only
                // displays the state.
                RadioButton(selected = selected, onClick = null, enabled = method.valid != false)
            }
        }
        // The more link needs both a folded state and at least one collapsed method. An expandable
        // list with none collapsed shows no link.
        if (!unfolded && payMethods.any { it.collapsed == true }) {
            Text(stringResource(R.string.pay_more_methods), modifier = Modifier.selectable(false) { unfolded = true }.padding(itemPadding))
        }
    }
}
