/*
 * Bundles the Compose state for a PriteNex detail screen, which starts in LOADING with a null
 * payload and every dialog hidden; each field is a MutableState, so writes trigger recomposition.
 */
package app.pritenex.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import com.netease.huajia.obvizo.model.PriteNexDetailPayload

/**
 * copy() reuses these same MutableState holders.
 */
data class PriteNexDetailUIState(
    val showMoreDialog: MutableState<Boolean> = mutableStateOf(false),
    val pageFrontDataInitialLoadable: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val priteNexLoadSuccess: MutableState<Boolean> = mutableStateOf(false),
    val priteNexDetailPayload: MutableState<PriteNexDetailPayload?> =
        mutableStateOf(null),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showDeleteTipsDialog: MutableState<Boolean> = mutableStateOf(false),
)
