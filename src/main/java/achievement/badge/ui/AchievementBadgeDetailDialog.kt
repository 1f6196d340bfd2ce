/*
 * Shows a full-screen dialog with the detail card of one achievement badge while the shared
 * `shouldShow` state is true. Every dismiss path writes false back to that state, so the caller
 * reopens the dialog by setting it to true again. `isNightMode` picks one of two card bodies: a
 * showcase with glow, nameplate and footer art plus a looping ribbon animation, or a pedestal
 * layout with award time, a public/hidden switch and wear buttons. The app's dark theme is read
 * separately and only picks light or dark image URLs and the border alpha. User actions are only
 * reported with the badge id through `onPublishChange` and `onVisibilityChange`, so the card shows
 * a new state only after the caller passes an updated `achievementBadgeDetail`.
 */
package achievement.badge.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.button2.AppButtonMedium as PrimaryButton
import app.button2.AppHollowButton as SecondaryButton
import app.interaction.clickableWithoutIndication as noRippleClickable
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import androidx.compose.material3.VerticalDivider as VerticalLine
import app.image.AppAsyncImageDeprecated
import app.layout.horizontalPadding as horizontalMargin
import app.theme.AppTheme
import app.theme.isSystemInDarkMode as isAppInDarkTheme
import app.text.TimeFormatter as DateFormatter
import app.artwork.visibility.ArtworkVisibility
import app.artwork.visibility.ArtworkVisibilityFilter

/**
 * 徽章展示
 * @param achievementBadgeDetail 徽章详情
 * @param onVisibilityChange 勋章展示态变化回调
 * @param onPublishChange 勋章发布态变化回调
 * @param enableBadgeVisibility 是否允许更改展示状态
 */
@Composable
fun AchievementBadgeDetailDialog(
    shouldShow: MutableState<Boolean>,
    isNightMode: Boolean,
    isOverlay: Boolean = true,
    isOwnBadge: Boolean = false,
    achievementBadgeDetail: AchievementBadgeDetail,
    onVisibilityChange: ((String, Boolean) -> Unit)? = null,
    onPublishChange: ((String, ArtworkVisibility) -> Unit)? = null,
    enableBadgeVisibility: Boolean = false
) {
    // The whole dialog lives inside this check, so flipping `shouldShow` to false from any handler
    // below removes it on the next recomposition.
    if (shouldShow.value) {
        // `usePlatformDefaultWidth = false` lets the content fill the screen, so the outer box can
        // catch taps around the card and the ribbon animation can cover the full window. The back
        // press reaches `onDismissRequest` and closes the dialog the same way.
        Dialog(
            onDismissRequest = { shouldShow.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Full-screen layer that closes the dialog on a tap. It has no ripple, so tapping the
            // dimmed area shows no press feedback. The card and the ribbon animation are both
            // children of this box.
            Box(modifier = Modifier
                .fillMaxSize()
                .noRippleClickable { shouldShow.value = false }) {
                // Centres the card with a horizontal margin of 48 on each side. A disabled
                // clickable with an empty handler sits on this box, while the dismiss handler
                // stays on the outer box.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .horizontalMargin(48)
                        .clickable(enabled = false) {}
                ) {
                    // Theme flag read at composition time. It selects the dark or light variant of
                    // every image URL below and the border alpha, and is independent of the
                    // `isNightMode` parameter.
                    val isDarkMode = isAppInDarkTheme()
                    // Border gradient starts from the badge's own colour when one is given and
                    // from the theme primary otherwise, at alpha 0.25 in dark theme and 0.5 in
                    // light theme, and fades to transparent. `parseColor` accepts strings such as
                    // "#RRGGBB" or "#AARRGGBB" and throws `IllegalArgumentException` for any other
                    // non-empty text.
                    val borderColors = if (!achievementBadgeDetail.subjectColor.isNullOrEmpty()) {
                        listOf(
                            Color(
                                android.graphics.Color.parseColor(
                                    achievementBadgeDetail.subjectColor
                                )
                            ).copy(alpha = if (isDarkMode) 0.25f else 0.5f),
                            Color.Transparent
                        )
                    } else {
                        listOf(
                            AppTheme.colors.primary.copy(alpha = if (isDarkMode) 0.25f else 0.5f),
                            Color.Transparent
                        )
                    }
                    // The card itself: 16dp rounded corners clip the content and also shape the
                    // 1dp gradient border and the surface background. `linearGradient` without
                    // offsets runs from the top-left to the bottom-right, so the coloured edge is
                    // strongest at the top-left corner.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .border(1.dp, Brush.linearGradient(borderColors), RoundedCornerShape(16.dp))
                            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                    ) {
                        // A stacking box. The header image, the close button and the content
                        // column all start at the card's top-left, so the column is drawn over the
                        // header art rather than below it.
                        Box(modifier = Modifier.fillMaxWidth()) {
                            // A null or empty URL for the current theme falls back to the bundled
                            // default header drawable. Both branches use the same width-to-height
                            // ratio of 1.6375, so a 320dp-wide card gets a header about 195dp
                            // tall.
                            val headerImage = if (isDarkMode) {
                                achievementBadgeDetail.bgImgUrlDark
                            } else {
                                achievementBadgeDetail.bgImgUrl
                            }
                            if (!headerImage.isNullOrEmpty()) {
                                AppAsyncImageDeprecated(
                                    model = headerImage,
                                    modifier = Modifier.fillMaxWidth().aspectRatio(1.6375f),
                                    placeholder = null,
                                    error = null
                                )
                            } else {
                                Image(
                                    painter = painterResource(R.drawable.badge_detail_header_default),
                                    contentDescription = "",
                                    modifier = Modifier.fillMaxWidth().aspectRatio(1.6375f),
                                    contentScale = ContentScale.Fit
                                )
                            }
                            // Close button at the top-left with 16dp padding. It is drawn after
                            // the header so it stays on top, and it has a normal ripple, unlike
                            // the background tap.
                            Image(
                                painter = painterResource(R.drawable.badge_detail_close),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(16.dp)
                                    .clickable { shouldShow.value = false }
                            )
                            // The content column's minimum height is the sum of these two values,
                            // 326dp + 30dp = 356dp. In the showcase layout the same values split
                            // that height between the badge area and the footer art.
                            val badgeAreaHeight = 326.dp
                            val footerHeight = 30.dp
                            // Content drawn over the header. Everything inside is centred
                            // horizontally, and the column can grow past 356dp when the intro or
                            // buttons need more room.
                            Column(
                                modifier = Modifier
                                    .heightIn(min = badgeAreaHeight + footerHeight)
                                    .fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // `isNightMode` selects the showcase layout. The else branch below
                                // holds all the owner controls (award time, visibility switch,
                                // wear buttons, private label), so none of them appear in this
                                // mode.
                                if (isNightMode) {
                                    // The badge area is pushed 10dp down and kept at least 326dp
                                    // tall, which leaves the footer art at or below that line.
                                    Column(
                                        modifier = Modifier
                                            .padding(top = 10.dp)
                                            .heightIn(min = badgeAreaHeight),
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // A fixed 220dp square that layers, in drawing order, the
                                        // glow background, the nameplate at the top, the 140dp
                                        // icon in the centre and the name row at the bottom.
                                        Box(modifier = Modifier.size(220.dp, 220.dp)) {
                                            // Glow art, chosen by theme like the header. An empty
                                            // or missing URL uses the bundled glow drawable,
                                            // scaled with `Fit` to fill the square.
                                            val glowImage = if (isDarkMode) {
                                                achievementBadgeDetail.aniBgImgUrlDark
                                            } else {
                                                achievementBadgeDetail.aniBgImgUrl
                                            }
                                            if (!glowImage.isNullOrEmpty()) {
                                                AppAsyncImageDeprecated(
                                                    model = glowImage,
                                                    modifier = Modifier.fillMaxSize(),
                                                    placeholder = null,
                                                    error = null
                                                )
                                            } else {
                                                Image(
                                                    painter = painterResource(R.drawable.badge_detail_glow_default),
                                                    contentDescription = "",
                                                    modifier = Modifier.fillMaxSize(),
                                                    contentScale = ContentScale.Fit
                                                )
                                            }
                                            // Nameplate image of 140x28dp pinned to the top centre
                                            // of the square. A null or empty URL for the current
                                            // theme uses the bundled nameplate drawable at the
                                            // same size.
                                            val nameplateImage = if (isDarkMode) {
                                                achievementBadgeDetail.aniTitleImgUrlDark
                                            } else {
                                                achievementBadgeDetail.aniTitleImgUrl
                                            }
                                            if (!nameplateImage.isNullOrEmpty()) {
                                                AppAsyncImageDeprecated(
                                                    model = nameplateImage,
                                                    modifier = Modifier
                                                        .align(Alignment.TopCenter)
                                                        .size(140.dp, 28.dp),
                                                    placeholder = null,
                                                    error = null
                                                )
                                            } else {
                                                Image(
                                                    painter = painterResource(R.drawable.badge_detail_nameplate_default),
                                                    contentDescription = "",
                                                    modifier = Modifier
                                                        .align(Alignment.TopCenter)
                                                        .size(140.dp, 28.dp)
                                                )
                                            }
                                            // Badge icon, drawn after the glow and nameplate so it
                                            // overlaps them. It has no placeholder or error image,
                                            // so the area stays empty while the URL loads or if
                                            // loading fails.
                                            AppAsyncImageDeprecated(
                                                model = achievementBadgeDetail.iconUrl,
                                                modifier = Modifier
                                                    .size(140.dp, 140.dp)
                                                    .align(Alignment.Center),
                                                placeholder = null,
                                                error = null
                                            )
                                            // Name and optional level block sit 6dp above the
                                            // square's bottom edge, on top of the glow art.
                                            Row(
                                                modifier = Modifier
                                                    .padding(bottom = 6.dp)
                                                    .align(Alignment.BottomCenter),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Text(
                                                    text = achievementBadgeDetail.name,
                                                    color = MaterialTheme.colorScheme.onSurface,
                                                    style = AppTheme.text.subtitle1
                                                )
                                                // The level block appears only for a non-null level
                                                // and is spaced 4dp from the name. The same call and
                                                // padding are used in the pedestal layout.
                                                if (achievementBadgeDetail.level != null) {
                                                    BadgeLevelBlock(
                                                        achievementBadgeDetail,
                                                        true,
                                                        Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp)
                                                    )
                                                }
                                            }
                                        }
                                        // Intro below the square. A null intro becomes an empty
                                        // string, and longer text is cut to two centred lines with
                                        // an ellipsis.
                                        Text(
                                            text = achievementBadgeDetail.intro ?: "",
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(start = 24.dp, end = 24.dp),
                                            color = MaterialTheme.colorScheme.onSurface.copy(
                                                alpha = AppTheme.textAlphaOnBackground.secondary
                                            ),
                                            textAlign = TextAlign.Center,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 2,
                                            style = AppTheme.text.body2
                                        )
                                    }
                                    // Footer art placed in a box at least 30dp tall, which
                                    // completes the 356dp minimum set on the column.
                                    Box(
                                        modifier = Modifier.heightIn(min = footerHeight),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Image(
                                            painter = painterResource(R.drawable.badge_detail_footer),
                                            contentDescription = ""
                                        )
                                    }
                                } else {
                                    // The pedestal is moved down 40dp only when the dialog is an
                                    // overlay of the user's own badge, for example `isOverlay =
                                    // true` with `isOwnBadge = true` gives 40dp. Any other
                                    // combination gives 0dp.
                                    val topPadding = if (isOverlay && isOwnBadge) 40 else 0
                                    // Centre alignment overlaps the 224x104dp pedestal image with
                                    // the 140dp icon, so the icon is centred on the pedestal and
                                    // extends above and below it.
                                    Box(
                                        modifier = Modifier.padding(0.dp, topPadding.dp, 0.dp, 0.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Image(
                                            painter = painterResource(R.drawable.badge_detail_pedestal),
                                            contentDescription = "",
                                            modifier = Modifier.size(224.dp, 104.dp)
                                        )
                                        // Wraps the icon so the wearing tag can be aligned to the
                                        // icon's own top-right corner instead of the pedestal's.
                                        Box {
                                            AppAsyncImageDeprecated(
                                                model = achievementBadgeDetail.iconUrl,
                                                modifier = Modifier.size(140.dp, 140.dp),
                                                placeholder = null,
                                                error = null
                                            )
                                            // The wearing tag shows under the same overlay-and-own
                                            // condition as the extra top padding and the wear
                                            // buttons, and only while the badge is worn. It is
                                            // shifted 3dp to the right of the icon's edge, and its
                                            // shape has a square bottom-left corner and 6dp on the
                                            // other three.
                                            if (isOverlay && isOwnBadge && achievementBadgeDetail.isWorn()) {
                                                BadgeWearingTag(
                                                    Modifier
                                                        .align(Alignment.TopEnd)
                                                        .offset(x = 3.dp),
                                                    1.dp,
                                                    RoundedCornerShape(6.dp, 6.dp, 6.dp, 0.dp)
                                                )
                                            }
                                        }
                                    }
                                    // Name row sits 4dp under the pedestal. The level block
                                    // appears only for a non-null level, as in the showcase
                                    // layout.
                                    Row(
                                        modifier = Modifier.padding(top = 4.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = achievementBadgeDetail.name,
                                            color = MaterialTheme.colorScheme.onSurface,
                                            style = AppTheme.text.subtitle1
                                        )
                                        if (achievementBadgeDetail.level != null) {
                                            BadgeLevelBlock(
                                                achievementBadgeDetail,
                                                true,
                                                Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp)
                                            )
                                        }
                                    }
                                    // The same two-line intro as the showcase layout, with an
                                    // extra 5dp of top padding.
                                    Text(
                                        text = achievementBadgeDetail.intro ?: "",
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(start = 24.dp, top = 5.dp, end = 24.dp),
                                        color = MaterialTheme.colorScheme.onSurface.copy(
                                            alpha = AppTheme.textAlphaOnBackground.secondary
                                        ),
                                        textAlign = TextAlign.Center,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2,
                                        style = AppTheme.text.body2
                                    )
                                    // The owner row appears only for the user's own badge. The
                                    // award time and the visibility switch inside it are each
                                    // shown only under their own conditions, so the row can be
                                    // empty but still adds its 32dp top padding.
                                    if (isOwnBadge) {
                                        Row(
                                            modifier = Modifier.padding(top = 32.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The award time is stored in seconds and multiplied
                                            // by 1000 before formatting. For example,
                                            // 1,700,000,000 becomes 1,700,000,000,000, and the
                                            // text gets the "获得" suffix. A null time shows no
                                            // date.
                                            val obtainedTime = achievementBadgeDetail.awardTimeSeconds
                                            if (obtainedTime != null) {
                                                Text(
                                                    text = DateFormatter.formatDate(obtainedTime * 1000) + " 获得",
                                                    color = MaterialTheme.colorScheme.onSurface.copy(
                                                        alpha = AppTheme.textAlphaOnBackground.tertiary
                                                    ),
                                                    style = AppTheme.text.caption
                                                )
                                            }
                                            // The switch exists only for a null `type`. Badges
                                            // typed `ONLY_PUBLISH` or `ONLY_PRIVATE` get nothing
                                            // here, so their visibility cannot be toggled from
                                            // this dialog.
                                            when (achievementBadgeDetail.type) {
                                                ArtworkVisibilityFilter.ONLY_PUBLISH,
                                                ArtworkVisibilityFilter.ONLY_PRIVATE -> Unit

                                                null -> {
                                                    // `enableBadgeVisibility` gates the switch. The
                                                    // whole row, including the divider and icon, is one
                                                    // click target.
                                                    if (enableBadgeVisibility) {
                                                        // 切换公开/隐藏
                                                        Row(
                                                            modifier = Modifier.clickable {
                                                                // The request asks for the opposite of the current
                                                                // state: a published badge asks for `PRIVATE`, and
                                                                // any other badge asks for `PUBLISH`. With no
                                                                // `onPublishChange` the click does nothing. The
                                                                // label keeps its old text until the caller passes a
                                                                // detail whose `isPublished()` has changed.
                                                                onPublishChange?.invoke(
                                                                    achievementBadgeDetail.id,
                                                                    if (achievementBadgeDetail.isPublished()) {
                                                                        ArtworkVisibility.PRIVATE
                                                                    } else {
                                                                        ArtworkVisibility.PUBLISH
                                                                    }
                                                                )
                                                            },
                                                            verticalAlignment = Alignment.CenterVertically
                                                        ) {
                                                            VerticalLine(Modifier.padding(horizontal = 6.dp, vertical = 0.dp))
                                                            Icon(
                                                                painter = painterResource(CommonR.drawable.ic_visibility_switch),
                                                                contentDescription = "",
                                                                tint = Color.Unspecified
                                                            )
                                                            // The label names the action, not the current state.
                                                            // It reads "设为隐藏" for a published badge and "设为公开"
                                                            // otherwise, matching the value sent on click.
                                                            Text(
                                                                text = if (achievementBadgeDetail.isPublished()) "设为隐藏" else "设为公开",
                                                                modifier = Modifier.padding(2.dp, 0.dp, 0.dp, 0.dp),
                                                                color = MaterialTheme.colorScheme.onSurface.copy(
                                                                    alpha = AppTheme.textAlphaOnBackground.tertiary
                                                                ),
                                                                style = AppTheme.text.caption
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Bottom action area, chosen by `type`. Null and
                                    // `ONLY_PUBLISH` badges can offer wearing, while
                                    // `ONLY_PRIVATE` badges only ever show the private label.
                                    when (achievementBadgeDetail.type) {
                                        null, ArtworkVisibilityFilter.ONLY_PUBLISH -> {
                                            // Wear buttons need both an overlay dialog and the
                                            // user's own badge. Both buttons share a full-width
                                            // modifier with 24dp side padding, 16dp above and 24dp
                                            // below.
                                            if (isOverlay && isOwnBadge) {
                                                val buttonModifier = Modifier
                                                    .fillMaxWidth()
                                                    .padding(24.dp, 16.dp, 24.dp, 24.dp)
                                                // A worn badge shows the hollow "取消佩戴" button, which
                                                // reports false. An unworn badge shows the filled
                                                // "佩戴徽章" button, which reports true. Both send the
                                                // badge id, and nothing happens when
                                                // `onVisibilityChange` is null.
                                                if (achievementBadgeDetail.isWorn()) {
                                                    SecondaryButton(
                                                        text = "取消佩戴",
                                                        modifier = buttonModifier,
                                                        onClick = {
                                                            onVisibilityChange?.invoke(achievementBadgeDetail.id, false)
                                                        }
                                                    )
                                                } else {
                                                    PrimaryButton(
                                                        text = "佩戴徽章",
                                                        modifier = buttonModifier,
                                                        onClick = {
                                                            onVisibilityChange?.invoke(achievementBadgeDetail.id, true)
                                                        }
                                                    )
                                                }
                                            }
                                        }

                                        // Private badges get a plain "私密徽章" caption 16dp below the
                                        // owner row instead of buttons. It is shown only to the
                                        // owner and only when visibility editing is enabled.
                                        ArtworkVisibilityFilter.ONLY_PRIVATE -> {
                                            if (enableBadgeVisibility && isOwnBadge && !isNightMode) {
                                                Text(
                                                    text = "私密徽章",
                                                    modifier = Modifier.padding(0.dp, 16.dp, 0.dp, 0.dp),
                                                    color = MaterialTheme.colorScheme.onSurface.copy(
                                                        alpha = AppTheme.textAlphaOnBackground.primary
                                                    ),
                                                    style = AppTheme.text.caption
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The ribbon is a later child of the full-screen box, so it is drawn over the card
                // and fills the whole dialog, cropped to cover it. It exists only in the showcase
                // mode chosen by `isNightMode`.
                if (isNightMode) {
                    // 彩带动画
                    val composition by rememberLottieComposition(
                        LottieCompositionSpec.Asset("composable_app/anim/ribbon.json")
                    )
                    // Plays only the first 70% of the animation, from progress 0f to 0.7f, and
                    // repeats `Int.MAX_VALUE` times, so it keeps looping for as long as the dialog
                    // stays open.
                    val progress by animateLottieCompositionAsState(
                        composition,
                        clipSpec = LottieClipSpec.Progress(0f, 0.7f),
                        iterations = Int.MAX_VALUE
                    )
                    // Progress is passed as a lambda, so frame updates are read at draw time.
                    // While the asset is still loading the composition is null and nothing is
                    // drawn.
                    LottieAnimation(
                        composition = composition,
                        progress = { progress },
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}
