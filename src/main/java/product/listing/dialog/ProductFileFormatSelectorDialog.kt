/*
 * Presents a bottom sheet where the user picks several file formats from a five-column tag grid
 * and confirms them. Each ProductParam becomes a tag whose id is the param's value, and that id is
 * the only link between the tags, the remembered selection and the params handed back. Taps go
 * through toggleSelection, which replaces the list held in a MutableState so the grid recomposes.
 * Confirm maps the selection back to params, reports it through onSelected and then closes the
 * sheet.
 */
package product.listing.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.netease.huajia.products.model.ProductParam
import com.netease.huajia.tag.model.Tag
import app.tag.selectable.SelectableTagItem
import app.tag.selectable.TagSelectStatus
import app.tag.selectable.AppSelectableTag
import app.button2.AppCloseIcon
import app.button2.AppButtonLarge
import app.dialog.BottomSheetDialog
import app.layout.LazyGridLayout
import common.CommonStrings
import app.theme.AppTheme
import app.listing.StringIds
import modifier.extraPadding

@Composable
fun ProductFileFormatSelectorDialog(
    show: Boolean,
    selectedFileFormat: List<ProductParam>,
    fileFormatList: List<ProductParam>,
    onSelected: (List<ProductParam>) -> Unit,
    setShowToFalse: () -> Unit
) {
    // Back press and outside taps are turned off, so the sheet closes only through the close icon
    // or the confirm button, both of which call setShowToFalse.
    BottomSheetDialog(
        show,
        onDismiss = setShowToFalse,
        dismissOnClickOutside = false,
        dismissOnBackPress = false,
    ) {
        Column {
        BottomSheetContent(fileFormatList, selectedFileFormat, setShowToFalse, onSelected)
        }
    }
}

@Composable
private fun ColumnScope.BottomSheetContent(
    fileFormatList: List<ProductParam>,
    selectedFileFormat: List<ProductParam>,
    setShowToFalse: () -> Unit,
    onSelected: (List<ProductParam>) -> Unit
) {
    // Rebuilt on every recomposition with all tags unselected, so the loop below sets each status
    // by id; ids are compared because the remembered list keeps tag objects from the first
    // composition.
    val fileFormatTags = fileFormatList.map { SelectableTagItem(Tag(it.value, it.title), TagSelectStatus.UNSELECTED) }
    // With no key, remember reads selectedFileFormat only on first composition, so later changes
    // to it are not picked up while this content stays composed. Example: formats a, b, c with b
    // already selected start with only b selected.
    val selectedTags = remember {
        mutableStateOf(fileFormatTags.filter { it.tag.id in (selectedFileFormat.map { Value -> Value.value }) })
    }
    // 在每次重新组合时更新选中状态
    fileFormatTags.forEach { tag ->
        tag.status = if (selectedTags.value.map { it.tag.id }.contains(tag.tag.id)) {
            TagSelectStatus.SELECTED
        } else {
            TagSelectStatus.UNSELECTED
        }
    }

    Column(modifier = Modifier.padding(bottom = 8.dp)) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Spacer(modifier = Modifier.width(16.dp))
            AppCloseIcon(onClick = setShowToFalse)
            Row(
                modifier = Modifier.extraPadding(10).align(Alignment.Center),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(StringIds.fileFormatTitle),
                    color = MaterialTheme.colors.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.subtitle1
                )
                Text(
                    stringResource(StringIds.multiSelectSubtitle),
                    modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.onSurface,
                    textAlign = TextAlign.Center,
                    style = AppTheme.text.caption
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
        }
        // Each cell reads its tag's status, so a toggle that replaces selectedTags redraws the
        // grid within the fixed 150 dp height.
        LazyGridLayout(
            modifier = Modifier.height(150.dp),
            columns = 5,
            itemCount = fileFormatTags.size,
            contentPadding = PaddingValues(16.dp),
            spacing = 8.dp,
            itemContent = { index ->
                FileFormatItem(fileFormatTags, selectedTags, index)
            }
        )
        // A 1 dp divider at 10% alpha of onSurface separates the grid from the confirm button.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(MaterialTheme.colors.onSurface.copy(alpha = 0.1f))
        )
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            AppButtonLarge(
                stringResource(CommonStrings.confirm),
                onClick = {
                    confirmSelection(selectedTags, onSelected, setShowToFalse, fileFormatList)
                }
            )
        }
    }
}

@Composable
private  fun BoxScope.FileFormatItem(
    fileFormatTags: List<SelectableTagItem>,
    selectedTags: MutableState<List<SelectableTagItem>>,
    index: Int
) {
    val item = fileFormatTags[index]
    AppSelectableTag(
        name = item.tag.name,
        tagSelectStatus = item.status,
        onClick = {
            toggleSelection(selectedTags, item)
        },
        modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
        padding = PaddingValues(vertical = 8.dp),
    )
}

// 提取出切换选中状态的逻辑
private  fun toggleSelection(
    selectedTags: MutableState<List<SelectableTagItem>>,
    item: SelectableTagItem
) {
    // A fresh copy is built and assigned back, so the state gets a new list value and its readers
    // recompose.
    val currentSelection = selectedTags.value.toMutableList()
    val existingItem = currentSelection.find { it.tag.id == item.tag.id }
    // Lookup is by id, so tapping a selected format removes it and tapping another appends it:
    // with [a], tapping b gives [a, b], then tapping a gives [b].
    if (existingItem == null) {
        currentSelection.add(item)
    } else {
        currentSelection.remove(existingItem)
    }
    selectedTags.value = currentSelection
}

private fun confirmSelection(
    selectedTags: MutableState<List<SelectableTagItem>>,
    onSelected: (List<ProductParam>) -> Unit,
    setShowToFalse: () -> Unit,
    fileFormatList: List<ProductParam>
) {
    // Each selected tag maps back to the param whose value equals its id; the result follows
    // selection order rather than fileFormatList order, and tags with no matching param are
    // dropped.
    onSelected(selectedTags.value.mapNotNull { fileFormatList.find { param -> param.value == it.tag.id } })
    // The sheet closes only after onSelected has received the list.
    setShowToFalse()
}
