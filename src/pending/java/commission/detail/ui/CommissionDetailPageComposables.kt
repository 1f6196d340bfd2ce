/*
 * Sample composable lambdas that render pieces of the commission detail page with fixed content.
 * The private page preview wraps three character cards in a content state and passes it to
 * CommissionDetailPageContent, sized to the whole screen. The chip and item lambdas draw a
 * labelled row and the top edge of a card from theme colors and drawable ids. Two lambdas draw
 * nothing at all.
 */
package commission.detail.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.character_card_base.model.CharacterCard
import commission.detail.vm.CommissionDetailPageContentData
import commission.detail.vm.CommissionDetailPageContentState
import app.theme.AppTheme
import commissiondetail.UiDrawableIds
import commissionlabel.LabelDrawableIds

object CommissionDetailPageComposables {

    /**
     * Builds the state from content data holding three cards, with null as the state's second
     * argument. It then fills the screen over the theme background color.
     */
    private val cardListPreview: @Composable () -> Unit = {
        CommissionDetailPageContent(
            CommissionDetailPageContentState(
                CommissionDetailPageContentData.create(
                    characterCards = listOf(
                        CharacterCard.create(""),
                        CharacterCard.create(""),
                        CharacterCard.create(""),
                    )
                ),
                null,
            ),
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background),
        )
    }

    // Small label chip: icon followed by a caption text
    val textPreview: @Composable (String) -> Unit = {
        Row(
            modifier = Modifier
                .background(AppTheme.colors.background.label, RoundedCornerShape(4.dp))
                .padding(horizontal = 4.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 2 dp end padding is the only gap between icon and caption, since the Row sets no
            // spacing of its own.
            Image(
                painter = painterResource(LabelDrawableIds.labelIcon),
                contentDescription = "",
                modifier = Modifier.padding(end = 2.dp),
            )
            Text(
                "",
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.typography.caption,
            )
        }
    }

    /**
     * Empty trailing slot: when invoked inside a RowScope it adds no children.
     */
    val oneRowTrailPreview: @Composable RowScope.() -> Unit = {}

    private val emptyPreview: @Composable () -> Unit = {}

    /**
     * Modifier order matters here. The first padding acts as an outer margin, 12 dp at the sides
     * and 8 dp above, outside the card background. The second padding insets the icons 12 dp
     * inside it. Zero bottom padding and square bottom corners leave only the card's top edge
     * rounded.
     */
    val itemPreview: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp)
                .background(
                    AppTheme.colors.background.card,
                    RoundedCornerShape(CommissionCardCornerRadius, CommissionCardCornerRadius, 0.dp, 0.dp),
                )
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The two icons sit 6 dp apart because of the spacedBy arrangement, and both are
            // centered vertically in the row.
            Image(painter = painterResource(UiDrawableIds.itemIconStart), contentDescription = null)
            Image(painter = painterResource(UiDrawableIds.itemIconEnd), contentDescription = null)
        }
    }
}
