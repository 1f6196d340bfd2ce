/*
 * Lazy-list item content that shows the feed's audit status with the given description text
 * through AuditStatusTipBlock, padded 12 dp at start, top and end. invoke forwards to itemContent.
 */
package feed.cards

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.audit.tip.AuditStatusTipBlock
import com.netease.huajia.feed_detail.model.FeedDetailData

class FeedDescriptionItem(
    private val data: FeedDetailData,
    description: String,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * Copied once from the description constructor argument; it stays fixed for the item's life.
     */
    private val text: String = description

    fun itemContent(scope: LazyItemScope, composer: Composer, changed: Int) {
        var dirty = changed
        // Bits in mask 6 are set here only if the caller left them clear: 4 when the scope
        // changed, 2 otherwise.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // The body runs unless shouldExecute declines; dirty and 0x13 equal to 18, as from changed
        // 16 with an unchanged scope, signals no parameter change.
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -668482339, dirty, -1,
                    "com.netease.huajia.compose_utils.ext.itemWithStringType.<anonymous> (LazyList.kt:19)",
                )
            }
            composer.startReplaceGroup(2005282197)
            AuditStatusTipBlock(
                data.auditStatus,
                text,
                null,
                Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
                composer,
                384,
                0,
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
