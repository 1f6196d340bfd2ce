/*
 * Draws a tappable entry card for advanced search, with the label text picked by the tab. A
 * tinted, bordered, rounded row holds a badge image on the left with the search icon, a divider
 * and the label placed just after it. An arrow sits at the far right. The whole card calls
 * onClick.
 */
package search.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.route.SearchNavigator.AdvancedSearchTab
import app.theme.AppTheme
import app.ui.divider.VerticalDividerLine
import com.netease.huajia.R

@Composable
fun AdvancedSearchEntryCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp),
    tab: AdvancedSearchTab
) {
    // One shape drives the clip, the background and the border, so all three follow the same 8dp
    // corners.
    val cardShape = RoundedCornerShape(8.dp)
    val cardColor = AppTheme.colors.primary
    // There is no else branch, so this compiles only while these two cases cover every
    // AdvancedSearchTab value. Any new value needs a label here.
    val textResId = when (tab) {
        AdvancedSearchTab.PRODUCT -> R.string.advanced_search_entry_product
        AdvancedSearchTab.ARTIST -> R.string.advanced_search_entry_artist
    }
    // contentPadding is applied before clip, background and click handling. With the default, the
    // visible card and its tap area sit 12dp in from each side. Clipping before clickableHuajia
    // keeps the click feedback inside the rounded shape. The fill uses primary at 8% alpha and the
    // border at 12%.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(contentPadding)
            .clip(cardShape)
            .background(cardColor.copy(alpha = 0.08f), cardShape)
            .border(0.5.dp, cardColor.copy(alpha = 0.12f), cardShape)
            .clickableHuajia("", onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Shared by the badge image and the label row's start padding, so both stay in step if it
        // changes.
        val badgeSize = DpSize(width = 41.dp, height = 27.dp)
        // The badge is drawn inside the box; the label row is offset by the badge width
        Box(contentAlignment = Alignment.CenterStart) {
            Image(
                painter = painterResource(R.drawable.advanced_search_badge),
                contentDescription = null,
                modifier = Modifier.size(badgeSize).align(Alignment.CenterStart)
            )
            // Starting the label row at the badge width places it just after the badge instead of
            // over it. The Box is as tall as its taller child. The 17dp icon plus 10dp top and
            // bottom makes the row at least 37dp, so the 27dp badge is centred vertically within
            // it.
            Row(
                modifier = Modifier.padding(start = badgeSize.width),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // These 10dp vertical paddings set the card's height around the icon and text.
                Row(
                    modifier = Modifier.padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.advanced_search_icon),
                        contentDescription = null,
                        modifier = Modifier.size(17.dp)
                    )
                    VerticalDividerLine(
                        cardColor.copy(alpha = 0.15f),
                        Modifier.padding(horizontal = 6.dp)
                    )
                    Text(
                        text = stringResource(textResId),
                        color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                        style = AppTheme.text.body2
                    )
                }
            }
        }
        // SpaceBetween on the outer row pushes this arrow to the right end. Its 10dp end padding
        // keeps it off the border.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.padding(end = 10.dp).size(16.dp),
            tint = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
    }
}
