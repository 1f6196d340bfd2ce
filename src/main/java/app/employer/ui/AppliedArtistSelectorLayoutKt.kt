/*
 * Renders an employer's paged list of applicants, with a header, an empty state and one card per
 * applicant, all fed from AppliedArtistSelectorViewModel. Items flow from viewModel.pagingData
 * into LazyPagingItems, and each card turns its generic button callbacks into calls to the
 * top-level callbacks with its own EmployerStationArtist. The header reads counts, tags and the
 * selected tag from the view model and writes a newly chosen tag back before calling refreshList.
 * Separately, ListRefreshEvent values on refreshEvents reload the paging items directly.
 */
package app.employer.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.R as CommonR
import workflow.model.OrderStatus2 as StationApplyResultStatus
import album.SharedInstance as ListRefreshEvent
import app.paging.isLoadCompleted
import com.netease.huajia.R
import app.button2.AppHollowButton as OutlinedActionButton
import app.button2.AppButtonXS as PrimaryActionButton
import app.image.Avatar
import app.image.AppImage as RemoteImage
import app.layout.OneRowWithFixedTrailLayout
import app.ui.layout.PagingLazyColumn
import app.ui.layout.PagingRefreshLayout
import app.ui.spacer.GapSpacer
import app.ui.text.DescriptionText
import app.ui.theme.AppAlpha
import app.theme.AppTheme
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist
import kotlinx.coroutines.flow.filterIsInstance

/** 画师/候选人 */
@Composable
fun AppliedArtistSelectorLayout(
    viewModel: AppliedArtistSelectorViewModel,
    onArtworkClicked: (String, List<Artwork>, Int) -> Unit,
    onContactArtistClicked: (EmployerStationArtist) -> Unit,
    onSelectArtistClicked: (EmployerStationArtist) -> Unit,
    onCandidateClicked: (EmployerStationArtist) -> Unit,
    onPayClicked: (EmployerStationArtist) -> Unit,
    onArtistInfoBarClicked: (String) -> Unit,
) {
    // The same LazyPagingItems instance feeds the refresh effect below, the empty-state check and
    // PagingLazyColumn, so all three see one load state and item count.
    val artists = viewModel.pagingData.collectAsLazyPagingItems()
    // 监听刷新事件，强制刷新列表
    LaunchedEffect(Unit) {
        // 对刷新事件进行过滤，避免其他事件的干扰
        viewModel.refreshEvents.filterIsInstance<ListRefreshEvent>().collect {
            // The effect is keyed on Unit, so it starts once when this layout enters composition
            // and keeps collecting until it leaves. Events of other types on refreshEvents pass
            // through the filter without reloading the list.
            artists.refresh()
        }
    }
    // Only the Column below is passed as content, so the empty page and the list share whatever
    // wrapping PagingRefreshLayout applies to artists.
    PagingRefreshLayout(
        pagingItems = artists,
        refreshEnabled = false,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both conditions are needed: a zero count alone is also true before the first page
            // arrives, and an empty page there would flash before data loads.
            val showEmptyPage = isLoadCompleted(artists.loadState) && artists.itemCount == 0
            // When empty, the list is only width-filling rather than size-filling, which leaves
            // vertical room in the Column for the weighted EmptyPage below. In both cases the
            // header is passed in, so the tag selector stays reachable and a different tag can
            // still be picked when nothing is listed.
            PagingLazyColumn(
                Modifier
                    .nestedScroll(rememberNestedScrollInteropConnection())
                    .then(if (showEmptyPage) Modifier.fillMaxWidth() else Modifier.fillMaxSize())
                    .background(MaterialTheme.colors.background),
                artists,
                1,
                headerContent = {
                    ListHeaderItem(viewModel)
                },
            ) { _, data ->
                AppliedArtistItem(
                    artist = data,
                    onArtworksClick = { artworks, index ->
                        onArtworkClicked(data.detail.uid, artworks, index)
                    },
                    onContact = { onContactArtistClicked(data) },
                    onPrimary = { onSelectArtistClicked(data) },
                    onSecondary = { onCandidateClicked(data) },
                    onTertiary = { onPayClicked(data) },
                    onQuaternary = { onArtistInfoBarClicked(data.detail.uid) },
                )
            }
            // weight(1f) gives EmptyPage whatever height the list leaves unused in the Column, and
            // its Center arrangement places the placeholder in the middle of that space.
            if (showEmptyPage) {
                EmptyPage(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Centred placeholder image and message, shown in place of applicant cards. Its size and position
 * come only from the modifier the caller passes in.
 */
@Composable
private fun EmptyPage(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(CommonR.drawable.empty_placeholder),
            contentDescription = null,
            modifier = Modifier.size(46.dp, 39.dp),
        )
        Text(
            text = stringResource(R.string.applied_artist_empty),
            modifier = Modifier.padding(top = 14.dp),
            color = MaterialTheme.colors.onBackground.copy(alpha = AppAlpha.high),
            style = AppTheme.text.body2,
        )
    }
}

/**
 * Builds the list header: a banner, a title row with two optional counters, and the tag selector.
 * Choosing a different tag writes it into the view model and requests a list refresh.
 */
@Composable
private fun ListHeaderItem(viewModel: AppliedArtistSelectorViewModel) {
    Column {
        // The background is applied after the padding, so only the inner area is painted with the
        // surface colour and the 2dp top and 8dp bottom strips keep the colour behind the list.
        Box(
            modifier = Modifier
                .height(70.dp)
                .fillMaxWidth()
                .padding(top = 2.dp, bottom = 8.dp)
                .background(MaterialTheme.colors.surface),
            contentAlignment = Alignment.CenterStart,
        ) {
            Image(
                painter = painterResource(R.drawable.applied_artist_header_bg),
                contentDescription = null,
                modifier = Modifier
                    .size(108.dp, 70.dp)
                    .align(Alignment.BottomStart),
                contentScale = ContentScale.Crop,
            )
            // The 62dp start padding puts the title and subtitle to the right of the banner's left
            // edge. Each line is cut to one line with an ellipsis.
            Row(
                modifier = Modifier.padding(start = 62.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.applied_artist_header_title),
                        color = MaterialTheme.colors.onBackground,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.body2,
                    )
                    Text(
                        text = stringResource(R.string.applied_artist_header_subtitle),
                        modifier = Modifier.padding(top = 4.dp),
                        color = MaterialTheme.colors.onBackground.copy(alpha = AppAlpha.medium),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
        // In this row the weighted badge Box takes up all leftover width, which pushes the notice
        // counter to the end edge. If the badge is hidden, nothing takes up that space, so the
        // notice sits right after the title.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(start = 16.dp, top = 16.dp, end = 20.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.applied_artist_list_title),
                color = MaterialTheme.colors.onBackground,
                style = AppTheme.text.subtitle1,
            )
            // A count of zero or less hides the badge and its spacer entirely rather than showing
            // 0.
            val badgeCount = viewModel.totalCount.value
            if (badgeCount > 0) {
                Box(modifier = Modifier.weight(1f)) {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 0.dp)
                            .background(
                                AppTheme.colors.secondary,
                                RoundedCornerShape(8.dp, 8.dp, 8.dp, 0.dp),
                            ),
                    ) {
                        Text(
                            text = stringResource(R.string.applied_artist_badge_count, badgeCount),
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 0.dp),
                            color = MaterialTheme.colors.onPrimary,
                            style = AppTheme.text.caption,
                        )
                    }
                }
            }
            // The notice counter follows the same rule: it only appears for counts above zero.
            val noticeCount = viewModel.appliedCount.value
            if (noticeCount > 0) {
                Box(
                    modifier = Modifier.padding(start = 8.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.applied_artist_notice_icon),
                        contentDescription = null,
                        tint = Color.Unspecified,
                    )
                    // The 18dp start padding leaves room for the icon drawn underneath in the same
                    // Box, so the text follows the icon instead of covering it.
                    Text(
                        text = stringResource(R.string.applied_artist_notice_count, noticeCount),
                        modifier = Modifier.padding(start = 18.dp),
                        color = MaterialTheme.colors.primary,
                        style = AppTheme.text.subtitle2,
                    )
                }
            }
        }
        // Both values are read during composition, so the selector is redrawn with whatever tags
        // and selection the view model holds at that time.
        val tags = viewModel.artistTags.value
        val selectedTag = viewModel.selectedTag.value

        // The click handler reads selectedTag again at click time rather than using the
        // selectedTag captured above. Tags are compared by type only: with type A selected,
        // tapping A again does nothing, and tapping B stores B and refreshes. A null current tag
        // always accepts the first choice.
        tagSelector(
            tags,
            selectedTag,
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface),
        ) { newTag ->
            val currentTag = viewModel.selectedTag.value
            // 只有在标签改变时才刷新
            if (currentTag == null || newTag.type != currentTag.type) {
                // The tag is stored before refreshList is called, so anything refreshList reads
                // from selectedTag already holds the new tag.
                viewModel.selectedTag.value = newTag
                viewModel.refreshList()
            }
        }
    }
}

/**
 * One applicant card. The caller maps its four generic callbacks: onPrimary to select, onSecondary
 * to candidate, onTertiary to pay and onQuaternary to the info bar. onSecondary is accepted but
 * never invoked inside this card.
 */
@Composable
private fun AppliedArtistItem(
    artist: EmployerStationArtist,
    onArtworksClick: (List<Artwork>, Int) -> Unit,
    onContact: () -> Unit,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    onTertiary: () -> Unit,
    onQuaternary: () -> Unit,
) {
    // The Column pads only start and top. Each child adds its own 16dp end padding, so the artwork
    // row can scroll right up to the edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(start = 16.dp, top = 16.dp),
    ) {
        Box(modifier = Modifier.padding(end = 16.dp)) {
            // The whole info bar, with avatar, name and arrow, is one click target that reports
            // the artist's uid through onQuaternary. The name is cut with an ellipsis so the arrow
            // keeps its place.
            OneRowWithFixedTrailLayout(
                modifier = Modifier.clickable { onQuaternary() },
                contentStart = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Avatar(
                            artist.detail.avatar,
                            32.dp,
                            Modifier.align(Alignment.CenterVertically),
                        )
                        Text(
                            text = artist.detail.name,
                            modifier = Modifier.padding(start = 8.dp),
                            color = MaterialTheme.colors.onBackground,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.subtitle2,
                        )
                    }
                },
                contentStartTrail = {
                    Spacer(modifier = Modifier.width(8.dp))
                },
                contentEnd = {
                    Icon(
                        painter = painterResource(CommonR.drawable.arrow_right),
                        contentDescription = null,
                        tint = Color.Unspecified,
                    )
                },
            )
            // The invited tag shares the Box with the info bar and is drawn over it, pushed 23dp
            // down from the Box's top.
            if (artist.isInvited) {
                Box(
                    modifier = Modifier.padding(top = 23.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(CommonR.drawable.tag_background),
                        contentDescription = "",
                        modifier = Modifier,
                        tint = Color.Unspecified,
                    )
                    Text(
                        text = stringResource(R.string.applied_artist_tag),
                        color = MaterialTheme.colors.surface,
                        style = AppTheme.text.overline,
                    )
                }
            }
        }
        GapSpacer()

        // A null applyDesc is shown as empty text instead of skipping the description slot.
        DescriptionText(
            Modifier.padding(end = 16.dp),
            artist.applyDesc ?: "",
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.body2,
        )

        // A null artwork list is treated like an empty one, and in both cases the image row is
        // left out completely.
        val artworks = artist.detail.detailShowArtworks ?: emptyList()
        if (artworks.isNotEmpty()) {
            // contentPadding instead of padding keeps a 16dp gap after the last image while
            // letting images scroll under the right edge.
            LazyRow(
                modifier = Modifier.padding(top = 16.dp),
                contentPadding = PaddingValues(end = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                val imageSize = 109.dp
                // Each image passes the whole list plus its own index. Tapping the third of five
                // images gives (artworks, 2), which the parent forwards with the artist's uid.
                items(artworks.size) { index ->
                    RemoteImage(
                        url = artworks[index].fileUrl,
                        width = imageSize,
                        height = imageSize,
                        modifier = Modifier.clickable { onArtworksClick(artworks, index) },
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = buildAnnotatedString {
                        // The price is built from three spans: a prefix in subtitle1 style, the
                        // priceCny text, and the unit string in a faded body2 style. All three sit
                        // inside the Text's h6 style and secondary colour.
                        withStyle(AppTheme.text.subtitle1.toSpanStyle()) {
                            append("\u00a5")
                        }
                        append(artist.priceCny.toString())
                        withStyle(
                            MaterialTheme.typography.body2.copy(
                                color = MaterialTheme.colors.onBackground.copy(alpha = AppAlpha.medium),
                            ).toSpanStyle()
                        ) {
                            append(stringResource(R.string.price_unit))
                        }
                    },
                    color = AppTheme.colors.secondary,
                    style = AppTheme.text.h6,
                )
                Row(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .background(MaterialTheme.colors.background, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Only expectDays is coloured secondary. The literal text before and after it
                    // takes the faded caption colour set on the Text.
                    Text(
                        text = buildAnnotatedString {
                            append("\u7528\u65f6")
                            withStyle(SpanStyle(color = AppTheme.colors.secondary)) {
                                append(artist.expectDays.toString())
                            }
                            append("\u5929")
                        },
                        color = MaterialTheme.colors.onBackground.copy(alpha = AppAlpha.low),
                        style = AppTheme.text.caption,
                    )
                }
            }
            // The contact button is always enabled. The second button's label, action and enabled
            // state come from the branches below.
            Row {
                OutlinedActionButton(
                    text = "\u8054\u7cfb\u753b\u5e08",
                    onClick = { onContact() },
                )
                GapSpacer(false)
                val isWaitToPay = artist.orderStatus == StationApplyResultStatus.WAIT_TO_PAY
                val buttonTextRes: Int
                val onButtonClick: () -> Unit
                val buttonEnabled: Boolean
                // isWaitToPay only matters once the artist is chosen. A chosen artist in
                // WAIT_TO_PAY shows pay and calls onTertiary. A chosen artist in any other status
                // shows a disabled label with a no-op action. An unchosen artist always shows
                // select and calls onPrimary, whatever the order status.
                if (artist.isChoice) {
                    if (isWaitToPay) {
                        buttonTextRes = R.string.pay
                        onButtonClick = onTertiary
                        buttonEnabled = true
                    } else {
                        buttonTextRes = R.string.artist_selected
                        onButtonClick = {}
                        buttonEnabled = false
                    }
                } else {
                    buttonTextRes = R.string.select_artist
                    onButtonClick = onPrimary
                    buttonEnabled = true
                }
                // Wrapping the call in a lambda keeps onClick a fixed shape while onButtonClick
                // varies by branch. In the disabled branch the no-op is still passed in.
                PrimaryActionButton(
                    text = stringResource(buttonTextRes),
                    enabled = buttonEnabled,
                    onClick = { onButtonClick() },
                )
            }
        }

        // A 1dp divider drawn with the background colour. It inherits the Column's 16dp start
        // inset and adds its own 16dp end inset, so it does not touch either edge.
        Spacer(
            modifier = Modifier
                .padding(top = 16.dp, end = 16.dp)
                .fillMaxWidth()
                .height(1.dp)
                .background(MaterialTheme.colors.background),
        )
    }
}
