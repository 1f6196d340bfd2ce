/*
 * Builds a bottom sheet for picking artists to invite, either from a keyword search or from the
 * user's browsing history. InviteArtistDialog takes a view model from viewModel(), initializes it
 * each time the sheet becomes visible, and passes its uiState and search paging items down to
 * renderBottomSheetContent. The list rows work out whether each artist can be invited from
 * uiState's selected, invited and applied sets and from the artist's own invite settings. Taps
 * call toggleArtistSelection on that same view model, and the bottom bar reads
 * uiState.selectedArtists back. The bar then either hands the whole selection to onSelectMulti or,
 * in price-filter mode, offers targeted and price-list buttons for the first selected artist.
 */
package invite.ui

import app.repository2.LoginManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import artist.ArtistCard
import app.interaction.clickableHuajia as smoothClickable
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.artists.model.CommissionInvitedWhitelistIntroDialogData
import com.netease.huajia.search.model.ArtistsSearchPayload
import common.CommonStrings
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar
import app.dialog.basicAlertDialog
import app.ui.divider.ListDivider as DividerLine
import inviteres.InviteStrings
import app.layout.EmptyLayout
import loadstate.LoadStateContainer
import ui.bubble.AppBubble
import ui.bubble.ArrowDirection
import androidx.compose.ui.platform.LocalInspectionMode
import app.image.Avatar
import app.button2.AppCheckBoxIcon
import search.SearchPage
import app.theme.AppTheme
import app.common.showToast
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import com.netease.huajia.R
import invite.InviteArtistUIState
import invite.InviteArtistViewModel
import app.button2.AppButtonDefaults
import app.button2.AppButtonLarge as PrimaryButton
import app.button2.AppSecondaryButtonLarge as SecondaryButton

/**
 * 邀请画师弹窗
 *
 * @param visible 是否显示
 * @param setShouldShowToFalse 关闭弹窗的回调
 * @param selectedArtists 初始选中的画师
 * @param placeholderUsers 传给面板初始化的画师 id 列表
 * @param placeholderProjects 传给面板初始化的画师 id 列表
 * @param multiSelect 传给底部弹窗的开关
 * @param confirmText 确认按钮文本
 * @param showPriceFilter 定向/价目表邀请模式
 * @param onSelectOne 价目表邀请的回调
 * @param onSelectTwo 定向邀请的回调
 * @param onSelectMulti 确认选中画师的回调
 */
@Composable
fun InviteArtistDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    selectedArtists: List<Artist> = emptyList(),
    placeholderUsers: List<String> = emptyList(),
    placeholderProjects: List<String> = emptyList(),
    multiSelect: Boolean = false,
    confirmText: String = stringResource(CommonStrings.confirm),
    showPriceFilter: Boolean = false,
    onSelectOne: (Artist, Boolean) -> Unit = { _, _ -> },
    onSelectTwo: (Artist, Boolean) -> Unit = { _, _ -> },
    onSelectMulti: (List<Artist>) -> Unit = {},
) {
    // viewModel() ties the instance to the nearest ViewModelStoreOwner, so the same object and its
    // selection persist across recompositions; initialize below feeds it the caller's arguments.
    val inviteArtistPanelVM: InviteArtistViewModel = viewModel()
    // 获取状态变量
    val uiState: InviteArtistUIState = inviteArtistPanelVM.uiState
    // The code treats controller.loading as a "a search has been started" flag. Search paging is
    // collected only while it is true, and onSearch uses it to choose between starting a search
    // and refreshing the existing one.
    val isSearchActive: Boolean = inviteArtistPanelVM.controller.loading.value
    // Before the first search this is null, and it is also null if the controller has no
    // pagingData yet; searchResultContent then renders nothing.
    val allArtists: LazyPagingItems<Artist>? = if (isSearchActive) {
        inviteArtistPanelVM.controller.pagingData?.collectAsLazyPagingItems()
    } else {
        null
    }
    var introDialogShown by remember { mutableStateOf(false) }

    // 弹窗显示时初始化面板数据
    LaunchedEffect(visible) {
        if (visible) {
            inviteArtistPanelVM.initialize(selectedArtists, placeholderUsers, placeholderProjects, showPriceFilter)
        }
    }

    // 渲染底部弹窗
    BottomSheetDialog(
        visible,
        setShouldShowToFalse,
    ) {
        // The caller's callbacks are forwarded unchanged and are invoked only from the bottom bar,
        // never from list taps.
        renderBottomSheetContent(
            onDismiss = setShouldShowToFalse,
            showPriceFilter = showPriceFilter,
            viewModel = inviteArtistPanelVM,
            allArtists = allArtists,
            state = uiState,
            onSelectOne = onSelectOne,
            onSelectTwo = onSelectTwo,
            confirmText = confirmText,
            onSelectMulti = onSelectMulti,
        )
    }

    // 没有选中画师时重置状态
    LaunchedEffect(uiState.selectedArtists.isEmpty()) {
        if (uiState.selectedArtists.isEmpty()) {
            introDialogShown = false
        }
    }
}

/**
 * 渲染底部弹窗内容
 */
@Composable
private fun renderBottomSheetContent(
    onDismiss: () -> Unit,
    showPriceFilter: Boolean,
    viewModel: InviteArtistViewModel,
    allArtists: LazyPagingItems<Artist>?,
    state: InviteArtistUIState,
    onSelectOne: (Artist, Boolean) -> Unit,
    onSelectTwo: (Artist, Boolean) -> Unit,
    confirmText: String,
    onSelectMulti: (List<Artist>) -> Unit,
) {
    // Layout from top to bottom: title bar, an optional notice, SearchPage weighted to fill the
    // remaining height, and the action bar only once something is selected.
    Column(modifier = Modifier.fillMaxWidth()) {
        // 渲染标题
        dialogDefaultTopBar(stringResource(InviteStrings.inviteArtistTitle), onClose = onDismiss)
        // The notice appears only in the plain confirm mode; price-filter mode shows the selected
        // artist's own tip in its bottom bar instead.
        if (!showPriceFilter) {
            Text(
                text = stringResource(InviteStrings.inviteArtistNotice),
                modifier = Modifier
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 8.dp)
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.04f), RoundedCornerShape(4.dp))
                    .paddingAll(8),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
        }
        // Reading keyword and searchHistory through .value subscribes this composable, so typing
        // and history edits recompose SearchPage with the new values.
        val searchQuery: String = viewModel.controller.keyword.value
        val searchHistory: List<String> = viewModel.controller.searchHistory.value
        // onSearch always records the query in history first. Suggestions are cut to the first
        // five history entries: 8 entries give indices 0–4, 3 give all three, and an empty history
        // gives an empty list. onRemoveSuggestion ignores which suggestion was removed and clears
        // the whole history.
        SearchPage(
            query = searchQuery,
            onQueryChange = { newQuery ->
                viewModel.controller.keyword.value = newQuery // 更新查询
            },
            onSearch = { query ->
                viewModel.controller.addSearchHistory(query)
                if (!viewModel.controller.loading.value) {
                    // 首次搜索
                    viewModel.controller.search(query) { payload: ArtistsSearchPayload ->
                        viewModel.setWhitelistIntroData(payload.extras?.commissionInvitedWhitelistIntroDialogData)
                    }
                } else {
                    // 已在搜索中：刷新结果并取消当前选中
                    viewModel.controller.keyword.value = query
                    // Safe call because allArtists is null until loading is true; refresh() asks
                    // the existing pager to reload from its start instead of calling search again.
                    allArtists?.refresh()
                    // Passes false with the first selected artist, which is null when nothing is
                    // selected; the third argument is true here as in every toggle call in this
                    // file.
                    viewModel.toggleArtistSelection(false, viewModel.uiState.selectedArtists.firstOrNull(), true)
                }
            },
            suggestions = searchHistory.subList(0, minOf(searchHistory.size, 5)),
            onRemoveSuggestion = {
                viewModel.controller.clearSearchHistory()
            },
            modifier = Modifier.weight(1f).padding(top = 8.dp),
            headerModifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
            showSearchHistory = true,
            backgroundColor = AppTheme.colors.onSurface.copy(alpha = 0.04f),
            searchHintText = stringResource(InviteStrings.searchHint),
            showBackButton = false,
            historyContent = {
                // 渲染浏览历史
                renderArtistsBrowsingHistory(
                    viewModel = viewModel,
                    selectMulti = showPriceFilter,
                    onSelectOne = { selected, artist ->
                        viewModel.toggleArtistSelection(selected, artist, true)
                    },
                )
            },
            searchResultContent = {
                if (allArtists != null) {
                    renderSearchResult(
                        state = state,
                        allArtists = allArtists,
                        introDialogData = viewModel.whitelistIntroData,
                        canHandle = showPriceFilter,
                        onToggle = { selected, artist ->
                            viewModel.toggleArtistSelection(selected, artist, true)
                        },
                    )
                }
            },
        )

        // 底部操作栏
        when {
            // The branches are checked in order: an empty selection shows no bar at all, even in
            // price-filter mode; price-filter mode acts on the first selected artist only;
            // otherwise the confirm button returns the whole list.
            state.selectedArtists.isEmpty() -> Unit
            showPriceFilter -> {
                DividerLine()
                // getFilterEnabled() becomes allowClosedInvitation, which decides whether the
                // buttons still fire callbacks for projects whose invitations are closed.
                TargetedOrPriceListInvitationBottomBar(
                    state.selectedArtists.firstOrNull(),
                    viewModel.controller.getFilterEnabled(),
                    onSelectOne,
                    onSelectTwo,
                )
            }
            else -> {
                DividerLine()
                // The full selectedArtists list goes to onSelectMulti; this button does not call
                // onDismiss, so closing after confirming is up to the caller.
                PrimaryButton(confirmText, Modifier.paddingAll(12)) {
                    onSelectMulti(state.selectedArtists)
                }
            }
        }
    }
}

/**
 * 渲染搜索结果
 *
 * @param state 面板状态
 * @param allArtists 搜索到的画师
 * @param introDialogData 白名单介绍弹窗数据
 * @param canHandle 是否忽略画师的邀请开放状态
 * @param onToggle 切换画师选择的回调
 */
@Composable
private fun renderSearchResult(
    state: InviteArtistUIState,
    allArtists: LazyPagingItems<Artist>,
    introDialogData: CommissionInvitedWhitelistIntroDialogData?,
    canHandle: Boolean,
    onToggle: (Boolean, Artist) -> Unit,
) {
    // Inside LoadStateContainer's content, itemCount alone decides between the list and the
    // searchEmpty layout with the empty_state image.
    LoadStateContainer(allArtists) {
        // canHandle arrives as selectMulti, so in price-filter mode artists whose invitations are
        // not open can still be selected.
        if (allArtists.itemCount > 0) {
            // 渲染画师列表
            renderArtistList(
                artists = allArtists,
                title = null,
                introDialogData = introDialogData,
                uiState = state,
                selectMulti = canHandle,
                onToggle = onToggle,
            )
        } else {
            // 显示无搜索结果提示
            EmptyLayout(
                stringResource(InviteStrings.searchEmpty),
                Modifier.fillMaxSize(),
                painter = painterResource(R.drawable.empty_state),
            )
        }
    }
}

/**
 * 渲染画师浏览历史
 *
 * @param viewModel 邀请画师面板ViewModel
 * @param selectMulti 是否忽略画师的邀请开放状态
 * @param onSelectOne 切换画师选择的回调
 */
@Composable
private fun renderArtistsBrowsingHistory(
    viewModel: InviteArtistViewModel,
    selectMulti: Boolean,
    onSelectOne: (Boolean, Artist) -> Unit,
) {
    // Browsing history comes from its own pager, separate from the search paging, and shares the
    // view model's uiState, so a selection shows in both lists.
    val allArtists = viewModel.browsingHistory.artists.collectAsLazyPagingItems()
    val state: InviteArtistUIState = viewModel.uiState
    val configuration = LocalConfiguration.current

    // 渲染加载状态容器
    LoadStateContainer(allArtists, textLoadMore = false) {
        // heightIn caps the grid at one screen height, for example at most 780dp on a
        // configuration reporting screenHeightDp = 780.
        if (allArtists.itemCount > 0) {
            // 渲染画师列表，高度不超过屏幕
            renderArtistList(
                artists = allArtists,
                title = stringResource(InviteStrings.browsingHistoryTitle),
                introDialogData = viewModel.whitelistIntroData,
                uiState = state,
                selectMulti = selectMulti,
                onToggle = onSelectOne,
                modifier = Modifier.heightIn(max = configuration.screenHeightDp.dp),
            )
        } else {
            // 显示空状态
            EmptyLayout(stringResource(InviteStrings.browsingHistoryEmpty), Modifier.fillMaxSize())
        }
    }
}

/**
 * 渲染画师列表
 *
 * @param artists 画师分页数据
 * @param title 标题（可选）
 * @param introDialogData 白名单介绍弹窗数据
 * @param uiState 面板状态
 * @param selectMulti 是否忽略画师的邀请开放状态
 * @param onToggle 切换画师选择的回调
 * @param modifier 修饰符
 */
@Composable
private fun renderArtistList(
    artists: LazyPagingItems<Artist>,
    title: String?,
    introDialogData: CommissionInvitedWhitelistIntroDialogData?,
    uiState: InviteArtistUIState,
    selectMulti: Boolean,
    onToggle: (Boolean, Artist) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Captured here because onArtistCardClick is not composable and needs a Context for its toast.
    val context = LocalContext.current
    // Each renderArtistList call keeps its own flag, so the history list and the result list open
    // their intro dialogs independently.
    var introDialogShown by remember { mutableStateOf(false) }

    // 渲染画师网格列表
    LazyVerticalGrid(
        columns = GridCells.Fixed(1),
        modifier = modifier.fillMaxSize(),
    ) {
        // 标题项
        if (!title.isNullOrBlank()) {
            // Only the history list passes a title; search results pass null, so their grid starts
            // directly with artist cards.
            item(contentType = "title") {
                Text(text = title, modifier = Modifier.padding(12.dp))
            }
        }

        // 画师列表项
        items(
            count = artists.itemCount,
            key = { index -> artistKeyAt(index, artists) },
            contentType = { index -> artistContentType(index) },
        ) { index ->
            val artist = artists[index]!!
            // Selection is checked with contains on Artist objects, which relies on Artist
            // equality, while the invited and applied checks match by artist.id.
            val isActive: Boolean = uiState.selectedArtists.contains(artist) // 是否已选中
            val isPrivate: Boolean = uiState.alreadyInvitedArtistIds.contains(artist.id)
            val isCompleted: Boolean = uiState.alreadyAppliedArtistIds.contains(artist.id)
            // A missing projectInviteSetting counts as not open, the same as open being false or
            // null.
            val isOpen: Boolean = artist.projectInviteSetting?.open == true // 是否开放邀请
            // 预览模式下不判断是否是当前用户
            val isCurrentUser: Boolean = if (LocalInspectionMode.current) {
                // In inspection mode LoginManager is never queried and no row is treated as the
                // current user.
                false
            } else {
                LoginManager.matchesAccount(uid = artist.id)
            }
            // Self, already invited and already applied always block; otherwise the artist must be
            // open or selectMulti must be true. For example, a closed artist not yet invited gives
            // true when selectMulti is true and false when it is false.
            val canInvite: Boolean = !isCurrentUser && !isPrivate && !isCompleted && (isOpen || selectMulti)
            val closeReason = artist.projectInviteSetting?.invitationCloseDescription
            val inviteLimitReason = artist.projectInviteSetting?.invitationLimitReason

            // The Box lets the whitelist tag overlay the card's top-end corner without changing
            // the card's layout.
            Box {
                ArtistCard(
                    artist,
                    isCurrentUser,
                    null,
                    {
                        // The click handler gets this row's computed flags, so the rule for
                        // blocked rows lives in onArtistCardClick.
                        onArtistCardClick(
                            canInvite = canInvite,
                            isCurrentUser = isCurrentUser,
                            context = context,
                            onToggle = onToggle,
                            isActive = isActive,
                            artist = artist,
                        )
                    },
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 20.dp),
                    avatarDecoration = {
                        renderArtistAvatar(artist = artist)
                    },
                    statusContent = {
                        renderArtistStatusRow(
                            canInvite = canInvite,
                            isCurrentUser = isCurrentUser,
                            isActive = isActive,
                            inviteLimitReason = inviteLimitReason,
                            isPrivate = isPrivate,
                            isCompleted = isCompleted,
                            closeReason = closeReason,
                        )
                    },
                )
                // 白名单标签，有介绍数据时可点击查看
                if (artist.projectInvitePreference?.whitelistHasMe == true) {
                    // The tag appears whenever whitelistHasMe is true, but it responds to taps
                    // only when intro data exists, and a tap opens this list's dialog.
                    WhitelistPrivilegeTag(
                        onClick = if (introDialogData != null) {
                            { introDialogShown = true }
                        } else {
                            null
                        },
                        modifier = Modifier.align(Alignment.TopEnd),
                    )
                }
            }
            // Every row except index 0 draws a divider after its card.
            if (index != 0) {
                DividerLine(horizontalPadding = 12.dp)
            }
        }

        // 底部注脚
        item(key = "", contentType = "footer") {
            // The footer shows a spinner only while the next page is being appended; at other
            // times it is an empty item.
            if (artists.loadState.append is LoadState.Loading) {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
        }
    }

    // 显示白名单介绍对话框
    if (introDialogShown && introDialogData != null) {
        // Shown only while the flag is set and the data is non-null, so if introDialogData becomes
        // null the dialog disappears even though the flag stays true. Null title, description or
        // button text become empty strings.
        basicAlertDialog(
            title = introDialogData.title ?: "",
            description = AnnotatedString(introDialogData.description ?: ""),
            onDismiss = { introDialogShown = false },
            positiveText = introDialogData.confirmButtonText ?: "",
        )
    }
}

/**
 * Uses peek so that computing a key does not trigger page loads; the key is the item's
 * pagingItemId.
 */
private fun artistKeyAt(
    index: Int,
    artists: LazyPagingItems<Artist>,
): Any {
    return artists.peek(index)!!.pagingItemId
}

/**
 * Returns the same type for every index, so any card composition can be reused for any other card.
 */
private fun artistContentType(index: Int): String {
    return "artist_card"
}

/**
 * 点击画师卡片：可邀请时切换选择状态，否则对当前用户给出提示
 */
private fun onArtistCardClick(
    canInvite: Boolean,
    isCurrentUser: Boolean,
    context: Context,
    onToggle: (Boolean, Artist) -> Unit,
    isActive: Boolean,
    artist: Artist,
) {
    // Blocked taps do nothing except for the current user, who gets a cannot-invite-self toast;
    // other blocked reasons are shown by the row's badge instead.
    if (!canInvite) {
        if (isCurrentUser) {
            context.showToast(context.getString(InviteStrings.cannotInviteSelf))
        }
        return
    }
    // Sends the opposite of the current state, so tapping a selected card sends false and tapping
    // an unselected one sends true.
    onToggle(!isActive, artist) // 切换选择状态
}

/**
 * 渲染画师头像
 *
 * @param artist 画师数据
 */
@Composable
private fun renderArtistAvatar(artist: Artist) {
    // Shows the artist.avatar URL at a fixed 40dp inside the card's avatar slot.
    Avatar(url = artist.avatar, size = 40.dp)
}

/**
 * 渲染画师状态：可选时显示勾选框，否则显示状态标签
 */
@Composable
private fun renderArtistStatusRow(
    canInvite: Boolean,
    isCurrentUser: Boolean,
    isActive: Boolean,
    inviteLimitReason: String?,
    isPrivate: Boolean,
    isCompleted: Boolean,
    closeReason: String?,
) {
    // The current user also gets a checkbox, drawn with tinted = false; everyone else who cannot
    // be invited gets a badge wrapped in a bubble instead.
    if (canInvite || isCurrentUser) {
        AppCheckBoxIcon(isActive, tinted = !isCurrentUser, iconSize = 16.dp, tint = Color.Unspecified)
    } else {
        // Remembered per row; the badge's info icon sets it to true, and AppBubble receives the
        // same state, with inviteLimitReason or an empty string as its text.
        val popupVisible = remember { mutableStateOf(false) }
        // 点击标签图标时弹出邀请限制原因
        AppBubble(
            inviteLimitReason ?: "",
            popupVisible,
            ArrowDirection.BOTTOM_R2L,
            12.dp,
            2.dp,
            18.dp,
        ) {
            renderArtistBadgeRow(
                isPrivate = isPrivate,
                isCompleted = isCompleted,
                closeReason = closeReason,
                inviteLimitReason = inviteLimitReason,
                popupVisible = popupVisible,
            )
        }
    }
}

/**
 * 渲染画师状态标签
 *
 * @param closeReason 关闭原因
 * @param inviteLimitReason 邀请限制原因，不为空时显示图标
 * @param popupVisible 限制原因弹出状态
 */
@Composable
private fun renderArtistBadgeRow(
    isPrivate: Boolean,
    isCompleted: Boolean,
    closeReason: String?,
    inviteLimitReason: String?,
    popupVisible: MutableState<Boolean>,
) {
    val shape = RoundedCornerShape(4.dp)
    val containerColor: Color
    val contentColor: Color
    val borderColor: Color
    // Private rows get primary-coloured text, a 50% primary outline and no fill; all other rows
    // get a 4% onSurface fill, secondary text and no border.
    if (isPrivate) {
        containerColor = Color.Unspecified
        contentColor = MaterialTheme.colorScheme.primary
        borderColor = MaterialTheme.colorScheme.primary.withAlpha(0.5f)
    } else {
        containerColor = AppTheme.colors.onSurface.copy(alpha = 0.04f)
        contentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
        borderColor = Color.Unspecified
    }
    Row(
        modifier = Modifier
            .padding(start = 4.dp)
            .background(containerColor, shape)
            .border(0.5.dp, borderColor, shape)
            .padding(horizontal = 7.5.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Priority is completed, then private, then the server's closeReason, then the default
        // closed text. Colours depend only on isPrivate, so an artist who is both completed and
        // private shows the completed text in the outlined private style.
        val reason: String = when {
            isCompleted -> stringResource(InviteStrings.completedBadge)
            isPrivate -> stringResource(InviteStrings.privateBadge)
            else -> closeReason ?: stringResource(InviteStrings.invitationClosed)
        }

        // 邀请状态
        Text(
            text = reason,
            color = contentColor,
            style = AppTheme.text.caption,
        )
        // 邀请限制原因图标
        if (inviteLimitReason != null) {
            // The icon appears whenever inviteLimitReason is non-null, even if it is empty;
            // tapping it sets popupVisible so the enclosing bubble opens.
            Icon(
                painterResource(R.drawable.lanvinix_ic_info),
                null,
                Modifier
                    .padding(start = 4.dp)
                    .clickable { popupVisible.value = true },
                tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            )
        }
    }
}

/**
 * 定向/价目表邀请的底部操作栏
 *
 * @param artist 选中的画师
 * @param allowClosedInvitation 是否允许邀请未开放的项目
 * @param onPriceListInvite 价目表邀请的回调
 * @param onTargetedInvite 定向邀请的回调
 */
@Composable
private fun TargetedOrPriceListInvitationBottomBar(
    artist: Artist?,
    allowClosedInvitation: Boolean,
    onPriceListInvite: (Artist, Boolean) -> Unit = { _, _ -> },
    onTargetedInvite: (Artist, Boolean) -> Unit = { _, _ -> },
) {
    // Without a selected artist or its invite preference the bar renders nothing, leaving only the
    // divider drawn by the caller.
    if (artist == null) {
        return
    }
    val preference = artist.projectInvitePreference ?: return
    val context = LocalContext.current
    Column(modifier = Modifier.padding(horizontal = 12.dp)) {
        val notice = preference.tip
        if (!notice.isNullOrBlank()) {
            Text(
                text = notice,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .background(MaterialTheme.colorScheme.primary.withAlpha(0.04f), RoundedCornerShape(4.dp))
                    .paddingAll(8),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
        }
        Row(
            modifier = Modifier.padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A null or false eligibility gives a single disabled confirm button whose onClick
            // does nothing.
            if (preference.isEligibleForInvitation != true) {
                PrimaryButton(stringResource(CommonStrings.confirm), enabled = false, onClick = {})
            } else {
                val priceListProject = preference.priceListInvitationProject
                // Keeps only the default top and bottom padding and drops the horizontal padding,
                // so the label gets the full width of its weighted button.
                val buttonPadding = PaddingValues(
                    top = AppButtonDefaults.contentPadding.calculateTopPadding(),
                    bottom = AppButtonDefaults.contentPadding.calculateBottomPadding(),
                )
                // The price-list button exists only when hasPriceList is true; the two buttons
                // then split the row equally by weight, and otherwise the targeted button takes
                // the full width.
                if (artist.hasPriceList == true) {
                    // The format argument is an empty string when the project accepts invitations,
                    // and the closed suffix otherwise.
                    val priceListLabel = stringResource(
                        InviteStrings.priceListInviteButton,
                        if (priceListProject.canInvite) "" else stringResource(InviteStrings.invitationClosedSuffix),
                    )
                    SecondaryButton(priceListLabel, Modifier.weight(1f), contentPadding = buttonPadding) {
                        // A closed project is blocked with a toast unless allowClosedInvitation is
                        // true. The callback's second argument is !canInvite, so a closed project
                        // with the filter enabled calls onPriceListInvite(artist, true).
                        if (!priceListProject.canInvite && !allowClosedInvitation) {
                            context.showToast(context.getString(InviteStrings.invitationClosedTip))
                        } else {
                            onPriceListInvite(artist, !priceListProject.canInvite)
                        }
                    }
                }
                val targetedProject = preference.targetedInvitationProject
                val targetedLabel = stringResource(
                    InviteStrings.targetedInviteButton,
                    if (targetedProject.canInvite) "" else stringResource(InviteStrings.invitationClosedSuffix),
                )
                // Same gate as the price-list button, applied to the targeted project and
                // forwarded to onTargetedInvite.
                PrimaryButton(targetedLabel, Modifier.weight(1f), contentPadding = buttonPadding) {
                    if (!targetedProject.canInvite && !allowClosedInvitation) {
                        context.showToast(context.getString(InviteStrings.invitationClosedTip))
                    } else {
                        onTargetedInvite(artist, !targetedProject.canInvite)
                    }
                }
            }
        }
    }
}

/**
 * 白名单特权标签，上下边框为渐变线
 *
 * @param onClick 点击回调，为空时不可点击
 * @param modifier 修饰符
 */
@Composable
private fun WhitelistPrivilegeTag(
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val accent = AppTheme.colors.primary
    // Converts 0.5dp to pixels by hand for use in drawBehind; at density 3 this is 1.5px.
    val strokeWidth = 0.5.dp.value * LocalDensity.current.density
    // Fades from transparent on the left to 10% accent on the right; the same gradient is used for
    // the background fill and for both lines.
    val borderBrush = Brush.horizontalGradient(0f to Color.Transparent, 1f to accent.withAlpha(0.1f))
    val text = stringResource(InviteStrings.whitelistPrivilege)
    // The click modifier is applied only when onClick is non-null, so a tag without intro data
    // handles no taps.
    val clickableModifier = if (onClick != null) {
        modifier.smoothClickable("", onClick = onClick)
    } else {
        modifier
    }
    Text(
        text = text,
        modifier = clickableModifier
            .background(Brush.horizontalGradient(0f to Color.Transparent, 1f to accent.withAlpha(0.1f)))
            .drawBehind {
                // Each line is inset by half its stroke so the whole stroke stays inside the
                // bounds: a 1.5px stroke on a 60px-tall tag draws at y = 0.75 and y = 59.25.
                val half = strokeWidth / 2
                drawLine(borderBrush, Offset(0f, half), Offset(size.width, half), strokeWidth)
                drawLine(
                    borderBrush,
                    Offset(0f, size.height - half),
                    Offset(size.width, size.height - half),
                    strokeWidth,
                )
            }
            .padding(start = 12.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
        color = accent,
        style = AppTheme.text.caption,
    )
}
