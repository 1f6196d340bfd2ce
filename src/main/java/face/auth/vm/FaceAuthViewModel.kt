/*
 * Drives face authentication: faceAuth calls FaceAuthApi.verifyRealName with loadingState raised
 * around the call, then emits a FaceAuthResult on eventChannel. startAliveDetect emits the camera
 * preview on the same flow. faceAuth suspends in the caller's coroutine, while startAliveDetect
 * launches in viewModelScope because emit is a suspend call.
 */
package face.auth.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.nis.alivedetected.NISCameraPreview
import face.auth.FaceAuthApi
import kotlinx.coroutines.launch
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import app.network.AlertResult
import app.network.OkResponse

class FaceAuthViewModel : ViewModel() {
    val loadingState = mutableStateOf(false)
    val errorMessageState = mutableStateOf<String?>("")
    /**
     * There is no replay, so an event emitted before a collector subscribes is lost. With three
     * buffer slots and DROP_OLDEST, emit never suspends: a fourth unconsumed event discards the
     * oldest one.
     */
    val eventChannel = MutableSharedFlow<AuthEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private fun setLoading(shouldShow: Boolean) {
        loadingState.value = shouldShow
    }

    suspend fun faceAuth(
        realName: String,
        idNumber: String,
        token: String
    ) {
        setLoading(true)
        when (val response = FaceAuthApi.verifyRealName(realName, idNumber, token)) {
            is OkResponse -> {
                setLoading(false)
                eventChannel.emit(
                    AuthEvent.FaceAuthResult(
                        isSuccess = true
                    )
                )
            }

            is AlertResult -> {
                // errorMsg carries the API's message; the success branch leaves it null.
                setLoading(false)
                eventChannel.emit(
                    AuthEvent.FaceAuthResult(
                        isSuccess = false,
                        errorMsg = response.message
                    )
                )
            }
        }
    }

    fun startAliveDetect(cameraPreview: NISCameraPreview) {
        viewModelScope.launch {
            eventChannel.emit(
                AuthEvent.StartAliveDetect(cameraPreview)
            )
        }
    }

    /**
     * Both cases travel on eventChannel, and collectors tell them apart by type.
     */
    sealed class AuthEvent {
        data class FaceAuthResult(
            val isSuccess: Boolean, val errorMsg: String? = null
        ) : AuthEvent()

        data class StartAliveDetect(val cameraPreview: NISCameraPreview) : AuthEvent()

    }


    val buttonEnabledState = MutableStateFlow(true)

    val processingState = MutableStateFlow(false)

}
