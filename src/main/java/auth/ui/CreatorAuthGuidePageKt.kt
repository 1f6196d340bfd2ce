/*
 * Builds a guide screen for applying for creator authentication. A scaffold's content area shows a
 * background image, a transparent top bar and a WebView that loads the given URL. Its bottom bar
 * holds an agreement checkbox row and an apply button. Both the row and the button read
 * uiState.checked: the checkbox toggle flips it, and it gates whether the button is enabled.
 * Agreement links open through WebNavigator, and pressing the enabled button forwards to
 * onClicked.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import app.button2.AppButtonLarge as appButtonLarge
import app.composable.custom.AgreementCheckRow as showAgreementCheckRow
import app.layout.AppScaffold
import app.repository2.ConfigRepository
import app.route.WebNavigator
import app.status2.CreatorType
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import auth.viewmodel.CreatorAuthUIState
import com.netease.huajia.core.model.config.AgreementConfig
import workflow.model.AgreementWrapper
import web.WebViewConfigurator

/**
 * The context is read once here and handed to the bottom bar for opening agreement pages, and the
 * scaffold's padding is passed to the content so it is laid out clear of the bars.
 */
@Composable
fun CreatorAuthGuidePage(
    creatorAuthType: CreatorType,
    onClicked: () -> Unit,
    onBackClicked: () -> Unit,
    url: String,
    uiState: CreatorAuthUIState.GuidePageUIState
) {
    val context = LocalContext.current
    // navigationBarsPadding keeps the bottom bar above the system navigation bar.
    AppScaffold(
        Modifier.fillMaxSize().navigationBarsPadding(),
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
    // The Box layers the background image beneath the column, and TopCenter anchors the image to
    // the top edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        contentAlignment = Alignment.TopCenter
    ) {
        // FillWidth stretches the image to full width and lets its height follow the aspect ratio;
        // the null description marks it as decorative.
        Image(
            painter = painterResource(id = R.drawable.bg_creator_auth_guide),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        // statusBarsPadding sits on the column and not on the Box, so the background image runs
        // under the status bar while the top bar and web content start below it.
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AppCommonTopAppBar(
                containerColor = Color.Transparent,
                onNavigationClick = onBackClicked
            )
            // AndroidView runs the factory only when the view is first created and there is no
            // update block, so a later change to url does not reload the page.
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
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The agreement title and URL come from the app config on every recomposition of this
        // column.
        val appConfig = ConfigRepository.appConfig
        val agreementConfig: AgreementConfig = appConfig.config.agreement
        // listOfNotNull drops a null wrapper, so the list holds at most one agreement and may be
        // empty.
        val agreements = listOfNotNull(
            AgreementWrapper.create(
                agreementConfig.creatorAuthAgreementTitle,
                agreementConfig.creatorAuthAgreementUrl,
                null,
            )
        )
        // The suffix is appended to the hint only when an agreement is present, so an empty list
        // shows the bare hint.
        showAgreementCheckRow(
            agreements,
            checked = uiState.checked.value,
            onCheckBoxClicked = { onAgreementToggle(uiState) },
            onAgreementClicked = { openAgreement(context, it) },
            guidePrefix = stringResource(R.string.creator_auth_agreement_hint) +
                    (if (agreements.isNotEmpty()) stringResource(R.string.creator_auth_agreement_suffix)
                    else "")
        )
        // The label puts creatorAuthType.typeName between two fixed strings, and the button stays
        // disabled until the agreement box is checked.
        appButtonLarge(
            text = "\u7533\u8bf7" + creatorAuthType.typeName + "\u8ba4\u8bc1",
            modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
            enabled = uiState.checked.value,
            onClick = { onAuthClick(onClicked) },
        )
    }
}

/**
 * Both the checkbox row and the apply button's enabled flag read this same value.
 */
private fun onAgreementToggle(uiState: CreatorAuthUIState.GuidePageUIState) {
    uiState.checked.value = !uiState.checked.value
}

/**
 * The route's title and whether to sync it come from the wrapper.
 */
private fun openAgreement(context: Context, agreement: AgreementWrapper) {
    WebNavigator.open(
        context, agreement.url,
        title = agreement.titleForRoutingToWeb,
        syncTitle = agreement.syncTitleForRoutingToWeb
    )
}

/**
 * Only forwards to the caller's callback.
 */
private fun onAuthClick(onClicked: () -> Unit) {
    onClicked()
}
