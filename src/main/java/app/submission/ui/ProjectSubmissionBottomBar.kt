/*
 * Draws the submission screen's bottom bar: an agreement row with a checkbox and a tappable
 * agreement title, above a full-width submit button. The agreement row reads its title and base
 * URL from the view model's agreementPair and builds a link scoped to the commission. Tapping the
 * title opens that link through WebNavigator. On a submit click, the code either launches
 * submitToProject in a scope tied to this composition or only sets agreementAccepted, depending on
 * view model state and the wallet flag.
 */
package app.submission.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonLarge
import app.button2.AppCheckBox
import app.route.WebNavigator
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.wallet.WalletBindDialogFlag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import project.submission.ProjectSubmissionViewModel
import ui.bubble.AppBubble as AppBubbleWithText
import ui.bubble.ArrowDirection
import common.CommonStrings
import workflow.model.AgreementUrlBuilder
import workflow.model.ProjectAction

/**
 * The context and composition-bound scope are captured here because the click handler runs outside
 * composition and must launch suspend work.
 */
@Composable
fun ProjectSubmissionBottomBar(
    viewModel: ProjectSubmissionViewModel = viewModel()
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colors.background)
    ) {
        FilledWeakSpacer()
        // AgreementBlock draws nothing while agreementPair is null, so the button then sits
        // directly under the spacer.
        AgreementBlock()
        val submitText = stringResource(CommonStrings.submit)
        AppButtonLarge(
            text = submitText,
            modifier = Modifier.padding(
                start = 12.dp,
                top = 0.dp,
                end = 12.dp,
                bottom = 12.dp
            ),
            onClick = { onSubmitClick(viewModel, coroutineScope, context) }
        )
    }
}

/**
 * viewModel() is called with no key, so under the same owner it gets the same
 * ProjectSubmissionViewModel instance as the bottom bar.
 */
@Composable
private fun AgreementBlock(
    viewModel: ProjectSubmissionViewModel = viewModel()
) {
    // With no agreement pair, the early return skips every composable call below, so no row is
    // shown at all.
    val snapshot = viewModel.agreementPair.value ?: return
    val (title, agreementUrl) = snapshot
    val context = LocalContext.current
    // Without a commission, the title given to the URL builder falls back to an empty name.
    val first = viewModel.getCommission()?.name ?: ""
    val body15 = AppTheme.text.body2.copy(
        color = MaterialTheme.colors.primary.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    )
    val agreementText = buildAnnotatedString {
        append("我已阅读并同意")
        // The link is rebuilt on each recomposition from the base URL plus the apply-commission
        // scope, commission id and commission title.
        val url = AgreementUrlBuilder(agreementUrl)
            .withScope(ProjectAction.APPLY_COMMISSION)
            .withCommissionId(viewModel.getCommissionId())
            .withCommissionTitle(first)
            .build()
        // The annotation's tag is the agreement title itself, and openAgreementLink searches by
        // that same tag, so both must receive the same title.
        pushStringAnnotation(tag = title, annotation = url)
        pushStyle(
            body15.copy(
                color = MaterialTheme.colors.primary.copy(alpha = AppTheme.textAlphaOnBackground.primary)
            ).toSpanStyle()
        )
        append(title)
        // The pops close the style and then the annotation, in reverse of the push order, so both
        // cover only the appended title and not the lead-in text.
        pop()
        pop()
    }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The hint bubble is anchored on the checkbox and is shown while agreementDialogVisible is
        // set.
        AppBubbleWithText(
            text = "请先勾选合作协议",
            shouldShow = viewModel.agreementDialogVisible,
            bubbleType = ArrowDirection.TOP_L2R,
            anchorX = null,
            anchorY = 14.dp,
            arrowOffset = 19.dp,
            anchor = { AgreementCheckbox(viewModel) }
        )
        // The negative 8 dp offset pulls the text into the checkbox's 12 dp icon padding.
        ClickableText(
            text = agreementText,
            modifier = Modifier
                .offset(x = (-8).dp)
                .padding(start = 0.dp, top = 0.dp, end = 5.dp, bottom = 0.dp),
            style = body15,
            onClick = { offset -> openAgreementLink(agreementText, title, context, offset) }
        )
    }
}

@Composable
private fun AgreementCheckbox(
    viewModel: ProjectSubmissionViewModel
) {
    // This value is captured by the click lambda, so a tap flips the state as it stood at the last
    // composition.
    val isChecked = viewModel.agreementSigned.value
    AppCheckBox(
        checked = isChecked,
        iconPadding = PaddingValues(12.dp),
        onClicked = { toggleAgreed(viewModel, isChecked) }
    )
}

private fun toggleAgreed(viewModel: ProjectSubmissionViewModel, isChecked: Boolean) {
    viewModel.agreementSigned.value = !isChecked
}

private fun openAgreementLink(
    text: AnnotatedString,
    title: String,
    context: Context,
    offset: Int
) {
    // Start and end are both the tapped offset, so only annotations covering that character match.
    // A tap on the lead-in text finds nothing and opens nothing.
    text.getStringAnnotations(title, offset, offset)
        .firstOrNull()?.let { annotation ->
            WebNavigator.open(
                context = context,
                url = annotation.item,
                title = title
            )
        }
}

/**
 * Submission goes ahead when a refresh is pending, when the wallet flag is exactly false, or when
 * there is no commission title; otherwise nothing is launched.
 */
private fun onSubmitClick(
    viewModel: ProjectSubmissionViewModel,
    coroutineScope: CoroutineScope,
    context: Context
) {
    if (viewModel.pendingRefresh) {
        coroutineScope.launch { viewModel.submitToProject(context) }
        return
    }
    // A null flag value fails this comparison and so falls through to the title check, just like
    // true.
    if (WalletBindDialogFlag.flag.getValue() == false) {
        coroutineScope.launch { viewModel.submitToProject(context) }
        return
    }
    // Null, empty and whitespace-only titles all count as missing.
    if (viewModel.commissionTitle.value.isNullOrBlank()) {
        coroutineScope.launch { viewModel.submitToProject(context) }
        return
    }
    viewModel.agreementAccepted.value = true
}
