/*
 * Holds Compose snapshot state whose changes trigger recomposition: a load status that starts at
 * LOADING, a keyword, records and a Boolean list.
 */
package obdaren

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.order_donate_base.model.ObdaRenInfoPayloads
import app.loadable.LoadState

class ObdaRenState {
    val loadingState = mutableStateOf(LoadState.LOADING)
    val keyword = mutableStateOf("")
    /**
     * Null until assigned, which is different from an empty list.
     */
    var records by mutableStateOf<List<ObdaRenInfoPayloads.ObdaRenInfo>?>(null)
    val refreshing = mutableStateListOf<Boolean>()
}
