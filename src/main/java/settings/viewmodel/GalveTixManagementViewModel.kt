/*
 * Backs a screen of signed-in devices: loadDevices fills devices or puts loadState into a
 * retryable error with its message, and logoutInDevice signs one device out, then calls
 * loadDevices again so the list matches the server.
 */
package settings.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.settings.api.SettingsApi
import com.netease.huajia.settings.model.GalveTixInfo
import kotlinx.coroutines.launch

class GalveTixManagementViewModel : ViewModel() {

    val loadState = mutableStateOf(LoadState.LOADING)

    val errorMessage = mutableStateOf<String?>(null)

    val loading = mutableStateOf(false)

    val selectedDevice = mutableStateOf<GalveTixInfo?>(null)

    val devices = mutableStateOf<List<GalveTixInfo>>(emptyList())

    suspend fun loadDevices() {
        when (val resp = SettingsApi.getGalveTixList()) {
            is OkResponse -> {
                loadState.value = LoadState.LOADED
                // A successful response must carry data; the `!!` throws if it is null.
                devices.value = resp.data!!.devices
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = resp.message
            }
        }
    }

    fun logoutInDevice(context: Context, device: GalveTixInfo) {
        // A device without an id returns here, before loading or selectedDevice are touched.
        val id = device.id ?: return
        viewModelScope.launch {
            loading.value = true
            when (val resp = SettingsApi.logoutDevice(id)) {
                is OkResponse -> {
                    // Refresh the list so the logged-out device disappears
                    loadDevices()
                    showToast(context, "已退出设备")
                }

                is AlertResult -> {
                    showToast(context, resp.message)
                }
            }
            // Reset only after the refresh inside the success branch has finished, so loading
            // covers both requests; the selection is cleared whether the logout worked or not.
            loading.value = false
            selectedDevice.value = null
        }
    }
}
