/*
 * Shows a read-only preview of the commission being drafted in LanviNixViewModel, reusing the
 * shared CommissionDetailContent screen. StepThreePageContent hands AppLoadableSync a load action
 * that runs loadUserEvaluation and writes progress back into viewModel.loadStatus, with
 * PageContent as its content. PageContent reads the draft values from the view model during
 * composition and maps them into a CommissionDetailPageContentState. Its interaction callbacks do
 * nothing, except media clicks, which open an image preview in a coroutine.
 */
package app.lanvinix.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.commission.detail.PriceListInfoForCommissionDetail
import app.ext2.launchOnIo
import app.layout.AppLoadableSync
import app.media2.MediaManagement as MediaSelection
import app.order.status.BusinessType
import app.publish.invitation.LanviNixViewModel
import app.repository2.ConfigRepository
import app.lanvinix.res.AppString as StringResources
import app.status2.VerificationStatus
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import com.netease.huajia.commission_detail.model.CommissionDemandDesc
import com.netease.huajia.commission_detail.model.CommissionDemander
import com.netease.huajia.commission_detail.model.CommissionDemanderScore
import com.netease.huajia.projects.model.CommissionDetail
import zenteria.CommissionDetailContent
import commission.detail.vm.CommissionDetailPageContentData
import commission.detail.vm.CommissionDetailPageContentState
import java.text.SimpleDateFormat

@Composable
private fun PageContent(viewModel: LanviNixViewModel) {
    // The scope is tied to this composition, so preview coroutines started from onMediaClick are
    // cancelled when PageContent leaves composition.
    val scope = rememberCoroutineScope()
    val deadline = viewModel.deadline.value
    val priceListItem = viewModel.priceListItemFlow.value
    // collectAsState() with no initial value only works on a StateFlow, so its current artist is
    // available at once, and each later emission recomposes this preview.
    val invitedArtist = viewModel.invitedArtistFlow.collectAsState().value
    // The evaluation can be null, for example before loadUserEvaluation has produced one. Every
    // employer field below then falls back to "" or null, and isAuthed is false.
    val evaluation = viewModel.userEvaluation.value
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        GroupSpacer()
        // Built once here and passed to CommissionDetailContent, so the detail body fills the
        // width and paints the theme background colour.
        val modifier =
            Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
        // Values a draft does not have, such as id, createTsMillis, audit status and the demander
        // account id, are passed as "", null or an empty list. endDate uses the pattern
        // yyyy-MM-dd, giving a four-digit year and two-digit month and day, and is "" without a
        // deadline. Employer scores are always three fixed entries in order: communication,
        // attitude, timely receipt. Pay method tags keep only methods with an icon, and miriLin
        // tags drop entries whose tag is null.
        CommissionDetailContent(
            pageData =
                CommissionDetailPageContentState(
                    commissionDetail =
                        CommissionDetailPageContentData(
                            id = "",
                            name = viewModel.titleFlow.value ?: "",
                            description = viewModel.descriptionFlow.value ?: "",
                            createTsMillis = null,
                            endDate = deadline?.let { SimpleDateFormat("yyyy-MM-dd").format(it) } ?: "",
                            // The purpose id is kept as a string; map it back to the matching entry.
                            projectArtworkPurpose =
                                viewModel.selectedArtworkPurpose.value?.value?.let { purposeId ->
                                    val id = purposeId.toInt()
                                    // A purpose id that matches no BusinessType, or a missing
                                    // purpose, leaves projectArtworkPurpose null.
                                    BusinessType.values().firstOrNull { it.id == id }
                                },
                            employer =
                                CommissionDemander(
                                    accid = "",
                                    isAuthed =
                                        evaluation?.realNameAuthStatus == VerificationStatus.SUCCEEDED.id,
                                    uid = evaluation?.uid ?: "",
                                    scores =
                                        listOf(
                                            CommissionDemanderScore(
                                                title = evaluation?.smoothCommunicationDesc,
                                                value = evaluation?.smoothCommunicationCount,
                                            ),
                                            CommissionDemanderScore(
                                                title = evaluation?.goodAttitudeDesc,
                                                value = evaluation?.goodAttitudeCount,
                                            ),
                                            CommissionDemanderScore(
                                                title = evaluation?.receivedTimelyDesc,
                                                value = evaluation?.receivedTimelyCount,
                                            ),
                                        ),
                                    averageScore = evaluation?.buyerAverageScore,
                                    avatar = evaluation?.avatar ?: "",
                                    avatarFrame = evaluation?.avatarFrame,
                                    name = evaluation?.name ?: "",
                                    null,
                                    null,
                                    validCommissionCount = evaluation?.validCommissionCount,
                                    commissionCount = evaluation?.commissionCount,
                                    vipStatus = evaluation?.vipStatus,
                                    activatedVipIconUrl = evaluation?.activatedVipIconUrl,
                                ),
                            shouldShowDemanderDescriptionTag = false,
                            demanderDescriptionTags = null,
                            descriptionImages = emptyList(),
                            artworkRequirements =
                                listOf(
                                    CommissionDemandDesc(
                                        viewModel.selectedArtworkPurpose.value?.title ?: "",
                                        stringResource(StringResources.artworkPurposeLabel),
                                        null,
                                    ),
                                    CommissionDemandDesc(
                                        viewModel.selectedSecrecy.value?.title ?: "",
                                        stringResource(StringResources.authorityScopeLabel),
                                        null,
                                    ),
                                    CommissionDemandDesc(
                                        viewModel.selectedAuthorityScope.value?.title ?: "",
                                        stringResource(StringResources.secrecyLabel),
                                        null,
                                    ),
                                ),
                            acceptanceStageDescription = viewModel.acceptanceStageDescription.value ?: "",
                            deliveryStages = viewModel.deliveryStages.value,
                            typeTag = viewModel.selectedProjectType?.name,
                            priceListInfo =
                                if (priceListItem != null && invitedArtist != null) {
                                    // The price list block appears only when both a price list
                                    // item and an invited artist exist. The artist is converted
                                    // with toBasicUser to the user shape the detail screen
                                    // expects.
                                    PriceListInfoForCommissionDetail(
                                        priceListArtist = invitedArtist.toBasicUser(),
                                        priceList = priceListItem,
                                    )
                                } else {
                                    // If either the price list item or the invited artist is
                                    // missing, no price list section is passed.
                                    null
                                },
                            characterCards = viewModel.characterCards,
                            auditStatus = null,
                            auditStatusDescription = null,
                            payMethodLimitTags =
                                viewModel.selectedPayMethods.value.mapNotNull { method ->
                                    method.icon?.let { CommissionDetail.PayMethodTag(icon = it) }
                                },
                            miriLinLimitTags = viewModel.miriLinSelection.mapNotNull { it.tag },
                            badgeLimitTags = viewModel.achievementBadgeSelection,
                            demanderNimAccountId = null,
                        ),
                    imageConfig = ConfigRepository.androidConfig.imageLoader,
                    hideFollowButton = true,
                    descriptionImageMediaManagements = viewModel.descriptionImages,
                ),
            modifier = modifier,
            onWorkClick = {},
            onUserCredibilityClick = {},
            onSendInvitationClick = { _, _ -> },
            onMessageClick = {},
            onCharacterCardClick = {},
            onMediaClick =
                remember(scope, viewModel) {
                    { descriptionImages: List<MediaSelection>, index: Int ->
                        scope.launchOnIo {
                            // The clicked image list and index are forwarded unchanged to
                            // showImagePreview inside a coroutine started by launchOnIo in the
                            // composition scope. The surrounding lambda is remembered per scope
                            // and viewModel, so the same callback instance is passed across
                            // recompositions.
                            viewModel.showImagePreview(descriptionImages, index)
                        }
                    }
                },
        )
    }
}

/**
 * The lint check on SimpleDateFormat is suppressed because the formatter in PageContent is built
 * with the pattern only and so uses the default locale. When no view model is given, viewModel()
 * supplies the one scoped to the current owner.
 */
@SuppressLint("SimpleDateFormat")
@Composable
fun StepThreePageContent(viewModel: LanviNixViewModel = viewModel()) {
    // Both lambdas are remembered per viewModel, so AppLoadableSync gets stable instances across
    // recompositions. updateState writes straight into viewModel.loadStatus, which is also the
    // state read here, so load progress flows back through this same composable. performLoad is a
    // suspend lambda running loadUserEvaluation, the source of the evaluation PageContent reads.
    // The retry text is "" when evaluationErrorMessage is null.
    AppLoadableSync(
        state = viewModel.loadStatus.value,
        updateState = remember(viewModel) { { viewModel.loadStatus.value = it } },
        performLoad = remember(viewModel) { suspend { viewModel.loadUserEvaluation() } },
        errorWithRetryText = viewModel.evaluationErrorMessage ?: "",
    ) {
        // The preview content gets the same view model instance whose loadStatus and evaluation
        // were driven by AppLoadableSync above.
        PageContent(
            viewModel = viewModel,
        )
    }
}
