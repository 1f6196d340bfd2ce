/*
 * Renders the invitation screen. A scaffold's top bar and a horizontal pager share the view
 * model's selectedType. One page lists received project invitations, and the other is delegated to
 * PriteNexPage. The pager drives the tabs: a LaunchedEffect copies the current page's type into
 * selectedType, and tab clicks only scroll the pager. The invitation list collects paged data from
 * ReceivedProjectInvitationsUIState, reloads on its refresh signal, and has a batch mode whose
 * SelectionState is changed through the private top-level helpers. Loading, the filter dialog, the
 * reject-reason dialog and event toasts live at page level, so they overlay both pages.
 */
package app.invite.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppButtonMedium as AppButton
import app.button2.AppCheckBoxIcon as AppCheckBox
import app.button2.AppIconButton
import app.button2.AppSecondaryButtonMedium as AppSecondaryButton
import app.button2.AppBackButton as BackButton
import app.common.showToast
import app.dialog.showLoadingDialog as AppLoadingDialog
import app.dialog.GroupOptionSelectorDialog
import app.filter.ui.FilterIcon as FilterButton
import app.interaction.clickableHuajia as appClickable
import app.invite.ProjectDemanderBridgeViewModel
import app.invite.ReceivedProjectInvitationsUIState
import app.invite.ReceivedProjectTab
import com.netease.huajia.R.string as CommonStrings
import app.status.ReceivedStatus as InvitationStatusTab
import app.layout.AppScaffold
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.layout.LazyVerticalFooterItem
import app.layout.AppSecondaryToolbar as StatusTabRow
import app.layout.Tab
import app.order.status.PriceType
import app.order.status.isDemanderPriced
import app.price.PriceFormatter
import app.projects.ui.DeadlineTimeRow
import app.projects.ui.LanviNixSourceTag
import app.projects.ui.StatusTag
import app.projects.ui.UserInfoRow
import invite.ui.RejectInvitedReasonSelectorDialog as RejectReasonDialog
import app.res2.DrawableRes
import app.route.CommissionDetailNavigator
import app.theme.AppTheme
import compose.withAlpha
import app.ui.divider.ListDivider as AppDivider
import app.ui.divider.ListDivider as ItemDivider
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.netease.huajia.core.model.project.InvitationSettings
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.project_invite.model.PublishedInformsPayload
import com.netease.huajia.project_invite.model.ReceivedProjectInvitation
import com.netease.huajia.route.UserDetailRouter
import invitation.CandidateStatus
import invitation.InvitationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Flips one invitation in or out of the batch selection. It then passes the ids of every loaded,
 * non-null item to syncSubmitting, so the select-all flag is evaluated against the whole loaded
 * snapshot and not just this one change. Null placeholder slots are dropped by mapNotNull.
 */
private fun toggleInvitationSelection(
    selection: ReceivedProjectInvitationsUIState.SelectionState,
    invitation: ReceivedProjectInvitation,
    invitations: LazyPagingItems<ReceivedProjectInvitation>
) {
    if (invitation.id in selection.getSelectedIds()) {
        selection.removeIds(listOf(invitation.id))
    } else {
        selection.addIds(listOf(invitation.id))
    }
    selection.syncSubmitting(
        invitations.itemSnapshotList.mapNotNull { it?.id }
    )
}

private fun onDemanderClicked(
    onDemanderClick: (BasicUser) -> Unit,
    invitation: ReceivedProjectInvitation
) {
    // Converts the project's demander to BasicUser before handing it on; the page's handler reads
    // only its uid to open the user detail screen.
    onDemanderClick(invitation.project.demander.toBasicUser())
}

/**
 * Writes one invitation's candidate status in a coroutine on the caller's scope, so the click
 * returns at once. canInform true maps to CANDIDATE and false to NOT_CANDIDATE. The item passes
 * the negation of its current state, so tapping a candidate clears it.
 */
private fun handleInvitationAction(
    scope: CoroutineScope,
    state: ReceivedProjectInvitationsUIState,
    context: Context,
    invitation: ReceivedProjectInvitation,
    canInform: Boolean
) {
    scope.launch {
        state.updateInvitationCandidateStatus(
            context,
            invitation.id,
            if (canInform) CandidateStatus.CANDIDATE else CandidateStatus.NOT_CANDIDATE,
        )
    }
}

private fun onInvitationSelected(
    onSelected: (ReceivedProjectInvitation) -> Unit,
    invitation: ReceivedProjectInvitation
) {
    onSelected(invitation)
}

/**
 * Works as the select-all switch, with isSubmitting serving as its on/off flag. Turning it off
 * leaves nothing selected; turning it on selects every loaded, non-null id. Example: with 20 items
 * loaded and 3 hand-picked, the first tap ends with 20 selected and the second with 0. Items paged
 * in later are added by the effect in ProjectInvitationList.
 */
private fun onSelectAllToggled(
    selection: ReceivedProjectInvitationsUIState.SelectionState,
    invitations: LazyPagingItems<ReceivedProjectInvitation>
) {
    // Cleared before either branch, so switching select-all on never merges with an earlier
    // hand-picked selection.
    selection.clearSelected()
    if (selection.isSubmitting()) {
        selection.setSubmitting(false)
    } else {
        selection.setSubmitting(true)
        val inviteIds = invitations.itemSnapshotList.mapNotNull { it?.id }
        selection.addIds(inviteIds)
    }
}

/**
 * Feeds the selected ids to onConfirm, which on this page rejects them through the view model.
 * With nothing selected, it only shows a toast and never calls back.
 */
private fun confirmSelectedInvitations(
    selection: ReceivedProjectInvitationsUIState.SelectionState,
    context: Context,
    onConfirm: (List<String>) -> Unit
) {
    if (selection.getSelectedIds().isEmpty()) {
        context.showToast(context.getString(CommonStrings.invite_none_selected))
        return
    }
    onConfirm(selection.getSelectedIds())
}

/**
 * Marks every selected invitation as CANDIDATE in one batch call on the given scope. It has the
 * same empty guard as confirmSelectedInvitations, so an empty selection never reaches the state.
 */
private fun onBatchAction(
    selection: ReceivedProjectInvitationsUIState.SelectionState,
    context: Context,
    scope: CoroutineScope,
    state: ReceivedProjectInvitationsUIState
) {
    if (selection.getSelectedIds().isEmpty()) {
        context.showToast(context.getString(CommonStrings.invite_none_selected))
        return
    }
    scope.launch {
        state.batchUpdateInvitationsCandidateStatus(context, selection.getSelectedIds(), CandidateStatus.CANDIDATE)
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun ProjectDemanderBridgePage(
    onBackClicked: () -> Unit,
    onInviteSettingClicked: () -> Unit,
    onPublishInformClicked: () -> Unit,
    onInformItemClicked: (PublishedInformsPayload.Inform) -> Unit,
    onCustomRejectInviteReasonClicked: () -> Unit,
    viewModel: ProjectDemanderBridgeViewModel = viewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pagerState = rememberPagerState()
    // Keeps selectedType in step with the visible page, after a swipe as well as after a tab
    // click. Because tab clicks only scroll the pager, this effect is what actually moves the
    // highlighted tab and the top-bar action. selectedTypes is indexed by page number, so its
    // order must match the pager's pages.
    LaunchedEffect(pagerState.currentPage) {
        viewModel.selectedType.value = viewModel.selectedTypes[pagerState.currentPage]
    }

    val tabTypes = viewModel.selectedTypes
    AppScaffold(
        topBar = {
            TopBar(
                viewModel,
                onBackClicked,
                { tab ->
                    val index = tabTypes.indexOfFirst { it.id == tab.id }
                    // A tab id not found in selectedTypes yields -1, and the click is then
                    // ignored.
                    if (index >= 0) {
                        scope.launch {
                            pagerState.scrollToPage(index)
                        }
                    }
                },
                onInviteSettingClicked,
                onPublishInformClicked,
            )
        },
    ) {
        Box(Modifier.fillMaxSize()) {
            // Page count and page order both come from selectedTypes, the same list the
            // LaunchedEffect above indexes into.
            HorizontalPager(count = tabTypes.size, state = pagerState) { index ->
                when (tabTypes[index]) {
                    ReceivedProjectTab.RECEIVED_PROJECT -> {
                        ProjectInvitationList(
                            viewModel.receivedState,
                            onDemanderClick = { user ->
                                UserDetailRouter.openUserDetail(
                                    context = context,
                                    fromPage = UserDetailRouter.FromPage.COMMISSION_INVITE_LIST,
                                    uid = user.uid,
                                )
                            },
                            onItemClick = { invitation ->
                                CommissionDetailNavigator.openCommissionDetail(context, invitation.project.id)
                            },
                            onActionClick = { invitationIds ->
                                viewModel.loading.value = true
                                scope.launch {
                                    // The ids arrive from the batch bar's secondary button via
                                    // confirmSelectedInvitations; loading is switched on just
                                    // before the coroutine starts.
                                    viewModel.rejectInvitations(context, invitationIds)
                                }
                            }
                        )
                    }

                    ReceivedProjectTab.INFORM -> {
                        PriteNexPage(viewModel, onPublishInformClicked, onInformItemClicked)
                    }
                }
            }
        }
    }

    // Drawn after the scaffold so it overlays both pages; its visibility follows
    // viewModel.loading.
    AppLoadingDialog(viewModel.loading.value)

    // Confirming the filter reloads the invitations in a coroutine, after
    // ProjectInvitationFilterDialog has already stored the new labels in the filter state.
    ProjectInvitationFilterDialog(viewModel.receivedState) {
        scope.launch {
            viewModel.reloadInvitations()
        }
    }

    val receivedState = viewModel.receivedState
    RejectReasonDialog(
        receivedState.rejectReasonDialogState,
        { reasonId, reasonDetailDescription ->
            viewModel.loading.value = true
            // Loading is cleared only after rejectWithReason returns, because both steps run in
            // order inside one coroutine.
            scope.launch {
                receivedState.rejectWithReason(context, reasonId, reasonDetailDescription)
                viewModel.loading.value = false
            }
        },
        onCustomRejectInviteReasonClicked,
    )

    // Collects view model events for as long as the page is composed and shows each message as a
    // toast. The Unit key keeps recomposition from restarting the collection.
    LaunchedEffect(Unit) {
        viewModel.events.collect { message ->
            context.showToast(message)
        }
    }
}

/**
 * Draws the back button and a context action in one row, with the page tabs centred over that row
 * in the same Box. The tabs therefore sit in the middle whatever the row holds. Tab clicks are
 * forwarded unchanged to the page, which scrolls the pager.
 */
@Composable
private fun TopBar(
    viewModel: ProjectDemanderBridgeViewModel,
    onBackClicked: () -> Unit,
    onTabClicked: (Tab) -> Unit,
    onInviteSettingClicked: () -> Unit,
    onPublishInformClicked: () -> Unit,
) {
    val context = LocalContext.current
    Box(Modifier.background(MaterialTheme.colors.surface)) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BackButton(onClick = onBackClicked)
            Spacer(Modifier.weight(1f))
            // The trailing action follows selectedType. It changes only after the pager reaches a
            // new page and the page-level effect updates the type.
            when (viewModel.selectedType.value) {
                ReceivedProjectTab.RECEIVED_PROJECT -> {
                    InvitationSettingsEntrance(
                        viewModel.receivedState.getSettings().value,
                        onInviteSettingClicked,
                    )
                }

                ReceivedProjectTab.INFORM -> {
                    AppIconButton(
                        DrawableRes.ic_publish_inform,
                        padding = PaddingValues(2.dp),
                        onClick = onPublishInformClicked,
                    )
                }
            }
        }

        // Remembered once, with the context of the first composition; derivedStateOf recomputes
        // the list only when snapshot state read inside it changes.
        val tabs by remember {
            derivedStateOf {
                viewModel.selectedTypes.map {
                    val name = context.getString(it.tabNameRes)
                    Tab(it.id, name)
                }
            }
        }
        Box(Modifier.align(Alignment.Center)) {
            AppSecondaryToolbar(
                tabs = tabs,
                selectedTab = tabs.firstOrNull { it.id == viewModel.selectedType.value.id },
                onTabClick = onTabClicked,
            )
        }
    }
}

/**
 * Shows nothing while settings is null, so the entrance appears only once settings exist. isOpen
 * chooses between a primary-tinted look and a neutral look with secondary-alpha text. Tapping
 * either look opens the invite settings.
 */
@Composable
private fun InvitationSettingsEntrance(settings: InvitationSettings?, onInviteSettingClicked: () -> Unit) {
    if (settings == null) return

    val enabled = settings.isOpen
    val backgroundColor: Color
    val borderColor: Color
    val contentColor: Color
    val text: String
    // The first commit's "restricted" look read a `restriction` that InvitationSettings does not hold.
    if (enabled) {
        backgroundColor = MaterialTheme.colors.primary.withAlpha(0.04f)
        borderColor = MaterialTheme.colors.primary.withAlpha(0.15f)
        contentColor = MaterialTheme.colors.primary
        text = stringResource(CommonStrings.invite_settings_open)
    } else {
        backgroundColor = MaterialTheme.colors.background
        borderColor = MaterialTheme.colors.onSurface.withAlpha(0.12f)
        contentColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
        text = stringResource(CommonStrings.invite_settings_closed)
    }

    // The same shape is given to clip, background and border, so the click ripple and the outline
    // both follow the 12 dp corners.
    val shape = RoundedCornerShape(12.dp)
    Row(
        Modifier
            .clip(shape)
            .background(backgroundColor, shape)
            .border(0.5.dp, borderColor, shape)
            .appClickable("", onClick = { onInviteSettingClicked() })
            .padding(start = 5.dp, top = 2.dp, end = 3.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text,
            color = contentColor,
            style = MaterialTheme.typography.caption,
        )
        Icon(
            painterResource(DrawableRes.ic_arrow_right),
            null,
            Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            tint = contentColor,
        )
    }
}

/**
 * Lists received invitations under a status tab row, with filter and batch-manage controls, and
 * shows a bottom bar for batch actions while selection is open. Paging items, scroll position and
 * selection all come from state or are driven by it. Selection mode turns off each item's own
 * actions and makes each row a selection toggle instead.
 */
@Composable
private fun ProjectInvitationList(
    state: ReceivedProjectInvitationsUIState,
    onDemanderClick: (BasicUser) -> Unit,
    onItemClick: (ReceivedProjectInvitation) -> Unit,
    onActionClick: (List<String>) -> Unit,
) {
    val invitations = state.getInvitations().collectAsLazyPagingItems()
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Each emission of the refresh signal reloads the paged data and jumps to the first row, so a
    // refreshed list is not left scrolled into old content.
    LaunchedEffect(Unit) {
        state.getRefreshSignal().collect {
            invitations.refresh()
            listState.scrollToItem(0)
        }
    }

    val context = LocalContext.current
    val tabs by remember {
        derivedStateOf {
            state.getStatusTabs().map { tab ->
                val name = context.getString(tab.titleRes)
                // Only WAIT_TO_ACCEPT carries a badge, taken from getPendingCount with null read
                // as 0; ALL always shows 0.
                val badge = when (tab) {
                    InvitationStatusTab.WAIT_TO_ACCEPT -> state.getPendingCount() ?: 0
                    InvitationStatusTab.ALL -> 0
                }
                Tab(tab.id, name, badgeCount = badge)
            }
        }
    }

    val selection = state.getSelection()

    // While select-all is on, newly loaded items get selected as well
    if (selection.isOpen() && selection.isSubmitting()) {
        LaunchedEffect(invitations.itemSnapshotList) {
            selection.clearSelected()
            selection.addIds(invitations.itemSnapshotList.mapNotNull { it?.id })
        }
    }

    ListPageLoader(invitations) {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StatusTabRow(
                    Modifier.weight(1f),
                    tabs.firstOrNull { it.id == state.getStatus().id },
                    tabs,
                    { selectedTab: Tab ->
                        val statusTab = state.getStatusTabs().firstOrNull { it.id == selectedTab.id }
                        if (statusTab != null) {
                            state.setStatus(statusTab)
                            scope.launch {
                                state.refresh()
                            }
                        }
                    },
                )
                // The filter and batch-manage controls appear only on WAIT_TO_ACCEPT; ALL adds
                // nothing to the row.
                when (state.getStatus()) {
                    InvitationStatusTab.WAIT_TO_ACCEPT -> {
                        val filter = state.getFilter()
                        // The filter icon looks active only when some labels are selected and they
                        // differ from inviteScopeLabels, so a selection equal to the invite scope
                        // counts as unfiltered.
                        FilterButton(
                            filter.selectedLabels.value.isNotEmpty() && filter.inviteScopeLabels.value != filter.selectedLabels.value,
                            Modifier
                                .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                                .size(24.dp),
                            contentPadding = PaddingValues(3.dp),
                            onClick = { filter.filterOpen.value = true },
                        )
                        // Toggles batch mode. While it is open, the label switches to cancel and
                        // the text takes the primary colour.
                        Text(
                            stringResource(if (selection.isOpen()) CommonStrings.cancel else CommonStrings.invite_batch_manage),
                            Modifier
                                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 0.dp)
                                .appClickable("", onClick = { selection.setOpen(!selection.isOpen()) }),
                            color = if (selection.isOpen()) {
                                MaterialTheme.colors.primary
                            } else {
                                MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
                            },
                            style = MaterialTheme.typography.body2,
                        )
                    }

                    InvitationStatusTab.ALL -> {}
                }
            }
            AppDivider()

            // The empty layout needs both the end of pagination and zero items. While a first load
            // is still running, the list is shown with only its header spacer instead of the empty
            // message.
            if (invitations.loadState.append.endOfPaginationReached && invitations.itemCount == 0) {
                EmptyLayout(stringResource(CommonStrings.invite_list_empty), Modifier.weight(1f))
            } else {
                LazyColumn(Modifier.weight(1f), state = listState) {
                    item(contentType = "header") {
                        Spacer(Modifier.height(8.dp))
                    }

                    // Keys are read with peek, which does not count as an access and so triggers
                    // no page load. The invitations[index] read below does count as an access and
                    // can start loading the next page. pagingItemId keeps each row's state tied to
                    // its item when the list shifts.
                    items(
                        invitations.itemCount,
                        key = { index -> invitations.peek(index)!!.pagingItemId },
                        contentType = { "invitation" },
                    ) { index ->
                        val item = invitations[index]
                        // Null slots render nothing.
                        if (item != null) {
                            Column {
                                // In batch mode, the whole row gets a click that toggles
                                // selection. ProjectInvitationItem receives enabled = false, which
                                // turns off its card, demander and candidate clicks.
                                Row(
                                    if (selection.isOpen()) {
                                        Modifier
                                            .background(MaterialTheme.colors.surface)
                                            .appClickable("", onClick = {
                                                toggleInvitationSelection(selection, item, invitations)
                                            })
                                            .padding(horizontal = 12.dp, vertical = 0.dp)
                                    } else {
                                        Modifier
                                    },
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    if (selection.isOpen()) {
                                        AppCheckBox(
                                            item.id in selection.getSelectedIds(),
                                            Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                                            iconSize = 20.dp,
                                        )
                                    }
                                    ProjectInvitationItem(
                                        item,
                                        onDemanderClick = { onDemanderClicked(onDemanderClick, item) },
                                        onCandidateChange = { isCandidate ->
                                            handleInvitationAction(scope, state, context, item, isCandidate)
                                        },
                                        enabled = !selection.isOpen(),
                                        onClick = { onInvitationSelected(onItemClick, item) },
                                    )
                                }
                                // A divider follows every row except the last; with 3 items,
                                // dividers follow rows 0 and 1.
                                if (index != invitations.itemCount - 1) {
                                    ItemDivider()
                                }
                            }
                        }
                    }

                    // The footer shows the append load state with a retry action, and is added
                    // only once at least one item exists.
                    if (invitations.itemCount > 0) {
                        item(key = "", contentType = "footer") {
                            LazyVerticalFooterItem(invitations.loadState, { invitations.retry() })
                        }
                    }
                }
            }

            // The batch bar holds a select-all toggle with the selected count. It also has a
            // secondary button that sends the selection to onActionClick and a primary button that
            // marks the selection as candidates.
            if (selection.isOpen()) {
                Column(Modifier.background(MaterialTheme.colors.surface)) {
                    AppDivider()
                    Row(
                        Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Row(
                            Modifier
                                .appClickable("", onClick = { onSelectAllToggled(selection, invitations) })
                                .padding(horizontal = 0.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The checkbox shows the select-all flag held by isSubmitting.
                            AppCheckBox(
                                selection.isSubmitting(),
                                Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                                iconSize = 14.dp,
                            )
                            // The count is the size of the selected id list, passed as a string
                            // into the format resource.
                            Text(
                                stringResource(
                                    CommonStrings.invite_selected_count,
                                    selection.getSelectedIds().size.toString()
                                ),
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                                style = MaterialTheme.typography.body2,
                            )
                        }
                        Row(
                            Modifier
                                .weight(1f)
                                .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            AppSecondaryButton(
                                stringResource(CommonStrings.invite_batch_action_secondary),
                                onClick = { confirmSelectedInvitations(selection, context, onActionClick) },
                            )
                            AppButton(
                                stringResource(CommonStrings.invite_batch_action_primary),
                                Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                onClick = { onBatchAction(selection, context, scope, state) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one invitation card: a demander row with an optional status tag, the project name, the
 * deadline, a wrapping row of tags with the candidate toggle, and the budget range. enabled gates
 * all three clickable areas together: the card, the demander and the candidate icon.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ProjectInvitationItem(
    invitation: ReceivedProjectInvitation,
    modifier: Modifier = Modifier,
    onDemanderClick: () -> Unit,
    onCandidateChange: (Boolean) -> Unit,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val project = invitation.project
    Column(
        modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .appClickable("", enabled = enabled, onClick = onClick)
    ) {
        Column(Modifier.padding(horizontal = 12.dp, vertical = 12.dp)) {
            val demander = project.demander
            Row(verticalAlignment = Alignment.CenterVertically) {
                UserInfoRow(
                    demander.toBasicUser(),
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentWidth(Alignment.Start)
                        .appClickable("", enabled = enabled, onClick = onDemanderClick),
                )
                // The tag appears only for non-blank statusText. Its colour comes from status, and
                // null is grouped with the inactive states.
                if (!invitation.statusText.isNullOrBlank()) {
                    // The when lists every status plus null so that it stays exhaustive as an
                    // expression; any new InvitationStatus value would need a branch here.
                    val statusColor = when (invitation.status) {
                        InvitationStatus.INVITED -> MaterialTheme.colors.primary
                        InvitationStatus.ACCEPTED,
                        InvitationStatus.ACCEPTED_BUT_WAIT_TO_APPLY -> MaterialTheme.colors.secondary

                        null,
                        InvitationStatus.REJECTED,
                        InvitationStatus.INVALID,
                        InvitationStatus.EXPIRED,
                        InvitationStatus.WAIT_TO_PAY,
                        InvitationStatus.PAYING,
                        InvitationStatus.PAY_TIMEOUT,
                        InvitationStatus.PRE_INVITED,
                        InvitationStatus.PRICED_SCHEDULE_PENDING_PAY ->
                            MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled)
                    }
                    StatusTag(
                        invitation.statusText,
                        statusColor,
                        modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    )
                }
            }
            Text(
                project.name,
                Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                style = MaterialTheme.typography.subtitle2.copy(color = MaterialTheme.colors.onSurface),
            )

            DeadlineTimeRow(
                project.deadlineTsSecs,
                Modifier.padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
            )
            Row(
                Modifier.padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // FlowRow takes the remaining width, so tags wrap onto new lines while the price
                // stays on the right. Alignment.Bottom on the outer row keeps the price level with
                // the last line of tags.
                FlowRow(
                    Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    LanviNixSourceTag(project.source, Modifier.align(Alignment.CenterVertically))
                    InvitationPriceTypeTag(invitation.invitationPriceType, Modifier.align(Alignment.CenterVertically))
                    // Only an explicit true shows the whitelist tag; null is treated like false.
                    if (demander.commissionInvitedWhitelistHasMe == true) {
                        WhitelistTag(Modifier.align(Alignment.CenterVertically))
                    }
                    // A missing candidate status counts as not candidate, so the first tap on such
                    // an item requests CANDIDATE.
                    val isCandidate = when (invitation.candidateStatus) {
                        CandidateStatus.CANDIDATE -> true
                        CandidateStatus.NOT_CANDIDATE -> false
                        null -> false
                    }
                    // Color.Unspecified keeps the drawable's own colours in both the selected and
                    // unselected states.
                    Icon(
                        painterResource(
                            if (isCandidate) DrawableRes.ic_candidate_selected else DrawableRes.ic_candidate_unselected
                        ),
                        null,
                        Modifier
                            .align(Alignment.CenterVertically)
                            .size(20.dp)
                            .appClickable("", enabled = enabled, onClick = { onCandidateChange(!isCandidate) }),
                        tint = Color.Unspecified,
                    )
                }
                // The budget comes as a min/max pair in cents and is kept to one line, ellipsized
                // if too long.
                Text(
                    PriceFormatter.formatPriceRange(project.minBudgetCents, project.maxBudgetCents, false, true),
                    color = MaterialTheme.colors.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.subtitle2,
                )
            }
        }
    }
}

/**
 * Draws a small primary-tinted tag with the price-type icon, and renders nothing unless
 * c.isDemanderPriced holds. That check is called directly on the nullable PriceType, so a null
 * value goes through it and is not filtered here.
 */
@Composable
private fun InvitationPriceTypeTag(c: PriceType?, modifier: Modifier = Modifier) {
    if (!c.isDemanderPriced) return

    Row(
        modifier
            .background(MaterialTheme.colors.primary.withAlpha(0.1f), RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painterResource(DrawableRes.ic_price_type),
            null,
            Modifier.size(12.dp),
            tint = Color.Unspecified,
        )
        Text(
            "",
            color = MaterialTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.caption,
        )
    }
}

/**
 * Draws a secondary-coloured caption tag, which ProjectInvitationItem shows only when
 * commissionInvitedWhitelistHasMe is true.
 */
@Composable
private fun WhitelistTag(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(CommonStrings.invite_whitelist_tag),
        modifier = modifier
            .background(MaterialTheme.colors.secondary.withAlpha(0.1f), RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 3.dp),
        color = MaterialTheme.colors.secondary,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.caption,
    )
}

/**
 * Binds the shared group-option dialog to the filter state: visibility comes from filterOpen,
 * groups from filterSections and the current choice from selectedLabels. Dismissing only closes
 * the dialog. Confirming stores the result, closes the dialog and then calls onFilterDone, which
 * the page uses to reload invitations.
 */
@Composable
private fun ProjectInvitationFilterDialog(
    state: ReceivedProjectInvitationsUIState,
    onFilterDone: () -> Unit,
) {
    GroupOptionSelectorDialog(
        shouldShow = state.getFilter().filterOpen.value,
        groups = state.getFilter().filterSections.value,
        columns = 3,
        selectedOptionsMap = state.getFilter().selectedLabels.value,
        setShouldShowToFalse = { state.getFilter().filterOpen.value = false },
        onConfirm = { dialogOptionSelectedResult ->
            state.getFilter().selectedLabels.value = dialogOptionSelectedResult
            state.getFilter().filterOpen.value = false
            onFilterDone()
        },
    )
}
