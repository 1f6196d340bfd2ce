/*
 * Builds a Compose screen for filing a request to end an order. It has a reason picker, a counted
 * detail text field, an option block, an image grid, and a submit bar that appears only once
 * loading has succeeded. Every value is read from DalvoViaViewModel.uiState and every edit is sent
 * back through the view model's setters, so the page keeps no form state of its own. Adding and
 * previewing images are passed to the caller's callbacks, while removing an image rebuilds the
 * list and hands it to the view model. Snackbar messages and the loading dialog are driven by
 * fields in the same state.
 */
package app.checkstation

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.appbar.AppCommonTopAppBar
import app.button2.appButtonLarge
import app.dialog.showLoadingDialog
import form.FormNameValueRow
import form.FormImageAdderGrid
import app.form.FormCountTextFieldString
import app.layout.AppScaffold
import app.layout.LoadableContent
import app.loadable.LoadState
import app.media2.MediaSelection
import app.res.StringRes
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import app.ui.spacer.WeakSpacer

@Composable
fun DalvoViaPage(
    onBackClicked: () -> Unit,
    onAddDetailReasonImageClicked: () -> Unit,
    onDetailReasonImageClicked: (List<MediaSelection>, Int) -> Unit,
    viewModel: DalvoViaViewModel = viewModel()
){
    val focusManager = LocalFocusManager.current
    val scaffoldState = rememberScaffoldState()
    val state = viewModel.uiState
    AppScaffold(
        modifier = Modifier
            .pointerInput(Unit) {
                // A tap anywhere on the scaffold clears focus, so the detail text field stops
                // being focused when the user taps outside it.
                detectTapGestures {
                    focusManager.clearFocus()
                }
            },
        scaffoldState = scaffoldState,
        topBar = {
            AppCommonTopAppBar(
                title = "终止约稿",
                onBackClick = onBackClicked
            )
        },
        bottomBar = {
            if (state.loadState == LoadState.LOADED) {
                // The submit bar exists only in the LOADED state, so submit cannot be pressed
                // while loading or after an error; canSubmit then decides whether the button is
                // enabled.
                BottomBar(
                    enabled = state.canSubmit,
                    onSubmit = {
                        viewModel.submit()
                    }
                )
            }
        }
    ){ paddings ->
        LoadableContent(
            loadState = state.loadState,
            errorMessage = state.errorMessage,
            onLoadStateChange = { viewModel.updateLoadState(it) },
            onLoad = { viewModel.loadData() }
        ) {
            Column(
                modifier = Modifier
                    .padding(paddings)
                    .verticalScroll(state = rememberScrollState())
            ) {
                WeakSpacer()
                FormNameValueRow(
                    name = "终止原因",
                    value = state.reason?.title,
                    hint = stringResource(StringRes.abort_reason_hint),
                    onClick = { viewModel.setShowReasonSelectDialog(true) }
                )
                GroupSpacer()
                DetailReasonBlock(
                    value = state.detailReason,
                    onValueChange = viewModel::setDetailReason,
                    maxLength = 120
                )
                GroupSpacer()
                // The loader is only handed over while the option has not been loaded yet
                AbortOptionBlock(
                    value = state.abortOption,
                    onValueChange = { viewModel.setAbortOption(it) },
                    onLoad = if (!state.abortOptionLoaded) {
                        { viewModel.loadAbortOption() }
                    } else {
                        null
                    }
                )
                GroupSpacer()

                // The index passed to onRemoveClick refers to the full reasonImages list, because
                // ReasonImageBlock maps grid positions back. The list is copied before removeAt so
                // the view model receives a new list instead of the state's list being changed in
                // place.
                ReasonImageBlock(
                    images = state.reasonImages,
                    onAddClick = onAddDetailReasonImageClicked,
                    onRemoveClick = { viewModel.setReasonImages(state.reasonImages.toMutableList().apply { removeAt(it) }) },
                    onImageClick = { onDetailReasonImageClicked(state.reasonImages, it) }
                )
            }
        }
    }
    // The effect is keyed on snackMsg, so it restarts whenever the message changes. showSnackbar
    // suspends until the snackbar is dismissed. Resetting the message to "" afterwards lets the
    // same text trigger the effect again later, and the blank check skips that reset value.
    LaunchedEffect(key1 = state.snackMsg, block = {
        if(state.snackMsg.isNotBlank()){
            scaffoldState.snackbarHostState.showSnackbar(state.snackMsg)
            viewModel.setSnackMsg("")
        }
    })
    // The loading dialog's visibility follows isLoading on every recomposition.
    showLoadingDialog(state.isLoading)
}

@Composable
private fun BottomBar(
    enabled: Boolean,
    onSubmit: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The notice background is the warning colour at 8% alpha composited over the background
        // colour, which gives an opaque tint instead of a see-through one.
        Text(
            "为避免纠纷请先与对方进行协商，发起终止订单申请后需等待对方回应。若对方长时间未回应，请联系客服处理。",
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    AppTheme.colors.functional.warning.copy(alpha = 0.08f)
                        .compositeOver(MaterialTheme.colors.background)
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = AppTheme.colors.functional.warning,
            style = AppTheme.typography.caption
        )
        FilledWeakSpacer()
        appButtonLarge(
            "提交申请",
            Modifier.padding(12.dp),
            enabled = enabled,
            onClick = onSubmit
        )
    }
}

@Composable
private fun DetailReasonBlock(
    value: String,
    onValueChange: (String) -> Unit,
    maxLength: Int
) {
    // The character limit comes from the caller, which passes 120 for this page.
    FormCountTextFieldString(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .background(MaterialTheme.colors.background),
        label = "原因详情",
        hint = stringResource(StringRes.detail_reason_hint),
        maxLength = maxLength,
        multiLine = true
    )
}

@Composable
private fun ReasonImageBlock(
    images: List<MediaSelection>,
    onAddClick: () -> Unit,
    onRemoveClick: (Int) -> Unit,
    onImageClick: (Int) -> Unit
) {
    // Entries whose media is null are dropped, but each kept entry remembers its original index.
    // For example, with images [A, B(null), C], shown holds indices 0 and 2, so grid position 1
    // maps back to index 2.
    val shown = images.withIndex().filter { it.value.media != null }
    FormImageAdderGrid(
        images = shown.map { it.value.media!! },
        modifier = Modifier.background(MaterialTheme.colors.background),
        maxCount = 5,
        onImageClick = { onImageClick(shown[it].index) },
        onAddClick = onAddClick,
        onRemoveClick = { onRemoveClick(shown[it].index) },
        title = "详情说明（选填）",
        hint = "最多上传5张，支持jpg、jpeg、png格式",
        label = AnnotatedString("上传凭证")
    )
}
