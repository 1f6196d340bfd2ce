/*
 * Renders the bottom action bar of a commission detail screen. A left column shows the budget
 * range plus either an invitation's paid-price note or an applicant count, and a right row shows
 * action buttons picked from the viewer's invitation and application state.
 * CommissionDetailBottomBar reads commissionDetail, invitation, applyInfo and extra from
 * CommissionDetailViewModel on each recomposition and draws nothing until commissionDetail is
 * non-null. The small private composables wrap AppButton or AppSecondaryButton with a fixed label;
 * several pass an empty onClick and only show state, while the others forward the caller's
 * lambdas. User actions go back either to the caller's callbacks or into view-model calls such as
 * updateInvitationCandidateStatus and prepareInvitation.
 */
package commission.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import order.status.OrderStatus as OrderStatus2
import app.button2.AppButtonSmall as AppButton
import app.button2.AppHollowButton as AppSecondaryButton
import app.interaction.clickableHuajia
import app.order.status.PriceType
import app.order.status.ProjectType
import app.order.status.isArtistPricedInBuyerRange
import app.price.PriceFormatter
import app.repository2.LoginManager
import app.text.SpacePadder
import app.theme.AppTheme
import app.tracking.EventTracker
import app.ui.spacer.GroupSpacer
import com.netease.huajia.R
import com.netease.huajia.projects.model.CommissionDetailPayload
import commission.detail.vm.CommissionDetailViewModel
import commissiondetail.StringIds
import compose.paddingAllInt
import compose.withAlpha
import invitation.CandidateStatus
import invitation.InvitationStatus
import kotlinx.coroutines.launch

/**
 * Primary button used for PRICE_LIST commissions under an INVITED invitation; its click runs the
 * same onApply callback as the apply button.
 */
@Composable
private fun AcceptInvitationButton(onClick: () -> Unit) {
    AppButton(
        text = stringResource(StringIds.acceptInvitation),
        onClick = onClick,
    )
}

/**
 * Label with an empty click handler, shown when an accepted invitation's application is
 * TO_BE_SELECTED or PAYING.
 */
@Composable
private fun AcceptedInvitationButton() {
    AppButton(
        text = stringResource(StringIds.acceptedInvitation),
        onClick = { },
    )
}

/**
 * Label with an empty click handler, shown when there is no invitation and the application is
 * TO_BE_SELECTED or PAYING.
 */
@Composable
private fun AppliedButton() {
    AppButton(
        text = stringResource(StringIds.applied),
        onClick = { },
    )
}

/**
 * Label placed after RouteOrderButton when the application status is SELECTED, in both the
 * invitation and the no-invitation branches.
 */
@Composable
private fun AppliedSelectedButton() {
    AppButton(
        text = stringResource(StringIds.appliedSelected),
        onClick = { },
    )
}

/**
 * Toggle that reports the opposite of the current status: CANDIDATE sends NOT_CANDIDATE, and any
 * other value, including null, sends CANDIDATE, so null counts as not selected. It keeps no local
 * state, so the icon and label change only when the caller passes a new status.
 */
@Composable
private fun CandidateButton(
    status: CandidateStatus?,
    onStatusClick: (CandidateStatus) -> Unit,
) {
    val isCandidate = status == CandidateStatus.CANDIDATE
    Column(
        modifier = Modifier.clickableHuajia("") {
            onStatusClick(
                if (isCandidate) CandidateStatus.NOT_CANDIDATE
                else CandidateStatus.CANDIDATE,
            )
        },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The selected icon keeps its own colors through Color.Unspecified, while the unselected
        // one is tinted with the primary color at the secondary text alpha.
        Icon(
            painter = painterResource(
                if (isCandidate) R.drawable.commission_candidate_selected_icon
                else R.drawable.commission_candidate_unselected_icon,
            ),
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 4.dp),
            tint = if (isCandidate) Color.Unspecified
            else MaterialTheme.colors.primary.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
        Text(
            text = stringResource(
                if (isCandidate) StringIds.candidateSelected
                else StringIds.candidateUnselected,
            ),
            style = AppTheme.text.caption,
            color = MaterialTheme.colors.primary.withAlpha(AppTheme.textAlphaOnBackground.primary),
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

/**
 * Favorite toggle driven entirely by the collected argument: a click passes the negated value, so
 * collected = false sends true. The caller must store that value and recompose for the icon to
 * change.
 */
@Composable
fun CollectionBlock(collected: Boolean, onCollectClicked: (Boolean) -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.clickableHuajia("") {
            // Clicks while LoginManager.isLoggedOut is true are dropped, so onCollectClicked is
            // not called for a logged-out user.
            if (LoginManager.isLoggedOut) return@clickableHuajia
            onCollectClicked(!collected)
        },
    ) {
        Icon(
            painter = painterResource(
                if (collected) R.drawable.commission_collected_icon
                else R.drawable.commission_not_collected_icon,
            ),
            contentDescription = "",
            tint = if (collected) Color.Unspecified
            else MaterialTheme.colors.primary.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            modifier = Modifier.paddingAllInt(6),
        )
    }
}

/**
 * Builds the whole bar from view-model state read during composition. onApply serves the apply,
 * reapply and accept-invitation buttons, goToOrderDetail serves only the order button, and
 * onViewApplyListClicked serves only the applicant-count row.
 */
@Composable
fun CommissionDetailBottomBar(
    viewModel: CommissionDetailViewModel = viewModel(),
    onApply: () -> Unit,
    goToOrderDetail: () -> Unit,
    onViewApplyListClicked: () -> Unit,
) {
    // Scope tied to this composition, used to launch prepareInvitation from a click handler; it is
    // cancelled when the bar leaves composition.
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // The early return skips the whole bar until the detail loads, while invitation, applyInfo and
    // extra may still be null below.
    val commissionDetail = viewModel.commissionDetail.value ?: return
    val invitation = viewModel.invitation.value
    val applyInfo: CommissionDetailPayload.ApplyInfo? = viewModel.applyInfo.value
    val extra: CommissionDetailPayload.Extra? = viewModel.extra.value
    // When this is true, the right-hand Box keeps its padding but holds no buttons, while the
    // price column and the recommend button still show.
    val isSelf = LoginManager.matchesAccount(uid = commissionDetail.demander.uid)

    Row(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.background),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight with fill = false lets the price column shrink to make room for the buttons
        // without stretching to fill the row.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .padding(start = 4.dp, top = 6.dp, bottom = 2.dp),
        ) {
            Text(
                text = PriceFormatter.formatPriceRange(
                    commissionDetail.minBudgetCents,
                    commissionDetail.maxBudgetCents,
                    useFuzzyRule = false,
                    showSymbol = true,
                ),
                style = AppTheme.text.body2,
                color = AppTheme.colors.primary,
                modifier = Modifier.padding(horizontal = 8.dp),
            )
            val invitationOfferType: PriceType? = invitation?.invitationPriceType
            // The second line depends on the invitation's price type. When it exists and
            // isArtistPricedInBuyerRange holds, the paid-price text replaces the applicant count;
            // a missing invitation, a null type or any other type falls through to the applicant
            // row.
            if (invitation != null && invitationOfferType != null && invitationOfferType.isArtistPricedInBuyerRange) {
                val paidPriceDescription = invitation.paidPriceDescription
                // A null or blank description leaves the line out instead of showing an empty
                // caption.
                if (paidPriceDescription.isNullOrBlank().not()) {
                    Text(
                        text = paidPriceDescription.orEmpty(),
                        style = AppTheme.text.caption,
                        color = MaterialTheme.colors.primary.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                        modifier = Modifier.padding(start = 8.dp, top = 4.dp, end = 8.dp),
                    )
                }
            } else {
                // The row is clickable only when appliedPersonCount is nonzero, so a commission
                // with no applicants does not call onViewApplyListClicked.
                Row(
                    modifier = Modifier
                        .clickable(
                            enabled = commissionDetail.appliedPersonCount != 0L,
                            onClick = onViewApplyListClicked,
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = buildAnnotatedString {
                            // With zero applicants the hint string is shown. Otherwise the count
                            // is converted to text, padded by SpacePadder.padWithNarrowSpaces and
                            // styled with the primary color at primary alpha; for example, 12
                            // becomes "12" before padding.
                            if (commissionDetail.appliedPersonCount == 0L) {
                                append(stringResource(StringIds.noApplicantsHint))
                            } else {
                                append("")
                                withStyle(
                                    SpanStyle(
                                        color = MaterialTheme.colors.primary
                                            .withAlpha(AppTheme.textAlphaOnBackground.primary),
                                    ),
                                ) {
                                    append(SpacePadder.padWithNarrowSpaces(commissionDetail.appliedPersonCount.toString()) + "")
                                }
                            }
                        },
                        style = AppTheme.text.caption,
                        color = MaterialTheme.colors.primary.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                    )
                    // The arrow uses the same nonzero test as the clickable flag, so it shows
                    // exactly when the row responds to taps.
                    if (commissionDetail.appliedPersonCount != 0L) {
                        Icon(
                            painter = painterResource(R.drawable.commission_applied_count_arrow),
                            contentDescription = null,
                            tint = Color.Unspecified,
                        )
                    }
                }
            }
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The recommend button appears whenever extra carries a commissionRecommendation,
            // including for the demander, because it sits outside the isSelf check. Its click sets
            // viewModel.isAvailable to true and reports home_project_recommend_artist_click; this
            // bar itself does not read isAvailable.
            if (extra?.commissionRecommendation != null) {
                RecommendArtistButton(
                    onApply = {
                        viewModel.isAvailable.value = true
                        EventTracker.reportEvent(
                            ctx,
                            "home_project_recommend_artist_click",
                        )
                    },
                    modifier = Modifier
                        .padding(end = 4.dp),
                )
            }
            Box(modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)) {
                // The demander gets no action buttons on their own commission.
                if (!isSelf) {
                    // With an invitation, the buttons follow invitation.status, and applyInfo is
                    // consulted only for ACCEPTED and ACCEPTED_BUT_WAIT_TO_APPLY. Without one,
                    // applyInfo alone decides.
                    if (invitation != null) {
                        when (invitation.status) {
                            InvitationStatus.INVITED -> {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // Sends the new status with the invitation id to
                                    // updateInvitationCandidateStatus. The toggle redraws only
                                    // once the view model's invitation value changes.
                                    CandidateButton(
                                        status = invitation.candidateStatus,
                                        onStatusClick = {
                                            viewModel.updateInvitationCandidateStatus(
                                                context = ctx,
                                                invitationId = invitation.id,
                                                candidateStatus = it,
                                            )
                                        },
                                    )
                                    GroupSpacer(false)
                                    // This button calls none of the caller's callbacks; it
                                    // launches viewModel.prepareInvitation(ctx) in the
                                    // composition's coroutine scope.
                                    RejectInvitationButton(onApply = { scope.launch { viewModel.prepareInvitation(ctx) } })
                                    GroupSpacer(false)
                                    // Only PRICE_LIST shows the accept button. NORMAL, TARGETED
                                    // and a null publishSource all show the apply button, and both
                                    // buttons call onApply.
                                    when (commissionDetail.publishSource) {
                                        ProjectType.NORMAL -> {
                                            RouteApplyButton(onApply = onApply)
                                        }

                                        ProjectType.TARGETED -> {
                                            RouteApplyButton(onApply = onApply)
                                        }

                                        ProjectType.PRICE_LIST -> {
                                            AcceptInvitationButton(onClick = onApply)
                                        }

                                        null -> {
                                            RouteApplyButton(onApply = onApply)
                                        }
                                    }
                                }
                            }

                            // For an accepted invitation the button reflects the application
                            // status; a null applyInfo or a null status leaves the row empty.
                            InvitationStatus.ACCEPTED -> {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    when (applyInfo?.status) {
                                        OrderStatus2.DEMANDER_REJECT -> {
                                            DemanderRejectedButton()
                                        }

                                        OrderStatus2.TO_BE_SELECTED,
                                        OrderStatus2.PAYING,
                                        -> {
                                            AcceptedInvitationButton()
                                        }

                                        OrderStatus2.ARTIST_RECALL,
                                        OrderStatus2.INVALID,
                                        -> {
                                            ProjectInvalidButton()
                                        }

                                        // Once SELECTED, the order shortcut comes before the
                                        // selected label, separated by GroupSpacer.
                                        OrderStatus2.SELECTED -> {
                                            RouteOrderButton(goToOrderDetail)
                                            GroupSpacer(false)
                                            AppliedSelectedButton()
                                        }

                                        null -> {}
                                    }
                                }
                            }

                            // With no application yet the apply button shows, and after
                            // ARTIST_RECALL the reapply button shows. Every other status, and a
                            // null status, shows nothing.
                            InvitationStatus.ACCEPTED_BUT_WAIT_TO_APPLY -> {
                                if (applyInfo == null) {
                                    RouteApplyButton(onApply = onApply)
                                } else {
                                    when (applyInfo.status) {
                                        OrderStatus2.ARTIST_RECALL -> {
                                            ReapplyButton(onApply = onApply)
                                        }

                                        OrderStatus2.INVALID,
                                        OrderStatus2.TO_BE_SELECTED,
                                        OrderStatus2.PAYING,
                                        OrderStatus2.DEMANDER_REJECT,
                                        OrderStatus2.SELECTED,
                                        null,
                                        -> {}
                                    }
                                }
                            }

                            InvitationStatus.REJECTED -> {
                                RejectedButton()
                            }

                            InvitationStatus.EXPIRED -> {
                                ExpiredButton()
                            }

                            InvitationStatus.INVALID -> {
                                ProjectInvalidButton()
                            }

                            // These invitation states and a null status show no buttons at all.
                            InvitationStatus.WAIT_TO_PAY,
                            InvitationStatus.PAYING,
                            InvitationStatus.PAY_TIMEOUT,
                            InvitationStatus.PRE_INVITED,
                            InvitationStatus.PRICED_SCHEDULE_PENDING_PAY,
                            null,
                            -> {}
                        }
                    } else {
                        // Without an invitation, a missing applyInfo gives the apply button.
                        // Otherwise the status picks a label, the reapply button after
                        // ARTIST_RECALL, or the order button plus label when SELECTED.
                        if (applyInfo == null) {
                            RouteApplyButton(onApply = onApply)
                        } else {
                            when (applyInfo.status) {
                                OrderStatus2.DEMANDER_REJECT -> {
                                    DemanderRejectedButton()
                                }

                                OrderStatus2.TO_BE_SELECTED,
                                OrderStatus2.PAYING,
                                -> {
                                    // Here TO_BE_SELECTED and PAYING show AppliedButton, whereas
                                    // under an accepted invitation the same statuses show
                                    // AcceptedInvitationButton.
                                    AppliedButton()
                                }

                                // The ACCEPTED invitation branch shows the invalid label for
                                // ARTIST_RECALL, but here the user can apply again through
                                // onApply.
                                OrderStatus2.ARTIST_RECALL -> {
                                    ReapplyButton(onApply = onApply)
                                }

                                OrderStatus2.INVALID -> {
                                    ProjectInvalidButton()
                                }

                                OrderStatus2.SELECTED -> {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        RouteOrderButton(goToOrderDetail)
                                        GroupSpacer(false)
                                        AppliedSelectedButton()
                                    }
                                }

                                null -> {}
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Label with an empty click handler for an application with status DEMANDER_REJECT, used with an
 * accepted invitation or with no invitation.
 */
@Composable
private fun DemanderRejectedButton() {
    AppButton(
        text = stringResource(StringIds.demanderRejected),
        onClick = {},
    )
}

/**
 * Shown only for an EXPIRED invitation; its click does nothing.
 */
@Composable
private fun ExpiredButton() {
    AppButton(
        text = "",
        onClick = {},
    )
}

/**
 * Label with an empty click handler shared by INVALID invitations, INVALID applications, and
 * ARTIST_RECALL or INVALID applications under an accepted invitation.
 */
@Composable
private fun ProjectInvalidButton() {
    AppButton(
        text = stringResource(StringIds.projectInvalid),
        onClick = { },
    )
}

/**
 * Calls the same onApply as a first application and is shown after ARTIST_RECALL, either with no
 * invitation or while the invitation waits for an application.
 */
@Composable
private fun ReapplyButton(onApply: () -> Unit) {
    AppButton(
        text = stringResource(StringIds.reapply),
        onClick = onApply,
    )
}

/**
 * Secondary button with an 18 by 19 dp badge aligned to its top-end corner. The offset moves the
 * badge 4 dp right and 4 dp up, past that corner, and the caller's modifier applies to the
 * enclosing Box.
 */
@Composable
private fun RecommendArtistButton(
    onApply: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        AppSecondaryButton(
            text = stringResource(StringIds.recommendArtist),
            onClick = onApply,
        )
        Icon(
            painter = painterResource(R.drawable.commission_recommend_artist_badge),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(width = 18.dp, height = 19.dp)
                .align(Alignment.TopEnd)
                .offset(x = 4.dp, y = (-4).dp),
        )
    }
}

/**
 * Secondary-style button drawn between the candidate toggle and the apply or accept button. Its
 * caller passes the prepareInvitation launcher as onApply.
 */
@Composable
private fun RejectInvitationButton(onApply: () -> Unit) {
    AppSecondaryButton(
        text = stringResource(StringIds.rejectInvitation),
        onClick = onApply,
    )
}

/**
 * Label with an empty click handler, shown only for a REJECTED invitation.
 */
@Composable
private fun RejectedButton() {
    AppButton(
        text = stringResource(StringIds.rejected),
        onClick = { },
    )
}

/**
 * Apply entry point. The modifier parameter allows adjustment, but every call in this file uses
 * the default.
 */
@Composable
private fun RouteApplyButton(
    onApply: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AppButton(
        text = stringResource(StringIds.routeApply),
        onClick = onApply,
        modifier = modifier,
    )
}

/**
 * Secondary button that runs goToOrderDetail. It appears only for SELECTED applications and is
 * always followed by AppliedSelectedButton.
 */
@Composable
private fun RouteOrderButton(goToOrderDetail: () -> Unit) {
    AppSecondaryButton(
        text = stringResource(StringIds.routeOrder),
        onClick = goToOrderDetail,
    )
}
