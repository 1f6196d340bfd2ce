/*
 * Builds the first step of an invitation publishing form in Compose, driven by a
 * LanviNixViewModel. StepOnePageContent reads the view model's states and flows, passes loadConfig
 * to AppLoadable as the load action, and stacks the sections with GroupSpacer between them: an
 * optional project type, artwork purpose, deadline, an optional invited artist block, and
 * preferences. The two helper blocks take plain values and callbacks, and each edit goes back
 * through the view model or its PricingFormState. PreferenceSettingBlock shows either a single
 * budget row or a pricing-mode layout, depending on priceOptionEnabled.
 */
package app.lanvinix.ui

import app.res2.DrawableRes

import app.lanvinix.res.AppString

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.publish.invitation.PricedInvitationPriceInputDialogState
import app.publish.invitation.PricingFormState
import app.publish.invitation.LanviNixViewModel
import app.order.status.ProjectType
import app.order.status.isArtistPricedInBuyerRange
import app.common.formatCurrencyText
import app.common.formatCurrencyValue
import app.price.PriceFormatter
import app.config2.UserPermissions
import app.image.Avatar
import app.layout.AppLoadable
import app.text2.UserName
import app.interaction.clickableHuajia
import modifier.paddingDp
import compose.withAlpha
import app.ui.spacer.GroupSpacer
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.projects.model.InvitedArtist
import com.netease.huajia.route.PriceListRouter
import java.text.SimpleDateFormat

/**
 * The lint suppression covers the SimpleDateFormat built inline for the deadline subtitle below.
 */
@SuppressLint("SimpleDateFormat")
@Composable
fun StepOnePageContent(
    modifier: Modifier = Modifier,
    viewModel: LanviNixViewModel = viewModel()
) {
    // The deadline is read through property delegation, so this composable reads it again whenever
    // that state changes.
    val timestamp by viewModel.deadline
    // Starts as null until the flow emits, so the blocks below must handle having no invited
    // artist yet.
    val artist by viewModel.invitedArtistFlow.collectAsState(null)

    // Keyed on the artist, so autoSelectOption runs on first composition, while artist is still
    // null, and again each time the collected artist changes.
    LaunchedEffect(artist) {
        viewModel.budgetState.autoSelectOption()
    }

    // The whole form is AppLoadable's trailing content lambda. A null loadErrorMessage is passed
    // as an empty retry text.
    AppLoadable(
        state = viewModel.loadState.value,
        updateState = { viewModel.loadState.value = it },
        performLoad = { viewModel.loadConfig() },
        errorWithRetryText = viewModel.loadErrorMessage ?: ""
    ) {
        Column(modifier = modifier.fillMaxSize()) {
            // The project type selector and the spacer above it are skipped together, so no empty
            // gap is left when the selector is hidden.
            if (viewModel.isProjectTypeVisible) {
                GroupSpacer()
                ProjectTypeSelector(
                    option = viewModel.selectedProjectType,
                    types = viewModel.projectTypeOptions.value,
                    onSelectChanged = { it ->
                        viewModel.setSelectedProjectType(it)
                    }
                )
            }

            GroupSpacer()
            // The purpose selector reads and writes selectedArtworkPurpose directly, with no view
            // model setter in between.
            ProjectArtworkFilesPurposeSelector(
                option = viewModel.selectedArtworkPurpose.value,
                purposes = viewModel.artworkPurposeFlow.value,
                onSelectChanged = { option -> viewModel.selectedArtworkPurpose.value = option }
            )
            GroupSpacer()

            ProjectRangeSelector(stringResource(AppString.project_publish_schedule_title)) {
                // Tapping the deadline row only raises showRequiredHint. The subtitle is null
                // until a deadline exists, and otherwise holds the date as a four-digit year,
                // month and day joined by hyphens.
                RangeItem(
                    onClicked = { viewModel.showRequiredHint.value = true },
                    actionTitle = stringResource(AppString.project_publish_deadline),
                    actionSubtitle = timestamp?.let { SimpleDateFormat("yyyy-MM-dd").format(it) },
                )
            }
            // The invite section appears only while showInvitedArtist is true.
            if (viewModel.showInvitedArtist.value) {
                GroupSpacer()
                // The artist is converted to a BasicUser for display, and a null artist yields
                // null, which switches the block into its pick-an-artist layout.
                InviteArtistBlock(
                    artist = artist?.toBasicUser(),
                    isPrefilled = false,
                    onPick = {
                        viewModel.setPrefilling(false)
                        viewModel.resetToNormal(viewModel.publishSource in listOf(
                            ProjectType.TARGETED,
                            ProjectType.PRICE_LIST
                        ))
                    },
                    onInvite = {
                        viewModel.showUnsavedDialog.value = true
                    }
                )
            }

            GroupSpacer()
            // The scheduled-delivery hint is turned off here, so the time-limit visibility effect
            // inside PreferenceSettingBlock always runs on this page.
            PreferenceSettingBlock(
                showScheduledDeliveryHint = false,
                preferenceUIState = viewModel.budgetState,
                artist = artist,
                priceListItem = viewModel.priceListItemFlow.value
            )
        }
    }
}

@Composable
private fun InviteArtistBlock(
    artist: BasicUser?,
    isPrefilled: Boolean,
    onPick: () -> Unit,
    modifier: Modifier = Modifier,
    onInvite: () -> Unit
) {
    // The modifier is kept in a var so a click handler can be chained on conditionally before the
    // padding is added.
    var blockModifier = modifier
        .fillMaxWidth()
        .background(MaterialTheme.colors.surface)
    // 未选择画师时整个区块可点击
    if (artist == null) {
        // The clickable is applied before the padding, so the touch area covers the whole block,
        // padding included. Once an artist is set, only the change icon reacts to taps.
        blockModifier = blockModifier.clickableHuajia("", onClick = onInvite)
    }
    Column(modifier = blockModifier
        .padding(start = 12.dp, top = 12.dp, end = 8.dp, bottom = 16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(AppString.project_publish_invite_artist_title),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.typography.title.copy(color = MaterialTheme.colors.onSurface)
                )
                Text(
                    text = stringResource(AppString.project_publish_invite_artist_subtitle),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.secondary),
                    style = AppTheme.typography.body
                )
                // The badge is drawn with Color.Unspecified, so the icon keeps its own colours
                // instead of taking a tint.
                if (isPrefilled) {
                    Icon(
                        painter = painterResource(DrawableRes.ic_prefilled_badge),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 4.dp),
                        tint = Color.Unspecified
                    )
                }
            }
            Row(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .heightIn(min = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With no artist the right side shows a select prompt and an arrow. Otherwise it
                // shows the avatar, the name and a change icon that calls onPick.
                if (artist == null) {
                    Text(
                        text = stringResource(AppString.select_artist),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.body2.copy(
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.secondary)
                        )
                    )
                    Icon(
                        painter = painterResource(CommonR.drawable.ic_arrow_right),
                        contentDescription = null,
                        modifier = Modifier.paddingDp(4),
                        tint = AppTheme.colors.basic.icon
                    )
                } else {
                    Avatar(
                        url = artist.avatar,
                        size = 20.dp,
                        spacePadding = PaddingValues(end = 4.dp),
                        frameBackgroundUrl = artist.avatarFrame,
                        withFrame = true
                    )
                    // weight with fill = false lets a long name shrink and ellipsize, so the
                    // change icon is not pushed out of the row.
                    UserName(
                        user = artist,
                        color = MaterialTheme.colors.onSurface,
                        modifier = Modifier.weight(1f, fill = false),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface)
                    )
                    Icon(
                        painter = painterResource(DrawableRes.ic_change),
                        contentDescription = null,
                        modifier = Modifier
                            .clickableHuajia("", onClick = onPick)
                            .paddingDp(4),
                        tint = AppTheme.colors.basic.icon
                    )
                }
            }
        }
        // The tip row always shows below the header, whether or not an artist has been chosen.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp)
                .background(AppTheme.colors.basic.tipBackground, RoundedCornerShape(4.dp))
                .paddingDp(8),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(DrawableRes.ic_info),
                contentDescription = null,
                tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.secondary)
            )
            Text(
                text = stringResource(AppString.project_publish_invite_artist_tip),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.tertiary),
                style = AppTheme.typography.caption
            )
        }
    }
}

@Composable
fun PreferenceSettingBlock(
    showScheduledDeliveryHint: Boolean,
    preferenceUIState: PricingFormState,
    artist: InvitedArtist?,
    priceListItem: PriceListRouter.PriceListItem? = null,
) {

    val context = LocalContext.current
    ProjectRangeSelector(stringResource(AppString.project_publish_preference_title)) {
        // When price options are disabled, only the budget row is shown, and the return leaves the
        // selector's content lambda early.
        val priceOptionEnabled = preferenceUIState.priceOptionEnabled()

        if (!priceOptionEnabled) {
            RangeItem(
                onClicked = { preferenceUIState.showBudgetBState.value = true },
                actionTitle = stringResource(AppString.project_publish_budget),
                actionSubtitle = preferenceUIState.formatBudgetRange(),
            )
            return@ProjectRangeSelector
        }

        val priceOptions by preferenceUIState.priceOptionsState
        val selectedPriceOption = preferenceUIState.selectedPriceOption
        // Each pricing mode is enabled only when the artist's flag is exactly true. A null artist
        // or a null flag disables both modes.
        val hasBuyerChoosePrice = artist?.isDemanderPriced == true
        val hasProjectOverPrice = artist?.isArtistPriced == true

        ProjectInvitationPriceTypeSelector(
            list = priceOptions,
            option = selectedPriceOption,
            showIcon = false,
            demanderEnabled = hasBuyerChoosePrice,
            artistEnabled = hasProjectOverPrice,
            modifier = Modifier.padding(top = 8.dp),
            onOptionClicked = {
                val oldOption = preferenceUIState.selectedPriceOption
                if (oldOption?.value == it.value) {
                    return@ProjectInvitationPriceTypeSelector
                }
                preferenceUIState.updatePriceOption(it)
                if (!isArtistPricedInBuyerRange(preferenceUIState.resolveArtistType())) preferenceUIState.budgetTextState.value =
                    null
            }
        )

        // In artist-priced mode the row opens the price input dialog. Otherwise it opens the
        // budget range sheet through showBudgetBState.
        if (isArtistPricedInBuyerRange(preferenceUIState.resolveArtistType())) RangeItem(
            onClicked = {
                val budget = preferenceUIState.budgetTextState.value.orEmpty()
                val value =
                    preferenceUIState.budgetValueState.value?.formatCurrencyValue().orEmpty()
                val rangeText =
                    priceListItem?.let {
                        PriceFormatter.formatPriceRange(
                            it.minPriceCents,
                            it.maxPriceCents,
                            false,
                            true,
                        )
                    }


                preferenceUIState.setArtistType(
                    PricedInvitationPriceInputDialogState(
                        initialBuyerPriceText = budget,
                        initialArtistIncomeText = value,
                        priceListReferenceText = rangeText,
                        artistPrivilege = preferenceUIState.artistPrivilege
                    )
                )
                preferenceUIState.invitationFlagState.value = true
            },
            actionTitle = stringResource(AppString.project_publish_artist_price),
            actionSubtitle = preferenceUIState.budgetTextState.value?.formatCurrencyText(),
        )
        else RangeItem(
            onClicked = {
                preferenceUIState.showBudgetBState.value = true
            },
            actionTitle = stringResource(AppString.project_publish_budget),
            actionSubtitle = preferenceUIState.formatBudgetRange(),
        )

        // The time-limit choices come from the list that matches the pricing mode: artist income
        // options in artist-priced mode, buyer price options otherwise.
        val timedOptions = if (isArtistPricedInBuyerRange(preferenceUIState.resolveArtistType()))
            preferenceUIState.artistIncomeOptionsState.value else
            preferenceUIState.buyerPriceOptionsState.value
        // With an empty option list, no time-limit row is drawn, so showBudgetAState can't be
        // triggered from here.
        if (timedOptions.isNotEmpty()) {
            RangeItem(
                onClicked = {
                    preferenceUIState.showBudgetAState.value = true
                },
                actionTitle = stringResource(AppString.project_publish_time_limit),
                actionSubtitle = preferenceUIState.selectedTimeLimitOption?.title,
            )
        }


        if (!showScheduledDeliveryHint) {
            // Keyed on the artist, so visibility is recomputed each time the invited artist
            // changes.
            LaunchedEffect(artist) {
                // 时间戳（秒）距今不超过 7 天且开关开启时才显示
                artist?.projectInviteSetting?.timedTsSeconds.let { timed ->
                    preferenceUIState.showTimeLimitState.value = timed != null &&
                            timed * 1000 - System.currentTimeMillis() <= 24 * 3600 * 1000 *7 &&
                            (UserPermissions.commissionInviteScheduledDelivery.getValue() == true)
                }
            }
            // The scheduled delivery item reads the same PricingFormState, so changes made there
            // are seen by the rows above.
            if (preferenceUIState.showTimeLimitState.value) {
                ScheduledDeliveryInviteItem(preferenceUIState)
            }
        }
    }
}
