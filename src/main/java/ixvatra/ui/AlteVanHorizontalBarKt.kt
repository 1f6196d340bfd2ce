/*
 * Shows a horizontally scrolling row of group cards with a management button always placed after
 * the last card. The caller owns the selection: it passes the list and the currently selected
 * entry, and gets back through onGroupClicked either the tapped entry or null when the already
 * selected card is tapped again. AlteVanHorizontalBar holds the scroll state and re-scrolls when
 * the selection changes. populateLazyRow and populateGroupItem build the row's items and work out
 * each card's selected flag by comparing ids.
 */
package ixvatra.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.scroll.disallowParentInterceptOnHorizontalScroll
import app.theme.AppTheme
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.R
import kotlin.math.roundToInt

/**
 * Used as both the box and thumbnail size of every card and of the add button, so all items line
 * up; the image request asks for four times this value, 58 * 4 = 232 pixels per side.
 */
private val ItemSize = 58.dp
private val CornerRadius = 6.dp

/**
 * Uses the same layout as AlteVanCard (12dp vertical padding, an ItemSize box, a 4dp spacer, then
 * a caption), so the trailing button has the height and baseline of the cards.
 */
@Composable
private fun AddGroupButton(onAddClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .clickableHuajia(label = "圈子管理按钮", onClick = onAddClicked)
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(ItemSize)
                .border(1.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(CornerRadius))
                .background(AppTheme.colors.surface, RoundedCornerShape(CornerRadius)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_feed_group_add),
                null,
                modifier = Modifier.size(24.dp),
                tint = AppTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary)
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.feed_group_add),
            color = AppTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
    }
}

/**
 * The border and the label switch to the primary color when isSelected is true; otherwise they use
 * the same faint border and secondary text as the add button.
 */
@Composable
private fun AlteVanCard(group: FeedEditorRouter.AlteVan, isSelected: Boolean, onCardClicked: () -> Unit) {
    Column(
        modifier = Modifier.clickableHuajia(label = "圈子卡片", onClick = onCardClicked).padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.border(
                1.dp,
                if (isSelected) AppTheme.colors.primary else AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                RoundedCornerShape(CornerRadius)
            )
        ) {
            Thumbnail(
                ImageUrlBuilder.buildUrl(
                    url = group.iconUrl ?: "",
                    width = (ItemSize.value * 4).roundToInt(),
                    height = (ItemSize.value * 4).roundToInt(),
                    scene = LoadingScene.FEED_GROUP_ICON
                ),
                width = ItemSize,
                defaultHeight = ItemSize,
                cornerRadius = CornerRadius
            )
            if (isSelected) {
                // Offsetting the badge 3dp right and down from the bottom-end corner makes it sit
                // partly outside the card border.
                Icon(
                    painter = painterResource(R.drawable.ic_feed_group_selected),
                    null,
                    modifier = Modifier.size(16.dp).align(Alignment.BottomEnd).offset(3.dp, 3.dp),
                    tint = Color.White
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = group.name,
            color = if (isSelected) AppTheme.colors.primary else AppTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption
        )
    }
}

/**
 * group is the current selection and may be null, meaning nothing is selected; selection changes
 * flow out only through onGroupClicked and come back in as a new group value.
 */
@Composable
fun AlteVanHorizontalBar(
    groups: List<FeedEditorRouter.AlteVan>,
    group: FeedEditorRouter.AlteVan?,
    onGroupClicked: (FeedEditorRouter.AlteVan?) -> Unit,
    onAddClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val listState = rememberLazyListState()

    // Scroll to the selected group whenever the selection changes
    LaunchedEffect(group) {
        // Nothing is scrolled when there is no selection. A selection whose id is not in groups
        // gives indexOfFirst = -1 and is skipped too. The effect is keyed on group only, so a
        // change to groups alone does not re-scroll.
        if (group == null) return@LaunchedEffect
        val selectedIndex = groups.indexOfFirst { it.id == group.id }
        if (selectedIndex >= 0) listState.animateScrollToItem(selectedIndex)
    }

    // The 12dp content padding leaves space at both ends, and spacedBy puts 12dp between every
    // pair of items, including the last card and the add button.
    LazyRow(
        modifier = modifier.fillMaxWidth().disallowParentInterceptOnHorizontalScroll(listState),
        state = listState,
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        populateLazyRow(
            list = groups,
            group = group,
            onGroupClicked = onGroupClicked,
            onAddClicked = onAddClicked,
            lazyListScope = this
        )
    }
}

/**
 * Emits one card per list entry in list order, then the add button once; with an empty list the
 * row holds only the button.
 */
private fun populateLazyRow(
    list: List<FeedEditorRouter.AlteVan>,
    group: FeedEditorRouter.AlteVan?,
    onGroupClicked: (FeedEditorRouter.AlteVan?) -> Unit,
    onAddClicked: () -> Unit,
    lazyListScope: LazyListScope
) {
    // Items are keyed by group id, so ids must be unique within the list; equal keys are rejected
    // by LazyRow. Keying by id keeps each card's state with its group when the list is reordered.
    lazyListScope.items(
        count = list.size,
        key = { i -> getItemKey(list, i) }
    ) { i ->
        populateGroupItem(list, group, onGroupClicked, this, i)
    }
    lazyListScope.item(contentType = "add_button") {
        AddGroupButton(onAddClicked = onAddClicked)
    }
}

private fun getItemKey(list: List<FeedEditorRouter.AlteVan>, i: Int) = list[i].id

/**
 * A card counts as selected when its id equals the selected group's id, so the match does not
 * depend on it being the same object.
 */
@Composable
private fun populateGroupItem(list: List<FeedEditorRouter.AlteVan>, group: FeedEditorRouter.AlteVan?, onGroupClicked: (FeedEditorRouter.AlteVan?) -> Unit, itemScope: LazyItemScope, i: Int) {
    val item = list[i]
    val isSelected = item.id == group?.id
    // Tapping an unselected card reports that card; tapping the selected one reports null. For
    // example, with B selected, tapping A sends A and tapping B sends null.
    AlteVanCard(item, isSelected) { onGroupClicked(if (isSelected) null else item) }
}
