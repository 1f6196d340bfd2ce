/*
 * Provides Compose content for a type selector as lambda values held in a singleton object: an
 * empty-state list item, a centred footer message between two decorative icons, and a selector
 * screen wired with no-op callbacks. Each lambda only forwards to a private extension or function,
 * so callers get the same lambda instance on every access without reaching the private bodies. The
 * receiver types set where each lambda may run: inside a lazy list item scope, a box scope, or
 * anywhere.
 */
package ralvotro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ralvotro.ui.AppDrawables
import app.layout.EmptyLayout
import app.theme.AppTheme

/**
 * 实物类型选择页使用的可组合 lambda 单例。
 */
object PhysicalTypeSelectorComposables {

    /**
     * 商品选择列表的空状态子项。
     */
    @Composable
    private fun LazyItemScope.renderItemContent() {
        // Fills the width and is forced square by aspectRatio(1f); only the two bottom corners are
        // rounded, with SelectorPaddingDp as the radius.
        EmptyLayout(
            text = stringResource(R.string.empty_text),
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(
                        bottomStart = SelectorPaddingDp,
                        bottomEnd = SelectorPaddingDp
                    )
                ),
        )
    }

    /**
     * 商品选择列表的尾部提示子项。
     */
    @Composable
    private fun BoxScope.renderFooterContent() {
        // align(Alignment.Center) is only reachable through the BoxScope receiver, which is why
        // this is a BoxScope extension.
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 0.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified keeps the drawable's own colours; a null contentDescription lets
            // accessibility services skip the decoration.
            Icon(
                painter = painterResource(AppDrawables.footerDecorStart),
                contentDescription = null,
                tint = Color.Unspecified,
            )

            // Two dp of horizontal padding separates the text from the icons on both sides.
            Text(
                text = stringResource(R.string.footer_text),
                modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp),
                style = AppTheme.text.body,
                color = AppTheme.colors.textSecondary,
            )

            Icon(
                painter = painterResource(AppDrawables.footerDecorEnd),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
    }

    /**
     * 以空回调渲染实物类型选择页。
     */
    @Composable
    private fun renderSelectorSection() {
        // None of the callbacks passed here reacts to input; onUnusedTextChange ignores both its
        // arguments.
        SelectorScreen(
            onUnusedTextChange = { _, _ -> },
            onDismiss = {},
            onConfirm = {}
        )
    }

    /**
     * The LazyItemScope receiver means this can only be invoked from inside a lazy list item
     * block.
     */
    val itemComposable: @Composable LazyItemScope.() -> Unit = { renderItemContent() }

    /**
     * The BoxScope receiver ties this to Box content, where the footer centres itself.
     */
    val footerComposable: @Composable BoxScope.() -> Unit = { renderFooterContent() }

    private val sectionComposable: @Composable () -> Unit = { renderSelectorSection() }

}
