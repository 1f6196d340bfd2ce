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
import commission.CommissionDetailCardData
import commission.CommissionDetailEvent
import commission.CommissionDetailPageData
import commission.detail.vm.CommissionDetailViewModel
import common.R as CommonR
import image.ImageScene
import java.io.File
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch
import app.loadable.LoadState
import manager.AccountManager
import manager.ConfigManager
import manager.SpecialFollowManager
import media.MediaItem
import modifier.noRippleClickable
import pricelist.InvitedPriceList
import resources.R
import result.SubmissionResult
import router.CharacterCardRouter
import router.CommissionRouter
import router.ImagePreviewRouter
import router.InvitationRouter
import router.OrderRouter
import router.ProjectSubmissionRouter
import source.PageSource
import status.CommissionStatus
import app.theme.AppTheme
import commission.detail.ui.CommissionDetailBottomBar
import zenteria.CommissionDetailContent
import zenteria.CommissionMoreMenu
import zenteria.CommissionToggleSwitch
import user.AuthStatus
import user.SpecialFollow
import app.layout.AppScaffold
import widget.LoadStateContainer

class CommissionDetailActivity : BaseActivity() {

    private val args: CommissionRouter.DetailArgs by lazy { parseArgs() }

    private val viewModel: CommissionDetailViewModel by viewModels()

    private lateinit var projectSubmissionLauncher: ActivityResultLauncher<ProjectSubmissionRouter.SubmissionArgs>

    private lateinit var customRejectInviteReasonLauncher: ActivityResultLauncher<RejectReasonPayloads>

    private val projectSubmissionContract by lazy { ProjectSubmissionContract() }

    private val customRejectInviteReasonContract by lazy { RejectReasonCallback() }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Result launchers must be registered in onCreate, before the activity reaches STARTED;
        // registering later throws. Each contract object is passed twice because it serves as both
        // the contract and its own result callback.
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
        AppTheme(showSheet = false) {
            // Only one of the two pages is shown. The more menu and the event collector are
            // composed in both cases, so events are still handled on the not-exist page.
            if (viewModel.commissionNotExist.value) {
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
        AppCommonTopAppBar(title = "约稿已下架", onClick = { finish() })
    }

    @Composable
    private fun renderTopBar() {
        val viewModel = viewModel
        AppCommonTopAppBar(
            title = stringResource(id = R.string.commission_detail_title),
            onClick = { finish() },
            trailingItems = {
                Row(
                    modifier = Modifier.padding(end = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The invitation switch appears only when the extra data asks for it; null
                    // extra counts as hidden.
                    val accepted = viewModel.extra.value?.showInvitationSwitch ?: false
                    if (accepted) {
                        // A null switch value is shown as unchecked.
                        val inviteAccepted = viewModel.invitationSwitchChecked.value == true
                        CommissionToggleSwitch(checked = inviteAccepted, onCheckedChange = {
                            viewModel.updateInvitationSwitch(it, this@CommissionDetailActivity)
                        })
                    }
                    // The more menu icon is offered only after the detail has loaded, because the
                    // menu depends on that data.
                    if (viewModel.loadState.value == LoadState.LOADED) {
                        val onShowMore = { viewModel.showMoreMenu.value = true }
                        Icon(
                            painter = painterResource(id = CommonR.drawable.ic_more),
                            contentDescription = null, modifier = Modifier
                                .padding(6.dp)
                                .noRippleClickable("约稿详情-更多", onClick = { onShowMore() }),
                            tint = MaterialTheme.colors.i()
                        )
                    }
                }
            }
        )
    }

    @Composable
    private fun renderBottomBar() {
        CommissionDetailBottomBar(
            onSubmitClick = {
                uiScope.launch {
                    // When login is needed, the submission stops here and nothing is launched.
                    if (AccountManager.needLogin()) {
                        return@launch
                    }
                    if (!viewModel.checkSubmittable()) {
                        return@launch
                    }
                    val market = viewModel.commissionDetail.value
                    val handDraw = viewModel.extra.value
                    projectSubmissionLauncher.launch(
                        ProjectSubmissionRouter.SubmissionArgs(
                            market!!.id,
                            ProjectSubmissionRouter.buildSubmissionData(
                                market,
                                viewModel.invitation.value,
                                handDraw?.inviteSource
                            ),
                            null,
                            handDraw?.expectedPrice,
                            handDraw?.expectedDays,
                            handDraw?.quantity,
                            handDraw?.remark ?: "",
                            handDraw?.contact,
                            handDraw?.contactType,
                            handDraw?.deadline,
                        )
                    )
                }
            },
            onOrderClick = {
                openOrderPage()
            },
            onEditClick = {
                openProjectEditor()
            })
    }

    private fun openOrderPage() {
        OrderRouter.openOrderPage(this, args.commissionId)
    }

    private fun openProjectEditor() {
        if (AccountManager.needLogin()) {
            return
        }
        CommissionRouter.openProjectEditor(hostActivity, args.commissionId)
    }

    @Composable
    private fun renderContent(contentPadding: PaddingValues) {
        val viewModel = viewModel
        val status = viewModel.loadState.value
        val errorMessage = viewModel.errorMessage ?: ""
        LoadStateContainer(
            status = status,
            onStatusUpdate = { viewModel.loadState.value = it },
            onRefresh = {
                viewModel.loadDetail(args.commissionId)
            },
            errorMessage = errorMessage
        ) {
            renderDetailContent(contentPadding)
        }

    }

    @Composable
    private fun renderDetailContent(contentPadding: PaddingValues) {
        val viewModel = viewModel
        val baModel = viewModel.extra.value
        // Nothing is drawn until the detail has loaded; while commissionDetail is null this
        // composable returns early and shows an empty body.
        val detail = viewModel.commissionDetail.value ?: return
        // The live special-follow map takes precedence over the value that came with the detail.
        // It starts as an empty map, so the first frame falls back to demanderInfo.specialFollow.
        val follow = SpecialFollowManager.specialFollowEntryData()
            .collectAsState(initial = emptyMap()).value[detail.demanderInfo.userId]?.specialFollow
        val invite = viewModel.invitation.value
        val modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
            .background(MaterialTheme.colors.n())

        // Times are stored in seconds
        val dataTime = SimpleDateFormat("yyyy-MM-dd").format(detail.publishTime * 1000)
        val statusText =
            CommissionStatus.entries.find { it.id == detail.status.toInt() }

        val typeTag = detail.projectTypeTag


        val isAchievementBadgesSucceed = detail.demanderInfo.authStatusId == AuthStatus.SUCCEEDED.id

        val scores = listOf(
            CommissionDemanderScore(
                detail.demanderInfo.communicationScoreTitle,
                detail.demanderInfo.communicationScore
            ),
            CommissionDemanderScore(detail.demanderInfo.paymentScoreTitle, detail.demanderInfo.paymentScore),
            CommissionDemanderScore(
                detail.demanderInfo.cooperationScoreTitle,
                detail.demanderInfo.cooperationScore
            ),
        )
        val demander = CommissionDemander(
            name = "",
            isAchievementBadgesSucceed = isAchievementBadgesSucceed,
            userId = detail.demanderInfo.userId,
            scores = scores,
            commissionDemandCount = detail.demanderInfo.commissionDemandCount,
            commissionCompleteCount = detail.demanderInfo.commissionCompleteCount,
            commissionCanceledCount = detail.demanderInfo.commissionCanceledCount,
            costIndex = detail.demanderInfo.costIndex,
            followerCount = null,
            specialFollow = follow ?: detail.demanderInfo.specialFollow,
            circles = detail.demanderInfo.circles,
            accountBlocked = detail.demanderInfo.accountBlocked,
            userPhotoId = detail.demanderInfo.userPhotoId,
            commissionAvgCreditRate = detail.demanderInfo.commissionAvgCreditRate,
            commissionDemandCreditRate = detail.demanderInfo.commissionDemandCreditRate,
            creditEvaluationCount = detail.demanderInfo.creditEvaluationCount
        )
        // The invited price list is built only when the invitation, its price item and its invited
        // artist are all present; the !! reads below depend on this check. With one image URL it
        // becomes a single-element list.
        val priceList = if (invite != null && invite.priceListItem != null && invite.invitedArtist != null) {
            val item = invite.priceListItem!!
            val artist = invite.invitedArtist!!
            InvitedPriceList(artist.user,
                PriceListRouter.PriceListItem(
                    null,
                    item.minPrice,
                    item.maxPrice,
                    item.name,
                    null,
                    listOf(item.imageUrl),
                    null,
                    null,
                ))
        } else null
        val imageLoaderConfig =
            ConfigManager.androidConfig?.imageLoaderConfig
        val event = CommissionDetailPageData(
            cardData = CommissionDetailCardData(
                detail.id,
                detail.title,
                detail.budgetText,
                detail.endTime * 1000,
                dataTime,
                statusText,
                demander,
                true,
                detail.demanderDescriptionTags,
                detail.medias,
                listOf(
                    CommissionDemandDesc(
                        detail.demandPurpose,
                        stringResource(R.string.commission_demand_purpose),
                        null
                    ),
                    CommissionDemandDesc(
                        detail.demandStyle,
                        stringResource(R.string.commission_demand_style),
                        null
                    ),
                    CommissionDemandDesc(
                        detail.demandOther,
                        stringResource(R.string.commission_demand_other),
                        null
                    )
                ),
                detail.intro,
                detail.deliveryStages,
                typeTag?.text,
                priceList,
                detail.characterCards,
                detail.category,
                detail.categoryDesc,
                detail.payMethodTags,
                detail.miriLinTags,
                detail.achievementBadges,
                baModel?.characterCardId,
            ),
            imageLoaderConfig = imageLoaderConfig,
            isSelf = AccountManager.isSelf(uid = detail.demanderInfo.userId),
            mediaItems = detail.medias.map { MediaItem(media = it) }
        )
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

    private fun openUserWorks(userId: String) {
        UserDetailRouter.launch(
            context = this,
            source = UserDetailRouter.Source.COMMISSION_DETAIL,
            userId = userId,
            tabId = UserDetailRouter.Tab.WORK,
        )
    }

    private fun openUserCredibility(userId: String) {
        UserDetailRouter.launch(
            context = this,
            source = UserDetailRouter.Source.COMMISSION_DETAIL,
            userId = userId,
            tabId = UserDetailRouter.Tab.CREDIBILITY,
            tabRole = UserDetailRouter.Role.SELLER,
        )
    }

    private fun openInviteChat(detail: CommissionDetail, pinId: String, authority: SpecialFollow?) {
        if (AccountManager.needLogin()) {
            return
        }
        InvitationRouter.open(
            hostActivity,
            InvitationRouter.Args.create(
                userId = pinId,
                authority = authority,
                withWelfare = detail.demanderInfo.authStatus?.isPassed == true,
                from = PageSource.COMMISSION_DETAIL
            )
        )
    }

    private fun previewDescriptionImages(descriptionImages: List<MediaItem>, index: Int) {
        val images = descriptionImages.map {
            // Local media is preferred over remote media. An item with neither a local nor a
            // remote media would throw at the !! below. Remote URLs are rewritten for the preview
            // scene before they are opened.
            if (it.localMedia != null) {
                val x = it.localMedia
                ImagePreviewRouter.PreviewImage(
                    localFile = x?.path?.let { path -> File(path) },
                )
            } else {
                val img = it.media!!
                ImagePreviewRouter.PreviewImage(
                    url = ImageScene.buildUrl(
                        original = img.url,
                        source = ImageScene.PRODUCT_DETAIL_IMAGE_PREVIEW
                    )
                )
            }
        }
        // An empty list never opens the preview, so initPosition is only used when there is at
        // least one image.
        if (images.isNotEmpty()) {
            ImagePreviewRouter.openPreview(
                context = hostActivity,
                data = images,
                initPosition = index
            )
        }
    }

    private fun openNimChat(detail: CommissionDetail, nimAccountId: String) {
        // The chat card shows the first media URL, or none when the commission has no media.
        val outline = detail.medias.firstOrNull()?.url
        val receiveMethod = detail.characterCards
        // A null or empty characterCards list counts as having no receive method.
        val hasReceiveMethod = receiveMethod != null && receiveMethod.isNotEmpty()
        ChatRouter.startChat(
            this,
            nimAccountId,
            ChatRouter.CommissionCard(
                detail.demanderInfo.userId,
                detail.id,
                detail.title,
                outline,
                detail.publishTime,
                detail.budgetMin,
                detail.budgetMax,
                hasReceiveMethod
            )
        )
    }

    private fun openCharacterCard(it: CharacterCard) {
        if (AccountManager.needLogin()) {
            return
        }
        CharacterCardRouter.openDetail(hostActivity, it.id)
    }

    @Composable
    private fun EventBlock() {
        val viewModel = viewModel
        // The key is Unit, so the collector starts once and runs while EventBlock stays in
        // composition; recompositions do not restart it.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is CommissionDetailEvent.ShowToast -> showToast(event.message)
                    is CommissionDetailEvent.OpenCustomRejectReason -> customRejectInviteReasonLauncher.launch(
                        RejectReasonPayloads(
                            viewModel.rejectReasonState.reason,
                            viewModel.rejectReasonState.reasonType,
                            viewModel.rejectReasonState.remark
                        )
                    )
                }
            }
        }
    }

    inner class ProjectSubmissionContract : ProjectSubmissionRouter.SubmissionContract() {
        override fun onActivityResult(result: SubmissionResult?) {
            // A reload happens only after a successful submission. startReload and finishReload
            // bracket the load. Only a retryable error is shown as a message; other failure states
            // pass silently here.
            if (result?.isSuccess == true) {
                uiScope.launch {
                    viewModel.startReload()
                    val id = args.commissionId
                    val status = viewModel.loadDetail(id)
                    if (status == LoadState.ERROR_CAN_BE_RETRIED) {
                        showMessage(viewModel.errorMessage)
                    }
                    viewModel.finishReload()
                }
            }
        }
    }

    inner class RejectReasonCallback : CommissionRouter.RejectReasonContract() {
        override fun onActivityResult(result: RejectReasonPayloads?) {
            // A null result, such as after backing out, leaves the current reason unchanged.
            if (result == null) return
            viewModel.rejectReasonState.updateReason(result.reason)
        }
    }

    /**
     * This activity returns false here, opting out of the base activity's default setup.
     */
    override fun isDefaultSetupEnabled(): Boolean = false

    private fun parseArgs(): CommissionRouter.DetailArgs {
        // The route arguments are required under the "_arg" key; a missing extra throws here, and
        // any other Parcelable type fails the cast. Because args is lazy, this first runs on the
        // first read of args, not at creation.
        val dto = intent.getParcelableExtra<Parcelable>("_arg")!!
        return dto as CommissionRouter.DetailArgs
    }
}
