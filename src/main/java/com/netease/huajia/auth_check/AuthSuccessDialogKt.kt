/*
 * Shows a full-screen celebration dialog for a finished authentication check, composed only while
 * the caller-owned shouldShow flag is true; every close path (dismiss request, tap outside the
 * card, action button) writes false back into that flag. The card's inner layout is sized from the
 * measured height of its background image: onSizeChanged stores it in heightPx, and the next
 * recomposition uses it for the content column's height and top padding. Title and stamp artwork
 * come from the creator type first, falling back to the user role only when type is null. The
 * action button opens jumpLink through the app-link helper when it can, and an optional looping
 * ribbon animation is drawn over the whole dialog.
 */
package com.netease.huajia.auth_check

import android.app.Activity
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import auth.AuthIcons
import authcheck.UserRole
import app.image.Avatar
import click.clickableWithTag
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import app.status2.CreatorType
import app.nav.getAppLinkHelper
import app.theme.AppTheme
import app.text2.UserName
import app.layout.horizontalPadding
import utils.pxToDp
import app.color.themedColor
import kotlin.math.roundToInt

/**
 * A non-null role switches both the background and the action button to their role variants; type
 * and role together decide the title and stamp, and if both are null neither is drawn.
 */
@Composable
fun AuthSuccessDialog(
    shouldShow: MutableState<Boolean>,
    user: CheckAuthStatusPayloads.User,
    type: CreatorType?,
    role: UserRole?,
    jumpLink: String?,
    showRibbon: Boolean = true,
) {
    // Starts at 0, so on the first frame the content column has zero height and zero top padding;
    // once the background image is measured, onSizeChanged updates this state and the resulting
    // recomposition lays the content out proportionally. remember keeps the value across
    // recompositions.
    var heightPx by remember { mutableIntStateOf(0) }
    val context = LocalContext.current
    // Null when the composition's context is not an Activity; in that case the action button only
    // closes the dialog and opens no link.
    val activity = LocalContext.current as? Activity

    if (shouldShow.value) {
        AppTheme(false) {
            // usePlatformDefaultWidth = false lets the dialog window span the full screen, so the
            // full-size Box below can act as the tap-to-close area around the card.
            Dialog(
                onDismissRequest = {
                    shouldShow.value = false
                },
                properties = DialogProperties(
                    usePlatformDefaultWidth = false
                )
            ) {
                // Taps that the card does not consume land here and close the dialog; indication =
                // null means there is no ripple on the backdrop.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickableWithTag("auth_success_dialog__dismiss", true, indication = null) {
                            shouldShow.value = false
                        }
                ) {
                    // On narrow screens the card fills the width; on wider ones it stops at 420dp
                    // and is centred.
                    Box(
                        modifier = Modifier
                            .widthIn(max = 420.dp)
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .horizontalPadding(48)
                            // 拦截点击，避免点击卡片时关闭弹窗
                            .clickableWithTag("", false) {}
                    ) {
                        Box {
                            // ContentScale.FillWidth scales the artwork to the card width while
                            // keeping its aspect ratio, so the measured height follows the card
                            // width and in turn drives the whole content layout.
                            Image(
                                painter = painterResource(
                                    if (role != null) AuthIcons.backgroundRole else AuthIcons.backgroundDefault
                                ),
                                null,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .onSizeChanged {
                                        // Worked example: a 1000px tall image gives a column
                                        // height of pxToDp(1000) * 0.86 and a top padding of
                                        // pxToDp(158), since 1000 * 0.1577 = 157.7 rounds to 158.
                                        heightPx = it.height
                                    },
                                contentScale = ContentScale.FillWidth
                            )
                            // 内容区域按背景图实际高度的比例排布
                            Column(
                                modifier = Modifier
                                    .height(pxToDp(heightPx) * 0.86f)
                                    .align(Alignment.TopCenter)
                                    .padding(top = pxToDp((heightPx * 0.1577).roundToInt())),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Type takes priority over role. Only when type is null is role
                                // consulted, and if both are null the title slot is left out
                                // entirely.
                                val title = when (type) {
                                    CreatorType.ARTIST -> AuthIcons.titleArtist
                                    CreatorType.WRITER -> AuthIcons.titleWriter
                                    CreatorType.MUSICIAN -> AuthIcons.titleMusician
                                    CreatorType.DESIGNER -> AuthIcons.titleDesigner
                                    CreatorType.HANDMADE_CREATOR -> AuthIcons.titleHandmadeCreator
                                    null -> when (role) {
                                        UserRole.OFFICE_INVITE -> AuthIcons.titleOfficeInvite
                                        UserRole.USER -> AuthIcons.titleUser
                                        null -> null
                                    }
                                }
                                // With a title present, the column height is split by weights 1 :
                                // 2.3 : 1, so the avatar section gets about 53% of it. Without a
                                // title the split becomes 2.3 : 1.
                                if (title != null) {
                                    Image(
                                        painter = painterResource(title),
                                        contentDescription = null,
                                        modifier = Modifier.weight(1f)
                                    )
                                }

                                // zIndex(1f) draws this section above its siblings. The stamp,
                                // which is a child of the bottom Box and is pushed upward into
                                // this area, is therefore drawn beneath the avatar and name.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .zIndex(1f)
                                        .weight(2.3f),
                                    verticalArrangement = Arrangement.SpaceEvenly,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    // 头像
                                    Row(
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Color.Unspecified keeps the drawable's own colours
                                        // instead of tinting it with the content colour.
                                        Icon(
                                            painter = painterResource(AuthIcons.avatarDecoration),
                                            contentDescription = null,
                                            tint = Color.Unspecified
                                        )
                                        // A 64dp avatar with a 3dp ring in the surface colour,
                                        // spaced 10dp from each decoration.
                                        Avatar(
                                            user.avatar,
                                            64.dp,
                                            Modifier
                                                .padding(horizontal = 10.dp)
                                                .border(3.dp, MaterialTheme.colorScheme.surface, CircleShape)
                                        )
                                        // The same decoration rotated 180° so that it mirrors the
                                        // left one on the other side of the avatar.
                                        Icon(
                                            painter = painterResource(AuthIcons.avatarDecoration),
                                            contentDescription = null,
                                            modifier = Modifier.rotate(180f),
                                            tint = Color.Unspecified
                                        )
                                    }
                                    // Long names wrap to at most two lines, then end in an
                                    // ellipsis.
                                    UserName(
                                        user.toBasicUser(),
                                        themedColor(MaterialTheme.colorScheme.onSurface, AppTheme.colors.onSurface),
                                        Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp),
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis,
                                        style = AppTheme.text.subtitle1
                                    )
                                }

                                Box(
                                    modifier = Modifier.weight(1f)
                                ) {
                                    // 认证结果标识
                                    val icon = when (type) {
                                        // Each creator type has its own stamp, parallel to the
                                        // title mapping above.
                                        CreatorType.ARTIST -> AuthIcons.stampArtist
                                        CreatorType.WRITER -> AuthIcons.stampWriter
                                        CreatorType.MUSICIAN -> AuthIcons.stampMusician
                                        CreatorType.DESIGNER -> AuthIcons.stampDesigner
                                        CreatorType.HANDMADE_CREATOR -> AuthIcons.stampHandmadeCreator
                                        null -> when (role) {
                                            // Both role-only cases reuse the artist stamp. Only
                                            // type and role both being null leave out the stamp.
                                            UserRole.OFFICE_INVITE, UserRole.USER -> AuthIcons.stampArtist
                                            null -> null
                                        }
                                    }
                                    if (icon != null) {
                                        // Anchored at the top-end corner, then shifted 16dp right
                                        // and 38dp up, so the stamp sticks out past this box's top
                                        // and right edges.
                                        Icon(
                                            painter = painterResource(icon),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .align(Alignment.TopEnd)
                                                .offset(16.dp, (-38).dp),
                                            tint = Color.Unspecified
                                        )
                                    }

                                    Image(
                                        painter = painterResource(
                                            if (role != null) AuthIcons.actionButtonRole else AuthIcons.actionButtonDefault
                                        ),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .align(Alignment.Center)
                                            .clickableWithTag("auth_success_dialog__action") {
                                                // The link is opened only when it is non-blank and
                                                // an Activity is available; otherwise this step is
                                                // skipped without any message.
                                                if (!jumpLink.isNullOrBlank() && activity != null) {
                                                    getAppLinkHelper().openAppLink(
                                                        activity,
                                                        Uri.parse(jumpLink),
                                                        true
                                                    )
                                                }
                                                // Runs after the link attempt, so the dialog closes
                                                // on every button tap, whether or not a link was
                                                // opened.
                                                shouldShow.value = false
                                            }
                                    )
                                }
                            }
                        }
                    }
                    // Composed after the card inside the full-size Box, so the ribbon is drawn on
                    // top of the card.
                    if (showRibbon) {
                        // Loaded from the app's assets; until loading completes the composition is
                        // null and LottieAnimation draws nothing.
                        val composition by rememberLottieComposition(LottieCompositionSpec.Asset("composable_app/anim/ribbon.json"))
                        // Plays only the 10%–40% stretch of the animation and repeats it for as
                        // long as the dialog stays composed.
                        val lottieProgress by animateLottieCompositionAsState(
                            composition,
                            clipSpec = LottieClipSpec.Progress(0.1f, 0.4f),
                            iterations = LottieConstants.IterateForever
                        )
                        // ContentScale.Crop scales the animation to cover the whole window and
                        // clips whatever overflows.
                        LottieAnimation(
                            composition = composition,
                            progress = { lottieProgress },
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}
