/*
 * Lazy-list item content that passes a painting's extra info to BottomSheetHost together with a
 * remembered PaintingProcessClickHandler, which reports an event and launches the replay when
 * called. invoke forwards to itemContent.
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
import com.netease.huajia.media_manager.model.Media

class PaintingProcessItem(
    private val info: Media.ExtraInfo,
    private val context: Context,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    fun itemContent(scope: LazyItemScope, composer: Composer, changed: Int) {
        var dirty = changed
        if ((dirty and 6) == 0) {
            // If the caller left mask 6 clear, record the scope change in dirty as 4 (changed) or
            // 2 (unchanged).
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // dirty and 0x13 equal to 18, e.g. changed 16 with an unchanged scope, makes the first
        // argument false; a declined body ends in skipToGroupEnd.
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -668482339, dirty, -1,
                    "com.netease.huajia.compose_utils.ext.itemWithStringType.<anonymous> (LazyList.kt:19)",
                )
            }
            composer.startReplaceGroup(1567721177)
            val contextChanged = composer.changedInstance(context)
            var clickHandler: Any? = composer.rememberedValue()
            // The handler holds no info and receives it as its call argument, so it is keyed on
            // context alone and a new info keeps the old handler.
            if (contextChanged || clickHandler == Composer.Empty) {
                clickHandler = PaintingProcessClickHandler(context)
                composer.updateRememberedValue(clickHandler)
            }
            @Suppress("UNCHECKED_CAST")
            BottomSheetHost(
                info,
                clickHandler as (Media.ExtraInfo) -> Unit,
                Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 0.dp),
                composer,
                Media.ExtraInfo.`$stable`,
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
