package home_mine.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import agreement.PainterAgreementDialog
import appearance.TopBackgroundConfig
import home.ui.HomeTopBackground
import badge.badgeCount
import badge.shouldShowRedDot
import channel.AppChannel
import channel.AppChannelProvider
import com.netease.huajia.core.model.notice.MarqueeNoticeContent
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.network.response.config.AppConfigResp
import com.netease.huajia.home_mine.model.HomeAccountPayload
import com.netease.huajia.route.PublishProjectRouter
import common.R as CommonR
import config.FeatureConfigManager
import devpanel.DevToolsEntrance
import devtools.DevEnvironment
import dialog.CommonDialog
import dialog.LoadingDialog
import homemine.R
import kotlin.math.min
import kotlinx.coroutines.launch
import manager.AccountManager
import manager.AppConfigManager
import manager.MarqueeNoticeManager
import app.player.MarqueeBanner
import notice.MarqueeNoticeScene
import router.CustomerServiceManager
import router.SettingsRouter
import router.WebRouter
import app.theme.AppTheme
import utils.horizontalPadding
import utils.pxToDp
import app.router.HomeMineViewModel
import viewmodel.MineActionMenu
import vip.VipStatus
import widget.ResIconButton

@Composable
private fun HomeMineMarqueeNotice(
    viewModel: HomeMineViewModel,
    content: MarqueeNoticeContent?,
    context: Context,
    modifier: Modifier = Modifier,
) {
    // Read at composition time. The onStart lambda captures the login state of the current
    // recomposition.
    val isLogin = AccountManager.sessionFlow.collectAsState().value != null
    content?.let {
        Box(modifier = modifier) {
            MarqueeBanner(
                text = content.text,
                padding = PaddingValues(horizontal = 12.dp),
                marqueeState = viewModel.marqueeState,
                hasLink = content.link != null && content.link != "",
                onStart = {
                    if (isLogin) {
                        WebRouter.open(
                            context = context,
                            url = content.link,
                        )
                    } else {
                        AccountManager.login()
                    }
                },
                onEnd = {
                    viewModel.setVipGuideVisible(false)
                    MarqueeNoticeManager.markClosed(content)
                },
            )
        }
    }
}

@Composable
fun HomeMinePage(
    viewModel: HomeMineViewModel = viewModel(),
) {
    val cf = LocalContext.current
    val scope = rememberCoroutineScope()
    val payload = viewModel.accountPayload.value
    val appConfig = AppConfigManager.appConfigFlow.collectAsState().value
    val sessionState = AccountManager.sessionFlow.collectAsState().value
    val productNorriNor = FeatureConfigManager.productNorriNorFlow.collectAsState().value
    val qiYuKFUnreadCount by CustomerServiceManager.qiYu.unreadCountFlow.collectAsState()
    val showOpenAlipayUnreadBadge = viewModel.showOpenAlipayUnreadBadge

    // The keys are the inputs that rebuild the list. sessionState is read inside but is not a key,
    // so a session change alone does not rebuild these cards.
    val workStationCards by remember(payload, appConfig, showOpenAlipayUnreadBadge) {
        derivedStateOf {
            getWorkStationCardList(
                cf,
                viewModel,
                payload,
                appConfig,
                sessionState,
                viewModel.showOpenAlipayUnreadBadge,
            )
        }
    }
    // viewModel is keyed here instead of the session. The card list depends only on payload,
    // config and visitor mode.
    val painterCards by remember(payload, appConfig, viewModel) {
        derivedStateOf {
            getPainterCenterFunctionList(
                cf,
                payload,
                appConfig,
                viewModel,
            )
        }
    }
    // qiYuKFUnreadCount is keyed so the feedback red dot refreshes when unread customer-service
    // messages change.
    val commonCards by
        remember(
            payload,
            appConfig,
            sessionState,
            productNorriNor,
            qiYuKFUnreadCount,
        ) {
            derivedStateOf {
                buildCommonCards(
                    viewModel,
                    cf,
                    payload,
                    appConfig,
                    sessionState,
                    productNorriNor,
                    if (sessionState != null) qiYuKFUnreadCount else 0,
                )
            }
        }

    val gridState = rememberLazyGridState()
    // Per-row pixel heights from the last layout in which each row was visible, indexed by grid
    // row. Only the first 8 rows are tracked; rows beyond that are never written.
    val rowHeights = remember { IntArray(8) }
    // 记录各行高度，计算首个可见项相对列表顶部的偏移
    val firstVisibleOffset by remember {
        // Yields the first visible item's top relative to the top of the grid content, in px (zero
        // or negative once scrolled). Null until row 0 has been measured, or when the first
        // visible index is absent from the visible items.
        derivedStateOf<Int?> {
            val visibleItems = gridState.layoutInfo.visibleItemsInfo
            for (item in visibleItems) {
                // Rows at index 8 and above are skipped so the fixed array is never indexed out of
                // range.
                if (item.row < rowHeights.size) {
                    rowHeights[item.row] = item.size.height
                }
            }
            // Row 0 is the full-span header. Without its height the accumulated offset would be
            // meaningless, so the background is held off-screen instead.
            if (rowHeights[0] == 0) {
                return@derivedStateOf null
            }
            val firstVisible = visibleItems.firstOrNull { it.index == gridState.firstVisibleItemIndex }
                ?: return@derivedStateOf null
            var offset = 0
            // Sums the heights of every row above the first visible one. For example, if row 0 is
            // 600px, row 1 is 120px, and the first visible item sits in row 2 at offset.y = -30,
            // the result is -600 - 120 - 30 = -750. Rows past index 7 are not counted, so the
            // result is too small once the list scrolls that far.
            for (row in 0 until min(firstVisible.row, rowHeights.size)) {
                offset -= rowHeights[row]
            }
            // offset.y is the item's position within the viewport, usually zero or negative for
            // the first visible item. Adding it makes the value move continuously while scrolling
            // within a row.
            offset + firstVisible.offset.y
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Reads rowHeights[0] only through firstVisibleOffset. The plain array is not snapshot
        // state, so this alpha recomputes only when the offset state changes.
        val bgAlpha by remember {
            derivedStateOf {
                computeBgAlpha(rowHeights[0], firstVisibleOffset)
            }
        }
        // The background tracks the header's scroll position. While the offset is still unknown it
        // is parked 2000dp above the screen so it cannot flash at the top before the first
        // measurement.
        Box(
            modifier = Modifier
                .offset(y = firstVisibleOffset?.let { pxToDp(it) } ?: (-2000).dp)
                .alpha(bgAlpha),
        ) {
            HomeTopBackground(
                page = TopBackgroundConfig.Page.MINE,
                height = pxToDp(viewModel.statusBarHeight.value),
            )
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            contentPadding = PaddingValues(bottom = 96.dp),
        ) {
            // The header, which holds the status bar, account, marquee and VIP card, spans all 4
            // columns and is always grid row 0. computeBgAlpha relies on this row's height.
            item(
                key = "kwfZHSLuOjFqKPukLqGXBYiNdRLxatxK",
                span = { GridItemSpan(maxLineSpan) },
                contentType = { 0 },
            ) {
                Box {
                    Column {
                        StatusBarPlaceholder(viewModel)
                        if (DevEnvironment.isEnabled) {
                            DevToolsEntrance()
                        }
                        Box(modifier = Modifier.fillMaxWidth()) {
                            HomeMineAccountHeader(
                                modifier = Modifier.padding(start = 0.dp, top = 48.dp, end = 0.dp, bottom = 12.dp),
                                viewModel = viewModel,
                            )
                            Row(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(start = 0.dp, top = 14.dp, end = 4.dp, bottom = 0.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                if (!payload?.activityUrl.isNullOrBlank()) {
                                    ResIconButton(
                                        iconRes = R.drawable.ic_mine_header_link,
                                        contentPadding = PaddingValues(8.dp),
                                        tint = Color.Unspecified,
                                        onClick = {
                                            WebRouter.open(context = cf, url = payload?.activityUrl)
                                        },
                                    )
                                }
                                ResIconButton(
                                    iconRes = R.drawable.ic_mine_settings,
                                    contentPadding = PaddingValues(8.dp),
                                    tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.high),
                                    onClick = {
                                        if (!AccountManager.redirectToLoginIfNeeded()) {
                                            SettingsRouter.open(cf)
                                        }
                                    },
                                )
                            }
                        }
                        val vipStatus = payload?.account?.vipStatus
                        val vipConfig = payload?.vipConfig
                        // The VIP card is hidden for active members even when the entrance is
                        // enabled.
                        val showVipCard = vipConfig != null && vipConfig.showEntrance && vipStatus != VipStatus.ING
                        val marqueeNotice = MarqueeNoticeManager.getNotice(MarqueeNoticeScene.HOME_MINE_PAGE)
                        if (viewModel.isMarqueeNoticeVisible && marqueeNotice != null) {
                            HomeMineMarqueeNotice(
                                viewModel = viewModel,
                                content = marqueeNotice,
                                context = cf,
                                modifier = Modifier.padding(
                                    start = 0.dp,
                                    top = 10.dp,
                                    end = 0.dp,
                                    bottom = (if (showVipCard) 0 else 10).dp,
                                ),
                            )
                        }
                        if (showVipCard) {
                            val vipIcon: Painter?
                            var vipDescription: String? = null
                            val vipButtonText: String
                            when (vipStatus) {
                                VipStatus.END -> {
                                    vipIcon = painterResource(R.drawable.ic_mine_vip_expired)
                                    vipDescription = vipConfig?.expiredDesc
                                    vipButtonText = stringResource(R.string.mine_vip_renew)
                                }

                                null, VipStatus.NEVER -> {
                                    vipIcon = painterResource(R.drawable.ic_mine_vip_guide)
                                    vipDescription = vipConfig?.guideDesc
                                    vipButtonText = stringResource(R.string.mine_vip_open)
                                }

                                // Unreachable while showVipCard excludes ING. The branch exists
                                // only so that `when` stays exhaustive and the vals are definitely
                                // assigned.
                                VipStatus.ING -> {
                                    vipButtonText = ""
                                    vipIcon = null
                                }
                            }
                            HomeMineVipCard(
                                icon = vipIcon,
                                description = vipDescription,
                                buttonText = vipButtonText,
                                onButtonClick = { viewModel.openVipCenter(cf) },
                                onClick = {
                                    vipConfig?.linkUrl?.let { url ->
                                        WebRouter.open(context = cf, url = url)
                                    }
                                },
                                modifier = Modifier.horizontalPadding(12),
                            )
                        }
                    }
                }
            }
            // Card actions are used as grid keys, so each action must appear at most once across
            // all card lists shown in this grid.
            items(workStationCards, key = { it.action }, contentType = { 1 }) { card ->
                MineMenuItem(
                    state = card,
                    onClick = { scope.launch { viewModel.onMenuItemClick(card) } },
                )
            }
            if (painterCards.isNotEmpty()) {
                item(
                    key = "PDOhczvvZZWXfGmMSjxlPPdhoeFWblZx",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = 2,
                ) {
                    PainterCenterSection(
                        cards = painterCards,
                        isCertified = payload?.account?.isCertified == true,
                        vipStatus = payload?.account?.vipStatus,
                        vipTip = payload?.vipConfig?.painterCenterTip,
                        avatarUrl = payload?.account?.avatarUrl,
                        onItemClick = { data ->
                            scope.launch { viewModel.onMenuItemClick(data) }
                        },
                        modifier = Modifier
                            .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp)
                            .heightIn(max = LocalConfiguration.current.screenHeightDp.dp),
                    )
                }
            }
            // The 12dp separator appears only when at least one common card follows it.
            if (commonCards.isNotEmpty()) {
                item(
                    key = "hEyVGCryAJqgUbmnHWMokFxQkSPIcxhr",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = { 4 },
                ) {
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
            items(commonCards, key = { it.action }, contentType = { 3 }) { card ->
                MineMenuItem(
                    state = card,
                    onClick = { scope.launch { viewModel.onMenuItemClick(card) } },
                )
            }
            // Fixed trailing padding item that spans the full row, added on top of the grid's 96dp
            // bottom content padding.
            item(
                key = "tzNMZnQmcsV6BOrHiobaS09KkT8PgpR1",
                span = { GridItemSpan(maxLineSpan) },
                contentType = 5,
            ) {
                Box(modifier = Modifier.padding(12.dp))
            }
        }
    }

    if (viewModel.showAgreementDialog.value) {
        PainterAgreementDialog(
            onAgree = { scope.launch { viewModel.agreePainterAgreement() } },
            onDismiss = { viewModel.showAgreementDialog.value = false },
        )
    }
    val publishTip = viewModel.accountPayload.value?.priteNexPublishTip
    if (viewModel.isPublishTipVisible && publishTip != null) {
        CommonDialog(
            title = publishTip.title ?: "",
            message = AnnotatedString(publishTip.content ?: ""),
            cancelText = stringResource(CommonR.string.cancel),
            confirmText = stringResource(R.string.mine_publish_tip_confirm),
            onDismiss = { viewModel.setPublishTipVisible(false) },
            cancelable = false,
            onConfirm = {
                PublishProjectRouter.open(cf, null)
                viewModel.setPublishTipVisible(false)
            },
        )
    }
    LoadingDialog(viewModel.isLoading.value)
}

/**
 * 根据account payload构建本地卡片model
 */
private fun buildCommonCards(
    viewModel: HomeMineViewModel,
    context: Context,
    accountPayload: HomeAccountPayload?,
    appConfig: AppConfigResp,
    session: Session?,
    productNorriNor: Boolean,
    qiYuKFUnreadCount: Int,
): List<MineMenuItemState> {
    val feedbackRead = accountPayload?.feedbackRead
    val wechatBound = accountPayload?.wechatBound
    val buyerScheduleCount = accountPayload?.scheduleInfo?.buyerCount ?: 0
    val buyerSchedule =
        if (!AccountManager.isVisitorMode && FeatureConfigManager.buyerScheduleSwitch.value.isEnabled() != true) {
            null
        } else {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_buyer_schedule,
                title = context.getString(R.string.mine_buyer_schedule),
                count = buyerScheduleCount,
                action = MineActionMenu.BUYER_SCHEDULE,
            )
        }
    val closetConfig = appConfig.config.closetConfig
    val closet =
        if (closetConfig != null && closetConfig.enabled) {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_closet,
                title = context.getString(R.string.mine_closet),
                action = MineActionMenu.MY_CLOSET,
            )
        } else {
            null
        }
    val pointStore =
        if (session != null && accountPayload?.account?.pointStoreEnabled == true) {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_point_store,
                title = context.getString(R.string.mine_point_store),
                showRedDot = viewModel.showPointStoreRedDot,
                action = MineActionMenu.POINT_STORE,
            )
        } else {
            null
        }
    val identityAuth =
        if (!AccountManager.isVisitorMode && accountPayload?.showIdentityAuth != true) {
            null
        } else {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_identity_auth,
                title = context.getString(R.string.mine_identity_auth),
                subtitle = "",
                action = MineActionMenu.IDENTITY_AUTH,
            )
        }
    val watermark =
        if (!AccountManager.isVisitorMode && !FeatureConfigManager.watermarkEnabled) {
            null
        } else {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_watermark,
                title = context.getString(R.string.mine_watermark),
                action = MineActionMenu.WATERMARK,
            )
        }
    val annotation =
        if (!AccountManager.isVisitorMode && !FeatureConfigManager.annotationEnabled) {
            null
        } else {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_annotation,
                title = context.getString(R.string.mine_annotation),
                action = MineActionMenu.ANNOTATION,
            )
        }
    val draw =
        if (!AccountManager.isVisitorMode && !FeatureConfigManager.drawEnabled) {
            null
        } else {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_draw,
                title = context.getString(R.string.mine_draw),
                action = MineActionMenu.DRAW,
            )
        }
    val norriNor =
        if (productNorriNor) {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_channel_audit,
                title = context.getString(R.string.mine_channel_audit),
                subtitle = "",
                showRedDot = viewModel.norriNorCount > 0,
                action = MineActionMenu.CHANNEL_AUDIT,
            )
        } else {
            null
        }
    val artistAudit =
        if (accountPayload?.artistAuditInfo != null) {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_artist_audit,
                title = context.getString(R.string.mine_artist_audit),
                showRedDot = viewModel.showArtistAuditRedDot,
                action = MineActionMenu.ARTIST_AUDIT,
            )
        } else {
            null
        }
    val wechatBindConfig = appConfig.config.wechatBindConfig
    val wechatBind =
        if (wechatBindConfig != null && wechatBindConfig.enabled && wechatBound != null) {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_wechat_bind,
                title = context.getString(R.string.mine_wechat_bind),
                subtitle = context.getString(
                    if (wechatBound) R.string.mine_wechat_bound else R.string.mine_wechat_unbound,
                ),
                subtitleHighlighted = !wechatBound,
                action = MineActionMenu.WECHAT_BIND,
            )
        } else {
            null
        }
    // The grid shows cards in this order, with absent cards skipped. Feedback is always present
    // and always last.
    return listOfNotNull(
        buyerSchedule,
        closet,
        pointStore,
        identityAuth,
        watermark,
        annotation,
        draw,
        norriNor,
        artistAudit,
        wechatBind,
        MineMenuItemState(
            iconRes = R.drawable.ic_mine_feedback,
            title = context.getString(R.string.mine_feedback),
            subtitle = "",
            showRedDot = feedbackRead == false || qiYuKFUnreadCount > 0,
            action = MineActionMenu.FEEDBACK,
        ),
    )
}

/**
 * 根据account payload构建本地卡片model
 */
fun getPainterCenterFunctionList(
    context: Context,
    accountPayload: HomeAccountPayload?,
    appConfig: AppConfigResp,
    viewModel: HomeMineViewModel,
): List<MineMenuItemState> {
    // Visitors never get painter cards. Everyone else gets them only when the payload is present
    // and isPainter is exactly true.
    if (!AccountManager.isVisitorMode && accountPayload != null && accountPayload.isPainter == true) {
        val account = accountPayload.account
        val storeEnabled = appConfig.config.storeConfig.enabled
        val soldCount = accountPayload.storeOrderInfo?.soldCount
        val soldBadge = accountPayload.storeOrderInfo?.soldBadge
        val receivedCount = accountPayload.projectInfo?.receivedCount
        val receivedBadge = accountPayload.projectInfo?.receivedBadge
        val invitedCount = accountPayload.projectInfo?.invitedCount
        val mineScheduleCount = accountPayload.scheduleInfo?.artistCount ?: 0
        val mySold =
            if (storeEnabled) {
                MineMenuItemState(
                    iconRes = R.drawable.ic_mine_sold,
                    title = context.getString(R.string.mine_sold),
                    count = badgeCount(soldBadge, soldCount),
                    showRedDot = shouldShowRedDot(soldBadge),
                    action = MineActionMenu.MY_SOLD,
                )
            } else {
                null
            }
        val productManagement = MineMenuItemState(
            iconRes = R.drawable.ic_mine_product_management,
            title = context.getString(R.string.mine_product_management),
            count = account.productCount ?: 0,
            action = MineActionMenu.PRODUCT_MANAGEMENT,
            onClickIntercept = {
                val agreementConfig = AppConfigManager.currentAppConfig.config.agreementConfig
                val serviceAgreementUrl = agreementConfig.serviceAgreementUrl
                val privacyAgreementUrl = agreementConfig.privacyAgreementUrl
                val agreementLoadFailed =
                    if (serviceAgreementUrl != null && privacyAgreementUrl != null) {
                        false
                    } else {
                        !viewModel.refreshAgreementConfig()
                    }
                // 协议未签署时弹出协议弹窗
                when (viewModel.checkAgreementSigned()) {
                    true -> false
                    false -> {
                        viewModel.showAgreementDialog.value = true
                        true
                    }

                    // When the signed state is unknown, navigation is blocked and no dialog is
                    // shown.
                    null -> true
                }
            },
        )
        val myReceived = MineMenuItemState(
            iconRes = R.drawable.ic_mine_received,
            title = context.getString(R.string.mine_received),
            count = badgeCount(receivedBadge, receivedCount),
            showRedDot = shouldShowRedDot(receivedBadge),
            action = MineActionMenu.MY_RECEIVED,
        )
        val invited = MineMenuItemState(
            iconRes = R.drawable.ic_mine_invited,
            title = context.getString(R.string.mine_invited),
            count = invitedCount ?: 0,
            action = MineActionMenu.INVITED,
        )
        val mineApplied = MineMenuItemState(
            iconRes = R.drawable.ic_mine_applied,
            title = context.getString(R.string.mine_applied),
            action = MineActionMenu.MINE_APPLIED,
        )
        val works = MineMenuItemState(
            iconRes = R.drawable.ic_mine_works,
            title = context.getString(R.string.mine_works),
            action = MineActionMenu.WORKS,
        )
        val priceList = MineMenuItemState(
            iconRes = R.drawable.ic_mine_price_list,
            title = context.getString(R.string.mine_price_list),
            action = MineActionMenu.PRICE_LIST,
        )
        val mineSchedule = MineMenuItemState(
            iconRes = R.drawable.ic_mine_schedule,
            title = context.getString(R.string.mine_schedule),
            count = mineScheduleCount,
            action = MineActionMenu.MINE_SCHEDULE,
        )
        // Sale statistics needs both the enabled flag and a non-blank URL.
        val saleStatistics =
            if (AppConfigManager.currentAppConfig.config.saleStatConfig?.enabled == true &&
                !AppConfigManager.currentAppConfig.config.saleStatConfig?.url.isNullOrBlank()
            ) {
                MineMenuItemState(
                    iconRes = R.drawable.ic_mine_sale_statistics,
                    title = context.getString(R.string.mine_sale_statistics),
                    action = MineActionMenu.SALE_STATISTICS,
                )
            } else {
                null
            }
        val myBuyer =
            if (accountPayload.showMyBuyer == true) {
                MineMenuItemState(
                    iconRes = R.drawable.ic_mine_buyer,
                    title = context.getString(R.string.mine_buyer),
                    action = MineActionMenu.MY_BUYER,
                )
            } else {
                null
            }
        return listOfNotNull(
            mySold,
            productManagement,
            myReceived,
            invited,
            mineApplied,
            works,
            priceList,
            mineSchedule,
            saleStatistics,
            myBuyer,
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_physical_store,
                title = context.getString(R.string.mine_physical_store),
                action = MineActionMenu.PHYSICAL_STORE,
            ),
        )
    }
    return emptyList()
}

/**
 * 根据account payload构建本地卡片model
 */
private fun getWorkStationCardList(
    context: Context,
    viewModel: HomeMineViewModel,
    accountPayload: HomeAccountPayload?,
    appConfig: AppConfigResp,
    session: Session?,
    showOpenAlipayUnreadBadge: Boolean,
): List<MineMenuItemState> {
    val boughtCount = accountPayload?.storeOrderInfo?.boughtCount
    val boughtBadge = accountPayload?.storeOrderInfo?.boughtBadge
    val publishedCount = accountPayload?.projectInfo?.publishedCount
    val publishedBadge = accountPayload?.projectInfo?.publishedBadge
    val auctionCount = accountPayload?.auctionInfo?.count
    // Logged-out users always see physical goods, while logged-in users need the payload flag.
    val showRalvoTro = session == null || accountPayload?.showRalvoTro == true
    val myBought =
        if (!AccountManager.isVisitorMode && !appConfig.config.storeConfig.enabled) {
            null
        } else {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_bought,
                title = context.getString(R.string.mine_bought),
                count = badgeCount(boughtBadge, boughtCount),
                showRedDot = shouldShowRedDot(boughtBadge),
                action = MineActionMenu.MY_BOUGHT,
            )
        }
    val myPublished = MineMenuItemState(
        iconRes = R.drawable.ic_mine_published,
        title = context.getString(R.string.mine_published),
        count = badgeCount(publishedBadge, publishedCount),
        showRedDot = shouldShowRedDot(publishedBadge),
        action = MineActionMenu.MY_PUBLISHED,
    )
    val artworks =
        if (appConfig.config.artworksBoughtConfig?.enabled == true) {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_artworks,
                title = context.getString(R.string.mine_artworks),
                subtitle = "",
                action = MineActionMenu.ARTWORKS,
            )
        } else {
            null
        }
    val wallet = MineMenuItemState(
        iconRes = R.drawable.ic_mine_wallet,
        title = context.getString(R.string.mine_wallet),
        showRedDot = showOpenAlipayUnreadBadge,
        action = MineActionMenu.WALLET,
    )
    val collection = MineMenuItemState(
        iconRes = R.drawable.ic_mine_collection,
        title = context.getString(R.string.mine_collection),
        action = MineActionMenu.COLLECTION,
    )
    val wishList = MineMenuItemState(
        iconRes = R.drawable.ic_mine_wish_list,
        title = context.getString(R.string.mine_wish_list),
        action = MineActionMenu.WISH_LIST,
    )
    val characterSetting =
        if (appConfig.config.characterCardConfig?.enabled == true) {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_character_setting,
                title = context.getString(R.string.mine_character_setting),
                action = MineActionMenu.CHARACTER_SETTING,
            )
        } else {
            null
        }
    val browsingHistory = MineMenuItemState(
        iconRes = R.drawable.ic_mine_browsing_history,
        title = context.getString(R.string.mine_browsing_history),
        subtitle = "",
        action = MineActionMenu.BROWSING_HISTORY,
    )
    val ralvoTro =
        if (showRalvoTro) {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_physical_goods,
                title = context.getString(R.string.mine_physical_goods),
                showRedDot = viewModel.showRalvoTroRedDot,
                onLongClick = {},
                action = MineActionMenu.PHYSICAL_GOODS,
                onClickIntercept = {
                    viewModel.markRalvoTroViewed()
                    false
                },
            )
        } else {
            null
        }
    val myAuction = MineMenuItemState(
        iconRes = R.drawable.ic_mine_auction,
        title = context.getString(R.string.mine_auction),
        subtitle = "",
        count = auctionCount ?: 0,
        action = MineActionMenu.MY_AUCTION,
    )
    val vipCenter =
        if (accountPayload?.showVipCenter == true) {
            MineMenuItemState(
                iconRes = R.drawable.ic_mine_vip_center,
                title = context.getString(R.string.mine_vip_center),
                action = MineActionMenu.VIP_CENTER,
            )
        } else {
            null
        }
    return listOfNotNull(
        myBought,
        myPublished,
        artworks,
        wallet,
        collection,
        wishList,
        characterSetting,
        browsingHistory,
        ralvoTro,
        myAuction,
        vipCenter,
    )
}

// 滚动距离在首行高度的95%~100%之间时，背景由不透明渐变为透明
private fun computeBgAlpha(
    firstHeight: Int,
    bgOffset: Int?,
): Float =
    if (firstHeight == 0 || bgOffset == null) {
        // Nothing is measured yet, so the background stays invisible.
        0f
    } else {
        // bgOffset is zero or negative as the content scrolls up; negating it turns it into a
        // positive scroll distance.
        val offset = (-bgOffset).toFloat()
        val height = firstHeight.toFloat()
        1f - ((offset - 0.95f * height) / (height * (1f - 0.95f))).coerceIn(0f, 1f)
    }

@Composable
fun HomeMinePageRoute(viewModel: HomeMineViewModel = viewModel()) {
    val channel = AppChannelProvider.current()
    // Exhaustive over the channels, so each channel renders its own Mine page with the shared view
    // model.
    when (channel) {
        AppChannel.HUAJIA -> HomeMinePage(viewModel = viewModel)

        AppChannel.DRAW_MARKET -> DrawMarketMinePage(viewModel = viewModel)
    }
}

@Composable
private fun StatusBarPlaceholder(viewModel: HomeMineViewModel = viewModel()) {
    // Remembers the state holder, not its value. The height still updates when the state changes.
    val statusBarHeight = remember { viewModel.statusBarHeight }
    // Converts the stored pixel height to dp using the current density.
    val heightDp = statusBarHeight.value.toFloat() / LocalDensity.current.density
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(heightDp.dp),
    )
}
