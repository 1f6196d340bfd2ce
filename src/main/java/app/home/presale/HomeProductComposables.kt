package app.home.presale

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * 标识 HomeProductComposables
 *
 * 功能：提供商品页使用的单例 Compose lambda，内容为空白占位，不渲染任何 UI。
 */
object HomeProductComposables {

    // 单例 lambda：一个填满宽度、居中对齐且不含内容的 Box
    private val placeholderContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
        }
    }

    /**
     * 返回占位组件的 Compose lambda。
     *
     * @return 占位 Composable
     */
    fun placeholder(): @Composable () -> Unit = placeholderContent
}
