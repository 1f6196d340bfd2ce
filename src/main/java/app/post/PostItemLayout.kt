/*
 * Draws one user post as a feed card in Jetpack Compose: author header, image grid, expandable
 * rich text, an optional drawing-process entry and a share/comment/like bar. PostItemLayout builds
 * the card and passes every user action back through its callbacks. It sizes image cells with
 * getImageItemSize from the screen width and hands them to PostImagesBlock, which places images in
 * a one- or three-column GridLayout. Post text becomes an AnnotatedString whose link ranges carry
 * "url" annotations, which ShowMoreText reads on tap. Like state comes from
 * PostRepository.postList when that list holds the post, so updates there recompose the bar.
 */
package app.post

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import achievement.badge.ui.UserAchievementBadge
import app.image.Avatar
import app.interaction.rememberThrottledClick
import app.layout.GridLayout
import app.layout.OneRowWithFixedTrailLayout
import app.image2.LoadingScene
import app.repository2.LoginManager
import app.tag.FanTag
import app.text2.UserName
import app.text2.NameSize
import app.theme.AppTheme
import app.media3.FileType
import app.reporting.EventReporter
import app.ui.util.expandTouchArea
import app.image2.ImageUrlBuilder
import utils.pxToDp
import audit.AuditStatus
import audit.PostKind
import audit.toBasicUser
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.post.model.PostImage
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.R as CommonR
import com.netease.huajia.R as IconsR
import com.netease.huajia.R as PostTagR
import com.netease.huajia.R as ShareR

/**
 * Used both as the GridLayout spacing and in getImageItemSize's cell math, so the computed cell
 * sizes and the drawn gaps stay in step.
 */
private val imagePadding = 4.dp

/**
 * Serves as both the width of the header spacer and the avatar size, so the avatar drawn over the
 * card exactly fills the reserved slot.
 */
private val rowSpacing = 40.dp

/**
 * Share is always clickable, but comment and like only call back while LoginManager.isLoggedOut is
 * false; when logged out those taps do nothing.
 */
@Composable
private fun BottomOperationBar(
    post: UserPost,
    onShareClicked: (UserPost) -> Unit,
    onCommentClicked: (UserPost) -> Unit,
    onLikeClicked: (UserPost) -> Unit,
) {
    // Locally changed like states override the values delivered with the post
    val localPost = PostRepository.postList.observeAsState().value?.firstOrNull {
        // Only the first repository entry with the same postId is used; if the list is null or has
        // no match, localPost is null and the post's own values are shown.
        it.postId == post.postId
    }
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller's weight and clickable come before OperationItem's own padding, so the tap
        // area covers the full padded third of the row.
        OperationItem(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = rememberThrottledClick(onClick = {
                    onShareClicked(post)
                })),
            icon = ShareR.drawable.ic_share,
            iconTint = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
        OperationItem(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = rememberThrottledClick(onClick = {
                    if (!LoginManager.isLoggedOut) {
                        onCommentClicked(post)
                    }
                })),
            icon = CommonR.drawable.ic_comment,
            text = post.commentCount,
            iconTint = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )

        // The like icon and count fall back separately: a repository entry decides the icon
        // through liked and the text through likeCount, while a missing entry leaves both to the
        // post.
        val isLiked = localPost?.liked ?: post.liked

        val likeCount = localPost?.likeCount

        // No iconTint is given, so the default Color.Unspecified leaves the Material3 Icon drawn
        // with the drawable's own colours rather than the grey used by the other two items.
        OperationItem(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = rememberThrottledClick(onClick = {
                    if (!LoginManager.isLoggedOut) {
                        onLikeClicked(post)
                    }
                })),
            icon = if (isLiked) {
                IconsR.drawable.ic_liked
            } else {
                IconsR.drawable.ic_like
            },
            text = likeCount ?: post.likeCount,
        )
    }
}

/**
 * When text is null only the icon is drawn; otherwise a caption follows it 4dp to the right.
 */
@Composable
private fun OperationItem(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    text: String? = null,
    iconTint: Color = Color.Unspecified,
) {
    // The incoming modifier is applied before the 16dp vertical padding, so a clickable passed in
    // also reacts to taps inside that padding.
    Box(
        Modifier
            .then(modifier)
            .padding(horizontal = 0.dp, vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(painter = painterResource(icon), contentDescription = "", tint = iconTint)
            if (text != null) {
                Text(
                    text = text,
                    modifier = Modifier.padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption,
                )
            }
        }
    }
}

/**
 * The fixed 48dp size comes first and the caller's modifier is chained after it, so any padding or
 * alignment the caller passes works within that 48dp box.
 */
@Composable
private fun DeletePostLayout(modifier: Modifier = Modifier) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .then(modifier),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(CommonR.drawable.ic_delete),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
        )
    }
}

/**
 * itemSize is in pixels and is converted to dp once; every image cell and every gap cell uses that
 * same size.
 */
@Composable
fun PostImagesBlock(
    imageData: List<PostImage>,
    itemSize: IntSize,
    onImageClick: (List<PostImage>, Int) -> Unit,
    onBlankClicked: () -> Unit,
) {
    val itemDpSize = DpSize(pxToDp(itemSize.width), pxToDp(itemSize.height))
    // Keyed on imageData, so the padded list is rebuilt only when a different image list arrives.
    val imageBlockItems = remember(imageData) {
        mutableStateListOf<PostImage?>().apply {
            addAll(imageData)
            // Four images are shown as two rows of two by leaving a gap in the third cell
            if (imageData.size == 4) {
                // For example, images a, b, c, d become a, b, null, c, d: five cells in three
                // columns give a, b and an empty cell in the first row, then c and d in the
                // second.
                add(2, null)
            }
        }
    }

    // The clickable sits on the whole grid, so taps on gaps or empty cells reach onBlankClicked;
    // taps on an image go to that image's own onClicked.
    GridLayout(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onBlankClicked),
        columns = if (imageBlockItems.size == 1) 1 else 3,
        itemCount = imageBlockItems.size,
        spacing = imagePadding,
    ) { index ->
        val image = imageBlockItems[index]
        // Width over height of the cell; with a 600×450px cell this is about 1.33 and is used only
        // for the single-image request height.
        val ratio = itemDpSize.width / itemDpSize.height
        if (image != null) {
            // Checks the padded list, so four images count as multiple even though one cell is
            // empty.
            val isMultiple = imageBlockItems.size > 1
            // A multi-image cell passes 512 and 512; a single image passes 1024 wide and 1024
            // divided by the cell ratio tall, e.g. 1024 / 1.33 gives 768. The GIF flag is a
            // case-insensitive match of type against FileType.GIF.extension, and a null type
            // counts as not GIF.
            PostImageItem(
                image.fileUrl,
                image.type?.equals(FileType.GIF.extension, true) == true,
                itemDpSize,
                if (isMultiple) 512 else 1024,
                if (isMultiple) 512 else (1024 / ratio).toInt(),
                loadingScene = if (isMultiple) LoadingScene.POST_LIST_ITEM_MULTIPLE else LoadingScene.POST_LIST_ITEM_SINGLE,
                onClicked = { openImagePreview(imageData, image, onImageClick) }
            )
        } else {
            // The null placeholder keeps its grid slot at full cell size, so the later images move
            // to the next row.
            Spacer(modifier = Modifier.size(itemDpSize))
        }
    }
}

/**
 * The position comes from the unpadded imageData, so the inserted gap never shifts the index the
 * viewer receives.
 */
private fun openImagePreview(
    imageData: List<PostImage>,
    it: PostImage,
    onImageClick: (List<PostImage>, Int) -> Unit,
) {
    // indexOf relies on equality, so with two equal entries the first one's position is reported;
    // if the image is not found, no preview opens.
    val pos = imageData.indexOf(it)
    if (pos != -1) {
        // Every image in the list is rewritten with a preview-scene URL, not only the tapped one,
        // so the viewer can page through all of them.
        val postImages = imageData.map { i ->
            i.copy(fileUrl = ImageUrlBuilder.buildUrl(i.fileUrl, null, null, LoadingScene.POST_IMAGE_PREVIEW))
        }
        onImageClick(postImages, pos)
    }
}


/**
 * Each optional part is gated by its own flag: showMore shows the fan tag, showComment the pinned
 * tag, showLike the audit tag and the delete control, and showShare the more icon. A tap anywhere
 * not taken by a child reports onContentClicked with the postId.
 */
@Composable
fun PostItemLayout(
    post: UserPost,
    quality: NameSize? = NameSize.NONE,
    backgroundColor: Color,
    showLike: Boolean = false,
    showComment: Boolean = false,
    showShare: Boolean = false,
    showMore: Boolean = true,
    onContentClicked: (postId: String) -> Unit,
    onImageClicked: (List<PostImage>, Int) -> Unit,
    onShareClicked: (UserPost) -> Unit,
    onCommentClicked: (UserPost) -> Unit,
    onLikeClicked: (UserPost) -> Unit,
    onLinkClicked: (String) -> Unit,
    onUserAvatarClicked: (String) -> Unit,
    onPostMoreClicked: ((UserPost) -> Unit)? = null,
    onPostClicked: ((UserPost) -> Unit)? = null,
    onTextClicked: ((UserPost) -> Unit)? = null,
) {
    // Only screen width is used, so the image grid width assumes the card spans the whole screen
    // minus the two 12dp side paddings.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val horizontalPadding = 12.dp
    val topPadding = 16.dp

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = rememberThrottledClick(onClick = {
                onContentClicked(post.postId)
            })),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = horizontalPadding, top = topPadding, end = horizontalPadding),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Keeps room for the avatar drawn on top of the layout
                Spacer(modifier = Modifier.size(rowSpacing))
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp),
                ) {
                    OneRowWithFixedTrailLayout(
                        modifier = Modifier.padding(end = 4.dp),
                        contentStart = {
                            UserName(
                                user = post.user.toBasicUser(),
                                color = MaterialTheme.colorScheme.onSurface,
                                nameSize = quality ?: NameSize.NONE,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        },
                        contentStartTrail = {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(2.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The badge is drawn only when the user has one; whether it shows
                                // as enabled depends on LoginManager.matchesAccount for the
                                // author's uid.
                                post.user.badge?.let {
                                    UserAchievementBadge(
                                        isEnabled = LoginManager.matchesAccount(uid = post.user.uid),
                                        achievementBadgeDetail = it,
                                    )
                                }
                                if (showMore && post.user.isMyFan == true) {
                                    FanTag()
                                }
                            }
                        },
                        contentEnd = {},
                    )
                    Row(
                        modifier = Modifier.padding(top = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // showComment controls the pinned label, not the comment button; the
                        // bottom bar is always drawn.
                        if (showComment && post.isTopPost) {
                            Box(
                                modifier = Modifier
                                    .padding(end = 4.dp)
                                    .border(0.5.dp, AppTheme.colors.primary, RoundedCornerShape(4.dp))
                                    .padding(horizontal = 4.dp, vertical = 1.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = stringResource(PostTagR.string.post_pinned),
                                    color = AppTheme.colors.primary,
                                    style = AppTheme.text.overline,
                                )
                            }
                        }
                        Text(
                            text = post.createTimeDesc,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.caption,
                        )
                        // isUnderReview only returns true for one of three non-null statuses, so
                        // auditStatus is non-null here and the !! cannot throw.
                        if (showLike && post.isUnderReview()) {
                            PostAuditStatusTag(post.auditStatus!!, Modifier.padding(start = 4.dp))
                        }
                    }
                }
            }
            // Content width in pixels is (screen width − 24dp) × density, truncated; on a 360dp
            // screen at density 3 this is 336 × 3 = 1008.
            if (post.images.isNotEmpty()) {
                Spacer(modifier = Modifier.height(12.dp))
                PostImagesBlock(
                    imageData = post.images,
                    itemSize = getImageItemSize(
                        post.images,
                        ((screenWidth - horizontalPadding * 2).value * LocalDensity.current.density).toInt()
                    ),
                    onImageClick = onImageClicked,
                    onBlankClicked = { onContentClicked(post.postId) })
            }


            // A blank body skips both the text and its 12dp spacer, so the card shows no empty
            // gap.
            if (post.textWithMarkup.text.isNotBlank()) {
                Spacer(modifier = Modifier.height(12.dp))

                // Link taps are dropped while logged out, but taps on plain text still open the
                // post through onContentClicked.
                ShowMoreText(
                    text = post.textWithMarkup.generateAnnotatedPostContentString(post.postId),
                    backgroundColor = backgroundColor,
                    onTextClick = { onContentClicked(post.postId) },
                    onLinkClick = {
                        if (!LoginManager.isLoggedOut) {
                            onLinkClicked(it)
                        }
                    },
                )
            }

            // The gradient stops are primary at 10% and 3% composited over surface, which gives
            // opaque colours; the tap calls onTextClicked, and nothing happens when that callback
            // is null.
            if (post.postType == PostKind.DRAW_DRAFT_PROCESS) {
                Spacer(modifier = Modifier.height(12.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.horizontalGradient(
                                0f to MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                                    .compositeOver(MaterialTheme.colorScheme.surface),
                                1f to MaterialTheme.colorScheme.primary.copy(alpha = 0.03f)
                                    .compositeOver(MaterialTheme.colorScheme.surface),
                            ),
                            RoundedCornerShape(8.dp)
                        )
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { onTextClicked?.invoke(post) }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(CommonR.drawable.ic_play),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )
                    Text(
                        text = "观看绘画过程",
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .weight(1f),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Icon(
                        painter = painterResource(IconsR.drawable.ic_arrow_right),
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                    )
                }
            }

            // The bar shares the column's side padding and has no bottom padding of its own beyond
            // its items' 16dp vertical padding.
            BottomOperationBar(
                post, onShareClicked, onCommentClicked, onLikeClicked
            )
        }


        // Delete shows only for the three pending statuses; the more icon below needs the same
        // statuses to be absent, so these two top-end controls never appear together.
        if (showLike && post.isPendingReview()) {
            DeletePostLayout(
                Modifier
                    .padding(top = 8.dp)
                    .align(Alignment.TopEnd)
                    .clickable(onClick = rememberThrottledClick(onClick = {
                        onPostClicked?.invoke(post)
                    }))
            )
        }


        // expandTouchArea(12) is applied after clickable in the chain, on a small icon in the
        // top-right corner.
        if (showShare && !post.isUnderReview()) {
            Icon(
                painter = painterResource(IconsR.drawable.ic_more),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 8.dp)
                    .align(Alignment.TopEnd)
                    .clickable { onPostMoreClicked?.invoke(post) }
                    .expandTouchArea(12),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }

        // Drawn last in the Box so it sits above the column; spacePadding matches
        // horizontalPadding and topPadding, which places it over the 40dp header spacer.
        Avatar(
            url = post.user.avatar,
            size = rowSpacing,
            modifier = Modifier.clickable(onClick = rememberThrottledClick(onClick = {
                onUserAvatarClicked(post.user.uid)
            })),
            spacePadding = PaddingValues(start = horizontalPadding, top = topPadding),
            frameBackgroundUrl = post.user.avatarFrame,
            withFrame = true,
        )
    }
}

/**
 * Text is clipped to maxLines; when layout reports overflow, a "more" label is laid over the
 * bottom-right corner. A tap on that label, on the Box or on unannotated text calls onTextClick.
 */
@Composable
private fun ShowMoreText(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    text: AnnotatedString,
    backgroundColor: Color,
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
        lineHeight = 23.sp,
    ),
    moreText: String = stringResource(CommonR.string.show_more),
    moreTextStyle: TextStyle = textStyle.copy(color = MaterialTheme.colorScheme.primary),
    maxLines: Int = 5,
    onTextClick: () -> Unit = {},
    onLinkClick: (String) -> Unit = {},
) {
    // Starts false and is set only from the layout callback, so the label appears on the
    // recomposition after the first layout that overflows.
    var isOverFlow by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .clickable { onTextClick() }
            .then(modifier)
    ) {
        // animateContentSize animates any height change of the text, for example when maxLines or
        // the text changes.
        ClickableText(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize()
                .then(textModifier),
            style = textStyle,
            maxLines = maxLines,
            onTextLayout = { textLayoutResult -> isOverFlow = textLayoutResult.hasVisualOverflow },
            onClick = { offset ->
                val annotation = text.getStringAnnotations(offset, offset).firstOrNull()
                if (annotation == null) {
                    onTextClick()
                } else {
                    onLinkClick(annotation.item)
                }
            }
        )

        // Covers the end of the last visible line with a fading "more" label
        if (isOverFlow) {
            // backgroundColor must match the card behind it: the 20dp strip fades from transparent
            // to it and the label is filled with it, so together they hide the clipped end of the
            // last line.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .clickable { onTextClick() }
            ) {
                Text(
                    text = "",
                    modifier = Modifier
                        .width(20.dp)
                        .background(Brush.horizontalGradient(listOf(Color.Transparent, backgroundColor))),
                    style = moreTextStyle,
                )
                Text(
                    text = moreText,
                    modifier = Modifier
                        .background(backgroundColor)
                        .padding(end = 4.dp),
                    style = moreTextStyle,
                )
            }
        }
    }
}

/**
 * Offsets in markups are checked against the normalised, trimmed text in the builder, not the raw
 * text.
 */
@Composable
fun TextWithMarkup.generateAnnotatedPostContentString(
    postId: String,
    linkColor: Color = MaterialTheme.colorScheme.primary,
): AnnotatedString {
    return AnnotatedString.Builder().apply {
        // A lone carriage return becomes a newline while a \r\n pair stays as it is, then outer
        // whitespace is trimmed; for example "a\rb " becomes "a\nb".
        append(text.replace("\r(?!\n)".toRegex(), "\n").trim())

        for (it in markups) {
            val outOfRange: Boolean
            // With length 10, start 8 and len 5, end is clamped to 10 and the span covers 8 up to
            // 10; start 10 or start −1 is out of range and reported instead.
            if (it.start in 0..<this.length) {
                val end = minOf((it.start + it.len), this.length)
                // start is below length here and end is at least start when len is zero or more,
                // so this is true only for a negative len. No span is added in that case, and
                // the markup is only reported.
                outOfRange = it.start > end
                if (!outOfRange) {
                    addStyle(
                        SpanStyle(color = linkColor),
                        start = it.start,
                        end = end
                    )
                    // A null url is stored as an empty item, so ShowMoreText still treats that
                    // range as a link.
                    addStringAnnotation("url", it.url.orEmpty(), it.start, end)
                }
            } else {
                outOfRange = true
            }
            if (outOfRange) {
                // Reports the raw text and the markup's own start and len rather than the trimmed
                // text or the clamped end.
                EventReporter.reportIndexError(postId, text, it.start, it.len)
            }
        }
    }.toAnnotatedString()
}

/**
 * Returns pixels; multi-image posts and posts with unknown or zero image dimensions get square
 * cells equal to one third of the width minus two gaps.
 */
@Composable
private fun getImageItemSize(
    imageData: List<PostImage>,
    contentWidth: Int,
    maxWidth: Int = (375.dp.value * LocalDensity.current.density).toInt(),
    minRatio: Float = 0.7692308f,
    maxRatio: Float = 2.0f,
): IntSize {
    val spaceSize = (imagePadding.value * LocalDensity.current.density).toInt()
    // With contentWidth 1008 and density 3, spaceSize is 12 and each cell is (1008 − 24) / 3 =
    // 328; integer division drops any remainder.
    val itemSize = (contentWidth - spaceSize * 2) / 3
    if (imageData.size == 1) {
        val width = imageData[0].width ?: 0
        val height = imageData[0].height ?: 0
        if (width != 0 && height != 0) {
            // A single image may span two grid cells
            val itemWidth = minOf((itemSize * 2 + spaceSize), maxWidth)
            return IntSize(
                itemWidth,
                calculateScaledHeight(width, height, itemWidth, minRatio, maxRatio)
            )
        }
    }
    return IntSize(itemSize, itemSize)
}

/**
 * True for SUSPECTING, WAIT_AUDIT or ILLEGAL; a null status gives false.
 */
private fun UserPost.isPendingReview() =
    auditStatus == AuditStatus.SUSPECTING ||
            auditStatus == AuditStatus.WAIT_AUDIT ||
            auditStatus == AuditStatus.ILLEGAL

/**
 * Tests the same three statuses as isPendingReview; here it gates the audit tag and hides the more
 * icon.
 */
private fun UserPost.isUnderReview() =
    auditStatus == AuditStatus.SUSPECTING ||
            auditStatus == AuditStatus.WAIT_AUDIT ||
            auditStatus == AuditStatus.ILLEGAL
