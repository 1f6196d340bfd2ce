/*
 * Lazy-list item content that reads the current card list from the shared cards state and shows it
 * in CharacterCardsBlock, with a remembered CharacterCardClickHandler opening a card's detail on
 * tap. invoke forwards to itemContent.
 */
package feed.cards

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.netease.huajia.character_card_base.model.CharacterCard

class CharacterCardListItem(
    private val context: Context,
    private val cards: MutableState<List<CharacterCard>>,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    fun itemContent(scope: LazyItemScope, composer: Composer, changed: Int) {
        var dirty = changed
        // Fill in the scope-change bits only when unset by the caller: 4 if the scope changed,
        // else 2.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Example: changed 16 with an unchanged scope gives 18 under mask 0x13, the one case
        // passed to shouldExecute as unchanged.
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -668482339, dirty, -1,
                    "com.netease.huajia.compose_utils.ext.itemWithStringType.<anonymous> (LazyList.kt:19)",
                )
            }
            composer.startReplaceGroup(-1605718379)
            // Called on every run of the body rather than remembered.
            val cardList = readCharacterCardList(cards)
            val contextChanged = composer.changedInstance(context)
            var clickHandler: Any? = composer.rememberedValue()
            // The handler depends only on context, so only a new context instance or an empty slot
            // rebuilds it; card list changes keep the same handler.
            if (contextChanged || clickHandler == Composer.Empty) {
                clickHandler = CharacterCardClickHandler(context)
                composer.updateRememberedValue(clickHandler)
            }
            @Suppress("UNCHECKED_CAST")
            CharacterCardsBlock(
                cardList,
                clickHandler as (CharacterCard) -> Unit,
                Modifier.padding(start = 12.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
                null,
                composer,
                0,
                8,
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
