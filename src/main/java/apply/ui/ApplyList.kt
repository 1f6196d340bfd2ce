package apply.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.order.status.ProjectType
import app.price.PriceFormatter
import app.projectdetail.vm.ApplyListViewModel
import com.netease.huajia.R
import com.netease.huajia.project_detail.model.BriroNoInfo
import order.status.OrderStatus

/**
 * The employer's list of a commission's applications (ApplyListActivity). Held by no file; written from its caller:
 * one row per application (artist, words, asked price) and, while it waits for a choice on a normal commission, the
 * 选定 action that asks the application's confirmation through the list's view model.
 */
@Composable
fun ApplyList(
    applyListViewModel: ApplyListViewModel,
    applicants: LazyPagingItems<BriroNoInfo>,
    state: LazyListState,
) {
    LazyColumn(modifier = Modifier.fillMaxSize(), state = state) {
        items(count = applicants.itemCount) { index ->
            val apply = applicants[index] ?: return@items
            Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(apply.artist.name, style = MaterialTheme.typography.subtitle1)
                    Text(apply.description, style = MaterialTheme.typography.body2)
                    Text(PriceFormatter.formatPriceSimple(apply.expectedSalaryCents, false), style = MaterialTheme.typography.body2)
                }
                if (apply.status == OrderStatus.TO_BE_SELECTED && applyListViewModel.publishSource == ProjectType.NORMAL) {
                    TextButton(onClick = { applyListViewModel.loadApplyDetailToConfirm(apply.id) }) {
                        Text(stringResource(R.string.apply_list_select))
                    }
                }
            }
            Divider()
        }
    }
}
