/*
 * Shows the agreement checkbox row for publishing, built from view-model state, and renders
 * nothing when there are no agreements. Ticking the box toggles showDraftError. Tapping an
 * agreement opens a web page whose URL carries the publish-commission scope and the current title.
 * Tapping the bubble sets showUnsavedDialog to false.
 */
package app.lanvinix.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import workflow.model.AgreementUrlBuilder
import workflow.model.AgreementWrapper
import workflow.model.ProjectAction
import app.composable.custom.AgreementCheckRow
import app.publish.invitation.LanviNixViewModel
import app.lanvinix.res.AppString as TextRes
import app.route.WebNavigator

@Composable
fun LanviNixAgreementBlock(
    viewModel: LanviNixViewModel = viewModel(),
) {
    // The agreement list is read from imageUploadStatus. The early return below also skips the
    // context lookup and the string resource read.
    val agreements: List<AgreementWrapper> = viewModel.imageUploadStatus.value
    // Nothing to show without agreements
    if (agreements.isEmpty()) return

    // Captured here because the click lambda runs later, outside composition, where LocalContext
    // cannot be read.
    val context = LocalContext.current
    // A null title becomes an empty string before it goes into the agreement URL.
    AgreementCheckRow(
        agreements = agreements,
        checked = viewModel.showDraftError.value,
        onCheckBoxClicked = { viewModel.showDraftError.value = !viewModel.showDraftError.value },
        onAgreementClicked = { aw ->
            val agreementUrl = AgreementUrlBuilder(aw.url)
                .withScope(ProjectAction.PUBLISH_COMMISSION)
                .withCommissionTitle(viewModel.titleFlow.value.orEmpty())
                .build()
            WebNavigator.open(
                context = context,
                url = agreementUrl,
                title = aw.titleForRoutingToWeb,
                syncTitle = aw.syncTitleForRoutingToWeb,
            )
        },
        guidePrefix = stringResource(TextRes.publishAgreementText),
        showBubble = viewModel.showUnsavedDialog.value,
        onBubbleClick = { viewModel.showUnsavedDialog.value = false },
    )
}
