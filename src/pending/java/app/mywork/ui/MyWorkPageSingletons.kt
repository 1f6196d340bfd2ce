/*
 * Holds one shared item lambda for lazy list items; it calls a with a Modifier that fills the
 * width at height 1.px2DpInt(), and every use shares that same instance.
 */
package app.mywork.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyItemScope
import compose.px2DpInt
import z.a

object MyWorkPageSingletons {
    // 单例 item lambda，只创建一次
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        a(
            Modifier
                .fillMaxWidth()
                .height(1.px2DpInt()),
        )
    }
}
