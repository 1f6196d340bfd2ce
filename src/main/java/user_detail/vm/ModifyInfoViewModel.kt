/*
 * Backs the profile editing screen. Each time refreshTrigger fires, it reloads the user detail,
 * and it can also load the price list, upload a wall image or upload an avatar. Every operation
 * returns a new LiveData that starts as loading and is filled from a viewModelScope coroutine with
 * either success or an error message. extraInfo is shared state that only a successful user-detail
 * load writes to.
 */
package user_detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import app.ui.base.BaseViewModel

import app.media2.LocalMedia
import app.media2.UploadScene

import app.repository.UserDetailRepository

import app.repository2.ConfigRepository
import app.repository2.LoginManager

import com.netease.huajia.api.ApiException
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.user_detail.model.UserDetail

import userapi.UserDetailApi

import app.network.AlertResult
import app.network.OkResponse

import resource.Resource

import kotlinx.coroutines.launch

import media.download.FileUploadUtil

import app.repository2.PriceListRepository

import ui.util.SingleLiveEvent

import viewmodel.ext.loadDataCompat

class ModifyInfoViewModel : BaseViewModel() {
    var busy = false

    private val repository = UserDetailRepository

    val refreshTrigger = SingleLiveEvent<Boolean>()

    /**
     * The Boolean posted to refreshTrigger is ignored. Each emission starts a new loadUserDetail
     * request, and userDetail then follows only that newest LiveData.
     */
    val userDetail = refreshTrigger.switchMap {
        loadUserDetail()
    }

    val extraInfo = MutableLiveData<String?>(null)

    /**
     * Yields false when userWallConfig is null or editable is null or false.
     */
    val isUserWallEnabled: Boolean
        get() = ConfigRepository.appConfig.config.userWallConfig?.editable == true

    fun loadPriceDetail(): LiveData<Resource<PriceListRouter.PriceListDetailPayloads>> =
        loadDataCompat {
            PriceListRepository.getPriceList(LoginManager.userAccount)
        }

    private fun loadUserDetail(): MutableLiveData<Resource<UserDetail?>> {
        val result = MutableLiveData<Resource<UserDetail?>>()
        result.value = Resource.loading()
        viewModelScope.launch {
            when (val r = UserDetailApi.getUserDetail()) {
                is AlertResult -> result.value = Resource.error(r.message)
                is OkResponse -> {
                    val d = r.data!!
                    // Set before the success value is posted, so an observer reacting to the
                    // loaded user already sees the new url. It becomes null when the response has
                    // no extra.
                    extraInfo.value = d.extra?.decorateSettingUrl
                    result.value = Resource.success(d.user)
                }
            }
        }
        return result
    }

    fun updateWallImage(imageLocalMedia: LocalMedia): MutableLiveData<Resource<String?>> {
        val result = MutableLiveData<Resource<String?>>()
        result.value = Resource.loading()
        viewModelScope.launch {
            try {
                // The upload runs first. If it throws UploadException, modifyUser is never called
                // and the error message is posted.
                val media = FileUploadUtil.uploadFileInternal(imageLocalMedia, false, true, UploadScene.UNDEFINED)
                // Sends the whole uploaded media as wallImage, whereas uploadPhoto passes only the
                // url as the first argument.
                val response = repository.modifyUser(wallImage = media)
                result.value = Resource.success(response)
            } catch (e: UploadException) {
                result.value = Resource.error(e.message)
            } catch (e: ApiException) {
                result.value = Resource.error(e.message)
            }
        }
        return result
    }

    // Uploads the avatar, then saves its url; the result pairs the save response with that url.
    fun uploadPhoto(localMedia: LocalMedia): LiveData<Resource<Pair<String?, String>>> {
        val result = MutableLiveData<Resource<Pair<String?, String>>>()
        result.value = Resource.loading()
        viewModelScope.launch {
            try {
                val media = FileUploadUtil.uploadFileInternal(localMedia, false, true, UploadScene.USER_AVATAR_MODIFY)
                val fileName = media.url
                val response = repository.modifyUser(fileName)
                // The uploaded url comes second in the pair, so the caller can show the new avatar
                // without reloading the user detail.
                result.value = Resource.success(response to fileName)
            } catch (e: UploadException) {
                result.value = Resource.error(e.message)
            } catch (e: ApiException) {
                result.value = Resource.error(e.message)
            }
        }
        return result
    }
}
