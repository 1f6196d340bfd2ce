/*
 * Shows the detail screen for one commission and routes the user's actions on it to other screens.
 * onCreate registers two activity-result launchers and then sets the Compose content. The root
 * shows a fixed top bar when the view model marks the commission invalid; otherwise a scaffold
 * loads the detail through loadCommissionDetail(args.projectId). The loaded CommissionDetail, the
 * view model's extra and invitation data and the shared follow-status flow are mapped into one
 * CommissionDetailPageData for CommissionDetailContent. View-model events become toasts or open
 * the reject-reason screen, whose result is written back into invitationHelper, and a successful
 * submission reloads the detail.
 */
package com.netease.huajia.commission_detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import appbar.AppCommonTopAppBar
import app.ui.base.BaseActivity
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.commission_detail.model.CommissionDemandDesc
import com.netease.huajia.commission_detail.model.CommissionDemander
import com.netease.huajia.commission_detail.model.CommissionDemanderScore
import com.netease.huajia.project_invite_base.model.RejectReasonPayloads
import com.netease.huajia.projects.model.CommissionDetail
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.UserDetailRouter
import commission.detail.vm.CommissionDetailPageContentData as CommissionDetailCardData
import commission.detail.vm.FilterState as CommissionDetailEvent
import commission.detail.vm.CommissionDetailPageContentState as CommissionDetailPageData
import commission.detail.vm.CommissionDetailViewModel
import com.netease.huajia.R as CommonR
import app.image2.ImageUrlBuilder as ImageScene
import app.image2.LoadingScene
import java.io.File
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.repository2.LoginManager as AccountManager
import app.repository2.ConfigRepository as ConfigManager
import app.repository2.UserRepository as SpecialFollowManager
import app.media2.MediaManagement as MediaItem
import app.interaction.clickableHuajia as noRippleClickable
import app.commission.detail.PriceListInfoForCommissionDetail as InvitedPriceList
import com.netease.huajia.R
import app.nav.BooleanResult as SubmissionResult
import app.route.CharacterCardNavigator as CharacterCardRouter
import app.route.CommissionDetailNavigator as CommissionRouter
import app.route.ImageViewerLauncher as ImagePreviewRouter
import app.route.PelnoVelLauncher as InvitationRouter
import app.route.ProjectDetailLauncher as OrderRouter
import app.route.SubmissionNavigator as ProjectSubmissionRouter
import app.category.ListPage as PageSource
import app.order.status.BusinessType as CommissionStatus
import app.theme.AppTheme
import commission.detail.ui.CommissionDetailBottomBar
import zenteria.CommissionDetailContent
import zenteria.CommissionMoreMenu
import commission.detail.ui.CollectionBlock as CommissionToggleSwitch
import app.status2.VerificationStatus as AuthStatus
import app.status2.FollowStatus as SpecialFollow
import app.layout.AppScaffold
import app.layout.AppLoadableSync as LoadStateContainer

/**
 * The page is driven by the state the view model holds, and those values are read during
 * composition, so a change to any of them redraws the page.
 */
class CommissionDetailActivity : BaseActivity() {

    /**
     * Lazy, so parseArgs runs once, on first access; every later use of projectId reuses the same
     * parsed object.
     */
    private val args: CommissionRouter.CommissionDetailLaunchArgs by lazy { parseArgs() }

    /**
     * Scoped to this activity by the AndroidX viewModels delegate, so its state outlives
     * configuration changes while this activity instance does not.
     */
    private val viewModel: CommissionDetailViewModel by viewModels()

    /**
     * Assigned in onCreate; launching it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var projectSubmissionLauncher: ActivityResultLauncher<ProjectSubmissionRouter.ProjectSubmissionArgs>

    /**
     * Launched from EventBlock when the view model asks for a custom reject reason; its result
     * goes to RejectReasonCallback.
     */
    private lateinit var customRejectInviteReasonLauncher: ActivityResultLauncher<RejectReasonPayloads>

    /**
     * One object serves as both the result contract and the result callback for the submission
     * screen.
     */
    private val projectSubmissionContract by lazy { ProjectSubmissionContract() }

    private val customRejectInviteReasonContract by lazy { RejectReasonCallback() }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both registrations happen before setContent, because AndroidX requires
        // registerForActivityResult to be called before the activity is started. Each instance is
        // passed twice, as contract and as callback, so its own onResult receives the parsed
        // result.
        projectSubmissionLauncher =
            registerForActivityResult(projectSubmissionContract, projectSubmissionContract)
        customRejectInviteReasonLauncher =
            registerForActivityResult(customRejectInviteReasonContract, customRejectInviteReasonContract)
        setContent(content = {
            renderRoot()
        })
    }

    @Composable
    private fun renderRoot() {
        AppTheme(isTransparentStatusBar = false) {
            // CommissionMoreMenu and EventBlock sit outside this branch, so events are still
            // collected and the menu still exists when the invalid page is shown.
            if (viewModel.isInvalid.value) {
                CommissionNotExistPage()
            } else {
                CommissionDetailPage()
            }
            CommissionMoreMenu()
            EventBlock()
        }
    }

    @Composable
    private fun CommissionNotExistPage() {
        AppScaffold(
            topBar = { renderNotExistContent() },
        ) { }
    }

    @Composable
    private fun CommissionDetailPage() {
        // Remembered but not used by the page
        val coroutineScope = rememberCoroutineScope()
        AppScaffold(
            topBar = { renderTopBar() },
            bottomBar = { renderBottomBar() },
        ) { contentPadding ->
            renderContent(contentPadding)
        }
    }

    @Composable
    private fun renderNotExistContent() {
        AppCommonTopAppBar(title = "约稿已下架", onNavigationClick = { finish() })
    }

    @Composable
    private fun renderTopBar() {
        val viewModel = viewModel
        AppCommonTopAppBar(
            title = stringResource(id = R.string.commission_detail_title),
            onNavigationClick = { finish() },
            actions = {
                Row(
                    modifier = Modifier.padding(end = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The collect toggle is hidden while extra is null or its
                    // showCollectedEntrance flag is false.
                    val accepted = viewModel.extra.value?.showCollectedEntrance ?: false
                    if (accepted) {
                        // A null isExtraEnabled counts as not collected; only an explicit true
                        // shows the toggle as on.
                        val inviteAccepted = viewModel.isExtraEnabled.value == true
                        CommissionToggleSwitch(collected = inviteAccepted, onCollectClicked = {
                            viewModel.collect(it, this@CommissionDetailActivity)
                        })
                    }
                    // The more icon appears only once the page state is LOADED; tapping it sets
                    // isExpanded to true in the view model.
                    if (viewModel.pageState.value == LoadState.LOADED) {
                        val onShowMore = { viewModel.isExpanded.value = true }
                        Icon(
                            painter = painterResource(id = CommonR.drawable.ic_more),
                            contentDescription = null, modifier = Modifier
                                .padding(6.dp)
                                .noRippleClickable("约稿详情-更多", onClick = { onShowMore() }),
                            tint = MaterialTheme.colors.onSurface
                        )
                    }
                }
            }
        )
    }

    @Composable
    private fun renderBottomBar() {
        // Applying runs three steps in a coroutine: a login redirect, the view model's permission
        // check, then launching the submission screen. Returning at either of the first two steps
        // means the submission screen is never opened.
        CommissionDetailBottomBar(
            onApply = {
                coroutineScope.launch {
                    if (AccountManager.redirectToLoginIfNeeded()) {
                        return@launch
                    }
                    if (!viewModel.checkApplyPermission()) {
                        return@launch
                    }
                    // The submission arguments mix the loaded detail, the current invitation and
                    // the optional extra fields. Each extra field is null when extra is null,
                    // except walletBindTip, which falls back to an empty string.
                    val market = viewModel.commissionDetail.value
                    val handDraw = viewModel.extra.value
                    projectSubmissionLauncher.launch(
                        ProjectSubmissionRouter.ProjectSubmissionArgs(
                            market!!.id,
                            ProjectSubmissionRouter.createCommissionForSubmissionEditing(
                                market,
                                viewModel.invitation.value,
                                handDraw?.applyPriceText
                            ),
                            null,
                            handDraw?.anonymousTimes,
                            handDraw?.anonymousTimesLimitMax,
                            handDraw?.maxSubmissionDescInputLength,
                            handDraw?.walletBindTip ?: "",
                            handDraw?.privilegeId,
                            handDraw?.privilegeCouponName,
                            handDraw?.actualSalaryCents,
                        )
                    )
                }
            },
            goToOrderDetail = {
                openOrderPage()
            },
            onViewApplyListClicked = {
                openProjectEditor()
            })
    }

    /**
     * Opens the order page for the same projectId this screen was launched with.
     */
    private fun openOrderPage() {
        OrderRouter.open(this, args.projectId)
    }

    /**
     * Sends logged-out users to login first; otherwise opens the public submissions list for this
     * project.
     */
    private fun openProjectEditor() {
        if (AccountManager.redirectToLoginIfNeeded()) {
            return
        }
        CommissionRouter.openPublicSubmissions(this, args.projectId)
    }

    @Composable
    private fun renderContent(contentPadding: PaddingValues) {
        val viewModel = viewModel
        // LoadStateContainer reads pageState and writes changes back through updateState, for
        // example when it retries. performLoad calls loadCommissionDetail for the launch
        // projectId. A null errorMessage becomes empty retry text.
        val status = viewModel.pageState.value
        val errorMessage = viewModel.errorMessage ?: ""
        LoadStateContainer(
            state = status,
            updateState = { viewModel.pageState.value = it },
            performLoad = {
                viewModel.loadCommissionDetail(args.projectId)
            },
            errorWithRetryText = errorMessage
        ) {
            renderDetailContent(contentPadding)
        }

    }

    @Composable
    private fun renderDetailContent(contentPadding: PaddingValues) {
        val viewModel = viewModel
        val baModel = viewModel.extra.value
        // Nothing is drawn until the detail is present, even if pageState already says LOADED.
        val detail = viewModel.commissionDetail.value ?: return
        // The follow-status map starts empty, so on the first frame follow is null and the
        // demander's own followStatus is used further down.
        val follow = SpecialFollowManager.followStatusFlow
            .collectAsState(initial = emptyMap()).value[detail.demander.uid]?.followStatus
        val invite = viewModel.invitation.value
        val modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
            .background(MaterialTheme.colors.surface)

        // Times are stored in seconds
        val dataTime = SimpleDateFormat("yyyy-MM-dd").format(detail.deadlineTsSecs * 1000)
        // Picks the BusinessType entry whose id equals artworkPurpose converted to Int; if no
        // entry matches, statusText is null.
        val statusText =
            CommissionStatus.entries.find { it.id == detail.artworkPurpose.toInt() }

        val typeTag = detail.typeTag


        // Only the SUCCEEDED id counts as authenticated; every other status, including unknown
        // ones, gives false.
        val isAchievementBadgesSucceed = detail.demander.realNameAuthStatus == AuthStatus.SUCCEEDED.id

        // Three scores in a fixed order: smooth communication, good attitude, received timely,
        // each pairing a description with its count.
        val scores = listOf(
            CommissionDemanderScore(
                detail.demander.smoothCommunicationDesc,
                detail.demander.smoothCommunicationCount
            ),
            CommissionDemanderScore(detail.demander.goodAttitudeDesc, detail.demander.goodAttitudeCount),
            CommissionDemanderScore(
                detail.demander.receivedTimelyDesc,
                detail.demander.receivedTimelyCount
            ),
        )
        // accid is left empty and showArtistTip null here. followStatus prefers the live value
        // from the shared flow over the one stored in the detail.
        val demander = CommissionDemander(
            accid = "",
            isAuthed = isAchievementBadgesSucceed,
            uid = detail.demander.uid,
            scores = scores,
            averageScore = detail.demander.buyerAverageScore,
            avatar = detail.demander.avatar,
            avatarFrame = detail.demander.avatarFrame,
            name = detail.demander.name,
            showArtistTip = null,
            followStatus = follow ?: detail.demander.followStatus,
            validCommissionCount = detail.demander.validCommissionCount,
            commissionCount = detail.demander.commissionCount,
            vipStatus = detail.demander.vipStatus,
            activatedVipIconUrl = detail.demander.activatedVipIconUrl,
            nameColorHex = detail.demander.nameColorHex,
            nameColorDarkHex = detail.demander.nameColorDarkHex
        )
        // A price list is built only when the invitation exists and has both a price-list item and
        // an artist; otherwise it is null. The !! re-reads values already checked non-null in the
        // condition.
        val priceList = if (invite != null && invite.priceListItem != null && invite.artist != null) {
            val item = invite.priceListItem!!
            val artist = invite.artist!!
            // The cover is wrapped with listOfNotNull, so a null cover gives an empty image list
            // rather than a list holding null.
            InvitedPriceList(artist.toBasicUser(),
                PriceListRouter.PriceListItem(
                    null,
                    item.minPriceCents,
                    item.maxPriceCents,
                    item.title,
                    null,
                    listOfNotNull(item.cover),
                    null,
                    null,
                ))
        } else null
        // Null when androidConfig or its imageLoader is absent; the page data then carries no
        // image config.
        val imageLoaderConfig =
            ConfigManager.androidConfig?.imageLoader
        // The creation time is multiplied by 1000 because the detail stores seconds, for example
        // 1,700,000,000 s becomes 1,700,000,000,000 ms. hideFollowButton is true when the demander
        // is the signed-in account. The three demand rows pair detail descriptions with localized
        // labels, always in the order purpose, style, other.
        val event = CommissionDetailPageData(
            commissionDetail = CommissionDetailCardData(
                detail.id,
                detail.name,
                detail.description,
                detail.createAtTsSecs * 1000,
                dataTime,
                statusText,
                demander,
                true,
                detail.demanderDescriptionTags,
                detail.descriptionImages,
                listOf(
                    CommissionDemandDesc(
                        detail.artworkPurposeDesc,
                        stringResource(R.string.commission_demand_purpose),
                        null
                    ),
                    CommissionDemandDesc(
                        detail.artworkAuthorityScopeDesc,
                        stringResource(R.string.commission_demand_style),
                        null
                    ),
                    CommissionDemandDesc(
                        detail.artworkSecrecyDesc,
                        stringResource(R.string.commission_demand_other),
                        null
                    )
                ),
                detail.acceptanceStageDescription,
                detail.deliveryStages,
                typeTag?.name,
                priceList,
                detail.characterCards,
                detail.auditStatus,
                detail.auditStatusDescription,
                detail.payMethodLimitTags,
                detail.miriLinLimitTags,
                detail.badgeLimitTags,
                baModel?.demanderNimAccountId,
            ),
            imageConfig = imageLoaderConfig,
            hideFollowButton = AccountManager.matchesAccount(uid = detail.demander.uid),
            descriptionImageMediaManagements = detail.descriptionImages.map { MediaItem(media = it) }
        )
        // Each content callback goes to one of the private methods below, which carry any login
        // gating themselves.
        CommissionDetailContent(
            pageData = event,
            modifier = modifier,
            onWorkClick = { openUserWorks(it) },
            onUserCredibilityClick = { openUserCredibility(it) },
            onSendInvitationClick = { pin, confirm ->
                openInviteChat(detail, pin, confirm)
            },
            onMediaClick = { images, index ->
                previewDescriptionImages(images, index)
            },
            onMessageClick = {
                openNimChat(detail, it)
            },
            onCharacterCardClick = {
                openCharacterCard(it)
            },
        )
    }

    /**
     * Opens the user's detail page with the WORK child page selected; openUserCredibility opens
     * the same page without choosing a child page.
     */
    private fun openUserWorks(userId: String) {
        UserDetailRouter.openUserDetail(
            context = this,
            fromPage = UserDetailRouter.FromPage.OTHER,
            uid = userId,
            childPage = UserDetailRouter.ChildPage.WORK,
        )
    }

    private fun openUserCredibility(userId: String) {
        UserDetailRouter.openUserDetail(
            context = this,
            fromPage = UserDetailRouter.FromPage.OTHER,
            uid = userId,
        )
    }

    /**
     * Logged-out users are redirected and nothing else happens. The special-follow item is offered
     * only when brataBexStatus is non-null and reports success; null gives false.
     */
    private fun openInviteChat(detail: CommissionDetail, pinId: String, authority: SpecialFollow?) {
        if (AccountManager.redirectToLoginIfNeeded()) {
            return
        }
        InvitationRouter.launch(
            this,
            InvitationRouter.PelnoVelArgs.createFollowing(
                targetUserId = pinId,
                currentFollowStatus = authority,
                showSpecialFollowItemInPelnoVelDialog = detail.demander.brataBexStatus?.isSucceeded() == true,
                pageReferer = PageSource.COMMISSION_DETAIL
            )
        )
    }

    /**
     * Each media item becomes preview data: a local file when localMedia is set, otherwise a URL
     * built for the product-detail preview scene from the remote media. The !! assumes every item
     * lacking local media has remote media. An empty list opens nothing, and index is passed on
     * unchecked.
     */
    private fun previewDescriptionImages(descriptionImages: List<MediaItem>, index: Int) {
        val images = descriptionImages.map {
            if (it.localMedia != null) {
                val x = it.localMedia
                ImagePreviewRouter.ImageData(
                    file = x?.filePath?.let { path -> File(path) },
                )
            } else {
                val img = it.media!!
                ImagePreviewRouter.ImageData(
                    url = ImageScene.buildUrl(
                        img.url, null, null,
                        scene = LoadingScene.PRODUCT_DETAIL_IMAGE_PREVIEW
                    )
                )
            }
        }
        if (images.isNotEmpty()) {
            ImagePreviewRouter.openImages(
                context = this,
                images = images,
                initialPosition = index
            )
        }
    }

    /**
     * The first description image's URL serves as the chat preview, or null when there are no
     * images. hasReceiveMethod is true only when characterCards is non-null and non-empty.
     */
    private fun openNimChat(detail: CommissionDetail, nimAccountId: String) {
        val outline = detail.descriptionImages.firstOrNull()?.url
        val receiveMethod = detail.characterCards
        val hasReceiveMethod = receiveMethod != null && receiveMethod.isNotEmpty()
        ChatRouter.openChatWithCommission(
            this,
            nimAccountId,
            ChatRouter.CommissionForChat(
                detail.demander.uid,
                detail.id,
                detail.name,
                outline,
                detail.deadlineTsSecs,
                detail.minBudgetCents,
                detail.maxBudgetCents,
                hasReceiveMethod
            )
        )
    }

    /**
     * Requires login before building the character card intent from the card's id.
     */
    private fun openCharacterCard(it: CharacterCard) {
        if (AccountManager.redirectToLoginIfNeeded()) {
            return
        }
        startActivity(CharacterCardRouter.detailIntent(this, it.id))
    }

    /**
     * LaunchedEffect keyed on Unit starts collecting once, when this block enters composition.
     * Recomposition does not restart it, and the collection is cancelled when the block leaves
     * composition.
     */
    @Composable
    private fun EventBlock() {
        val viewModel = viewModel
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    is CommissionDetailEvent.Message -> toast(event.message)
                    is CommissionDetailEvent.RouteToCustomRejectInviteReason -> customRejectInviteReasonLauncher.launch(
                        RejectReasonPayloads(
                            viewModel.invitationHelper.reasons,
                            viewModel.invitationHelper.count,
                            viewModel.invitationHelper.limit
                        )
                    )
                }
            }
        }
    }

    /**
     * Only an explicit true result triggers a reload; false or null does nothing. The reload shows
     * loading and refetches the detail, toasts the error message only for ERROR_CAN_BE_RETRIED,
     * then hides loading after either outcome.
     */
    inner class ProjectSubmissionContract : ProjectSubmissionRouter.ProjectSubmissionActivityBase() {
        override fun onResult(result: SubmissionResult?) {
            if (result?.value == true) {
                coroutineScope.launch {
                    viewModel.showLoading()
                    val id = args.projectId
                    val status = viewModel.loadCommissionDetail(id)
                    if (status == LoadState.ERROR_CAN_BE_RETRIED) {
                        toast(viewModel.errorMessage)
                    }
                    viewModel.hideLoading()
                }
            }
        }
    }

    /**
     * A null result leaves the stored reasons untouched; otherwise the returned reasons replace
     * them and are sent the next time the screen opens.
     */
    inner class RejectReasonCallback : CommissionRouter.CustomRejectInviteReasonActivityBase() {
        override fun onResult(result: RejectReasonPayloads?) {
            if (result == null) return
            viewModel.invitationHelper.reasons = result.artistRejectReasons
        }
    }

    /**
     * Opts this screen out of edge-to-edge layout.
     */
    override fun isEdgeToEdgeEnabled(): Boolean = false

    /**
     * Reads the parcelable stored under "_arg". A missing extra throws a NullPointerException, and
     * a parcelable of another type throws a ClassCastException, on the first access to args.
     */
    private fun parseArgs(): CommissionRouter.CommissionDetailLaunchArgs {
        val dto = intent.getParcelableExtra<Parcelable>("_arg")!!
        return dto as CommissionRouter.CommissionDetailLaunchArgs
    }
}
