/*
 * Holds two composable lambdas for the group selector dialog. sheetContentLambda draws a
 * full-width bottom sheet header image. groupListLambda stacks two showPreview calls in a Column,
 * using the same five sample groups and the same selection. The only difference between them is
 * the type argument, PUBLISH or SUBSCRIBE, and every callback is a no-op.
 */
package app.feed2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.feed2.FeedType
import app.res2.DrawableRes
import com.netease.huajia.route.FeedEditorRouter.AlteVan

/**
 * 分类选择对话框内容项。
 */
object AlteVanSelectorDialogComposables {

    /**
     * Wraps the private BottomSheetContent so callers can place it inside their own Column.
     */
    val sheetContentLambda: @Composable ColumnScope.() -> Unit = {
        BottomSheetContent()
    }

    @Composable
    private fun ColumnScope.BottomSheetContent() {
        // FillWidth with fillMaxWidth scales the header to the column width and keeps its aspect
        // ratio. The -4dp offset moves it up without changing its measured size.
        Image(
            painter = painterResource(DrawableRes.bottomSheetHeader),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth().offset(y = -(4).dp),
            contentScale = ContentScale.FillWidth
        )
    }

    val groupListLambda: @Composable () -> Unit = {
        groupSelectorContent()
    }

    @Composable
    private fun groupSelectorContent() {
        // Sample data: ids 1 to 3 are selectable, ids 4 and 5 are not, and all names are empty.
        val groups = listOf(
            AlteVan(id = "1", name = "", selectable = true),
            AlteVan(id = "2", name = "", selectable = true),
            AlteVan(id = "3", name = "", selectable = true),
            AlteVan(id = "4", name = "", selectable = false),
            AlteVan(id = "5", name = "", selectable = false),
        )
        // Selects exactly the three selectable sample ids.
        val selectedPublishIds = listOf("1", "2", "3")
        Column {
            showPreview(
                title = "选择感兴趣的圈",
                groups = groups,
                selectedGroupIds = selectedPublishIds,
                type = FeedType.PUBLISH,
                onConfirm = {},
                onDismiss = {},
                onCancelClick = {},
            )
            showPreview(
                title = "选择感兴趣的圈",
                groups = groups,
                selectedGroupIds = selectedPublishIds,
                type = FeedType.SUBSCRIBE,
                onConfirm = {},
                onDismiss = {},
                onCancelClick = {},
            )
        }
    }


}
