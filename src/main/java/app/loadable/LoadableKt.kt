/*
 * Compose helpers that show a loading view, a retryable error, a final error or the real content,
 * depending on a LoadState value. loadable only picks the slot for the current state.
 * loadableWithReload adds a LaunchedEffect that runs performLoad on LOADING and performReload on
 * RELOADING, and turns a retry click into RELOADING. The effect never sets the state itself, so
 * the caller's load code must move the state on through updateState. loadableWithRetry and
 * loadableWithAutoLoad supply default error views, built from an icon and a message by
 * defaultLoaderLayout and loaderLayout.
 */
package app.loadable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Shows LoadableComposables.loadingLambda inside the shared loader layout. Passing showMessage =
 * false hides the text, so the message is then ignored.
 */
@Composable
fun defaultLoading(
    vertical: Boolean,
    showMessage: Boolean = true,
    message: String = ""
) {
    loaderLayout(
        message = message,
        vertical = vertical,
        showMessage = showMessage,
        content = LoadableComposables.loadingLambda
    )
}

@Composable
fun loadable(
    state: LoadState,
    onRetryClicked: () -> Unit,
    loading: @Composable () -> Unit,
    errorWithoutRetry: @Composable () -> Unit,
    errorWithRetry: @Composable BoxScope.() -> Unit,
    content: @Composable () -> Unit
) {
    // LOADING and RELOADING share the loading slot, so a reload looks the same as the first load.
    when (state) {
        LoadState.LOADING,
        LoadState.RELOADING ->
            Box(contentAlignment = Alignment.Center) { loading() }

        LoadState.ERROR_CAN_BE_RETRIED -> {
            rememberCoroutineScope()
            // The whole centred box is the retry target and has the button role. A click only
            // calls onRetryClicked, so any state change is left to the caller.
            Box(
                modifier = Modifier.clickable(role = Role.Button) { onRetryClicked() },
                contentAlignment = Alignment.Center
            ) { errorWithRetry() }
        }

        // A final error gets no Box and no click handler, so the user cannot retry from here.
        LoadState.ERROR_FINAL -> errorWithoutRetry()

        LoadState.LOADED -> content()
    }
}

@Composable
fun loadableWithReload(
    state: LoadState,
    performLoad: suspend () -> Unit,
    performReload: suspend () -> Unit,
    updateState: (LoadState) -> Unit,
    loading: @Composable () -> Unit,
    errorWithoutRetry: @Composable () -> Unit,
    errorWithRetry: @Composable BoxScope.() -> Unit,
    content: @Composable () -> Unit
) {
    loadable(
        state = state,
        onRetryClicked = { updateState(LoadState.RELOADING) },
        loading = loading,
        errorWithoutRetry = errorWithoutRetry,
        errorWithRetry = errorWithRetry,
        content = content
    )

    // The effect is keyed on state, so any state change cancels the running block and starts a new
    // one. Example: LOADING runs performLoad. The caller then sets ERROR_CAN_BE_RETRIED, and the
    // restarted effect does nothing until a retry brings RELOADING.
    LaunchedEffect(state) {
        when (state) {
            LoadState.LOADING -> performLoad()
            LoadState.RELOADING -> performReload()
            LoadState.ERROR_CAN_BE_RETRIED -> {}
            LoadState.ERROR_FINAL -> {}
            LoadState.LOADED -> {}
        }
    }
}

/**
 * 允许重试的版本,数据加载失败后显示重试按钮
 */
@Composable
fun loadableWithRetry(
    state: LoadState,
    vertical: Boolean = true,
    loading: @Composable () -> Unit = { defaultLoading(vertical) },
    errorWithRetryText: String,
    message: String = "",
    onRetryClicked: () -> Unit,
    content: @Composable () -> Unit
) {
    // Nothing here starts a load. The caller must drive state and handle onRetryClicked itself.
    loadable(
        state = state,
        onRetryClicked = onRetryClicked,
        loading = loading,
        errorWithoutRetry = { defaultErrorWithoutRetry(message, vertical) },
        errorWithRetry = { defaultErrorWithRetry(errorWithRetryText, vertical) },
        content = content
    )
}

/**
 * 支持自动加载的版本
 * 数据加载失败后需要手动点击重试,点击后继续自动加载
 */
@Composable
fun loadableWithAutoLoad(
    state: LoadState,
    vertical: Boolean = true,
    message: String = "",
    loading: @Composable () -> Unit = { defaultLoading(vertical, message = message) },
    errorWithRetryText: String,
    errorWithoutRetryMessage: String = "",
    performLoad: suspend () -> Unit,
    performReload: suspend () -> Unit = performLoad,
    updateState: (LoadState) -> Unit,
    content: @Composable () -> Unit
) {
    // performReload defaults to performLoad, so a retry reruns the first load unless another block
    // is given. The loading message only reaches the default loading slot.
    loadableWithReload(
        state = state,
        performLoad = performLoad,
        performReload = performReload,
        updateState = updateState,
        loading = loading,
        errorWithoutRetry = { defaultErrorWithoutRetry(errorWithoutRetryMessage, vertical) },
        errorWithRetry = { defaultErrorWithRetry(errorWithRetryText, vertical) },
        content = content
    )
}

@Composable
private fun defaultErrorWithRetry(message: String, vertical: Boolean) {
    // The fixed English content description labels the icon for accessibility. The caller's
    // message is shown as visible text.
    defaultLoaderLayout(
        getRetryIcon(),
        "Load failed, click to retry",
        message,
        vertical
    )
}

@Composable
private fun defaultErrorWithoutRetry(message: String, vertical: Boolean) {
    defaultLoaderLayout(
        getLoadFailedIcon(),
        "Load failed",
        message,
        vertical
    )
}

@Composable
private fun defaultLoaderLayout(
    icon: ImageVector,
    contentDescription: String,
    message: String,
    vertical: Boolean
) {
    // The icon is fixed at 24dp whichever orientation is used.
    loaderLayout(
        message = message,
        vertical = vertical,
        content = {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(24.dp)
            )
        }
    )
}

@Composable
private fun loaderLayout(
    message: String,
    vertical: Boolean,
    showMessage: Boolean = true,
    content: @Composable () -> Unit
) {
    // The vertical layout stacks the content above the message. The horizontal layout places them
    // side by side. Both fill the available space and centre on both axes.
    if (vertical) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
            if (showMessage) {
                // Only the stacked layout centres the text, since a multi-line message there spans
                // the column's width.
                Text(
                    text = message,
                    textAlign = TextAlign.Center
                )
            }
        }
    } else {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            content()
            if (showMessage) {
                Text(
                    text = message
                )
            }
        }
    }
}
