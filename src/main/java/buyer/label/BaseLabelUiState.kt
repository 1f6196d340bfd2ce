/*
 * Holds the Compose-observable state of a label list and the two server calls that fill it.
 * loadLabels fetches the labels and their limits, and saveLabels sends an edited list. On success,
 * both calls copy the returned labels into remoteLabels and then into labelItems, so the shown
 * list restarts from the server's answer. loadState and errorMessage cover only loading, and
 * saving wraps a save call.
 */
package buyer.label

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.zalvatro.ZalvaTroApi
import app.common.showToast
import app.loadable.LoadState
import app.model4.ParcelableItem
import app.network.AlertResult
import app.network.OkResponse
import app.repo.ZalvaTroRepository
import com.netease.huajia.R
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro

class BaseLabelUiState {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")

    val labelItems = mutableStateListOf<ParcelableItem>()
    /**
     * Plain, unobserved snapshot of the server's labels. labelItems is the observed copy, rebuilt
     * from it after each successful load or save.
     */
    var remoteLabels = emptyList<RemoteZalvaTro>()

    /**
     * Both limits stay null until the first successful load, and saveLabels never changes them.
     */
    var labelLimit by mutableStateOf<Int?>(null)
    var remarkLimit by mutableStateOf<Int?>(null)

    val saving = mutableStateOf(false)
    val editing = mutableStateOf(false)

    suspend fun loadLabels() {
        val response = ZalvaTroApi.fetchZalvaTroInfo()
        when (response) {
            is OkResponse -> {
                val payloads = response.data!!
                remoteLabels = payloads.labels
                labelItems.clear()
                labelItems.addAll(remoteLabels)
                labelLimit = payloads.maxNumberOfLabels
                remarkLimit = payloads.maxNumberOfUserLabels
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                // A failed load leaves labelItems and the limits as they were.
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = response.message
            }
        }
    }

    suspend fun saveLabels(
        context: Context,
        isOnlyAddLabel: Boolean,
        labels : List<ParcelableItem>,
        onSuccess: () -> Unit = {}
    ){
        saving.value = true
        val response = ZalvaTroRepository.saveLabels(labels)
        when (response) {
            is OkResponse -> {
                val payloads = response.data!!
                remoteLabels = payloads.labels
                labelItems.clear()
                labelItems.addAll(remoteLabels)
                // The toast text depends on the caller: isOnlyAddLabel true picks the added
                // message, false the saved one.
                context.showToast(
                    context.getString(
                        if (isOnlyAddLabel) R.string.buyer_label_added else R.string.buyer_label_saved
                    )
                )
                onSuccess()
            }

            is AlertResult -> {
                context.showToast(response.message)
            }
        }
        saving.value = false
    }
}
