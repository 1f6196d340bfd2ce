/*
 * Lazy-list item content drawing the feed's creation time and group row, with a remembered
 * AlteVanClickAction as click callback; invoke forwards to itemContent, which composes the row or
 * skips to the group end.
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
import com.netease.huajia.feed_detail.model.FeedDetailData
import com.netease.huajia.route.FeedEditorRouter

class AlteVanItem(
    private val data: FeedDetailData,
    private val context: Context,
    private val showPadding: Boolean,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    fun itemContent(scope: LazyItemScope, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller left both bits of mask 6 unset, record the scope change as 4 (changed)
        // or 2 (unchanged).
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // The first argument is false only when dirty and 0x13 equals 18, e.g. changed 16 with an
        // unchanged scope gives 16 or 2 = 18.
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -668482339, dirty, -1,
                    "com.netease.huajia.compose_utils.ext.itemWithStringType.<anonymous> (LazyList.kt:19)",
                )
            }
            composer.startReplaceGroup(720512516)
            val createTimeDesc = data.createTimeDesc
            val group = data.group
            val isChanged = composer.changedInstance(data) or composer.changedInstance(context)
            var clickAction: Any? = composer.rememberedValue()
            // Rebuilt when data or context is a new instance, or on first composition when the
            // slot is Composer.Empty.
            if (isChanged || clickAction == Composer.Empty) {
                clickAction = AlteVanClickAction(data, context)
                composer.updateRememberedValue(clickAction)
            }
            // showPadding false gives 12 dp bottom padding, true gives 0.
            val bottom = if (!showPadding) 12 else 0
            // The remembered slot only ever holds a AlteVanClickAction, so the cast holds.
            @Suppress("UNCHECKED_CAST")
            FeedTimeAndGroupRow(
                createTimeDesc,
                group,
                clickAction as () -> Unit,
                Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = bottom.dp),
                composer,
                FeedEditorRouter.AlteVan.`$stable` shl 3,
                0,
            )
            // Return after ending the group so skipToGroupEnd runs only when the body was not
            // composed.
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
