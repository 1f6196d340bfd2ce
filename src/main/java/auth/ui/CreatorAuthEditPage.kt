/*
 * Renders the creator authentication edit page from the view model's state. CreatorAuthEditPage
 * reads the auth type and edit-page state and wraps the content in AuthScaffold.
 * AuthScaffoldContent draws the body only through AppLoadable, which loads detail with
 * viewModel.getAuthDetail. EditPageBody turns the artwork and evidence lists into media items for
 * NormalAuthContent and wires its callbacks to helpers. Those helpers either set dialog flags on
 * the shared UI state or open the image viewer. A flag in ConfigStorage is set the first time the
 * upload rules tip appears, so later submits skip it.
 */
package auth.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.config2.ConfigStorage
import androidx.compose.ui.graphics.Color
import audit.AuditStatus as AuditState
import app.layout.AppLoadable
import app.media2.MediaManagement as MediaSelection
import app.res2.DrawableRes
import app.route.ImageViewerLauncher
import app.theme.AppTheme
import app.share.TipsDialog
import auth.viewmodel.CreatorAuthUIState
import auth.viewmodel.CreatorAuthViewModel
import com.netease.huajia.auth.model.AuthDetailPayload
import com.netease.huajia.media_manager.model.Media
import kotlin.Triple

@Composable
fun CreatorAuthEditPage(
    viewModel: CreatorAuthViewModel,
    onBackClicked: () -> Unit,
    onAuthedArtworkClicked: (Int) -> Unit,
    onDeleteAuthedArtworkClicked: (Int) -> Unit,
    onDeleteAuthedEvidencesClicked: (Int) -> Unit,
) {
    // Everything below reads from this one state object, and the helper functions further down
    // write its dialog flags, which is how clicks become dialogs.
    val state = viewModel.state
    // Without an auth type nothing is composed at all, not even the scaffold or its back button.
    val authType = state.authType ?: return
    val editPageUIState = state.editPageUIState
    val context = LocalContext.current
    val authDetail = editPageUIState.authDetail.value
    // Stays null outside edit mode, so onClickSubmit then gets no handler; in edit mode the
    // handler only raises the submit confirmation flag.
    var onEnableEdit: (() -> Unit)? = null
    if (state.isEditMode) {
        onEnableEdit = { enableEditMode(editPageUIState) }
    }
    AuthScaffold(
        creatorType = authType,
        verificationStatus = null,
        title = null,
        onClickBack = { onBackPressed(onBackClicked) },
        onClickHelp = null,
        onClickConfirm = {},
        onClickSubmit = onEnableEdit,
    ) { listState ->
        AuthScaffoldContent(
            editPageUIState = editPageUIState,
            viewModel = viewModel,
            context = context,
            state = listState,
            onDeleteAuthedArtworkClicked = onDeleteAuthedArtworkClicked,
            onAuthedArtworkClicked = onAuthedArtworkClicked,
            onDeleteAuthedEvidencesClicked = onDeleteAuthedEvidencesClicked,
            payload = authDetail,
        )
    }
}

/**
 * Only sets showSubmitConfirmDialog to true; isEditMode is left unchanged.
 */
private fun enableEditMode(editPageUIState: CreatorAuthUIState.EditPageUIState) {
    editPageUIState.showSubmitConfirmDialog.value = true
}

private fun onBackPressed(onBackClicked: () -> Unit) {
    onBackClicked()
}

@Composable
private fun BoxScope.AuthScaffoldContent(
    editPageUIState: CreatorAuthUIState.EditPageUIState,
    viewModel: CreatorAuthViewModel,
    context: Context,
    state: LazyListState,
    payload: AuthDetailPayload?,
    onDeleteAuthedArtworkClicked: (Int) -> Unit,
    onAuthedArtworkClicked: (Int) -> Unit,
    onDeleteAuthedEvidencesClicked: (Int) -> Unit,
) {
    // The body appears only through AppLoadable, which follows loadableState, retries with
    // getAuthDetail and shows loadableErrorMsg as its error text.
    AppLoadable(
        state = editPageUIState.loadableState,
        errorWithRetryText = editPageUIState.loadableErrorMsg.value,
        performLoad = { viewModel.getAuthDetail(context) },
    ) {
        EditPageBody(
            editPageUIState = editPageUIState,
            viewModel = viewModel,
            payload = payload,
            state = state,
            context = context,
            onDeleteAuthedArtworkClicked = onDeleteAuthedArtworkClicked,
            onAuthedArtworkClicked = onAuthedArtworkClicked,
            onDeleteAuthedEvidencesClicked = onDeleteAuthedEvidencesClicked,
        )
    }
}

@Composable
private fun EditPageBody(
    editPageUIState: CreatorAuthUIState.EditPageUIState,
    viewModel: CreatorAuthViewModel,
    payload: AuthDetailPayload?,
    state: LazyListState,
    context: Context,
    onDeleteAuthedArtworkClicked: (Int) -> Unit,
    onAuthedArtworkClicked: (Int) -> Unit,
    onDeleteAuthedEvidencesClicked: (Int) -> Unit,
) {
    // The artwork and evidence lists are rebuilt from their URLs on every recomposition, and tips
    // and homepage links stay null until payload is loaded.
    NormalAuthContent(
        modifier = Modifier.fillMaxSize(),
        lazyListState = state,
        artworks = editPageUIState.authArtworks.value.map {
            // Only the URL is carried over; ArtworkItem reads each artwork's audit status
            // separately through the same index.
            MediaSelection(
                media = Media(it.url),
            )
        },
        artworkTips = payload?.artworkInfo?.tips,
        evidences = editPageUIState.authEvidences.value.map {
            // The order matches authEvidences, and showEvidencePicker relies on that when it opens
            // the viewer at the tapped index.
            MediaSelection(
                media = Media(it.url),
            )
        },
        evidenceTips = payload?.evidenceInfo?.tips,
        intro = editPageUIState.intro,
        homepage = payload?.homepageInfo?.linkUrls,
        myHomepage = editPageUIState.mineLinks,
        homepageTips = payload?.homepageInfo?.tips,
        incomeExamples = 3,
        tagCounts = 5,
        tagSelected = 6,
        onShowSubmit = { submitDialog(context, viewModel) },
        onAuthedArtworkClick = onAuthedArtworkClicked,
        onDeleteAuthedArtworkClick = onDeleteAuthedArtworkClicked,
        onArtworkItemContent = { ArtworkItem(editPageUIState, it) },
        onArtworkItemClick = { showEvidencePickingMethodDialog(viewModel) },
        onDeleteAuthedEvidencesClicked = onDeleteAuthedEvidencesClicked,
        onEvidenceItemClick = { showEvidencePicker(context, editPageUIState, it) },
        isEditEnable = viewModel.state.isEditMode,
        artworkLinks = editPageUIState.authDetail.value?.artworkInfo?.explanationUrl,
        evidenceLinks = editPageUIState.authDetail.value?.evidenceInfo?.explanationUrl,
    )
}

// The upload rules dialog is shown only the first time; afterwards the picker opens directly.
private fun submitDialog(
    context: Context,
    viewModel: CreatorAuthViewModel,
) {
    // The flag is written before the dialog is shown, so the tip does not come back even if it is
    // closed without its callback running.
    if (!ConfigStorage.GuideStorage.generalUploadRulesDialogShown) {
        ConfigStorage.GuideStorage.generalUploadRulesDialogShown = true
        TipsDialog(context, "请上传本人原创作品") { markSubmitTriggered(viewModel) }.show()
    } else {
        markSubmitTriggered(viewModel)
    }
}

/**
 * Raises the artwork photo picking method flag on the view model's shared state.
 */
private fun markSubmitTriggered(viewModel: CreatorAuthViewModel) {
    viewModel.state.showArtworkPhotoPickingMethodDialog.value = true
}

/**
 * Raises the evidence photo picking method flag on the view model's shared state.
 */
private fun showEvidencePickingMethodDialog(viewModel: CreatorAuthViewModel) {
    viewModel.state.showEvidencePhotoPickingMethodDialog.value = true
}

// Audit state badge drawn in the top start corner of an artwork item.
@Composable
private fun BoxScope.ArtworkItem(editPageUIState: CreatorAuthUIState.EditPageUIState, index: Int) {
    // getOrNull turns an out-of-range index into null, for example index 4 with three artworks,
    // and null falls to the no-badge branch.
    val artwork = editPageUIState.authArtworks.value.getOrNull(index)
    // Each branch yields colour, label and icon together, and the destructuring keeps the three
    // values in step.
    val (backgroundColor, auditStateText, icon) = when (artwork?.auditStatus) {
        AuditState.SUSPECTING -> Triple(
            Color(0xFFE6A23C),
            "\u7591\u4f3c\u8fdd\u89c4",
            DrawableRes.ic_audit_suspecting,
        )

        AuditState.ILLEGAL -> Triple(
            AppTheme.colors.error,
            "\u8fdd\u89c4\u4f5c\u54c1",
            DrawableRes.ic_audit_illegal,
        )

        // Passed, waiting and missing artworks get three nulls, so nothing is drawn for them.
        AuditState.PASSED, AuditState.WAIT_AUDIT, null -> Triple(null, null, null)
    }
    // The badge needs both a colour and a label, while the icon is optional.
    if (backgroundColor != null && auditStateText != null) {
        // Only the top-start and bottom-end corners are rounded, and the row is aligned to the
        // item's top-start corner.
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .background(backgroundColor, RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp))
                .padding(horizontal = 4.dp, vertical = 1.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (icon != null) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    tint = AppTheme.colors.onError,
                )
            }
            Text(
                text = auditStateText,
                modifier = Modifier.padding(start = 1.dp),
                color = AppTheme.colors.onError,
                style = AppTheme.text.caption,
            )
        }
    }
}

private fun showEvidencePicker(
    context: Context,
    editPageUIState: CreatorAuthUIState.EditPageUIState,
    index: Int,
) {
    // The viewer gets every evidence image, not only the tapped one, and starts at index, so index
    // must be a position in authEvidences.
    val images = editPageUIState.authEvidences.value.map { ImageViewerLauncher.ImageData(it.url) }
    ImageViewerLauncher.openImages(
        context = context,
        images = images,
        initialPosition = index,
    )
}
