/*
 * Holds composable lambdas for FormCollapsibleRow: an empty default content and a sample row that
 * starts collapsed.
 */
package form

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

object FormCollapsibleRowLambdas {
    /**
     * Emits nothing. It is FormCollapsibleRow's default content.
     */
    val getCollapsedRowContent: @Composable () -> Unit = {}

    // 示例：默认收起的"商品售卖"行
    private val selectorRowContent: @Composable () -> Unit = {
        FormCollapsibleRow(
            isCollapsed = remember { mutableStateOf(true) },
            name = "商品售卖"
        )
    }
}
