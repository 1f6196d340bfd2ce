/*
 * Four public composables wrap the shared loading helpers from app.loadable. Each first provides
 * contentColor as LocalContentColor, then hands its parameters to one private function that calls
 * loadableWithAutoLoad or loadableWithRetry. They differ in who owns the LoadState: the first
 * writes the caller's MutableState, the second and fourth report changes through a caller-supplied
 * updateState, and the passive one takes no load function and leaves retries to the caller. No
 * state is kept here between calls.
 */
package app.layout

import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import app.loadable.LoadState
import app.loadable.loadableWithAutoLoad
import app.loadable.loadableWithRetry
import androidx.compose.ui.graphics.Color

/**
 * The caller's MutableState is updated through loadableContent. Because performReload defaults to
 * performLoad, the same suspend call serves both loading and reloading unless a separate reload is
 * given.
 */
@Composable
fun AppLoadable(
    state: MutableState<LoadState>,
    errorWithRetryText: String,
    errorText: String = "",
    enabled: Boolean = true,
    performLoad: suspend () -> Unit,
    performReload: suspend () -> Unit = performLoad,
    contentColor: Color = MaterialTheme.colors.onBackground,
    content: @Composable () -> Unit
) {
    // Everything composed inside this provider, including content, reads contentColor as its
    // LocalContentColor.
    CompositionLocalProvider(
        LocalContentColor provides contentColor,
    ) {
        loadableContent(
            state = state,
            enabled = enabled,
            errorWithRetryText = errorWithRetryText,
            errorText = errorText,
            performLoad = performLoad,
            performReload = performReload,
            content = content
        )
    }
}

/**
 * This variant uses hoisted state. The caller passes the current LoadState and must apply each
 * value sent to updateState, because composition only uses the state passed in. title is forwarded
 * as the message of loadableWithAutoLoad.
 */
@Composable
fun AppLoadable(
    state: LoadState,
    errorWithRetryText: String,
    errorText: String = "",
    title: String = "",
    enabled: Boolean = true,
    updateState: (LoadState) -> Unit,
    performLoad: suspend () -> Unit,
    performReload: suspend () -> Unit = performLoad,
    contentColor: Color = MaterialTheme.colors.onBackground,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalContentColor provides contentColor,
    ) {
        statefulContent(
            state = state,
            enabled = enabled,
            title = title,
            errorWithRetryText = errorWithRetryText,
            errorText = errorText,
            performLoad = performLoad,
            performReload = performReload,
            updateState = updateState,
            content = content
        )
    }
}

/**
 * No load function is passed in here. The LoadState is only rendered, and a retry click goes to
 * onRetryClicked, so any reload and any state change is up to the caller.
 */
@Composable
fun AppLoadablePassive(
    state: LoadState,
    errorText: String,
    enabled: Boolean = true,
    onRetryClicked: () -> Unit,
    contentColor: Color = MaterialTheme.colors.onBackground,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalContentColor provides contentColor,
    ) {
        passiveContent(
            state = state,
            enabled = enabled,
            errorText = errorText,
            onRetryClicked = onRetryClicked,
            content = content
        )
    }
}

/**
 * Here performLoad returns the resulting LoadState instead of reporting it. syncContent passes
 * that result to updateState, and no separate reload function is supplied.
 */
@Composable
fun AppLoadableSync(
    state: LoadState,
    updateState: (LoadState) -> Unit,
    performLoad: suspend () -> LoadState,
    errorWithRetryText: String,
    errorText: String = "",
    contentColor: Color = MaterialTheme.colors.onBackground,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalContentColor provides contentColor,
    ) {
        syncContent(
            state = state,
            updateState = updateState,
            performLoad = performLoad,
            errorWithRetryText = errorWithRetryText,
            errorText = errorText,
            content = content
        )
    }
}

/**
 * The same errorText is given to loadableWithRetry as both errorWithRetryText and message.
 */
@Composable
private fun passiveContent(
    state: LoadState,
    enabled: Boolean,
    errorText: String,
    onRetryClicked: () -> Unit,
    content: @Composable () -> Unit
) {
    loadableWithRetry(
        state = state,
        errorWithRetryText = errorText,
        message = errorText,
        onRetryClicked = onRetryClicked,
        content = content
    )
}

/**
 * The caller's performLoad is wrapped so that loadableWithAutoLoad receives a suspend function
 * returning Unit.
 */
@Composable
private fun syncContent(
    state: LoadState,
    updateState: (LoadState) -> Unit,
    performLoad: suspend () -> LoadState,
    errorWithRetryText: String,
    errorText: String,
    content: @Composable () -> Unit
) {
    loadableWithAutoLoad(
        state = state,
        errorWithRetryText = errorWithRetryText,
        errorWithoutRetryMessage = errorText,
        // The loaded state is handed straight to updateState
        performLoad = { updateState(performLoad()) },
        updateState = updateState,
        content = content
    )
}

/**
 * Turns a MutableState into the value-plus-callback form that loadableWithAutoLoad takes; the
 * updateState lambda writes state.value.
 */
@Composable
private fun loadableContent(
    state: MutableState<LoadState>,
    enabled: Boolean,
    errorWithRetryText: String,
    errorText: String,
    performLoad: suspend () -> Unit,
    performReload: suspend () -> Unit,
    content: @Composable () -> Unit
) {
    // Reads state.value here, so composition reads the MutableState and updates made through
    // updateState cause recomposition.
    loadableWithAutoLoad(
        state = state.value,
        errorWithRetryText = errorWithRetryText,
        errorWithoutRetryMessage = errorText,
        performLoad = performLoad,
        performReload = performReload,
        updateState = { s -> state.value = s },
        content = content
    )
}

/**
 * This is a direct pass-through for the hoisted-state variant, with title mapped to message.
 */
@Composable
private fun statefulContent(
    state: LoadState,
    enabled: Boolean,
    title: String,
    errorWithRetryText: String,
    errorText: String,
    performLoad: suspend () -> Unit,
    performReload: suspend () -> Unit,
    updateState: (LoadState) -> Unit,
    content: @Composable () -> Unit
) {
    loadableWithAutoLoad(
        state = state,
        message = title,
        errorWithRetryText = errorWithRetryText,
        errorWithoutRetryMessage = errorText,
        performLoad = performLoad,
        performReload = performReload,
        updateState = updateState,
        content = content
    )
}
