/*
 * Builds a bottom sheet of text actions for a collection or wishlist detail page, with a close
 * button at the foot. The composable makes an entry for the add callback and for each optional
 * callback that is not null, and keeps the entries in remembered state. The sheet content reads
 * that state and draws one full-width clickable row per entry. A row click runs that entry's
 * action and then dismisses the sheet; the close button only dismisses.
 */
package app.collection.dialog

import app.dialog.DialogDimensions
import app.dialog.BottomSheetDialog
import app.button2.AppHollowButton as AppSecondaryButton
import com.netease.huajia.R
import app.theme.AppTheme
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

/**
 * 收藏夹详情管理底部弹窗。
 */
@Composable
fun DetailManagementDialog(
    isShow: Boolean,
    isWishlist: Boolean,
    setShouldShowToFalse: () -> Unit,
    onAddProductClicked: () -> Unit,
    onDeleteProductClicked: (() -> Unit)?,
    onEditInfoClicked: (() -> Unit)?,
    onSetPublicClicked: (() -> Unit)?,
    onDeleteFolderClicked: (() -> Unit)?
) {
    // Regular entries use the surface content colour; only the folder-delete entry below gets the
    // error colour.
    val primaryColor = MaterialTheme.colorScheme.onSurface
    val dangerColor = MaterialTheme.colorScheme.error
    // Noun spliced into every label, e.g. isWishlist true turns the first entry into 添加商品到心愿单.
    val targetLabel = if (isWishlist) "心愿单" else "收藏夹"
    // 列表随标签、颜色及操作回调变化而重建
    val items = remember(
        isWishlist,
        primaryColor,
        dangerColor,
        onAddProductClicked,
        onDeleteProductClicked,
        onEditInfoClicked,
        onSetPublicClicked,
        onDeleteFolderClicked,
    ) {
        // The remember keys cover the label, the colors and every callback, so a change to any of
        // them rebuilds the list.
        mutableStateOf(
            listOfNotNull(
                ButtonListConfig("添加商品到$targetLabel", onAddProductClicked, primaryColor),
                if (onDeleteProductClicked != null) {
                    // This entry appears only when a callback is given; passing null leaves the
                    // row out entirely.
                    ButtonListConfig("删除${targetLabel}中的商品", onDeleteProductClicked, primaryColor)
                } else {
                    // listOfNotNull drops these nulls, so with all four optional callbacks null
                    // the sheet shows only the add entry.
                    null
                },
                if (onEditInfoClicked != null) ButtonListConfig("编辑${targetLabel}信息", onEditInfoClicked, primaryColor) else null,
                if (onSetPublicClicked != null) ButtonListConfig("设为公开", onSetPublicClicked, primaryColor) else null,
                if (onDeleteFolderClicked != null) ButtonListConfig("删除$targetLabel", onDeleteFolderClicked, dangerColor) else null,
            )
        )
    }
    // The sheet's own dismiss and every click inside it call setShouldShowToFalse, so the caller
    // controls visibility through isShow.
    BottomSheetDialog(
        show = isShow,
        onDismiss = setShouldShowToFalse,
    ) { buildSheetContent(items, setShouldShowToFalse) }
}

/**
 * 读取配置项列表。
 */
private fun readItems(
    items: MutableState<List<ButtonListConfig>>,
): List<ButtonListConfig> = items.value

/**
 * 构建底部弹窗内容。
 */
@Composable
private fun buildSheetContent(
    items: MutableState<List<ButtonListConfig>>,
    setShouldShowToFalse: () -> Unit,
) {
    // The bottom padding reuses DialogDimensions.iconSize instead of a fixed dp value.
    Column(
        modifier = Modifier.padding(top = 24.dp, bottom = DialogDimensions.iconSize),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Rows keep the order built above (add, delete products, edit, set public, delete folder),
        // skipping any that were left out.
        readItems(items).forEach { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemClicked(item, setShouldShowToFalse) },
                horizontalArrangement = Arrangement.Center
            ) {
                // The 17dp vertical padding sets each row's height, because the clickable row
                // wraps only this text.
                Text(
                    text = item.text,
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 17.dp),
                    color = item.color,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
        // The close button comes after all entries, inset 16dp at the sides and top.
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
        ) {
            AppSecondaryButton(
                text = stringResource(R.string.close),
                onClick = { onFooterClicked(setShouldShowToFalse) }
            )
        }
    }
}

/**
 * 处理项点击。
 */
private fun onItemClicked(item: ButtonListConfig, setShouldShowToFalse: () -> Unit) {
    // The action runs before the dismiss call, so it runs while the sheet is still shown.
    item.onClick()
    setShouldShowToFalse()
}

/**
 * 处理底部关闭点击。
 */
private fun onFooterClicked(setShouldShowToFalse: () -> Unit) { setShouldShowToFalse() }
