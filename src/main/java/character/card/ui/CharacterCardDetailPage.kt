/*
 * Renders the character card detail screen and its dialogs, with every composable pulling the same
 * view model through its default `viewModel()` argument and reading flags from its `state`. The
 * scaffold content goes through `AppLoadable`, which calls `initDetail()` to load. Once loaded it
 * shows a swipe-to-refresh area holding either an empty-state tip or the detail content. The
 * bottom bar appears only after a successful load and only for the owner. Dialog visibility is
 * driven entirely by state flags, and view model messages are shown as snackbars.
 */
package character.card.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import dialog.BasicAlertDialog
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.SwipeRefreshLayout
import app.button2.AppIconButton
import app.button2.AppSecondaryButtonMedium
import app.button2.AppButtonMedium
import com.netease.huajia.character_card_base.model.AlbumType
import dialog.LoadingDialog
import app.ui.spacer.LineSpacer
import app.ui.spacer.WeakSpacer
import com.netease.huajia.R
import com.netease.huajia.R as IconR
import com.netease.huajia.R as CommonR
import com.netease.huajia.character_card.ui.album.AlbumImageBaseOperationBlock
import kotlinx.coroutines.launch
import album.CharacterCardDetailViewModel
import app.loadable.LoadState

@Composable
fun CharacterCardDetailPage(
    onEditInfoClicked: () -> Unit,
    onAlbumCreateClicked: () -> Unit,
    onAlbumManageClicked: () -> Unit,
    onBackClicked: () -> Unit,
    viewModel: CharacterCardDetailViewModel = viewModel(),
) {
    // This scope is cancelled when the page leaves composition; the refresh lambda sets the swipe
    // flag, awaits `refreshDetailData()` and then clears the flag, so the indicator stays up for
    // the whole refresh.
    val scope = rememberCoroutineScope()
    val state = viewModel.state
    val detail = state.detail
    val scaffoldState = rememberScaffoldState()

    // The bottom bar's condition is checked on every recomposition, so the bar disappears while
    // reloading or when `isOwner()` turns false.
    AppScaffold(
        scaffoldState = scaffoldState,
        bottomBar = {
            if (state.loadableState == LoadState.LOADED && viewModel.isOwner())
            BottomBar(
                onDeleteClicked = { viewModel.setShowDialog(true) },
                onEditInfoClicked = onEditInfoClicked,
                onAlbumCreateClicked = onAlbumCreateClicked,
                onAlbumManageClicked = onAlbumManageClicked,
            )
        },
        content = { paddingValues ->
            AppLoadable(
                state = state.loadableState,
                errorWithRetryText = state.loadableErrMsg,
                updateState = { viewModel.setLoadState(it) },
                performLoad = { viewModel.initDetail() },
                content = {
                    SwipeRefreshLayout(
                        isRefreshing = viewModel.state.isSwipeRefreshing,
                        onRefresh = { scope.launch { viewModel.setSwipeRefreshing(true); viewModel.refreshDetailData(); viewModel.setSwipeRefreshing(false) } }
                    ) {
                        // The empty tip takes precedence over the detail, and when both are null
                        // the refresh layout stays empty.
                        if (state.emptyLayoutTip != null) {
                            EmptyLayout(
                                title = state.emptyLayoutTip,
                                modifier = Modifier.fillMaxSize(),
                                painter = painterResource(IconR.drawable.empty_placeholder)
                            )
                        } else if (detail != null) {
                            // Only the detail content gets the scaffold's padding values, so it is
                            // not hidden behind the bottom bar.
                            CharacterCardDetailPageContent(
                                modifier = Modifier.padding(paddingValues),
                                viewModel = viewModel,
                                onBackClicked = onBackClicked
                            )
                        }
                    }
                }
            )
        }
    )
    // The dialogs and the operation block are placed after the scaffold so they overlay it; they
    // reach the same view model instance because `viewModel()` resolves from the same store owner.
    DialogUI()

    // Receives the view model's `showLoadingCallback` so album image operations can toggle a
    // loading indicator.
    AlbumImageBaseOperationBlock(viewModel.showLoadingCallback)

    // Keyed on `Unit`, so collection starts once and lasts while the page is composed. Because
    // `showSnackbar` suspends until the snackbar is dismissed, messages are shown one after
    // another.
    LaunchedEffect(Unit) {
        viewModel.messageChannel.collect { message ->
            scaffoldState.snackbarHostState.showSnackbar(message)
        }
    }
}

@Composable
private fun DialogUI(viewModel: CharacterCardDetailViewModel = viewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uiState = viewModel.state
    LoadingDialog(uiState.showLoadingDialog)
    // Local copy of the flag; the cancel action clears it together with the view model state.
    var showDeleteDialog = uiState.showDeleteDialog

    // The alert dialog is shown only while the state flag is true; dismissing, cancelling or
    // confirming all clear it.
    if (showDeleteDialog) {
        BasicAlertDialog(
            title = stringResource(R.string.delete_title),
            message = AnnotatedString(stringResource(R.string.delete_content)),
            confirmText = stringResource(CommonR.string.confirm),
            cancelText = stringResource(CommonR.string.cancel),
            onDismissRequest = { viewModel.setShowDialog(false) },
            onConfirm = {
                scope.launch {
                    // The flag is cleared before the delete call, so the dialog closes before
                    // `deleteCharacterCard()` starts; the call runs in this composable's scope.
                    viewModel.setShowDialog(false)
                    viewModel.deleteCharacterCard()
                }
            },
            onCancel = {
                viewModel.setShowDialog(false)
                showDeleteDialog = false
            }
        )
    }

    // Null albums count as zero and a null `cardVersion` gives a limit of 0. For example, 2 albums
    // with `cardVersion` 5 pass `currentCount` 2 and `maxCount` 5.
    val existing = viewModel.state.albums ?: emptyList()
    val total = viewModel.state.cardVersion ?: 0

    // Selecting a type closes the picker, then stores the type, then opens the creator. The type
    // is stored first so that the creator's title and its create call both see the chosen type.
    CharacterCardAlbumTypePickerDialog(
        showThisDialog = uiState.showAlbumTypePickerDialog,
        setShouldShowToFalse = { viewModel.setState(viewModel.state.copy(showAlbumTypePickerDialog = false)) },
        currentCount = existing.size,
        maxCount = total,
        onTypeSelected = { albumType ->
            viewModel.setState(viewModel.state.copy(showAlbumTypePickerDialog = false))
            viewModel.albumType = albumType
            viewModel.setState(viewModel.state.copy(showCreateAlbumDialog = true))
        }
    )

    val showCreateAlbumDialog = viewModel.state.showCreateAlbumDialog
    // Character maps to the character label, and Reference, Unknown and an unset type all map to
    // the reference label.
    val albumType = when (viewModel.albumType) {
        is AlbumType.Character -> context.getString(R.string.character)
        is AlbumType.Reference, is AlbumType.Unknown, null ->
            context.getString(R.string.reference)
    }
    val colorParams = viewModel.state.colorParams

    // The create call falls back to Reference when no type is stored, which matches the fallback
    // used for the dialog title.
    CharacterCardAlbumCreatorDialog(
        visible = showCreateAlbumDialog,
        title = albumType,
        colors = colorParams,
        onCreateClicked = { colorParam, name ->
            viewModel.createAlbum(
                param = colorParam,
                albumType = viewModel.albumType ?: AlbumType.Reference,
                context = context,
                name = name
            )
        },
        setShouldShowToFalse = { viewModel.setState(viewModel.state.copy(showCreateAlbumDialog = false)) }
    )
}

/**
 * Delete icon on the left, then edit and one album action aligned to the right end (create while the card has no
 * album, else manage).
 */
@Composable
private fun BottomBar(
    viewModel: CharacterCardDetailViewModel = viewModel(),
    onDeleteClicked: () -> Unit = {},
    onEditInfoClicked: () -> Unit = {},
    onAlbumCreateClicked: () -> Unit = {},
    onAlbumManageClicked: () -> Unit = {},
) {
    // The theme background keeps the bar opaque over the content, and `LineSpacer` draws the
    // divider along its top edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
    ) {
        LineSpacer()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppIconButton(
                icon = IconR.drawable.ic_delete,
                color = MaterialTheme.colors.onSurface,
                onClick = onDeleteClicked
            )

            // `weight(1f)` lets this inner row take all width left after the delete icon, and
            // `Arrangement.End` packs its buttons against the right edge.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppSecondaryButtonMedium(
                    text = stringResource(R.string.edit),
                    onClick = onEditInfoClicked
                )

                WeakSpacer(false)

                // Both null and empty album lists count as having no albums, which shows the
                // create button instead of manage.
                val hasAlbums = !viewModel.state.albums.isNullOrEmpty()
                if (hasAlbums) {
                    AppButtonMedium(
                        text = stringResource(R.string.album_manage),
                        onClick = onAlbumManageClicked
                    )
                } else {
                    AppButtonMedium(
                        text = stringResource(R.string.album_create),
                        onClick = onAlbumCreateClicked
                    )
                }
            }
        }
    }
}
