/*
 * Renders the Compose detail screen for one PriteNex notice from the state held in a
 * PriteNexDetailViewModel. renderDetailPage wraps everything in AppLoadable, whose performLoad
 * calls viewModel.getPriteNexDetail(), and then hands off to renderPageContent. renderPageContent
 * stacks a skin gradient behind a column made of the top bar, the scrollable header and the bottom
 * bar. Every section reads uiState.priteNexLoadSuccess and uiState.priteNexDetailPayload, and the
 * body blocks receive the payload directly. The caller supplies every user action as a callback,
 * except price-list, user-detail and artist-invite navigation, which go through the routers from
 * private helpers.
 */
package pritenex.ui

import android.content.Context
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.alert.AlertActivity
import appbar.AppTopBar
import audit2.AuditStatus
import app.button2.AppBackButton
import app.button2.AppButton
import app.button2.AppIconButton
import app.button2.AppSecondaryButton
import app.category.ListPage
import ui.util.formatPrice
import ui.util.dpToPx
import androidx.compose.material.Divider as ShadowDivider
import format.count.CountRangeFormatter
import app.image.Avatar as drawAvatarCard
import image.thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.inform.skin.bgColor
import app.inform.skin.borderColor
import invite.ui.InviteArtistToProjectRow
import app.layout.AppLoadable
import app.repository2.LoginManager
import app.pritenex.ui.PriteNexDetailViewModel
import com.netease.huajia.R as CommonR
import app.route.InviteArtistRouter
import app.text.TimeFormatter
import app.theme.AppTheme
import time.TimeUtils
import app.interaction.clickableHuajia as trackedClickable
import com.netease.huajia.obvizo.model.PriteNexDetailPayload
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.R
import inform.ui.PriteNexAuditStatusTipBlock

/* ============================================================
   顶部栏 TopBar
   ============================================================ */
@Composable
private fun renderTopBar(
    viewModel: PriteNexDetailViewModel,
    onBackPressed: () -> Unit,
    onMoreClicked: () -> Unit
) {
    // While loading has not succeeded, the bar gets an opaque surface colour. Once the payload is
    // loaded it turns transparent so the skin gradient drawn by renderPageContent shows through.
    val backgroundColor = if (viewModel.uiState.priteNexLoadSuccess.value) {
        Color.Transparent
    } else {
        MaterialTheme.colors.surface
    }

    AppTopBar(
        title = {
            Text(text = stringResource(R.string.obvizo_detail_title))
        },
        navigationIcon = {
            AppBackButton(
                onClick = onBackPressed
            )
        },
        actions = {
            if (viewModel.uiState.priteNexLoadSuccess.value) {
                // The payload may still be null even after loading succeeded, so the audit status
                // is read with safe calls and is null in that case.
                val payload = viewModel.uiState.priteNexDetailPayload.value
                val auditStatus = payload?.notice?.auditStatus
                // The more button appears only for a notice whose audit status is PASSED and only
                // when viewModel.hasDetail() returns false. A null status fails the check and
                // hides the button.
                if (auditStatus == AuditStatus.PASSED && !viewModel.hasDetail()) {
                    AppIconButton(
                        icon = CommonR.drawable.ic_more,
                        color = MaterialTheme.colors.onSurface,
                        onClick = { onMoreClicked() }
                    )
                }
            }
        },
        containerColor = backgroundColor
    )
}

/* ============================================================
   页面主体 PageContent
   - 皮肤渐变背景 + 顶部栏 + 正文 + 底部按钮栏
   ============================================================ */
@Composable
private fun renderPageContent(
    viewModel: PriteNexDetailViewModel,
    onPublishClicked: () -> Unit,
    onBackPressed: () -> Unit,
    onMoreClicked: () -> Unit,
    onEditClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    onCopyClicked: () -> Unit
) {
    // Box children are drawn in order, so the gradient Box sits underneath the Column that follows
    // it.
    Box {
        if (viewModel.uiState.priteNexLoadSuccess.value) {
            // 没有皮肤时不绘制正文
            val skin = viewModel.uiState.priteNexDetailPayload.value?.skin ?: return@Box
            // The gradient runs from the skin's bgColor to transparent and fills the whole page
            // behind the bar, the body and the buttons.
            Box(
                modifier = Modifier.fillMaxSize().background(
                    Brush.linearGradient(listOf(skin.bgColor, Color.Transparent))
                )
            )
        }

        // navigationBarsPadding keeps the bottom bar clear of the system navigation bar.
        // statusBarsPadding is applied to the top bar only, so the gradient still reaches under
        // the status bar.
        Column(
            modifier = Modifier.fillMaxSize().navigationBarsPadding()
        ) {
            // This repeats the colour rule from renderTopBar for the wrapper Box, so the
            // status-bar inset area matches the bar itself.
            val topBarColor = if (viewModel.uiState.priteNexLoadSuccess.value) {
                Color.Transparent
            } else {
                MaterialTheme.colors.surface
            }
            Box(
                modifier = Modifier.background(topBarColor).statusBarsPadding()
            ) {
                renderTopBar(
                    viewModel = viewModel,
                    onBackPressed = onBackPressed,
                    onMoreClicked = onMoreClicked
                )
            }

            // weight(1f, fill = false) lets the header take at most the space left after the top
            // bar and bottom bar. A short header can then end early, and a long one scrolls
            // instead of pushing the buttons off screen.
            renderHeader(
                modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
                viewModel = viewModel
            )

            // The bottom bar is composed only after a successful load. renderBottomBar also
            // returns early when the payload is null or the context is not an AlertActivity.
            if (viewModel.uiState.priteNexLoadSuccess.value) {
                renderBottomBar(
                    viewModel = viewModel,
                    onPublishClicked = onPublishClicked,
                    onEditClicked = onEditClicked,
                    onDeleteClicked = onDeleteClicked,
                    onCopyClicked = onCopyClicked,
                    onMoreClicked = onMoreClicked
                )
            }
        }
    }
}

/* ============================================================
   正文块
   - 右上角皮肤图标 + 标题 + 用户信息 + 审核提示 + 项目信息 + 报价单 + 说明
   ============================================================ */
@Composable
private fun renderHeader(
    modifier: Modifier,
    viewModel: PriteNexDetailViewModel
) {
    if (viewModel.uiState.priteNexLoadSuccess.value) {
        // A loaded state with a null payload draws nothing and skips the else branch's placeholder
        // too.
        val payload = viewModel.uiState.priteNexDetailPayload.value ?: return
        // TopEnd alignment places the skin icon at the top-right corner. The full-size Column
        // composed after it is laid over the icon.
        Box(
            modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp),
            contentAlignment = Alignment.TopEnd
        ) {
            val icon = payload.skin.icon
            if (icon != null) {
                // The icon is requested at 120×70 dp converted to pixels for the URL. thumbnail
                // receives the raw dp numbers 120f and 70f, and FillHeight scales the image to the
                // 70 dp height.
                val iconWidth = 120.dp
                val iconHeight = 70.dp
                thumbnail(
                    url = ImageUrlBuilder.buildThumbnailUrl(
                        icon,
                        dpToPx(iconWidth),
                        dpToPx(iconHeight),
                        loadingScene = LoadingScene.OBVIZO_DETAIL_BG_ICON
                    ),
                    blurHash = null,
                    width = iconWidth.value,
                    height = iconHeight.value,
                    modifier = Modifier.height(iconHeight),
                    contentScale = ContentScale.FillHeight
                )
            } else {
                // When the skin has no icon, a bundled default drawable is shown in the same
                // corner instead.
                Image(
                    painter = painterResource(R.drawable.obvizo_default_bg_icon),
                    contentDescription = ""
                )
            }

            // The scroll state is remembered here, so the scroll position survives recomposition
            // while the header stays in composition.
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(scrollState)
            ) {
                // The 24 dp top padding on the title leaves room beneath the corner icon that
                // overlaps the top of this column.
                Text(
                    text = payload.notice.title,
                    modifier = Modifier.padding(top = 24.dp),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1
                )

                renderUserInfo(
                    payload = payload
                )

                // The audit status and reason are handed to a shared tip block, which decides on
                // its own what, if anything, to show.
                PriteNexAuditStatusTipBlock(
                    payload.notice.auditStatus,
                    payload.notice.auditReason
                )

                renderProjectInfo(
                    payload = payload
                )

                renderPriceList(
                    payload = payload
                )

                renderProjectDesc(
                    payload = payload
                )
            }
        }
    } else {
        // Before a successful load, this plain background Box takes the header's slot so the
        // column layout keeps the same structure.
        Box(
            modifier = modifier.fillMaxSize().background(MaterialTheme.colors.background)
        )
    }
}

/* ============================================================
   报价单块 PriceListBlock
   - 仅展示未隐藏且审核通过的报价项
   ============================================================ */
@Composable
private fun renderPriceList(
    payload: PriteNexDetailPayload
) {
    // An item is listed only if it is not hidden and its audit status is PASS. A null priceList or
    // null items list makes priceItems null.
    val priceItems = payload.priceList?.items?.filter {
        !it.isHidden && it.auditStatus == PriceListRouter.PriceListItem.AuditStatus.PASS
    }
    // isNullOrEmpty covers both a missing list and a list in which every item was filtered out, so
    // the whole block then disappears.
    if (priceItems.isNullOrEmpty()) {
        return
    }

    val skin = payload.skin
    val context = LocalContext.current
    // The whole card is clickable and opens the publisher's price list. BottomCenter anchors the
    // decorative background image to the bottom edge behind the text column.
    Box(
        modifier = Modifier
            .padding(top = 8.dp)
            .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp))
            .border(0.5.dp, skin.borderColor, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .clickable { openPriceList(context, payload) },
        contentAlignment = Alignment.BottomCenter
    ) {
        Image(
            painter = painterResource(R.drawable.obvizo_price_list_bg),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.obvizo_price_list_title),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1
                )

                // The weighted spacer pushes the count text and the arrow icon to the right end of
                // the row.
                Spacer(modifier = Modifier.weight(1f))

                // The count shown is the number of visible items after filtering, not the full
                // list size. For example, five items of which two are hidden show a count of 3.
                val countText = String.format(
                    stringResource(R.string.obvizo_price_list_count),
                    priceItems.size
                )
                Text(
                    text = countText,
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption
                )

                Icon(
                    painter = painterResource(CommonR.drawable.ic_arrow_right),
                    contentDescription = "",
                    tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                )
            }

            // The LazyRow state is remembered so the effect below can reset its scroll position.
            val listState = rememberLazyListState()
            // 报价项变化时回到第一项
            LaunchedEffect(priceItems) {
                listState.scrollToItem(0)
            }

            // User scrolling is turned off, so the items beyond the visible width never come into
            // view. The row works as a fixed preview next to the clickable card.
            LazyRow(
                modifier = Modifier.padding(top = 8.dp),
                state = listState,
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                userScrollEnabled = false
            ) {
                // Items are keyed by their index, so the key for a position stays the same when
                // the list changes. All items share one content type, so their compositions can be
                // reused for each other.
                items(
                    count = priceItems.size,
                    key = { it },
                    contentType = { 1 }
                ) { index ->
                    val item = priceItems[index]
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        val coverSize = 104.dp
                        // getOrNull(0) avoids an exception for an item without images. Its cover
                        // URL is then built from an empty string and null dimensions.
                        val firstImage = item.images.getOrNull(0)

                        // 1:1 封面
                        thumbnail(
                            url = ImageUrlBuilder.buildSizedUrl(
                                firstImage?.url ?: "",
                                firstImage?.imageWidth,
                                firstImage?.imageHeight,
                                1f,
                                1f,
                                1f,
                                dpToPx(coverSize),
                                LoadingScene.OBVIZO_PRICE_LIST_COVER,
                                null
                            ),
                            blurHash = null,
                            width = coverSize.value,
                            height = coverSize.value,
                            modifier = Modifier
                                .size(coverSize)
                                .clip(RoundedCornerShape(4.dp))
                                .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = 0.1f), RoundedCornerShape(4.dp)),
                            contentScale = ContentScale.Crop
                        )

                        Row(
                            modifier = Modifier.padding(top = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The minimum price in cents is narrowed to Int before formatPrice
                            // turns it into display text, followed by the unit string.
                            Text(
                                text = formatPrice(item.minPriceCents.toInt()),
                                color = AppTheme.colors.primary,
                                style = AppTheme.text.subtitle2
                            )

                            Text(
                                text = stringResource(R.string.obvizo_price_unit),
                                modifier = Modifier.padding(start = 1.dp),
                                color = AppTheme.colors.primary,
                                style = AppTheme.text.caption
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The price list is opened for the notice's uid, not the viewer's, with OBVIZO_INVITE as the
 * source page.
 */
private fun openPriceList(context: Context, payload: PriteNexDetailPayload) {
    PriceListRouter.start(
        context,
        payload.notice.uid,
        comefrom = ListPage.OBVIZO_INVITE
    )
}

/* ============================================================
   说明块 PriteNexDesc
   ============================================================ */
@Composable
private fun renderProjectDesc(
    payload: PriteNexDetailPayload
) {
    // Like the project info block, this card is outlined with the skin's borderColor at 0.5 dp on
    // an 8 dp rounded surface.
    val skin = payload.skin
    Column(
        modifier = Modifier
            .padding(top = 8.dp)
            .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp))
            .border(0.5.dp, skin.borderColor, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(12.dp)
    ) {
        Column {
            Text(
                text = stringResource(R.string.obvizo_desc_title),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.subtitle1
            )

            // A fixed 23 sp line height keeps multi-line descriptions evenly spaced, whatever the
            // line height in the body2 style.
            Text(
                text = payload.notice.desc,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                lineHeight = 23.sp,
                style = MaterialTheme.typography.body2
            )
        }
    }
}

/* ============================================================
   底部按钮栏 BottomBar
   - 发布者本人：按审核状态显示操作按钮
   - 其他用户：显示邀请画师行
   ============================================================ */
@Composable
private fun renderBottomBar(
    viewModel: PriteNexDetailViewModel,
    onPublishClicked: () -> Unit,
    onEditClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    onCopyClicked: () -> Unit,
    onMoreClicked: () -> Unit
) {
    // Without an AlertActivity as the current context, the bottom bar draws nothing, not even the
    // divider, because the invite navigation needs that activity.
    val activity = LocalContext.current as? AlertActivity ?: return
    val payload = viewModel.uiState.priteNexDetailPayload.value ?: return
    val auditStatus = payload.notice.auditStatus

    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The divider separates the scrolling header from the fixed button area.
        ShadowDivider()

        // The branches are tried in order. viewModel.hasDetail() shows only the publish button.
        // Otherwise a viewer whose account matches the notice's uid gets owner actions. Any other
        // viewer gets the invite row.
        if (viewModel.hasDetail()) {
            AppButton(
                shape = MaterialTheme.shapes.large,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp),
                onClick = { onPublishClicked() }
            ) {
                Text(text = stringResource(R.string.obvizo_publish))
            }
        } else if (LoginManager.matchesAccount(uid = payload.notice.uid)) {
            // The owner's buttons depend on the audit status. Suspected and unaudited notices can
            // only be edited. Illegal ones can be deleted or edited. Passed notices, or those with
            // no status, get copy or more plus edit.
            when (auditStatus) {
                AuditStatus.SUSPECTING,
                AuditStatus.UNAUDITED -> {
                    AppButton(
                        shape = MaterialTheme.shapes.large,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp),
                        onClick = { onEditClicked() }
                    ) {
                        Text(text = stringResource(R.string.obvizo_edit))
                    }
                }

                AuditStatus.ILLEGAL -> {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        AppSecondaryButton(
                            onClick = { onDeleteClicked() },
                            modifier = Modifier.weight(1f),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
                        ) {
                            Text(text = stringResource(R.string.obvizo_delete))
                        }

                        AppButton(
                            shape = MaterialTheme.shapes.large,
                            modifier = Modifier.weight(1f).padding(start = 11.dp),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp),
                            onClick = { onEditClicked() }
                        ) {
                            Text(text = stringResource(R.string.obvizo_edit))
                        }
                    }
                }

                AuditStatus.PASSED,
                null -> {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        // Seconds are turned into milliseconds before comparing with the clock.
                        // For example, openTimestampSeconds = 100 gives 100000 ms, and copy
                        // replaces more once the current time is past that. This is evaluated only
                        // during composition.
                        if (System.currentTimeMillis() > payload.notice.openTimestampSeconds * 1000) {
                            AppSecondaryButton(
                                onClick = { onCopyClicked() },
                                modifier = Modifier.weight(1f),
                                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
                            ) {
                                Text(text = stringResource(R.string.obvizo_copy))
                            }
                        } else {
                            AppSecondaryButton(
                                onClick = { onMoreClicked() },
                                modifier = Modifier.weight(1f),
                                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
                            ) {
                                Text(text = stringResource(R.string.obvizo_more))
                            }
                        }

                        AppButton(
                            shape = MaterialTheme.shapes.large,
                            modifier = Modifier.weight(1f).padding(start = 11.dp),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp),
                            onClick = { onEditClicked() }
                        ) {
                            Text(text = stringResource(R.string.obvizo_edit))
                        }
                    }
                }
            }
        } else {
            // When the artist has no project invite setting, the column ends after the divider and
            // no invite row is shown.
            val setting = payload.notice.artist.projectInviteSetting
                ?: return@Column

            // Two actions are wired: the invite button follows the artist's setting, and the
            // prefill button always uses the fixed arguments in inviteArtistWithoutSetting.
            InviteArtistToProjectRow(
                projectInviteSetting = setting,
                customText = payload.notice.inviteDesc,
                onInviteBtnClicked = { inviteArtistWithSetting(payload, setting, activity, context) },
                onPrefillingBtnClicked = { inviteArtistWithoutSetting(payload, activity) },
                modifier = Modifier.padding(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                    bottom = 8.dp
                )
            )
        }
    }
}

private fun inviteArtistWithSetting(
    payload: PriteNexDetailPayload,
    setting: ProjectInviteSetting,
    activity: AlertActivity,
    context: Context
) {
    val artist = payload.notice.artist
    // The routed user is built from the artist but takes its uid from the notice, so the invite
    // targets the notice's publisher account.
    val user = artist.toBasicUser().copy(uid = payload.notice.uid)
    // A null open flag counts as closed. An open setting navigates from the activity with false
    // and the given setting. Otherwise navigation goes through the plain context with true and the
    // artist's own stored setting.
    if (setting.open ?: false) {
        InviteArtistRouter.navigateToInviteArtist(
            activity,
            user,
            ListPage.OBVIZO_INVITE,
            false,
            setting,
            payload.commissionTargetTypeList
        )
    } else {
        InviteArtistRouter.navigateToInviteArtist(
            context,
            user,
            ListPage.OBVIZO_INVITE,
            true,
            artist.projectInviteSetting,
            payload.commissionTargetTypeList
        )
    }
}

/**
 * The prefill path ignores the open flag and always navigates from the activity with true and the
 * artist's stored invite setting.
 */
private fun inviteArtistWithoutSetting(
    payload: PriteNexDetailPayload,
    activity: AlertActivity
) {
    val artist = payload.notice.artist
    val user = artist.toBasicUser().copy(uid = payload.notice.uid)
    InviteArtistRouter.navigateToInviteArtist(
        activity,
        user,
        ListPage.OBVIZO_INVITE,
        true,
        artist.projectInviteSetting,
        payload.commissionTargetTypeList
    )
}

/* ============================================================
   主入口 PriteNexDetailPage
   ============================================================ */
@Composable
fun renderDetailPage(
    viewModel: PriteNexDetailViewModel = viewModel(),
    onBackPressed: () -> Unit,
    onMoreClicked: () -> Unit,
    onPublishClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    onEditClicked: () -> Unit,
    onCopyClicked: () -> Unit
) {
    // AppLoadable is driven by pageFrontDataInitialLoadable and calls getPriteNexDetail() through
    // performLoad. The page content appears inside its content slot, and the retry text is passed
    // as an empty string.
    AppLoadable(
        state = viewModel.uiState.pageFrontDataInitialLoadable,
        errorWithRetryText = "",
        performLoad = { viewModel.getPriteNexDetail() }
    ) {
        renderPageContent(
            viewModel = viewModel,
            onPublishClicked = onPublishClicked,
            onBackPressed = onBackPressed,
            onMoreClicked = onMoreClicked,
            onEditClicked = onEditClicked,
            onDeleteClicked = onDeleteClicked,
            onCopyClicked = onCopyClicked
        )
    }
}

/* ============================================================
   发布者信息 UserInfoBlock
   ============================================================ */
@Composable
private fun renderUserInfo(
    payload: PriteNexDetailPayload
) {
    // The context is captured during composition because openUserDetail runs later from a click
    // callback, where CompositionLocals cannot be read.
    val context = LocalContext.current

    Row(
        modifier = Modifier.padding(top = 4.5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f, fill = false) lets the avatar-and-name group shrink, so a long name is
        // ellipsized while the timestamp text on the right stays fully visible.
        Row(
            modifier = Modifier
                .weight(1f, fill = false)
                .trackedClickable(
                    label = "开稿通知详情页用户信息",
                    onClick = { openUserDetail(context, payload) }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is drawn at 16 dp, matching the height of the caption-sized name beside
            // it.
            drawAvatarCard(
                payload.notice.artist.avatar,
                16.dp
            )

            Text(
                text = payload.notice.artist.name,
                modifier = Modifier.padding(horizontal = 4.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.caption
            )
        }

        // An edit time takes priority over the creation time. Both are seconds multiplied by 1000
        // for the formatter; for example, editTimestampSeconds = 90 becomes 90000 ms.
        val timeText = if (payload.notice.editTimestampSeconds != null) {
            String.format(
                stringResource(R.string.obvizo_updated_time),
                TimeFormatter.formatDate(payload.notice.editTimestampSeconds * 1000, hideYearWhenSame = true)
            )
        } else {
            String.format(
                stringResource(R.string.obvizo_created_time),
                TimeFormatter.formatDate(payload.notice.createTimestampSeconds * 1000, hideYearWhenSame = true)
            )
        }

        Text(
            text = timeText,
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
            style = AppTheme.text.caption
        )
    }
}

/**
 * The publisher's profile is opened by the notice uid, with FromPage.OTHER as the source.
 */
private fun openUserDetail(context: Context, payload: PriteNexDetailPayload) {
    UserDetailRouter.openUserDetail(
        context,
        UserDetailRouter.FromPage.OTHER,
        uid = payload.notice.uid
    )
}

/* ============================================================
   项目信息块 PriteNexInfo
   ============================================================ */
@Composable
private fun renderProjectInfo(payload: PriteNexDetailPayload) {
    val skin = payload.skin
    Column(
        modifier = Modifier
            .padding(top = 8.dp)
            .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp))
            .border(0.5.dp, skin.borderColor, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(12.dp)
    ) {
        // The open time is given to formatDateTime in milliseconds, and the result is placed into
        // the localized open-time template.
        val openTimeText = String.format(
            stringResource(R.string.obvizo_open_time),
            TimeFormatter.formatDateTime(
                payload.notice.openTimestampSeconds * 1000,
                false,
                true,
                false
            )
        )

        Text(
            text = openTimeText,
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body2
        )

        // The deadline line is shown only when both bounds exist. One missing bound hides it
        // completely.
        if (payload.notice.minDeadlineTimestampSeconds != null && payload.notice.maxDeadlineTimestampSeconds != null) {
            val isSameYear = TimeUtils.isSameYear(
                payload.notice.minDeadlineTimestampSeconds * 1000,
                payload.notice.maxDeadlineTimestampSeconds * 1000
            )
            // Bounds on the same day produce a single date. Otherwise a range is shown in which
            // the first date always passes hideYearWhenSame = true and the second passes
            // isSameYear.
            val deadlineText = if (
                TimeUtils.isSameDayMillis(
                    payload.notice.minDeadlineTimestampSeconds * 1000,
                    payload.notice.maxDeadlineTimestampSeconds * 1000
                )
            ) {
                String.format(
                    stringResource(R.string.obvizo_deadline_single),
                    TimeFormatter.formatDate(payload.notice.minDeadlineTimestampSeconds * 1000, hideYearWhenSame = true)
                )
            } else {
                String.format(
                    stringResource(R.string.obvizo_deadline_range),
                    TimeFormatter.formatDate(payload.notice.minDeadlineTimestampSeconds * 1000, hideYearWhenSame = true),
                    TimeFormatter.formatDate(payload.notice.maxDeadlineTimestampSeconds * 1000, hideYearWhenSame = isSameYear)
                )
            }

            Text(
                text = deadlineText,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.body2
            )
        }

        // The count line is shown when either bound is present. CountRangeFormatter receives both
        // values, one of which may be null.
        if (payload.notice.minCount != null || payload.notice.maxCount != null) {
            val countText = String.format(
                stringResource(R.string.obvizo_count_range),
                CountRangeFormatter.formatCountRange(payload.notice.minCount, payload.notice.maxCount)
            )

            Text(
                text = countText,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.body2
            )
        }
    }
}
