/*
 * Holds one bottom-sheet content lambda that renders CommissionInfoContent inside a BoxScope.
 */
package feed.editor.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object BottomSheetSingletons {
    // 底部弹窗的内容：佣金信息
    val sendContent: @Composable BoxScope.() -> Unit = {
        CommissionInfoContent()
    }
}
