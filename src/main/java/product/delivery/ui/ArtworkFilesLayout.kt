/*
 * Shows the auto-delivery artwork files in a two-column lazy grid driven by
 * AutoDeliverySettingViewModel. ArtworkFilesLayout takes the file list and the shared progress map
 * from the view model. It passes them to buildArtworkGrid, together with a composition coroutine
 * scope and the hosting activity. The builder emits a full-width title row, then one
 * artworkFileItem per file, each mirroring its progress from the map. A tap starts a view model
 * job unless that file's download is unfinished.
 */
package product.delivery.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.artwork3.artworkFileItem
import app.order.file.OrderFileForAutoDelivery
import app.theme.AppTheme
import app.common.asActivity
import app.util2.AppContext
import coreui.CoreActivity
import delivery.AutoDeliverySettingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import deliveryres.DeliveryStrings

@Composable
fun ArtworkFilesLayout(autoDeliverySettingViewModel: AutoDeliverySettingViewModel = viewModel()) {
    val adapterContext = LocalContext.current
    // The cast throws if this composable is hosted outside a CoreActivity (a sheet's context wraps it);
    // downloadFile needs the activity.
    val activity = adapterContext.asActivity() as CoreActivity
    // Tied to this composition, so coroutines launched from item clicks are cancelled when the
    // grid leaves composition.
    val viewModelScope = rememberCoroutineScope()
    val dataList = autoDeliverySettingViewModel.orderFiles.value
    // A SnapshotStateMap keyed by file id; items read it during composition, so writes to it
    // recompose the affected items.
    val downloadProgressMap = remember { autoDeliverySettingViewModel.progressMap }
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        buildArtworkGrid(
            dataList, downloadProgressMap, autoDeliverySettingViewModel,
            adapterContext, viewModelScope, activity
        )
    }
}

@Composable
private fun ArtworkListTitleLayout(autoDeliverySettingViewModel: AutoDeliverySettingViewModel = viewModel()) {
    val listData = autoDeliverySettingViewModel.orderFiles.value
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(0.dp, 10.dp, 0.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(DeliveryStrings.artworkListTitle), color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.subtitle1,
            )
            // Appends the count as " n/pageSize"; for example, 3 loaded files with a page size of
            // 20 gives " 3/20".
            Text(
                " " + listData.size + "/" + autoDeliverySettingViewModel.pageSize.value.toString(),
                color = MaterialTheme.colors.onSurface.copy(AppTheme.textAlphaOnBackground.secondary),
                style = MaterialTheme.typography.body2,
            )
        }
    }
}


private fun LazyGridScope.buildArtworkGrid(
    list: List<OrderFileForAutoDelivery>,
    progressMap: SnapshotStateMap<String, Double>,
    autoDeliverySettingViewModel: AutoDeliverySettingViewModel,
    context: Context,
    scope: CoroutineScope,
    activity: CoreActivity,
) {
    // The fixed key and contentType 0 keep the header apart from file items (contentType 1), so
    // neither reuses the other's layout.
    item(key = "PiE4yTdfb7MaPr5ikDo9AkovQAt1s2kM", span = { GridItemSpan(maxLineSpan) }, contentType = 0) {
        // Called without arguments, so it gets its view model through the default viewModel()
        // lookup, not the instance passed here.
        ArtworkListTitleLayout()
    }
    // Items are keyed by file id, so ids must be unique within the list; lazy grids reject
    // duplicate keys.
    items(
        count = list.size,
        key = { list[it].id },
        contentType = { 1 }
    ) { index ->
        val artworkFile = list[index]
        // Starts as null, meaning no progress is shown, and survives recomposition and saved-state
        // restore for this item.
        val loadProgress = rememberSaveable { mutableStateOf<Double?>(null) }
        // Copies the map value only while an entry exists; if the entry is later removed, the last
        // copied value stays, e.g. 0.4 remains shown.
        if (progressMap.containsKey(artworkFile.id)) {
            loadProgress.value = progressMap[artworkFile.id]
        }
        // isVirtualFile is true whenever fileUrl is non-empty; selecting the artwork sets it as
        // the view model's preview file.
        artworkFileItem(
            backgroundColor = Color.White,
            contentPadding = PaddingValues(0.dp),
            loadProgress = loadProgress.value,
            isInBottomSheet = false,
            artwork = artworkFile,
            showSkuTag = true,
            isVirtualFile = artworkFile.fileUrl.isNotEmpty(),
            onSelectArtworkClick = {
                autoDeliverySettingViewModel.previewOrderFile.value = artworkFile
            },
            onClick = {
                if (!progressMap.containsKey(artworkFile.id) || progressMap[artworkFile.id] == 1.0) {
                    // Reached only when the file has no progress entry or its entry equals 1.0; a
                    // value such as 0.5 goes to the toast. Non-previewable files call
                    // requestSavePath, previewable ones downloadFile.
                    if (!artworkFile.isPreviewable) {
                        scope.launch {
                            autoDeliverySettingViewModel.requestSavePath(artworkFile)
                        }
                    } else {
                        scope.launch {
                            autoDeliverySettingViewModel.downloadFile(activity, artworkFile)
                        }
                    }
                } else {
                    Toast.makeText(
                        context,
                        AppContext.appContext.getString(DeliveryStrings.downloadInProgress),
                        Toast.LENGTH_LONG
                    ).show()
                }
            },

            ) {
            // Trailing lambda for artworkFileItem; it hands the file, the whole list and this
            // item's index to the view model.
            autoDeliverySettingViewModel.artworkFileBigImageViewAndCheck(artworkFile, list, index)
        }
    }
}
