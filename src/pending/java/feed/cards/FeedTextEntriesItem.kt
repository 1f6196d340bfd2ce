/*
 * Lazy-list item content that renders data.content through FeedTextContent at full width with 12
 * dp start, top and end padding; invoke forwards to itemContent.
 */
package feed.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.netease.huajia.feed_detail.model.FeedDetailData

class FeedTextEntriesItem(
    private val data: FeedDetailData,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    fun itemContent(scope: LazyItemScope, composer: Composer, changed: Int) {
        var dirty = changed
        // Adds the scope-change result to dirty only when the caller left mask 6 empty: 4 for
        // changed, 2 for unchanged.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // With changed 16 and an unchanged scope, dirty and 0x13 is 18, so shouldExecute gets
        // false for parameter change and may skip to the group end.
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -668482339, dirty, -1,
                    "com.netease.huajia.compose_utils.ext.itemWithStringType.<anonymous> (LazyList.kt:19)",
                )
            }
            composer.startReplaceGroup(199778158)
            FeedTextContent(
                data.content,
                Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
                composer,
                0,
                0,
            )
            // Closing the replace group before returning keeps it paired with startReplaceGroup.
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
