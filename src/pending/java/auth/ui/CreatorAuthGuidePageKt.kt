package auth.ui

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.button2.appButtonLarge
import app.composable.custom.showAgreementCheckRow
import app.layout.AppScaffold
import app.repository2.ConfigRepository
import app.route.WebNavigator
import app.status2.CreatorType
import appbar.AppCommonTopAppBar
import auth.R
import auth.viewmodel.CreatorAuthUIState
import com.netease.huajia.core.model.config.AgreementConfig
import web.WebViewConfigurator
import workflow.model.AgreementWrapper

/**
 * Full-screen page with a WebView showing url above a bottom bar holding the agreement check and
 * the apply button.
 */
@Composable
fun CreatorAuthGuidePage(
    creatorAuthType: CreatorType,
    onClicked: () -> Unit,
    onBackClicked: () -> Unit,
    url: String,
    uiState: CreatorAuthUIState.GuidePageUIState
) {
    // Captured here so the bottom bar can open agreement pages.
    val context = LocalContext.current
    // The content receives the scaffold's padding values and applies them to its Box.
    AppScaffold(
        z.Y1_2.g(Modifier.fillMaxSize()),
        bottomBar = {
            AuthGuideBottom(
                uiState, context, creatorAuthType, onClicked
            )
        },
        content = {
            AuthGuideContent(
                onBackClicked = onBackClicked,
                url = url,
                it
            )
        }
    )
}

@Composable
private fun AuthGuideContent(
    onBackClicked: () -> Unit,
    url: String,
    paddingValues: PaddingValues
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        contentAlignment = androidx.compose.ui.Alignment.a.o()
    ) {
        // Drawn first, so the Column with the app bar and WebView sits on top of it.
        Image(
            painter = painterResource(id = common.R.drawable.bg_creator_auth_guide),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = P0.k_2.a.b()
        )
        Column(
            modifier = z.Y1_2.i(Modifier.fillMaxSize()),
            verticalArrangement = z.k_2.a.n(),
            horizontalAlignment = androidx.compose.ui.Alignment.a.k()
        ) {
            AppCommonTopAppBar(
                backgroundColor = androidx.compose.ui.graphics.Color.b.d(),
                onNavigateBack = onBackClicked
            )
            // The factory runs once when the view is created, so a later change to url does not
            // reload the page.
            AndroidView(factory = { context ->
                WebView(context).apply {
                    WebViewConfigurator.configureWebView(this, false)
                    loadUrl(url)
                }
            }, Modifier.fillMaxSize())
        }
    }
}


@Composable
private fun AuthGuideBottom(
    uiState: CreatorAuthUIState.GuidePageUIState,
    context: Context,
    creatorAuthType: CreatorType,
    onClicked: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = z.k_2.a.n(),
        horizontalAlignment = androidx.compose.ui.Alignment.a.k()
    ) {
        // Read again on each recomposition of this column.
        val appConfig = ConfigRepository.getAppConfig()
        val agreementConfig: AgreementConfig = appConfig.data.agreementConfig
        val agreements = listOf(
            AgreementWrapper.create(
                agreementConfig.creatorAuthAgreementTitle,
                agreementConfig.creatorAuthAgreementUrl,
                null,
            )
        )
        // Toggling only flips the checked state; the button below is enabled only while it is
        // checked.
        showAgreementCheckRow(
            agreements,
            checked = uiState.checked.value,
            onCheckChanged = { onAgreementToggle(uiState) },
            onAgreementClicked = { openAgreement(context, it) },
            description = stringResource(R.string.creator_auth_agreement_hint) +
                    (if (agreements.isNotEmpty()) stringResource(R.string.creator_auth_agreement_suffix)
                    else "")
        )
        // The label combines fixed text with the creator type's name.
        appButtonLarge(
            text = "\u7533\u8bf7" + creatorAuthType.typeName + "\u8ba4\u8bc1",
            modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
            enabled = uiState.checked.value,
            onClick = { onAuthClick(onClicked) },
        )
    }
}

/**
 * Flipping the shared state recomposes both the check row and the button's enabled flag.
 */
private fun onAgreementToggle(uiState: CreatorAuthUIState.GuidePageUIState) {
    uiState.checked.value = !uiState.checked.value
}

/**
 * Uses the agreement's title for both the page title and the synced title.
 */
private fun openAgreement(context: Context, agreement: AgreementWrapper) {
    WebNavigator.open(
        context, agreement.urlAlias, agreement.name,
        title = agreement.titleForRoutingToWeb,
        syncTitle = agreement.titleForRoutingToWeb
    )
}

/**
 * The click is passed straight to the caller.
 */
private fun onAuthClick(onClicked: () -> Unit) {
    onClicked()
}
