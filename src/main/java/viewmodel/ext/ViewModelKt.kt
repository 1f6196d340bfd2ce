/*
 * Run an ApiResult request in viewModelScope and publish its progress and outcome as Resource
 * values on a returned LiveData. loadDataCompat forwards to loadDataWithConverter with an identity
 * converter. The order is: init runs synchronously, then the coroutine posts loading, awaits the
 * request, and posts one final Resource chosen by the result's type. Each branch calls its
 * callback before setting the LiveData.
 */
package viewmodel.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import resource.Resource
import app.network.ApiResult
import app.network.HttpResponseError
import app.network.InfoResponse
import app.network.LoginRequiredError
import app.network.MiscError
import app.network.NetworkError
import app.network.OkResponse
import kotlinx.coroutines.launch

/**
 * Because the converter is identity, the published Resource holds the same type the request
 * returns.
 */
fun <RESULT> ViewModel.loadDataCompat(
    init: (() -> Unit)? = null,
    onOK: ((RESULT) -> Unit)? = null,
    onInfo: ((msg: String) -> Unit)? = null,
    onError: ((msg: String) -> Unit)? = null,
    requester: suspend () -> ApiResult<out RESULT>,
): LiveData<Resource<RESULT>> = loadDataWithConverter<RESULT, RESULT>(
    init, onOK, onInfo, onError, { it }, requester
)

fun <RESULT, OUTPUT> ViewModel.loadDataWithConverter(
    init: (() -> Unit)?,
    onOK: ((RESULT) -> Unit)?,
    onInfo: ((msg: String) -> Unit)?,
    onError: ((msg: String) -> Unit)?,
    converter: ((RESULT) -> OUTPUT),
    requester: suspend () -> ApiResult<out RESULT>,
): LiveData<Resource<OUTPUT>> {

    // The LiveData is returned at once and filled in later, so a late observer sees only the
    // latest Resource.
    val liveData = MutableLiveData<Resource<OUTPUT>>()

    // Runs on the caller's thread before the coroutine starts, and so before loading is posted.
    init?.invoke()

    this.viewModelScope.launch {
        // Assigning value directly works because viewModelScope runs on the main dispatcher.
        liveData.value = Resource.loading()
        val result = requester.invoke()
        when (result) {
            is OkResponse -> {
                // onOK gets the raw RESULT, while observers get the converter's output.
                onOK?.invoke(result.data)
                liveData.value =
                    Resource.success(
                        converter(result.data),
                        result.message
                    )
            }

            is InfoResponse -> {
                // An info message becomes Resource.error rather than failure, which keeps it apart
                // from the error branches below.
                onInfo?.invoke(result.message)
                liveData.value =
                    Resource.error(message = result.message)
            }

            is MiscError -> {
                // Only MiscError passes extra on. The HTTP and login branches pass the raw code,
                // and NetworkError passes only its message.
                onError?.invoke(result.message)
                liveData.value =
                    Resource.failure(
                        result.message,
                        code = result.raw.code,
                        extra = result.extra,
                    )
            }

            is HttpResponseError -> {
                onError?.invoke(result.message)
                liveData.value =
                    Resource.failure(
                        result.message,
                        code = result.raw.code
                    )
            }

            is NetworkError -> {
                onError?.invoke(result.message)
                liveData.value =
                    Resource.failure(
                        result.message
                    )
            }

            is LoginRequiredError -> {
                onError?.invoke(result.message)
                liveData.value =
                    Resource.failure(
                        result.message,
                        code = result.raw.code
                    )
            }
        }
    }
    return liveData
}
