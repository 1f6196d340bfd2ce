/*
 * Lazy-list item content that shows a linked product card and opens that product's detail page on
 * tap through a remembered FeedLinkedProductClickAction. invoke forwards to itemContent, which
 * composes the card inside a replace group or skips to the group end.
 */
package feed.cards

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import feed.textinput.FeedLinkedProductCard
import com.netease.huajia.route.model.FeedLinkedProduct

class LinkedProductItem(
    private val product: FeedLinkedProduct,
    private val context: Context,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    fun itemContent(scope: LazyItemScope, composer: Composer, changed: Int) {
        var dirty = changed
        if ((dirty and 6) == 0) {
            // Scope change is folded into dirty only when mask 6 is clear: 4 when changed, 2
            // otherwise.
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Example: changed 16 and an unchanged scope mask with 0x13 to 18, the value that reports
        // no parameter change.
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -668482339, dirty, -1,
                    "com.netease.huajia.compose_utils.ext.itemWithStringType.<anonymous> (LazyList.kt:19)",
                )
            }
            composer.startReplaceGroup(883751636)
            // Built on every run of the body; it is not remembered.
            val modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 0.dp)
            val isChanged = composer.changedInstance(context) or composer.changedInstance(product)
            var clickAction: Any? = composer.rememberedValue()
            // A new context or product instance, or Composer.Empty on first composition, rebuilds
            // the action so the tap targets the current product.
            if (isChanged || clickAction == Composer.Empty) {
                clickAction = FeedLinkedProductClickAction(context, product)
                composer.updateRememberedValue(clickAction)
            }
            @Suppress("UNCHECKED_CAST")
            FeedLinkedProductCard(
                product,
                modifier,
                null,
                clickAction as () -> Unit,
                72.dp,
                6.dp,
                0.dp,
                composer,
                FeedLinkedProduct.`$stable` or 0x1b6000,
                4,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        composer.skipToGroupEnd()
    }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        itemContent(scope, composer, changed)
    }
}
