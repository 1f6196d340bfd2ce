/*
 * Shows the alert that follows a successful project submission, choosing its title, body and
 * confirm text from the view model's commission. The artist-priced check comes first. Otherwise a
 * PRICE_LIST publish source picks a second set of strings, and any other source, including a null
 * commission, picks the default set. Confirming reports to the caller which branch was taken.
 */
package selriRix

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import dialog.basicAlertDialog
import app.order.status.ProjectType
import app.order.status.isArtistPricedInBuyerRange
import common.CommonStrings
import project.submission.ProjectSubmissionViewModel
import com.netease.huajia.R as ProjectSubmissionR

@Composable
internal fun AppliedTipsDialog(
        viewModel: ProjectSubmissionViewModel = viewModel(),
        setShouldShowToFalse: () -> Unit,
        onConfirmClick: (Boolean) -> Unit
) {
    // Computed once and reused for all three texts and the confirm callback, so the shown content
    // and the reported flag always agree.
    val shouldAutoApply =
            viewModel.getCommission()?.invitation?.invitationPriceType.isArtistPricedInBuyerRange
    val title =
            if (shouldAutoApply)
                    stringResource(ProjectSubmissionR.string.chooseStartDateApplySuccessful)
            else
                    when (viewModel.getCommission()?.publishSource) {
                        // PRICE_LIST reuses the artist-priced title, so those two cases differ
                        // only in body and confirm text.
                        ProjectType.PRICE_LIST ->
                                stringResource(
                                        ProjectSubmissionR.string.chooseStartDateApplySuccessful
                                )
                        else -> stringResource(ProjectSubmissionR.string.projectSubmissionSuccessful)
                    }
    val body =
            if (shouldAutoApply)
                    stringResource(ProjectSubmissionR.string.chooseStartDateArtistPricedTip)
            else
                    when (viewModel.getCommission()?.publishSource) {
                        ProjectType.PRICE_LIST ->
                                stringResource(ProjectSubmissionR.string.checkArtistResponse)
                        else ->
                                stringResource(
                                        ProjectSubmissionR.string.applyProjectDialogSubmissionTip
                                )
                    }
    // The body is wrapped as an AnnotatedString with no styling spans added.
    val message = AnnotatedString(body)
    val confirm =
            if (shouldAutoApply) stringResource(ProjectSubmissionR.string.chooseStartDateOK)
            else
                    when (viewModel.getCommission()?.publishSource) {
                        ProjectType.PRICE_LIST -> stringResource(CommonStrings.customOrderKnow)
                        else -> stringResource(CommonStrings.customOrderApplySuccessful)
                    }
    // Dismissing only runs setShouldShowToFalse, while confirming passes shouldAutoApply to the
    // caller, for example true when the invitation price type is artist-priced within the buyer
    // range.
    basicAlertDialog(
            title = title,
            message = message,
            onDismissClick = setShouldShowToFalse,
            onConfirmClick = { onConfirmClick(shouldAutoApply) },
            confirmText = confirm,
    )
}
