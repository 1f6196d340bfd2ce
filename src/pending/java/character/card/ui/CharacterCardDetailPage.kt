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
import app.dialog.AppLoadingDialog
import app.dialog.BaseAlertDialog
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.SwipeRefreshLayout2
import app.button2.AppButton
import app.button2.AppIconButton
import app.button2.AppSecondaryButton
import app.ui.spacer.LineSpacer
import app.ui.spacer.WeakSpacer
import app.ids.R
import app.res2.R as IconR
import common.R as CommonR
import com.netease.huajia.character_card_base.model.AlbumType
import com.netease.huajia.character_card.ui.album.AlbumImageBaseOperationBlock
import kotlinx.coroutines.launch
import album.CharacterCardDetailViewModel
import app.loadable.LoadState

/**
 * Top-level page for one character card; the bottom action bar appears only once loading has
 * finished and the viewer is the owner.
 */
@Composable
fun CharacterCardDetailPage(
    onEditInfoClicked: () -> Unit,
    onAlbumManageClicked: () -> Unit,
    onAlbumCreateClicked: () -> Unit,
    onBackClicked: () -> Unit,
    viewModel: CharacterCardDetailViewModel = viewModel(),
) {
    val scope = rememberCoroutineScope()
    val state = viewModel.state
    val detail = state.detail
    val scaffoldState = rememberScaffoldState()

    AppScaffold(
        scaffoldState = scaffoldState,
        bottomBar = {
            if (state.loadableState == LoadState.LOADED && viewModel.isOwner)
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
                errMsg = state.loadableErrMsg,
                onRetry = { viewModel.setLoadState(it) },
                onRefresh = { viewModel.loadDetailData() },
                content = {
                    SwipeRefreshLayout2(
                        refreshing = viewModel.state.isSwipeRefreshing,
                        onRefresh = { scope.launch { viewModel.setSwipeRefreshing(true); viewModel.refreshDetailData(); viewModel.setSwipeRefreshing(false) } }
                    ) {
                        // The empty tip takes precedence over the detail, so a non-null tip hides
                        // the content even when detail is loaded.
                        if (state.emptyLayoutTip != null) {
                            EmptyLayout(
                                tip = state.emptyLayoutTip,
                                modifier = Modifier.fillMaxSize(),
                                painter = painterResource(IconR.drawable.empty_placeholder)
                            )
                        } else if (detail != null) {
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
    DialogUI()

    AlbumImageBaseOperationBlock(viewModel.albumImageOperation)

    // Keyed on Unit so the collector starts once per entry into composition and is not restarted
    // on recomposition; each event message is shown as a snackbar in order.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { message ->
            scaffoldState.snackbarHostState.showSnackbar(message)
        }
    }
}

/**
 * Shares the page's view model through the default viewModel() lookup, so dialog flags set by the
 * page and bottom bar are seen here.
 */
@Composable
private fun DialogUI(viewModel: CharacterCardDetailViewModel = viewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uiState = viewModel.state
    AppLoadingDialog(uiState.showLoadingDialog)
    // Local copy of the flag; the cancel action clears it together with the view model state.
    var showDeleteDialog = uiState.showDeleteDialog

    // The local var only changes this composition's flag; the dialog stays hidden after cancel
    // because the view model flag is also cleared, and the next recomposition reads it again.
    if (showDeleteDialog) {
        BaseAlertDialog(
            title = stringResource(R.string.delete_title),
            content = AnnotatedString(stringResource(R.string.delete_content)),
            confirmText = stringResource(CommonR.string.confirm),
            cancelText = stringResource(CommonR.string.cancel),
            onDismiss = { viewModel.setShowDialog(false) },
            confirmClick = {
                scope.launch {
                    // The dialog is hidden before the delete starts, so it cannot be confirmed a
                    // second time while the suspended delete call runs.
                    viewModel.setShowDialog(false)
                    viewModel.deleteCharacterCard()
                }
            },
            cancelClick = {
                viewModel.setShowDialog(false)
                showDeleteDialog = false
            }
        )
    }

    // Null albums count as zero existing and a null limit as zero, so the picker always receives
    // numbers.
    val existing = viewModel.state.albums ?: emptyList()
    val total = viewModel.state.albumCountLimit ?: 0
    
    // Choosing a type closes the picker, stores the type, then opens the create dialog; the type
    // is set before the dialog shows so its label reads the new choice.
    AlbumTypePicker(
        show = uiState.showAlbumTypePickerDialog,
        onDismiss = { viewModel.setState(viewModel.state.copy(showAlbumTypePickerDialog = false)) },
        existingAlbumsCount = existing.size,
        albumCountLimit = total,
        onSelect = { albumType ->
            viewModel.setState(viewModel.state.copy(showAlbumTypePickerDialog = false))
            viewModel.setAlbumType(albumType)
            viewModel.setState(viewModel.state.copy(showCreateAlbumDialog = true))
        }
    )

    val showCreateAlbumDialog = viewModel.state.showCreateAlbumDialog
    // Only Character gets its own label; Reference, Unknown and a not-yet-chosen type all show the
    // reference label, matching the Reference fallback used on create.
    val albumType = when (viewModel.albumType) {
        is AlbumType.Character -> context.getString(R.string.character)
        is AlbumType.Reference, is AlbumType.Unknown, null ->
            context.getString(R.string.reference)
    }
    val colorParams = viewModel.state.colorParams

    CreateAlbumDialog(
        show = showCreateAlbumDialog,
        albumTypeName = albumType,
        colorParams = colorParams,
        onCreate = { colorParam, name ->
            viewModel.createAlbum(
                paramOfAlbum = colorParam,
                albumType = viewModel.albumType ?: AlbumType.Reference,
                context = context,
                title = name
            )
        },
        onDismiss = { viewModel.setState(viewModel.state.copy(showCreateAlbumDialog = false)) }
    )
}

/**
 * Delete icon on the left, then edit and one album action aligned to the right end.
 */
@Composable
private fun BottomBar(
    viewModel: CharacterCardDetailViewModel = viewModel(),
    onDeleteClicked: () -> Unit = {},
    onEditInfoClicked: () -> Unit = {},
    onAlbumCreateClicked: () -> Unit = {},
    onAlbumManageClicked: () -> Unit = {},
) {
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
                iconResId = IconR.drawable.ic_delete,
                tint = MaterialTheme.colors.onSurface,
                onClick = onDeleteClicked
            )

            // Weight 1 lets this row take the space left after the delete icon, pushing its
            // buttons to the right.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppSecondaryButton(
                    text = stringResource(R.string.edit),
                    compact = true,
                    onClick = onEditInfoClicked
                )

                WeakSpacer(false)

                // Null and empty album lists both count as having no albums, so the bar offers
                // create instead of manage.
                val hasAlbums = !viewModel.state.albums.isNullOrEmpty()
                if (hasAlbums) {
                    AppButton(
                        text = stringResource(R.string.album_manage),
                        compact = true,
                        onClick = onAlbumManageClicked
                    )
                } else {
                    AppButton(
                        text = stringResource(R.string.album_create),
                        compact = true,
                        onClick = onAlbumCreateClicked
                    )
                }
            }
        }
    }
}
