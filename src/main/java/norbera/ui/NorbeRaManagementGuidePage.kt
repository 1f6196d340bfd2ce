/*
 * Shows a guide page that loads guideUrl in a WebView, with a top app bar above it and a confirm
 * button below it. AppScaffold wires the three parts together. The back and confirm callbacks pass
 * straight through to the bar and the button. The scaffold's content padding goes to the web view
 * so the page is not laid out under the bars.
 */
package norbera.ui

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.button2.AppButtonLarge as appButtonLarge
import app.layout.AppScaffold
import com.netease.huajia.R
import app.ui.spacer.FilledWeakSpacer
import appbar.AppCommonTopAppBar
import web.WebViewConfigurator

@Composable
fun NorbeRaManagementGuidePage(
    guideUrl: String,
    onBackClicked: () -> Unit,
    onConfirmClicked: () -> Unit,
) {
    // Each slot gets its own private composable, so the page function only decides which callback
    // or argument goes where.
    AppScaffold(
        topBar = { GuideTopBar(onBackClicked) },
        bottomBar = { GuideConfirmButton(onConfirmClicked) },
        content = { paddingValue -> GuideWebContent(guideUrl, paddingValue) },
    )
}

@Composable
private fun GuideTopBar(onBackClicked: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title comes from a string resource, not from the loaded page, so it stays the same
        // whatever guideUrl shows.
        AppCommonTopAppBar(
            title = stringResource(R.string.mine_physical_store),
            onNavigationClick = onBackClicked
        )
    }
}

@Composable
private fun GuideConfirmButton(onConfirmClicked: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FilledWeakSpacer()
        // The button takes no enabled state, so the confirm callback can fire at any time, even
        // while the page is still loading.
        appButtonLarge(
            text = stringResource(R.string.common_got_it),
            modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 8.dp),
            onClick = onConfirmClicked
        )
    }
}

@Composable
private fun GuideWebContent(
    guideUrl: String,
    paddingValue: PaddingValues
) {
    // AndroidView calls the factory only when it creates the view, and no update block is given.
    // So the URL is loaded once, and a later change to guideUrl does not reload the page.
    AndroidView(
        factory = { context -> createGuideWebView(guideUrl, context) },
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValue)
    )
}

private fun createGuideWebView(guideUrl: String, context: Context): WebView {
    return WebView(context).apply {
        // The configuration is applied before loadUrl so that the first page load already uses
        // those settings.
        WebViewConfigurator.configureWebView(this, isEPay = false)
        loadUrl(guideUrl)
    }
}
