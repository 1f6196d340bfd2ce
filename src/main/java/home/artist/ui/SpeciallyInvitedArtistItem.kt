/*
 * Renders one artist card in Compose: a cover artwork with a row of smaller artwork thumbnails,
 * and below it an avatar, name, follow button and optional introduction.
 * SpeciallyInvitedArtistItem stacks ArtworksBlock and UserInfoBlock in a ConstraintLayout, using
 * negative margins so the user info overlaps the bottom of the cover. Both blocks shift their
 * vertical offsets by getAvatarBadgeOffset, which derives from itemSize. Follow state is read from
 * UserRepository.followStatusFlow and falls back to the artist's own followStatus.
 */
package home.artist.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.category.ListPage
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.artwork.Artwork
import follow.FollowButtonSmall
import follow.toFollowStatus
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.repository2.UserRepository
import com.netease.huajia.R
import app.route.PelnoVelLauncher
import app.theme.AppTheme
import app.text2.UserName
import com.netease.huajia.artists.model.Artist.Companion.toBasicUser
import compose.paddingAllInt
import utils.pxToDp
import app.image.Avatar
import app.image.Thumbnail

/**
 * Avatar size, which also feeds getAvatarBadgeOffset, so changing it moves the avatar row, the
 * name row and the introduction together.
 */
private val itemSize = 48.dp

@Composable
fun SpeciallyInvitedArtistItem(
    artist: Artist,
    isSelf: Boolean,
    onArtworkClicked: (Int) -> Unit,
    modifier: Modifier = Modifier,
    onNameClicked: ((String) -> Unit)? = null,
    onBadgeClicked: (() -> Unit)? = null,
    onClicked: () -> Unit,
    onAvatarClicked: (() -> Unit)? = null,
) {
    // The whole card is clickable through onClicked. Artwork, avatar and name taps each have their
    // own handlers inside it.
    ConstraintLayout(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface, androidx.compose.material.MaterialTheme.shapes.medium)
            .clickable(onClick = onClicked)
    ) {
        val artworksRef = createRef()
        val userInfoRef = createRef()

        ArtworksBlock(
            artworks = artist.showArtworks,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(artworksRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            onArtworkClicked = onArtworkClicked,
        )

        UserInfoBlock(
            artist = artist,
            isSelf = isSelf,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(userInfoRef) {
                    // With itemSize at 48.dp the badge offset is 6.dp, so the margin is -26.dp and
                    // the avatar row overlaps the bottom 26.dp of the artwork block.
                    top.linkTo(artworksRef.bottom, margin = (-20).dp - getAvatarBadgeOffset())
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Width comes from the start and end links rather than from content, so
                    // fillMaxWidth on the modifier does not decide the final width.
                    width = Dimension.fillToConstraints
                }
                .padding(0.dp, 0.dp, 0.dp, 16.dp),
            onNameClicked = onNameClicked,
            onBadgeClicked = onBadgeClicked,
            onAvatarClicked = onAvatarClicked,
        )
    }
}

@Composable
private fun UserInfoBlock(
    artist: Artist,
    isSelf: Boolean,
    modifier: Modifier = Modifier,
    onNameClicked: ((String) -> Unit)? = null,
    onBadgeClicked: (() -> Unit)? = null,
    onAvatarClicked: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    ConstraintLayout(modifier = modifier) {
        val avatarRef = createRef()
        val introductionRef = createRef()
        val avatarMargin = 12.dp

        Box(
            modifier = Modifier.constrainAs(avatarRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start, margin = 0.dp)
                // The end margin keeps the avatar box 12.dp short of the right edge, mirroring the
                // 12.dp start spacing given to the avatar itself.
                end.linkTo(parent.end, margin = avatarMargin)
                width = Dimension.fillToConstraints
            }
        ) {
            Avatar(
                url = artist.avatar,
                size = itemSize,
                modifier = if (onAvatarClicked != null) {
                    Modifier.clickableHuajia(label = "avatar", onClick = onAvatarClicked)
                } else {
                    Modifier
                },
                spacePadding = PaddingValues(start = avatarMargin),
                frameBackgroundUrl = artist.avatarFrame,
                withFrame = true,
            )

            // The start padding of 54.dp + 12.dp = 66.dp places the name past the avatar. The top
            // padding of 24.dp + 6.dp = 30.dp puts the name row below the part of the avatar that
            // overlaps the artwork.
            Row(
                modifier = Modifier.padding(
                    start = 54.dp + avatarMargin,
                    top = 24.dp + getAvatarBadgeOffset()
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                UserName(
                    text = AnnotatedString(artist.name),
                    user = artist.toBasicUser(),
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.weight(1f),
                    onNameClick = onNameClicked?.let { { it(artist.id) } },
                    onVipClick = onBadgeClicked,
                )

                // The user's own card shows no follow button, and it then does not collect the
                // follow status flow.
                if (!isSelf) {
                    val followStates = UserRepository.followStatusFlow.collectAsState(initial = emptyMap())
                    // derivedStateOf is keyed by the artist's id and own follow status, so a slot
                    // reused for another artist reads that artist's state.
                    val followStatus by remember(artist.id, artist.followStatus) {
                        derivedStateOf {
                            // A repository entry for this id takes priority over the status in the
                            // artist model. If both are null, followStatus is null and no button
                            // is drawn.
                            followStates.value[artist.id]?.followStatus ?: artist.followStatus
                        }
                    }
                    // The click does not change state here; it passes the current status to
                    // PelnoVelLauncher with ListPage.HOME_ARTIST. Any updated status returns
                    // through UserRepository.followStatusFlow.
                    followStatus?.let { status ->
                        FollowButtonSmall(
                            status = status.toFollowStatus(),
                            onClicked = {
                                PelnoVelLauncher.launch(
                                    context,
                                    PelnoVelLauncher.PelnoVelArgs.createFollowing(
                                        artist.id,
                                        status,
                                        true,
                                        ListPage.HOME_ARTIST
                                    )
                                )
                            }
                        )
                    }
                }
            }
        }

        // The introduction bubble appears only for a non-null, non-empty intro. This check is what
        // lets artist.intro!! below avoid a null.
        if (!artist.intro.isNullOrEmpty()) {
            Box(
                modifier = Modifier
                    .padding(horizontal = 6.dp, vertical = 0.dp)
                    .constrainAs(introductionRef) {
                        // A margin of -4.dp - 6.dp = -10.dp pulls the bubble up under the avatar
                        // row.
                        top.linkTo(avatarRef.bottom, margin = (-4).dp - getAvatarBadgeOffset())
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }
            ) {
                // The fixed-size background image sits behind the text. The text's 16.dp top
                // padding places its first line below the image's top edge.
                Image(
                    painter = painterResource(R.drawable.bg_artist_introduction),
                    contentDescription = null,
                    modifier = Modifier.size(157.dp, 31.dp)
                )
                // Long introductions are cut to two lines with an ellipsis.
                Text(
                    text = artist.intro!!,
                    modifier = Modifier.padding(6.dp, 16.dp, 6.dp, 0.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTheme.text.caption,
                )
            }
        }
    }
}

@Composable
private fun ArtworksBlock(
    artworks: List<Artwork>,
    modifier: Modifier = Modifier,
    onArtworkClicked: (Int) -> Unit
) {
    // Holds the measured width in pixels and is 0 until the first onSizeChanged callback. Each
    // size change recomposes the block.
    var blockWidth by remember { mutableIntStateOf(0) }

    Box(
        modifier = modifier.onSizeChanged {
            blockWidth = it.width
        }
    ) {
        // Only the first artwork becomes the cover, and a click on it reports index 0. An empty
        // list draws no cover and no thumbnails.
        artworks.firstOrNull()?.let { artwork ->
            // The cover image can only be sized once the block width is known
            if (blockWidth != 0) {
                val shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
                Thumbnail(
                    url = artwork.fileUrl,
                    loadingScene = LoadingScene.ARTIST_WORK_ITEM,
                    width = pxToDp(blockWidth),
                    defaultHeight = pxToDp(blockWidth / 1.17f),
                    modifier = Modifier
                        .clip(shape)
                        .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), shape)
                        .clickable { onArtworkClicked(0) },
                    cornerRadius = 0.dp,
                    loadingAlignment = Alignment.TopCenter,
                )
            }
        }

        // Extra thumbnails appear only when there is more than one artwork. They are aligned to
        // the bottom-right corner on top of the cover.
        if (artworks.size > 1) {
            val thumbnailSize = 40.dp
            Row(
                modifier = Modifier
                    .paddingAllInt(8)
                    .align(Alignment.BottomEnd),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Thumbnails start at index 1 because index 0 is the cover. Each click reports
                // that artwork's own index to onArtworkClicked.
                for (index in 1 until artworks.size) {
                    artworks.getOrNull(index)?.let { artwork ->
                        Box(
                            modifier = Modifier
                                .size(42.dp)
                                .clickable { onArtworkClicked(index) }
                                .border(
                                    1.dp,
                                    AppTheme.colors.onBackground.copy(alpha = 0.15f),
                                    RoundedCornerShape(2.dp)
                                )
                                .padding(1.dp)
                        ) {
                            Thumbnail(
                                url = artwork.fileUrl,
                                loadingScene = LoadingScene.ARTIST_WORK_ITEM,
                                width = thumbnailSize,
                                defaultHeight = thumbnailSize,
                                cornerRadius = 1.43.dp,
                                loadingAlignment = Alignment.TopCenter,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Half of a quarter of the avatar size
private fun getAvatarBadgeOffset(): Dp {
    // With itemSize at 48.dp this returns 6.dp. It is applied in both the artwork-to-user-info
    // margin and the intro margin, and added to the name row's top padding.
    return itemSize * 0.25f / 2
}
