/*
 * Lists an order's files by name in a scrolling column, or shows an empty-state layout when the
 * caller says the files should not be shown. Tapping a row hands the order, the download
 * permission, the file, the whole list and the row's index to the shared order actions, which pick
 * the preview.
 */
package app.projectdetail.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.layout.EmptyLayout
import app.projectdetail.vm.CommonProjectDetailViewModel
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.project_detail.model.OrderAbortForOrderDetail
import com.netease.huajia.project_detail.model.OrderInfoForProjectDetail
import com.netease.huajia.project_detail.model.ProjectDetailPayload

/** The files tab of an order: its files by name, each opening the preview the order allows. */
@Composable
internal fun OrderFilesContent(
    orderInfoState: CommonProjectDetailViewModel,
    detail: OrderInfoForProjectDetail,
    orderAbortInfo: OrderAbortForOrderDetail?,
    extras: ProjectDetailPayload.OrderDetailExtras?,
    allOrderFiles: List<OrderFile>,
    shouldShow: Boolean,
) {
    // shouldShow takes precedence over the list: even a non-empty file list shows the empty
    // layout, and the return skips the column.
    if (!shouldShow) {
        EmptyLayout(title = stringResource(R.string.empty_order_files), modifier = Modifier.fillMaxSize())
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Rows are keyed by file id, so ids must be unique within the list. Download is allowed
        // only when extras exist and canDownloadFiles is true; null extras count as not allowed.
        itemsIndexed(allOrderFiles, key = { _, file -> file.id }) { index, file ->
            Text(
                text = file.fileName,
                style = AppTheme.text.body2,
                modifier = Modifier.fillMaxWidth()
                    .clickable { orderInfoState.checkAndPreviewOrderFiles(detail, extras?.canDownloadFiles == true, file, allOrderFiles, index) }
                    .padding(12.dp),
            )
        }
    }
}
