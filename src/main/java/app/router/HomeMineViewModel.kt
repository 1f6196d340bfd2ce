package app.router

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.netease.huajia.home_mine.model.HomeAccountPayload
import home.mine.HomeMineSettings

/**
 * The home activity's share of the mine page's state: the add-picture sheet (opened for a
 * watermark or an annotation) and the schedule bubble with the account data it shows.
 */
class HomeMineViewModel : ViewModel() {

    /**
     * What a picture picked from the add-picture sheet is opened for.
     */
    enum class OverlayMode {
        ANNOTATION,
        WATERMARK,
    }

    var purpose: OverlayMode = OverlayMode.WATERMARK

    val sheetVisible: MutableState<Boolean> = mutableStateOf(false)

    val scheduleBubbleVisible: MutableState<Boolean> = mutableStateOf(false)

    val accountPayload: MutableState<HomeAccountPayload?> = mutableStateOf(null)

    /**
     * Takes the account data the mine page last stored.
     */
    fun loadAccountPayload() {
        accountPayload.value = HomeMineSettings.accountPayload
    }
}
