/*
 * Shows the store onboarding agreement dialog, using the title and URL from the storeAgreement
 * section of the app config. When both are present, the message shows the title as a highlighted
 * span tagged with the scoped agreement URL, and tapping that span opens the URL through the web
 * navigator. When either is missing, no dialog is shown; the agree callback runs at once, followed
 * by dismissal.
 */
package home_mine.dialog

import workflow.model.AgreementUrlBuilder
import workflow.model.ProjectAction
import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import com.netease.huajia.R
import app.repository2.ConfigRepository
import app.route.WebNavigator

@Composable
fun ProductAgreementDialog(
    onAgreeClicked: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Because the config is collected as state, the dialog recomposes, and may switch branch,
    // whenever the config flow emits.
    val appConfig by ConfigRepository
        .getAppConfigFlow().collectAsState()
    val config = appConfig.config.storeAgreement
    val title = config.agreementTitle
    val agreementUrl = config.agreementUrl
    if (title != null && agreementUrl != null) {
        // The annotation stores this scoped URL, not the raw URL from the config.
        val fullUrl = AgreementUrlBuilder(agreementUrl)
            .withScope(ProjectAction.STORE_ONBOARDING)
            .build()
        val message = buildAnnotatedString {
            append("为了更好的使用橱窗功能，请充分阅读并理解")
            // the title is both the annotation tag and the clickable text
            pushStringAnnotation(tag = title, annotation = fullUrl)
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Medium)) {
                append(title)
            }
            pop()
        }
        basicAlertDialog(
            title = "欢迎使用橱窗功能",
            description = message,
            onDescriptionClick = { offset -> OpenAgreementLink(message, title, context, offset) },
            positiveText = stringResource(R.string.agree),
            onPositiveClicked = { AgreeAndDismiss(onAgreeClicked, onDismiss) },
            negativeText = stringResource(R.string.disagree),
            onDismiss = onDismiss
        )
    } else {
        // This runs once when the branch enters composition, and then dismisses the dialog.
        LaunchedEffect(Unit) {
            AgreeAndDismiss(onAgreeClicked, onDismiss)
        }
    }
}

private fun OpenAgreementLink(message: AnnotatedString, tag: String, context: Context, offset: Int) {
    // Looks up annotations tagged with the title that cover the tapped offset; a tap on the intro
    // text finds none, so nothing opens.
    val annotation = message.getStringAnnotations(tag, offset, offset).firstOrNull()
    if (annotation != null) {
        WebNavigator.open(context, annotation.item, tag)
    }
}

private fun AgreeAndDismiss(onAgreeClicked: () -> Unit, onDismiss: () -> Unit) {
    // Agree runs before dismiss, so the caller's callback fires while the dialog is still showing.
    onAgreeClicked()
    onDismiss()
}
