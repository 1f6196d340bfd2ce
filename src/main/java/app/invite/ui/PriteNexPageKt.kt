/*
 * Shows a paged list of published informs taken from the view model's informState, with a guide
 * page drawn over it when the list is empty. PriteNexPage collects the paging flow into
 * LazyPagingItems and listens for refresh events. On each event it reloads the list and scrolls
 * back to the top. Each row is a PriteNexListItem whose trailing slot is InformItemBottomBar, and
 * a footer handles load-more state. GuidePage stacks a full-width image and GuideItem cards in a
 * scrolling area above a publish button that stays at the bottom.
 */
package app.invite.ui

import audit2.AuditStatus
import app.button2.AppButtonLarge
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.R.string as InformStrings
import app.inform.skin.dividerColor
import app.invite.ProjectDemanderBridgeViewModel
import app.invite.PriteNexState
import com.netease.huajia.R.string as StringRes
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.res2.DrawableRes
import app.text.TimeFormatter
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.ui.spacer.FilledWeakSpacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.netease.huajia.project_invite.model.PublishedInformsPayload
import compose.withAlpha
import app.audit.tip.AuditStatusTipBlock
import inform.ui.PriteNexListItem
import kotlinx.coroutines.flow.filterIsInstance
import kotlin.math.roundToInt

/**
 * onInformItemClicked is wired to each row's click. onPublished is only reached through
 * GuidePage's button.
 */
@Composable
fun PriteNexPage(
    viewModel: ProjectDemanderBridgeViewModel,

    onPublished: () -> Unit,
    onInformItemClicked: (PublishedInformsPayload.Inform) -> Unit
) {
    val state = viewModel.informState
    val listState = rememberLazyListState()
    // The rows, the footer and the empty check below all read this same LazyPagingItems, so one
    // refresh updates all of them.
    val items = state.informs.collectAsLazyPagingItems()

    // Keyed on Unit, so one collector starts when the page enters composition and runs until it
    // leaves. filterIsInstance drops every event that is not a RefreshSignal.
    LaunchedEffect(Unit) {
        state.refreshEvents
            .filterIsInstance<PriteNexState.RefreshSignal>()
            .collect {
                items.refresh()
                // After refresh() is requested, scrolling to index 0 puts the viewport at the
                // start of the reloaded list instead of at the old offset.
                listState.scrollToItem(0)
            }
    }


    ListPageLoader(
        items = items,
        content = {
            Box(
                Modifier
                    .fillMaxSize()
            ) {
                LazyColumn(
                    Modifier
                        .fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = {
                        items(
                            count = items.itemCount,
                            key = { index -> items.peek(index)!!.pagingItemId },
                            contentType = { "priteNex" },
                            itemContent = { index ->
                                val inform = items[index]!!
                                PriteNexListItem(
                                    title = inform.title,
                                    skin = state.skin.value,
                                    timeSec = inform.openInvitedTsSeconds,
                                    subtitle = inform.countRange,
                                    onClick = { onInformItemClicked(inform) },
                                    trailing = {
                                        InformItemBottomBar(
                                            skin = state.skin.value,
                                            lastTs = inform.lastTsSeconds,
                                            pageViewCount = inform.pageViewCount,
                                            auditStatus = inform.auditStatus,
                                            auditReason = inform.auditReason.orEmpty(),
                                            isEdited = inform.isEdited
                                        )
                                    }
                                )
                            }
                        )

                        if (items.itemCount > 0) {
                            // The footer with load-more progress or retry is added only when at
                            // least one row exists, so an empty list shows no footer.
                            item(contentType = "footer") {
                                LazyVerticalFooterItem(
                                    loadState = items.loadState,
                                    performRetry = { items.retry() },
                                )
                            }
                        }
                    }
                )
                // GuidePage is drawn over the LazyColumn in the same Box. It appears only when the
                // list is empty and the refresh load has reached the end of pagination, so it
                // stays hidden while the first load is running.
                if (items.itemCount == 0 && items.loadState.refresh.endOfPaginationReached) GuidePage(
                    state.extra.value,
                    onPublished
                )
            }
        }
    )

}

/**
 * Draws nothing when lastTs, pageViewCount and auditStatus are all null; isEdited or auditReason
 * alone never shows the bar. Otherwise it draws a 0.5dp divider with 12dp above and below, then
 * the time and count row, then the audit tip.
 */
@Composable
private fun InformItemBottomBar(
    skin: PriteNexSkin?,
    lastTs: Long?,
    pageViewCount: Int?,
    auditStatus: AuditStatus?,
    auditReason: String,
    isEdited: Boolean
) {
    if (lastTs != null || pageViewCount != null || auditStatus != null) {
        Spacer(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 12.dp)
                .height(0.5.dp)
                .background(skin.dividerColor)
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            if (lastTs != null) {
                // lastTs is in seconds and is scaled to milliseconds for the formatter, e.g.
                // 1_700_000_000 becomes 1_700_000_000_000. The appended suffix resource is chosen
                // by isEdited.
                Text(
                    text = TimeFormatter.formatDateTime(
                        tsMillis = lastTs * 1000,
                        hideLeadingZero = false,
                        showSeconds = true,
                        hideSameYear = true
                    ) + stringResource(if (isEdited) InformStrings.edited_suffix else InformStrings.published_suffix),
                    style = AppTheme.text.caption,
                    color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                )
            }
            if (pageViewCount != null) {
                // weight(1f) gives this row all width left after the time text, and End
                // arrangement pushes the icon and number to the right edge. This holds even when
                // there is no timestamp.
                Row(
                    Modifier.weight(1f),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Holds the onSurface color at tertiary alpha, used for both the icon tint and
                    // the count text.
                    val alpha = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
                    Icon(
                        painter = painterResource(DrawableRes.ic_view_count),
                        contentDescription = null,
                        tint = alpha,
                        modifier = Modifier.size(14.dp)
                    )
                    Text(
                        text = "$pageViewCount",
                        color = alpha,
                        style = AppTheme.text.caption
                    )
                }
            }
        }
        // auditStatus may be null here when only the time or the count opened the bar. The second
        // argument is always passed as null.
        AuditStatusTipBlock(auditStatus, null, auditReason)
    }
}


// Guide shown over the list while there are no informs yet
@Composable
private fun GuidePage(extra: PublishedInformsPayload.Extra?, onPublished: () -> Unit) {
    // The width comes from the device configuration, not from parent constraints, so the image
    // always spans the full screen width.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    // Width-to-height ratio of the guide image
    val imgRatio = 3.3482144f
    Column(
        Modifier
            .fillMaxSize()
    ) {
        // weight(1f) gives this column all height left after the button box, and it scrolls on its
        // own, so the publish button stays pinned below it.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // Height follows from the ratio, e.g. a 360dp screen gives 360 / 3.3482144 ≈ 107.5dp.
            val imageHeight = screenWidthDp / imgRatio
            // The image is requested at four times its dp size, e.g. 1440 by 430 for a 360dp
            // screen (4 × 107.52 rounds to 430). It is laid out at the dp size with imageHeight as
            // its default height. isSystemInDarkMode picks the light or dark variant.
            Thumbnail(
                ImageUrlBuilder.buildUrlWithQuality(
                    if (isSystemInDarkMode()) "https://images.example/file/694a71fa9279617dad53786dl8x0avP007"
                    else "https://images.example/file/694a71b9055345125c39d62cUcqRSg4c07",
                    width = (screenWidthDp.value * 4).roundToInt(),
                    height = (4 * imageHeight.value).roundToInt(),
                    scene = LoadingScene.OBVIZO_GUIDE
                ), width = screenWidthDp, defaultHeight = imageHeight, cornerRadius = 0.dp
            )
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // A null extra or a null tableList adds no guide items, leaving only the image and
                // the button.
                extra?.tableList?.forEach {
                    GuideItem(title = it.title, list = it.contentList.map { it.content })
                }
            }

        }
        FilledWeakSpacer()
        Box(
            Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // Uses the same onPublished callback that was passed into PriteNexPage.
            AppButtonLarge(
                text = stringResource(StringRes.publish_inform),
                onClick = onPublished)
        }
    }

}

@Composable
private fun GuideItem(
    title: String,
    list: List<String>
) {
    // The first padding is a margin outside the rounded background, and the second is inner
    // spacing inside it. Swapping their order would put the margin inside the card.
    Column(Modifier.padding(horizontal = 12.dp, vertical = 0.dp)
        .background(AppTheme.colors.background, RoundedCornerShape(8.dp))
        .padding(horizontal = 12.dp, vertical = 16.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .width(3.dp)
                    .height(14.dp)
                    .background(AppTheme.colors.primary, RoundedCornerShape(1.5.dp))
            )
            Text(
                text = title,
                style = AppTheme.text.subtitle1,
                color = AppTheme.colors.onSurface
            )
        }
        // A 1dp line at 10% primary alpha separates the title row from the bullet list, with 12dp
        // above and 8dp below.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 8.dp)
                .height(1.dp)
                .background(AppTheme.colors.primary.withAlpha(0.1f))
        )
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            list.forEach {
                // The bullet row and the real text overlap in one Box. The bullet sits at the
                // top-left, and the text is shifted right by textStart so every wrapped line stays
                // beside the bullet, not under it.
                Box {
                    val bulletSize = 4.dp
                    val bulletPadding = 8.dp
                    // 2 × 8dp + 4dp = 20dp, the full width of the padded bullet box, so the text
                    // starts exactly where the bullet's right padding ends.
                    val textStart = 2 * bulletPadding + bulletSize
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            Modifier
                                .padding(bulletPadding)
                                .size(bulletSize)
                                .background(AppTheme.colors.onSurface, CircleShape)
                        )
                        // Invisible character centres the bullet on the first text line
                        ContentText("占", Modifier.alpha(0f))
                    }
                    ContentText(
                        it,
                        Modifier.padding(start = textStart)
                    )
                }
            }
        }
    }
}

@Composable
private fun ContentText(text: String, modifier: Modifier = Modifier) {
    // The fixed 23sp line height is shared by the hidden single character and the visible text, so
    // the bullet row is one line tall and lines up with the first visible line.
    Text(
        text = text,
        lineHeight = 23.sp,
        style = AppTheme.text.body2,
        color = AppTheme.colors.onSurface,
        modifier = modifier
    )
}
