/*
 * Draws the profile header row of the mine page. It shows an avatar and a login prompt when there
 * is no session, and an avatar, name and tag chips once logged in. Login state comes from
 * LoginManager's session flow, while account details and VIP settings come from the view model's
 * accountPayload. Tapping anywhere on the row launches a coroutine that navigates to personal
 * info. A tag tap goes to onTagClicked, which matches the tag by equality against the account's
 * three tag fields and then starts artist auth, opens the point store or follows an app link.
 */
package home_mine.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.image.Avatar
import app.layout.OneRowWithFixedTrailLayout
import app.badge.toBasicUser
import app.interaction.clickableHuajia
import app.repository2.LoginManager
import com.netease.huajia.R
import app.router.HomeMineViewModel
import app.route.WebNavigator
import app.route.AuthRouter
import app.status2.VerificationStatus
import app.tag.selectable.UserTagView
import app.tag2.UserTagForUI
import app.text2.UserName
import app.text2.NameSize
import app.theme.AppTheme
import app.nav.getAppLinkHelper
import android.net.Uri
import com.netease.huajia.home_mine.model.AccountDetailForHome
import com.netease.huajia.tag.model.TagForUser
import coreui.CoreActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun UserInfoLayout(modifier: Modifier = Modifier, viewModel: HomeMineViewModel = viewModel()) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // May be null even while logged in, so every read of home below goes through a safe call.
    val home = viewModel.accountPayload.value?.account
    // collectAsState recomposes this layout whenever the session changes, and a null session
    // counts as logged out.
    val sessionState = LoginManager.sessionStateFlow.collectAsState().value
    val isLogin = sessionState != null

    val edgePadding = 12.dp
    // The wide variant of the logged-out row is switched off.
    val fillWidth = false
    OneRowWithFixedTrailLayout(
        modifier = modifier.fillMaxWidth().clickableHuajia(
            label = "Profile",
            onClick = {
                requestPersonalInfo(coroutineScope, viewModel)
            }
        ),
        contentStart = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The branch depends only on the session and not on whether home has loaded. A
                // logged-in user with a null home therefore gets an avatar with no URL, no name
                // and an empty tag row.
                if (!isLogin) {
                    Image(
                        painter = painterResource(if (fillWidth) R.drawable.avatar_placeholder else R.drawable.default_avatar),
                        contentDescription = "",
                        modifier = Modifier.padding(start = edgePadding).size(64.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    Row(
                        modifier = if (fillWidth) Modifier.fillMaxWidth() else Modifier,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.mine_login_hint),
                            modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                .then(if (fillWidth) Modifier.weight(1f) else Modifier),
                            color = MaterialTheme.colorScheme.onBackground,
                            style = AppTheme.text.subtitle1
                        )
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_right),
                            contentDescription = "",
                            modifier = if (fillWidth) Modifier.padding(end = 12.dp) else Modifier,
                            tint = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                        )
                    }
                } else {
                    val name = home?.name
                    // url and avatarFrame pass through as null when home has not loaded.
                    Avatar(
                        url = home?.avatar,
                        size = 64.dp,
                        spacePadding = PaddingValues(start = edgePadding, end = 12.dp),
                        frameBackgroundUrl = home?.avatarFrame,
                    )
                    Column(
                        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Read from the same payload as home, so it can be null separately
                            // from the account.
                            val vipConfig = viewModel.accountPayload.value?.vipConfig
                            val vipLink = vipConfig?.vipCenterUrl
                            UserName(
                                user = home?.let { userInfo ->
                                    val darkDisplay = AppTheme.colors.isLight
                                    userInfo.toBasicUser(darkDisplay)
                                },
                                color = MaterialTheme.colorScheme.onBackground,
                                modifier = Modifier.weight(1f, fill = false),
                                nameSize = NameSize.BIG,
                                showVip = vipConfig?.showExpiredVipIconInUserName ?: false,
                                onVipClick = if (!vipLink.isNullOrBlank()) {
                                    { openUrl(context, vipLink) }
                                } else {
                                    null
                                },
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = AppTheme.text.h6
                            )
                        }

                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // listOfNotNull drops any missing tag but keeps the fixed order of
                            // artist grade, points, badge. An account with only pointsTag set
                            // shows a single chip.
                            listOfNotNull(
                                home?.artistGradeTag,
                                home?.pointsTag,
                                home?.badgeTag
                            ).map { tag ->
                                UserTagForUI(
                                    tag = tag,
                                    shouldShowBadge = tag == home?.pointsTag && viewModel.storeMenuEnabled
                                )
                            }.forEach { item ->
                                UserTagView(
                                    tag = item.tag,
                                    shouldShowBadge = item.shouldShowBadge,
                                    onClick = {
                                        onTagClicked(
                                            home = home,
                                            context = context,
                                            coroutineScope = coroutineScope,
                                            viewModel = viewModel,
                                            tag = item.tag
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            }
        },
        contentStartTrail = {},
        contentEnd = {
            TrailingIcon(isLogin = isLogin, paddingEnd = edgePadding)
        }
    )
}

/**
 * A coroutine is needed because loadPersonalInfo suspends. The scope comes from
 * rememberCoroutineScope, so the work is cancelled when this layout leaves composition.
 */
private fun requestPersonalInfo(
    coroutineScope: CoroutineScope,
    viewModel: HomeMineViewModel
) {
    coroutineScope.launch {
        loadPersonalInfo(viewModel)
    }
}

private fun openUrl(context: Context, url: String) {
    WebNavigator.open(context = context, url = url)
}

/**
 * The first matching branch wins, so a tag equal to several fields is handled as the artist grade
 * tag first. With a null home no branch matches and the tap does nothing.
 */
private fun onTagClicked(
    home: AccountDetailForHome?,
    context: Context,
    coroutineScope: CoroutineScope,
    viewModel: HomeMineViewModel,
    tag: TagForUser
) {
    when {
        tag == home?.artistGradeTag -> {
            // Here home is known to be non-null because the non-null tag equalled
            // home?.artistGradeTag. Any status id other than SUCCEEDED starts artist
            // authentication. A verified artist instead opens the tag's link as a FAQ page, and
            // nothing happens if the link is null.
            if (home.brataBexStatus != VerificationStatus.SUCCEEDED.id) {
                AuthRouter.startAuth(context, AuthRouter.AuthType.ARTIST_AUTH)
            } else {
                tag.link?.let { link -> WebNavigator.openFaq(context, link) }
            }
        }

        tag == home?.pointsTag -> {
            coroutineScope.launch {
                openPointStore(viewModel)
            }
        }

        tag == home?.badgeTag -> {
            // A badge tag without commonLink ends the handler with no action.
            val targetLink = tag.commonLink ?: return
            getAppLinkHelper().openAppLink(
                activity = context as CoreActivity,
                uri = Uri.parse(targetLink),
                toastIfUnsupported = true
            )
        }
    }
}

@Composable
private fun TrailingIcon(isLogin: Boolean, paddingEnd: Dp) {
    // When logged out nothing is drawn, so the trailing slot stays empty.
    if (isLogin) {
        Image(
            painter = painterResource(R.drawable.ic_profile_trailing),
            contentDescription = "",
            modifier = Modifier.padding(end = paddingEnd)
        )
    }
}
