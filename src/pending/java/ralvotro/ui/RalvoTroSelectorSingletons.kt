/*
 * Keeps ready-made composable lambdas for a selector: a square empty-layout card, a divider and a
 * SelectorScreen call. Because they are vals on an object, each lambda is one shared instance that
 * callers pass in as slot content. The card and divider run with receivers (A_2 and
 * LazyItemScope), so they can only be invoked where the caller supplies those scopes.
 */
package ralvotro.ui

import C.A_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.layout.EmptyLayout
import compose.px2DpFloat
import ralvotro.R

object RalvoTroSelectorSingletons {

    /**
     * aspectRatio(1f) makes the card as tall as it is wide, and only its bottom corners are
     * rounded, each using getCardPadding as the radius.
     */
    val selectorItem: @Composable A_2.() -> Unit = {
        EmptyLayout(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(
                    MaterialTheme.colors.n(),
                    RoundedCornerShape(bottomStart = getCardPadding(), bottomEnd = getCardPadding())
                ),
            title = string(R.string.dialog_physical_goods_selector_title).let { it },
        )
    }

    /**
     * px2DpFloat turns one pixel into dp, so the divider stays one physical pixel thick at any
     * screen density.
     */
    val selectorDivider: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(1f.px2DpFloat())
        )
    }

    val selectorLambda: @Composable () -> Unit = {
        SelectorScreen(
            onSelected = { _, _ -> },
            onConfirm = {},
            onCancel = {}
        )
    }

    /**
     * stringResource has to run during composition, so this wrapper is composable too and can only
     * be called from inside the lambdas.
     */
    @Composable
    private fun string(id: Int): String = stringResource(id)

}
