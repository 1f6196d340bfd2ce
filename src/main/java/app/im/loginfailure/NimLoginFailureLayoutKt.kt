/*
 * Shows an error placeholder inside AppLoadable, with a refresh button that relaunches the
 * caller's retry work. Tapping the button sets the shared load state to LOADING, runs retry in the
 * composition's scope, then sets LOADED. An effect keyed on that state reports a login failure
 * each time it becomes LOADED, so every completed retry is reported once.
 */
package app.im.loginfailure

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.layout.AppLoadable
import app.loadable.LoadState
import app.layout.EmptyLayout
import app.reporting.EventReporter
import app.res2.DrawableRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope

@Composable
fun NimLoginFailureLayout(
    modifier: Modifier = Modifier,
    loadableState: MutableState<LoadState>,
    retry: suspend CoroutineScope.() -> Unit = {}
) {
    val scope = rememberCoroutineScope()
    AppLoadable(
        state = loadableState,
        errorWithRetryText = "",
        performLoad = {},
    ) {
        val loadState by loadableState

        // The effect restarts whenever loadState changes, so the report fires on each transition
        // into LOADED.
        LaunchedEffect(loadState) {
            if (loadState == LoadState.LOADED) {
                EventReporter.reporter.reportLoginFailure()
            }
        }

        EmptyLayout(
            modifier = modifier,
            painter = painterResource(DrawableRes.drawableLowerN1),
            title = "消息加载失败，请手动刷新",
            description = "多次失败，您还可以尝试退出账号重新登录",
            buttonText = "手动刷新"
        ) {
            // If retry throws, the LOADED assignment below is not reached and the state stays
            // LOADING.
            scope.launch {
                loadableState.value = LoadState.LOADING
                retry()
                loadableState.value = LoadState.LOADED
            }
        }
    }
}
