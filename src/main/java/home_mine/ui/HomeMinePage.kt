/*
 * Renders the "mine" tab as a four-column lazy grid: a full-width header, then work-station cards,
 * one painter-center block, a spacer, common cards and a trailing pad. Three builder functions
 * turn the account payload, app config, session and permission flags into lists of
 * FunctionItemModel. The lists are cached with remember/derivedStateOf keyed on those inputs, and
 * every card tap goes through viewModel.onMenuItemClick in the page's coroutine scope. While
 * scrolling, row heights are recorded into a shared IntArray to derive the header's scroll offset,
 * which moves and fades the top background. HomeMinePageRoute chooses between this page and
 * HomeMinePageDm by the default site.
 */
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
import home_mine.dialog.ProductAgreementDialog
import app.nav.HomeNavigator.HomeTab
import home.ui.HomeTopBackground
import app.badge.displayCount
import app.badge.isRedDot
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import com.netease.huajia.core.model.notice.MarqueeNoticeContent
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.network.response.config.AppConfigResp
import com.netease.huajia.home_mine.model.HomeAccountPayload
import com.netease.huajia.route.PriteNexRouter
import common.CommonStrings
import app.config2.UserPermissions
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import com.netease.huajia.R
import kotlin.math.min
import kotlinx.coroutines.launch
import app.repository2.LoginManager
import app.repository2.ConfigRepository
import app.repository2.MarqueeManager
import app.player.MarqueeBanner
import app.model3.HomePage
import app.route.SettingsNavigator
import app.route.WebNavigator
import app.theme.AppTheme
import utils.pxToDp
import app.router.HomeMineViewModel
import app.router.MineMenuItem as MineActionMenu
import app.status2.PeriodStatus
import app.button2.AppIconButton

/**
 * Draws nothing when content is null. Tapping the banner (onStart) opens content.link when a
 * session exists and otherwise calls redirectToLoginIfNeeded. When the banner reports its end
 * (onEnd), it hides the VIP guide through the view model and hands the content to
 * MarqueeManager.cacheMarquee.
 */
@Composable
private fun HomeMineMarqueeNotice(
    viewModel: HomeMineViewModel,
    content: MarqueeNoticeContent?,
    context: Context,
    modifier: Modifier = Modifier,
) {
    // Collected here so that a login or logout recomposes this banner, and the onStart lambda then
    // captures the current login state rather than a stale one.
    val isLogin = LoginManager.sessionStateFlow.collectAsState().value != null
    content?.let {
        Box(modifier = modifier) {
            MarqueeBanner(
                text = content.text,
                padding = PaddingValues(horizontal = 12.dp),
                marqueeAnimationState = viewModel.status,
                onStart = {
                    if (isLogin) {
                        WebNavigator.open(
                            context = context,
                            url = content.link,
                        )
                    } else {
                        LoginManager.redirectToLoginIfNeeded()
                    }
                },
                onEnd = {
                    viewModel.setVipGuideVisible(false)
                    MarqueeManager.cacheMarquee(content)
                },
            )
        }
    }
}

/**
 * Reads the payload, config, session and permission state at the top, so a change to any of them
 * recomposes the page and re-keys the card lists below.
 */
@Composable
fun HomeMinePage(
    viewModel: HomeMineViewModel = viewModel(),
) {
    val cf = LocalContext.current
    val scope = rememberCoroutineScope()
    val payload = viewModel.accountPayload.value
    val appConfig = ConfigRepository.getAppConfigFlow().collectAsState().value
    val sessionState = LoginManager.sessionStateFlow.collectAsState().value
    val productNorriNor = UserPermissions.norriNorFlow.collectAsState().value
    // Held at 0 here, so the feedback card's dot in buildCommonCards depends only on
    // feedbackViewed.
    val qiYuKFUnreadCount = 0
    val showOpenAlipayUnreadBadge = viewModel.storeMenuEnabled

    // The keys are the inputs that rebuild the list. sessionState is read inside and is a key,
    // so a session change alone rebuilds these cards.
    val workStationCards by remember(payload, appConfig, sessionState, showOpenAlipayUnreadBadge) {
        derivedStateOf {
            getWorkStationCardList(
                cf,
                viewModel,
                payload,
                appConfig,
                sessionState,
                viewModel.storeMenuEnabled,
            )
        }
    }
    // Rebuilt only when the payload, the config or the viewModel instance changes; session is not
    // an input to this list.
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
    // Keyed on session and the permission flag as well as the payload, so logging out alone drops
    // the session-only cards. The unread count passed in is forced to 0 when there is no session.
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
    // A plain array kept across recompositions, not Compose state. It holds the last measured
    // pixel height of grid rows 0 to 7. Heights stay recorded after a row scrolls away, which lets
    // the offset below be computed for rows that are no longer visible.
    val rowHeights = remember { IntArray(8) }
    // 记录各行高度，计算首个可见项相对列表顶部的偏移
    val firstVisibleOffset by remember {
        // Yields the y position of the grid's top edge relative to the viewport, so it is zero or
        // negative while scrolling down. Example: row 0 is 600px, row 1 is 200px, and the first
        // visible item sits in row 2 with offset.y of -50. The loop then gives -600 - 200 = -800,
        // and the result is -850. It re-evaluates whenever gridState.layoutInfo changes, and it
        // writes the row heights as a side effect of that read.
        derivedStateOf<Int?> {
            val visibleItems = gridState.layoutInfo.visibleItemsInfo
            for (item in visibleItems) {
                // Rows at index 8 or higher are not recorded; the array has only eight slots.
                if (item.row < rowHeights.size) {
                    rowHeights[item.row] = item.size.height
                }
            }
            // A zero for row 0 means the header has not been measured yet. Returning null keeps
            // the background hidden, because the offset falls back to -2000dp and the alpha to 0.
            if (rowHeights[0] == 0) {
                return@derivedStateOf null
            }
            // Returns null if the item at firstVisibleItemIndex is not among the visible items
            // reported by the layout.
            val firstVisible = visibleItems.firstOrNull { it.index == gridState.firstVisibleItemIndex }
                ?: return@derivedStateOf null
            var offset = 0
            // The min bound stops the sum at the eight recorded rows. If the first visible row is
            // 8 or beyond, rows after index 7 add nothing to the offset.
            for (row in 0 until min(firstVisible.row, rowHeights.size)) {
                offset -= rowHeights[row]
            }
            offset + firstVisible.offset.y
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Reads the header height from the plain array and the offset from derived state. It
        // therefore recomputes when the offset changes, picking up whatever header height was
        // recorded at that moment.
        val bgAlpha by remember {
            derivedStateOf {
                computeBgAlpha(rowHeights[0], firstVisibleOffset)
            }
        }
        Box(
            modifier = Modifier
                .offset(y = firstVisibleOffset?.let { pxToDp(it) } ?: (-2000).dp)
                .alpha(bgAlpha),
        ) {
            HomeTopBackground(
                currentTab = HomeTab.MINE,
                heightDp = pxToDp(viewModel.statusBarHeight.value),
            )
        }
        // With four fixed columns, each card takes one cell and rows hold four cards. Full-width
        // items span maxLineSpan, so the header item is always row 0, and row 0 is the height that
        // computeBgAlpha compares against.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            contentPadding = PaddingValues(bottom = 96.dp),
        ) {
            item(
                key = "kwfZHSLuOjFqKPukLqGXBYiNdRLxatxK",
                span = { GridItemSpan(maxLineSpan) },
                contentType = { 0 },
            ) {
                Box {
                    Column {
                        StatusBarPlaceholder(viewModel)
                        Box(modifier = Modifier.fillMaxWidth()) {
                            UserInfoLayout(
                                modifier = Modifier.padding(start = 0.dp, top = 48.dp, end = 0.dp, bottom = 12.dp),
                                viewModel = viewModel,
                            )
                            Row(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(start = 0.dp, top = 14.dp, end = 4.dp, bottom = 0.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The link button appears only when annualTableUrl is non-null and
                                // not blank.
                                if (!payload?.annualTableUrl.isNullOrBlank()) {
                                    AppIconButton(
                                        icon = R.drawable.ic_mine_header_link,
                                        padding = PaddingValues(8.dp),
                                        color = Color.Unspecified,
                                        onClick = {
                                            WebNavigator.open(context = cf, url = payload?.annualTableUrl)
                                        },
                                    )
                                }
                                AppIconButton(
                                    icon = R.drawable.ic_mine_settings,
                                    padding = PaddingValues(8.dp),
                                    contentDescription = "设置",
                                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                                    onClick = {
                                        if (!LoginManager.redirectToLoginIfNeeded()) {
                                            SettingsNavigator.openSettings(cf)
                                        }
                                    },
                                )
                            }
                        }
                        val vipStatus = payload?.account?.vipStatus
                        val vipConfig = payload?.vipConfig
                        // The VIP card needs a config with showGuideEntrance set, and a status
                        // other than ING. Because of that condition, the ING branch of the when
                        // below is never taken here; it exists so that the branch is exhaustive
                        // and the vals are definitely assigned.
                        val showVipCard = vipConfig != null && vipConfig.showGuideEntrance && vipStatus != PeriodStatus.ING
                        val marqueeNotice = MarqueeManager.getMarqueeNotice(HomePage.HOME_MINE_PAGE)
                        // The bottom padding is 0 when the VIP card follows directly and 10dp
                        // otherwise, so the gap below the header stays consistent.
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
                                PeriodStatus.END -> {
                                    vipIcon = painterResource(R.drawable.ic_mine_vip_expired)
                                    vipDescription = vipConfig?.expireTipForGuideEntrance
                                    vipButtonText = stringResource(R.string.mine_vip_renew)
                                }

                                // A missing status is treated like NEVER, so the user sees the
                                // "open" guide instead of the "renew" one.
                                null, PeriodStatus.NEVER -> {
                                    vipIcon = painterResource(R.drawable.ic_mine_vip_guide)
                                    vipDescription = vipConfig?.openTipForGuideEntrance
                                    vipButtonText = stringResource(R.string.mine_vip_open)
                                }

                                PeriodStatus.ING -> {
                                    vipButtonText = ""
                                    vipIcon = null
                                }
                            }
                            VipGuideBlock(
                                icon = vipIcon,
                                title = vipDescription,
                                operationButtonText = vipButtonText,
                                onCloseClicked = { viewModel.setVipGuideVisible(false) },
                                onClicked = { viewModel.openVipCenter(cf) },
                                modifier = Modifier.padding(horizontal = 12.dp),
                            )
                        }
                    }
                }
            }
            // Lazy grid keys must be unique across all items, so a pageKey shared between
            // work-station cards and common cards would throw. The current pageKeys in the two
            // lists do not overlap.
            items(workStationCards, key = { it.pageKey }, contentType = { 1 }) { card ->
                FunctionItemLayout(
                    icon = card.icon,
                    title = card.title,
                    content = card.content,
                    iconTintColor = card.iconTintColor,
                    highlightForContent = card.highlightForContent,
                    showNewTag = card.showNewTag,
                    unreadBadgesWithoutCount = card.unreadBadgesWithoutCount,
                    unreadBadgesCount = card.unreadBadgesCount,
                    onItemClicked = { scope.launch { viewModel.onMenuItemClick(card) } },
                )
            }
            // The block is omitted entirely when getPainterCenterFunctionList returns its empty
            // list, meaning the payload is null or showPainterCenter is not true.
            if (painterCards.isNotEmpty()) {
                item(
                    key = "PDOhczvvZZWXfGmMSjxlPPdhoeFWblZx",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = 2,
                ) {
                    PainterCenterBlock(
                        painterFunctionList = painterCards,
                        isFinished = payload?.account?.isBrataBexSucceeded == true,
                        status = payload?.account?.vipStatus,
                        title = payload?.vipConfig?.painterCenterTip,
                        iconUrl = payload?.account?.avatar,
                        onItemClicked = { data ->
                            scope.launch { viewModel.onMenuItemClick(data) }
                        },
                        modifier = Modifier
                            .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp)
                            .heightIn(max = LocalConfiguration.current.screenHeightDp.dp),
                    )
                }
            }
            // The 12dp spacer row is added only when at least one common card follows, so no gap
            // is left behind when the list is empty.
            if (commonCards.isNotEmpty()) {
                item(
                    key = "hEyVGCryAJqgUbmnHWMokFxQkSPIcxhr",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = { 4 },
                ) {
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
            items(commonCards, key = { it.pageKey }, contentType = { 3 }) { card ->
                FunctionItemLayout(
                    icon = card.icon,
                    title = card.title,
                    content = card.content,
                    iconTintColor = card.iconTintColor,
                    highlightForContent = card.highlightForContent,
                    showNewTag = card.showNewTag,
                    unreadBadgesWithoutCount = card.unreadBadgesWithoutCount,
                    unreadBadgesCount = card.unreadBadgesCount,
                    onItemClicked = { scope.launch { viewModel.onMenuItemClick(card) } },
                )
            }
            // A trailing padded row; the grid's 96dp bottom content padding is added after it.
            item(
                key = "tzNMZnQmcsV6BOrHiobaS09KkT8PgpR1",
                span = { GridItemSpan(maxLineSpan) },
                contentType = 5,
            ) {
                Box(modifier = Modifier.padding(12.dp))
            }
        }
    }

    // The product-management card's intercept sets showAgreementDialog to true; the dismiss action
    // sets it back to false.
    if (viewModel.showAgreementDialog.value) {
        ProductAgreementDialog(
            onAgreeClicked = { scope.launch { viewModel.agreePainterAgreement() } },
            onDismiss = { viewModel.showAgreementDialog.value = false },
        )
    }
    // Shown only while both the view-model flag and the tip are present. Null title and content
    // fall back to empty text.
    val publishTip = viewModel.accountPayload.value?.priteNexPublishTip
    if (viewModel.isPublishTipVisible && publishTip != null) {
        // Back press and outside taps are disabled, so the dialog closes only through its buttons.
        // The positive button opens the editor with null before clearing the flag.
        basicAlertDialog(
            title = publishTip.title ?: "",
            description = AnnotatedString(publishTip.content ?: ""),
            negativeText = stringResource(CommonStrings.cancel),
            positiveText = stringResource(R.string.mine_publish_tip_confirm),
            onDismiss = { viewModel.setPublishTipVisible(false) },
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            onPositiveClicked = {
                PriteNexRouter.openEditor(cf, null)
                viewModel.setPublishTipVisible(false)
            },
        )
    }
    // Called on every composition with the current loading flag, so the dialog follows isLoading.
    showLoadingDialog(viewModel.isLoading.value)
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
): List<FunctionItemModel> {
    // Each card below is null when its condition fails, and listOfNotNull drops it. The result
    // keeps a fixed order with feedback always present and always last. Example: no session, null
    // payload, no closet or wechat config, and the permission flag off leaves only the feedback
    // card.
    val feedbackRead = accountPayload?.feedbackViewed
    val wechatBound = accountPayload?.isWechatBind
    // Without scheduleInfo the count is 0.
    val buyerScheduleCount = accountPayload?.scheduleInfo?.buyerCount ?: 0
    val buyerSchedule =
        if (session == null) {
            null
        } else {
            FunctionItemModel(
                icon = R.drawable.ic_mine_buyer_schedule,
                title = context.getString(R.string.mine_buyer_schedule),
                unreadBadgesCount = buyerScheduleCount,
                pageKey = MineActionMenu.BUYER_SCHEDULE,
            )
        }
    val closetConfig = appConfig.config.closetConfig
    val closet =
        if (closetConfig != null && closetConfig.showCloset) {
            FunctionItemModel(
                icon = R.drawable.ic_mine_closet,
                title = context.getString(R.string.mine_closet),
                pageKey = MineActionMenu.MY_CLOSET,
            )
        } else {
            null
        }
    val pointStore =
        if (session != null && accountPayload?.account?.hasPointsTag == true) {
            FunctionItemModel(
                icon = R.drawable.ic_mine_point_store,
                title = context.getString(R.string.mine_point_store),
                unreadBadgesWithoutCount = viewModel.storeMenuEnabled,
                pageKey = MineActionMenu.POINT_STORE,
            )
        } else {
            null
        }
    val identityAuth =
        if (accountPayload?.shouldShowIdentityAuth != true) {
            null
        } else {
            FunctionItemModel(
                icon = R.drawable.ic_mine_identity_auth,
                title = context.getString(R.string.mine_identity_auth),
                content = "",
                pageKey = MineActionMenu.IDENTITY_AUTH,
            )
        }
    val watermark =
        if (session == null) {
            null
        } else {
            FunctionItemModel(
                icon = R.drawable.ic_mine_watermark,
                title = context.getString(R.string.mine_watermark),
                pageKey = MineActionMenu.WATERMARK,
            )
        }
    val annotation =
        if (session == null) {
            null
        } else {
            FunctionItemModel(
                icon = R.drawable.ic_mine_annotation,
                title = context.getString(R.string.mine_annotation),
                pageKey = MineActionMenu.ANNOTATION,
            )
        }
    val draw =
        if (session == null) {
            null
        } else {
            FunctionItemModel(
                icon = R.drawable.ic_mine_draw,
                title = context.getString(R.string.mine_draw),
                pageKey = MineActionMenu.DRAW,
            )
        }
    val norriNor =
        if (productNorriNor) {
            FunctionItemModel(
                icon = R.drawable.ic_mine_channel_audit,
                title = context.getString(R.string.mine_channel_audit),
                content = "",
                unreadBadgesWithoutCount = viewModel.norriNorCount > 0,
                pageKey = MineActionMenu.CHANNEL_AUDIT,
            )
        } else {
            null
        }
    val artistAudit =
        if (accountPayload?.artistAuditUrl != null) {
            FunctionItemModel(
                icon = R.drawable.ic_mine_artist_audit,
                title = context.getString(R.string.mine_artist_audit),
                unreadBadgesWithoutCount = viewModel.showArtistAuditRedDot,
                pageKey = MineActionMenu.ARTIST_AUDIT,
            )
        } else {
            null
        }
    val wechatBindConfig = appConfig.config.weChatBind
    val wechatBind =
        if (wechatBindConfig != null && wechatBindConfig.enable && wechatBound != null) {
            FunctionItemModel(
                icon = R.drawable.ic_mine_wechat_bind,
                title = context.getString(R.string.mine_wechat_bind),
                content = context.getString(
                    if (wechatBound) R.string.mine_wechat_bound else R.string.mine_wechat_unbound,
                ),
                highlightForContent = !wechatBound,
                pageKey = MineActionMenu.WECHAT_BIND,
            )
        } else {
            null
        }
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
        FunctionItemModel(
            icon = R.drawable.ic_mine_feedback,
            title = context.getString(R.string.mine_feedback),
            content = "",
            unreadBadgesWithoutCount = feedbackRead == false || qiYuKFUnreadCount > 0,
            pageKey = MineActionMenu.FEEDBACK,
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
): List<FunctionItemModel> {
    // Every card here needs the payload and showPainterCenter set to exactly true; otherwise the
    // function falls through to the empty list at the end.
    if (accountPayload != null && accountPayload.showPainterCenter == true) {
        val account = accountPayload.account
        val storeEnabled = appConfig.config.store.showStoreStation
        val soldCount = accountPayload.storeOrderInfo?.soldCount
        val soldBadge = accountPayload.storeOrderInfo?.soldBadge
        val receivedCount = accountPayload.projectInfo?.receivedCount
        val receivedBadge = accountPayload.projectInfo?.receivedRemindType
        val invitedCount = accountPayload.projectInfo?.invitedCount
        // Without scheduleInfo the artist schedule count is 0.
        val mineScheduleCount = accountPayload.scheduleInfo?.artistCount ?: 0
        val mySold =
            if (storeEnabled) {
                FunctionItemModel(
                    icon = R.drawable.ic_mine_sold,
                    title = context.getString(R.string.mine_sold),
                    unreadBadgesCount = soldBadge.displayCount(soldCount),
                    unreadBadgesWithoutCount = soldBadge.isRedDot(),
                    pageKey = MineActionMenu.MY_SOLD,
                )
            } else {
                null
            }
        val productManagement = FunctionItemModel(
            icon = R.drawable.ic_mine_product_management,
            title = context.getString(R.string.mine_product_management),
            unreadBadgesCount = account.goodsCount?.toInt() ?: 0,
            pageKey = MineActionMenu.PRODUCT_MANAGEMENT,
            intercept = {
                val agreementConfig = ConfigRepository.appConfig.config.agreement
                val serviceAgreementUrl = agreementConfig.licenseAgreementUrl
                val privacyAgreementUrl = agreementConfig.privacyPolicyUrl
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

                    null -> true
                }
            },
        )
        val myReceived = FunctionItemModel(
            icon = R.drawable.ic_mine_received,
            title = context.getString(R.string.mine_received),
            unreadBadgesCount = receivedBadge.displayCount(receivedCount),
            unreadBadgesWithoutCount = receivedBadge.isRedDot(),
            pageKey = MineActionMenu.MY_RECEIVED,
        )
        val invited = FunctionItemModel(
            icon = R.drawable.ic_mine_invited,
            title = context.getString(R.string.mine_invited),
            unreadBadgesCount = invitedCount ?: 0,
            pageKey = MineActionMenu.INVITED,
        )
        val mineApplied = FunctionItemModel(
            icon = R.drawable.ic_mine_applied,
            title = context.getString(R.string.mine_applied),
            pageKey = MineActionMenu.MINE_APPLIED,
        )
        val works = FunctionItemModel(
            icon = R.drawable.ic_mine_works,
            title = context.getString(R.string.mine_works),
            pageKey = MineActionMenu.WORKS,
        )
        val priceList = FunctionItemModel(
            icon = R.drawable.ic_mine_price_list,
            title = context.getString(R.string.mine_price_list),
            pageKey = MineActionMenu.PRICE_LIST,
        )
        val mineSchedule = FunctionItemModel(
            icon = R.drawable.ic_mine_schedule,
            title = context.getString(R.string.mine_schedule),
            unreadBadgesCount = mineScheduleCount,
            pageKey = MineActionMenu.MINE_SCHEDULE,
        )
        val saleStatistics =
            if (ConfigRepository.appConfig.config.saleStatConfig?.showSaleStat == true &&
                !ConfigRepository.appConfig.config.saleStatConfig?.saleStatUrl.isNullOrBlank()
            ) {
                FunctionItemModel(
                    icon = R.drawable.ic_mine_sale_statistics,
                    title = context.getString(R.string.mine_sale_statistics),
                    pageKey = MineActionMenu.SALE_STATISTICS,
                )
            } else {
                null
            }
        val myBuyer =
            if (accountPayload.shouldShowMyBuyersEntrance == true) {
                FunctionItemModel(
                    icon = R.drawable.ic_mine_buyer,
                    title = context.getString(R.string.mine_buyer),
                    pageKey = MineActionMenu.MY_BUYER,
                )
            } else {
                null
            }
        // The physical store card is built unconditionally, so it is always last whenever the
        // painter block is shown.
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
            FunctionItemModel(
                icon = R.drawable.ic_mine_physical_store,
                title = context.getString(R.string.mine_physical_store),
                pageKey = MineActionMenu.PHYSICAL_STORE,
            ),
        )
    }
    // Reached when the payload is null or showPainterCenter is false or null.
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
): List<FunctionItemModel> {
    // Counts and badge types may be null when the payload or its sections are missing.
    // displayCount and isRedDot are called on these possibly null badge values.
    val boughtCount = accountPayload?.storeOrderInfo?.boughtCount
    val boughtBadge = accountPayload?.storeOrderInfo?.boughtBadge
    val publishedCount = accountPayload?.projectInfo?.publishedCount
    val publishedBadge = accountPayload?.projectInfo?.publishedRemindType
    val auctionCount = accountPayload?.auctionInfo?.toPayOrderCount
    // True when logged out, or when the payload flag is exactly true. A logged-in user with a null
    // payload therefore does not see this card.
    val showRalvoTro = session == null || accountPayload?.shouldShowRalvoTro == true
    val myBought =
        if (!appConfig.config.store.showStoreStation) {
            null
        } else {
            FunctionItemModel(
                icon = R.drawable.ic_mine_bought,
                title = context.getString(R.string.mine_bought),
                unreadBadgesCount = boughtBadge.displayCount(boughtCount),
                unreadBadgesWithoutCount = boughtBadge.isRedDot(),
                pageKey = MineActionMenu.MY_BOUGHT,
            )
        }
    // Published, wallet, collection, wish list, browsing history and auction are built
    // unconditionally. The list therefore always has at least six cards, which fill two grid rows
    // of four.
    val myPublished = FunctionItemModel(
        icon = R.drawable.ic_mine_published,
        title = context.getString(R.string.mine_published),
        unreadBadgesCount = publishedBadge.displayCount(publishedCount),
        unreadBadgesWithoutCount = publishedBadge.isRedDot(),
        pageKey = MineActionMenu.MY_PUBLISHED,
    )
    val artworks =
        if (appConfig.config.artworksBought?.isShowArtworksBought == true) {
            FunctionItemModel(
                icon = R.drawable.ic_mine_artworks,
                title = context.getString(R.string.mine_artworks),
                content = "",
                pageKey = MineActionMenu.ARTWORKS,
            )
        } else {
            null
        }
    val wallet = FunctionItemModel(
        icon = R.drawable.ic_mine_wallet,
        title = context.getString(R.string.mine_wallet),
        unreadBadgesWithoutCount = showOpenAlipayUnreadBadge,
        pageKey = MineActionMenu.WALLET,
    )
    val collection = FunctionItemModel(
        icon = R.drawable.ic_mine_collection,
        title = context.getString(R.string.mine_collection),
        pageKey = MineActionMenu.COLLECTION,
    )
    val wishList = FunctionItemModel(
        icon = R.drawable.ic_mine_wish_list,
        title = context.getString(R.string.mine_wish_list),
        pageKey = MineActionMenu.WISH_LIST,
    )
    val characterSetting =
        if (appConfig.config.characterSetting?.setting == true) {
            FunctionItemModel(
                icon = R.drawable.ic_mine_character_setting,
                title = context.getString(R.string.mine_character_setting),
                pageKey = MineActionMenu.CHARACTER_SETTING,
            )
        } else {
            null
        }
    val browsingHistory = FunctionItemModel(
        icon = R.drawable.ic_mine_browsing_history,
        title = context.getString(R.string.mine_browsing_history),
        content = "",
        pageKey = MineActionMenu.BROWSING_HISTORY,
    )
    val ralvoTro =
        if (showRalvoTro) {
            FunctionItemModel(
                icon = R.drawable.ic_mine_physical_goods,
                title = context.getString(R.string.mine_physical_goods),
                unreadBadgesWithoutCount = viewModel.showRalvoTroRedDot,
                pageKey = MineActionMenu.PHYSICAL_GOODS,
                intercept = {
                    viewModel.markRalvoTroViewed()
                    false
                },
            )
        } else {
            null
        }
    val myAuction = FunctionItemModel(
        icon = R.drawable.ic_mine_auction,
        title = context.getString(R.string.mine_auction),
        content = "",
        unreadBadgesCount = auctionCount ?: 0,
        pageKey = MineActionMenu.MY_AUCTION,
    )
    val vipCenter =
        if (accountPayload?.showVipEntranceInMyServices == true) {
            FunctionItemModel(
                icon = R.drawable.ic_mine_vip_center,
                title = context.getString(R.string.mine_vip_center),
                pageKey = MineActionMenu.VIP_CENTER,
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
        // The background stays fully transparent until the header has been measured and an offset
        // is known.
        0f
    } else {
        // Example: header height 1000 and offset -970 give a scrolled distance of 970. The ratio
        // is (970 - 950) / 50 = 0.4, so alpha is 0.6. Any distance of 950 or less clamps to alpha
        // 1, and 1000 or more clamps to alpha 0.
        val offset = (-bgOffset).toFloat()
        val height = firstHeight.toFloat()
        1f - ((offset - 0.95f * height) / (height * (1f - 0.95f))).coerceIn(0f, 1f)
    }

@Composable
fun HomeMinePageRoute(viewModel: HomeMineViewModel = viewModel()) {
    val channel = DefaultSiteProvider.defaultSite
    // HUAJIA renders this page and DRAW_MARKET renders HomeMinePageDm, both sharing the same view
    // model instance.
    when (channel) {
        SiteType.HUAJIA -> HomeMinePage(viewModel = viewModel)

        SiteType.DRAW_MARKET -> HomeMinePageDm(viewModel = viewModel)
    }
}

@Composable
private fun StatusBarPlaceholder(viewModel: HomeMineViewModel = viewModel()) {
    // The holder is remembered once, but its value is read on each composition, so height changes
    // still recompose this spacer.
    val statusBarHeight = remember { viewModel.statusBarHeight }
    // Converts pixels to dp by dividing by screen density. For example, 72px at density 3 gives
    // 24dp.
    val heightDp = statusBarHeight.value.toFloat() / LocalDensity.current.density
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(heightDp.dp),
    )
}
