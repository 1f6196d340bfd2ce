/*
 * Lazy-list item content that passes the feed's text, images and linked order price to
 * feedCoverBlock; invoke forwards to itemContent.
 */
package feed.cards

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.netease.huajia.feed_detail.model.FeedDetailData

class FeedTextItem(
    private val data: FeedDetailData,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    fun itemContent(scope: LazyItemScope, composer: Composer, changed: Int) {
        var dirty = changed
        if ((dirty and 6) == 0) {
            // Scope change enters dirty only if mask 6 is empty: 4 if changed, 2 if not.
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Example: changed 16 with an unchanged scope gives 18 under 0x13, reported as no
        // parameter change.
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -668482339, dirty, -1,
                    "com.netease.huajia.compose_utils.ext.itemWithStringType.<anonymous> (LazyList.kt:19)",
                )
            }
            composer.startReplaceGroup(-1599270781)
            // A null content or linkedOrder passes null for the text or price rather than failing.
            feedCoverBlock(data.content?.text, data.images, data.linkedOrder?.priceCents, null, composer, 0, 8)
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
