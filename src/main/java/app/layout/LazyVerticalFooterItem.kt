package app.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.loadable.LoadState as AppLoadState
import com.netease.huajia.R
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface

@Suppress("UnusedPrivateMember")
@Composable
fun LazyVerticalFooterItem(
    loadState: CombinedLoadStates,
    performRetry: () -> Unit,
    content: @Composable (BoxScope.() -> Unit)? = null,
    text: String? = null,
) {
    // Without custom content the footer has a fixed 64dp height so the hint row keeps a stable
    // size; custom content sizes itself.
    val boxModifier = if (null == content) {
        Modifier.height(64.dp).fillMaxWidth()
    } else {
        Modifier.wrapContentHeight().fillMaxWidth()
    }

    Box(modifier = boxModifier, contentAlignment = Alignment.CenterStart) {
        // let's create an internal state which will make sure
        // that already loaded sets of information will never be erased from the source of it
        // - while at the same time - we will be able to deliver the subsequent / additional sets of errors or information
        // to the UI
        val stateHolder = rememberSaveable(stateSaver = LoadStateBundleSaver) {
            createLoadStateHolder(loadState)
        }

        // The append state drives the holder, so page loads show a spinner, a failed page load
        // shows a retryable error, and reaching the end of the list shows the hint.
        when (val currentAppend = loadState.append) {
            is LoadState.NotLoading -> stateHolder.value = currentAppend

            is LoadState.Loading -> stateHolder.value = currentAppend

            is LoadState.Error -> stateHolder.value = currentAppend
        }

        // Maps the paging state onto the loadable states; every error is treated as retryable,
        // never as final.
        val currentState = when (stateHolder.value) {
            is LoadState.NotLoading -> AppLoadState.LOADED
            is LoadState.Loading -> AppLoadState.LOADING
            is LoadState.Error -> AppLoadState.ERROR_CAN_BE_RETRIED
        }

        // A null error message falls back to an empty description rather than to null.
        val errorMessage = when (val holderValue = stateHolder.value) {
            is LoadState.Error -> holderValue.error.message ?: ""
            else -> ""
        }

        AppLoadable(
            state = currentState,
            errorWithRetryText = errorMessage,
            updateState = remember(performRetry) {
                { newOne ->
                    when (newOne) {
                        AppLoadState.LOADING -> {}

                        AppLoadState.RELOADING -> {
                            performRetry() // here we've enabled the mechanism of retrying
                        }

                        // Any transition other than LOADING or RELOADING reaching this listener
                        // throws, so the loadable must only report those two.
                        AppLoadState.LOADED,
                        AppLoadState.ERROR_FINAL,
                        AppLoadState.ERROR_CAN_BE_RETRIED,
                        -> throw IllegalStateException("We don't support these state updates for now")
                    }
                }
            },
            performLoad = { },
        ) {
            if (null != content) {
                content() // let's make use of the supplied content, if it has been supplied
            } else {
                // Text is only shown once the end of the pagination has been reached
                val text2Display = when {
                    // Only endOfPaginationReached shows a hint; the caller's text wins, otherwise
                    // the resource string is used, and every other state shows an empty string.
                    stateHolder.value.endOfPaginationReached -> text ?: LocalContext.current.getString(
                        R.string.end_of_list_hint
                    )

                    else -> ""
                }
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = text2Display, color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a3), style = AppTheme.text.caption
                )
            }
        }
    }
}

/**
 * The holder starts from the current refresh state, before any of the rules below are applied.
 */
private fun createLoadStateHolder(loadState: CombinedLoadStates): MutableState<LoadState> {
    return mutableStateOf(loadState.refresh)
}
