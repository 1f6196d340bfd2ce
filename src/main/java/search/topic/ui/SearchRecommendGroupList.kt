/*
 * Renders a scrolling list of recommended groups: a decorated title row, then one card per group
 * showing an icon, the group name and optional count captions. SearchRecommendGroupList returns
 * early for an empty list. Otherwise it builds a LazyColumn whose content comes from
 * buildGroupListContent, which emits HotGroupTitle once and then a GroupItem for each entry. A
 * click on a card goes back to the caller through onItemClicked with that group's id and name.
 */
package search.topic.ui

import app.image2.LoadingScene as ImageBiz
import app.image2.ImageUrlBuilder
import app.interaction.clickableHuajia
import com.netease.huajia.R
import com.netease.huajia.R as ResR
import app.theme.AppTheme
import app.image.AppImage as RemoteImage
import app.ui.spacer.LineSpacerPrimary
import com.netease.huajia.route.FeedEditorRouter.AlteVan
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import compose.paddingAllInt as padding
import compose.withAlpha
import kotlin.math.roundToInt
import preview.isInComposePreviewMode

@Composable
fun SearchRecommendGroupList(
    groups: List<AlteVan>,
    onItemClicked: (id: String, name: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list renders nothing at all, not even the title row.
    if (groups.isEmpty()) {
        return
    }
    val configuration = LocalConfiguration.current
    // The screen height in dp becomes the list's maximum height. This gives the LazyColumn a
    // finite upper bound even when its parent measures it with unbounded height.
    val screenHeight = configuration.screenHeightDp.dp

    // The parameter is shadowed, so the caller's modifier is extended rather than replaced, and
    // the caller's modifiers come first in the chain.
    val modifier = modifier.fillMaxWidth().heightIn(max = screenHeight)
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = {
            buildGroupListContent(list = groups, onItemClicked = onItemClicked)
        },
    )
}

private fun LazyListScope.buildGroupListContent(
    list: List<AlteVan>,
    onItemClicked: (id: String, name: String) -> Unit,
) {
    // Separate contentType values mean the lazy list only reuses a composition between items of
    // the same kind, so the title and the group cards never share one.
    item(contentType = "title") {
        HotGroupTitle()
    }
    // Each click lambda captures its own group, so the callback reports the id and name of the
    // card that was tapped.
    items(list, contentType = { "group" }) { group ->
        GroupItem(
            item = group,
            onClick = {
                onItemClicked(group.id, group.name)
            },
        )
    }
}

@Composable
private fun HotGroupTitle() {
    Row (horizontalArrangement = Arrangement.spacedBy(1.dp,), verticalAlignment = Alignment.CenterVertically){
        // Both drawables keep their own colours because the tint is Color.Unspecified.
        Icon(
            painter = painterResource(R.drawable.ic_hot_group_title),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Icon(
            painter = painterResource(ResR.drawable.ic_hot_title_decoration),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}

@Composable
private fun GroupItem(
    item: AlteVan,
    onClick: () -> Unit,
) {
    // The card background fades from left to right, from the primary colour at alpha 0.06 to the
    // same colour at alpha 0.03.
    val bg = Brush.horizontalGradient(
        listOf(
            MaterialTheme.colors.primary.withAlpha(0.06f),
            MaterialTheme.colors.primary.withAlpha(0.03f),
        )
    )
    // Padding is applied last in the chain, so the rounded background and the click area both
    // include the padded border of the card. The item name is passed as the click label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bg, RoundedCornerShape(4.dp))
            .clickableHuajia(label = item.name, debounceMillis = 0L, onClick = onClick)
            .padding(8),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // icon start
        val iconSize = 48.dp
        val cornerRadius = 6.dp
        // The icon URL asks for four times the 48dp display size, so 48 * 4 = 192 for both width
        // and height. A null iconUrl is passed as an empty string.
        val ms = ImageUrlBuilder.buildAvatarUrl(
            item.iconUrl ?: "",
            (iconSize.value * 4).roundToInt(),
            (iconSize.value * 4).roundToInt(),
            ImageBiz.FEED_GROUP_ICON,
            isInComposePreviewMode,
        )
        // The outline uses the same 6dp cornerRadius that is given to the image, so the border
        // follows the image's rounding.
        RemoteImage(
            url = ms,
            width = iconSize,
            height = iconSize,
            modifier = Modifier
                .border(.6.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(cornerRadius)),
            cornerRadius = cornerRadius,
        )
        // icon end
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = item.name/* title*/, color = MaterialTheme.colors.onSurface, style = AppTheme.text.subtitle1
            )
            val followCountText = item.followCountDesc

            // Each count caption counts as visible only when its text is neither null nor empty.
            // When both are missing, the whole count row is skipped.
            val followCountVisibility = !followCountText.isNullOrEmpty()
            val feedCountText=  item.feedCountDesc
            val feedCountVisibility = !feedCountText.isNullOrEmpty()
            if (followCountVisibility!! || feedCountVisibility!!) {
                // count start
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val countStyle = AppTheme.text.caption.copy(
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                    )
                    if (followCountVisibility!!) {
                        // The elvis fallback only satisfies the nullable type, because the
                        // visibility flag has already ruled out null.
                        Text(
                            text = followCountText ?: "",
                            style = countStyle
                        )
                    }
                    // The divider appears only when both captions are shown. If only the follow
                    // text is present, the row holds that text alone with no spacer.
                    if (followCountVisibility!! && feedCountVisibility!!) {
                        LineSpacerPrimary()
                    }
                    if (feedCountVisibility!!) {
                        Text(
                            text = feedCountText ?: "",
                            style = countStyle
                        )
                    }
                }
                // count end
            }
        }
    }

}
