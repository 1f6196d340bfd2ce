package search.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.o
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import app.res2.DrawableRes
import app.route.BaseMessageData
import app.route.SearchDrawables
import app.theme.AppTheme
import app.widget.VerticalDivider

@Composable
fun AdvancedSearchEntryCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp),
    tab: AdvancedSearchTab
) {
    val cardShape = RoundedCornerShape(8.dp)
    val cardColor = MaterialTheme.colorScheme.j
    val textResId = when (tab) {
        AdvancedSearchTab.PRODUCT -> BaseMessageData.advancedSearchProduct
        AdvancedSearchTab.ARTIST -> BaseMessageData.advancedSearchArtist
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(contentPadding)
            .clip(cardShape)
            .background(cardColor.copy(alpha = 0.08f), cardShape)
            .border(0.5.dp, cardColor.copy(alpha = 0.12f), cardShape)
            .clickableHuajia("", onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.k
    ) {
        val badgeSize = DpSize(width = 41.dp, height = 27.dp)
        // The badge is drawn inside the box; the label row is offset by the badge width
        Box(contentAlignment = Alignment.o) {
            Image(
                painter = painterResource(SearchDrawables.advancedSearchBadge),
                contentDescription = null,
                modifier = Modifier.size(badgeSize).align(Alignment.d)
            )
            Row(
                modifier = Modifier.padding(start = badgeSize.width),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(SearchDrawables.advancedSearchIcon),
                        contentDescription = null,
                        modifier = Modifier.i(17.dp)
                    )
                    VerticalDivider(
                        Modifier.padding(horizontal = 6.dp),
                        cardColor.copy(alpha = 0.15f)
                    )
                    Text(
                        text = stringResource(textResId),
                        color = MaterialTheme.colorScheme.i.copy(alpha = AppTheme.getAlpha().getPrimary()),
                        style = AppTheme.getText().getBody()
                    )
                }
            }
        }
        Icon(
            painter = painterResource(DrawableRes.trailingArrow),
            contentDescription = null,
            modifier = Modifier.padding(end = 10.dp).o(16.dp),
            tint = MaterialTheme.colorScheme.i.copy(alpha = AppTheme.getAlpha().getSecondary()),
        )
    }
}
