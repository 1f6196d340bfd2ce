/*
 * Backs the company and real-name verification screens. Each request method returns a new LiveData
 * that is set to loading at once, then starts a coroutine in viewModelScope that calls
 * OldAccountRepository. When that call ends, the LiveData gets success with the result, or error
 * with the exception message. applyCompany first uploads the evidence image held in
 * authDetailLiveData, so that value must be set before it is called. Form fields such as leader,
 * leader phone and tel live in private LiveData that start as null, and the auth type starts as 1.
 */
package settings.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media2.LocalMedia
import app.media2.UploadScene
import app.repository.OldAccountRepository
import app.ui.base.BaseViewModel
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.model.ApplyCompanyDetail
import com.netease.huajia.model.ApplyEvidence
import com.netease.huajia.model.ApplyRealnameDetail
import resource.Resource
import kotlinx.coroutines.launch
import media.download.FileUploadUtil

class AuthViewModel : BaseViewModel() {
    private val repository = OldAccountRepository
    private var nameLiveData = MutableLiveData<String>()

    val brataBexState: BrataBexState = BrataBexState()

    private val authTypeHolder: AuthTypeHolder = AuthTypeHolder()
    val evidenceList = ArrayList<ApplyEvidence>()

    private val realnameItems = ArrayList<LocalMedia>()

    /**
     * Evidence image for the company application. Only this class can swap the LiveData, but any
     * caller can set its value.
     */
    var authDetailLiveData: MutableLiveData<LocalMedia?> = MutableLiveData<LocalMedia?>().apply {
        value = null
    }
        private set

    private var authTypeLiveData = MutableLiveData<Int>().apply {
        value = 1
    }

    private var leaderLiveData = MutableLiveData<String?>().apply {
        value = null
    }
    private var leaderPhoneLiveData = MutableLiveData<String?>().apply {
        value = null
    }
    private var telLiveData = MutableLiveData<String?>().apply {
        value = null
    }


    /**
     * A null tel is sent as an empty string, and a missing upload URL is also sent as empty.
     */
    fun applyCompany(name: String, intro: String, leader: String, leaderPhone: String, tel: String?): MutableLiveData<Resource<String>> {
        val res = MutableLiveData<Resource<String>>()

        // Set before launch, so observers see loading before any result arrives.
        res.value = Resource.loading()

        viewModelScope.launch {
            try {
                // Requires an evidence image in authDetailLiveData first; when it is null the !!
                // throws, which the catch below reports as an error.
                val media = FileUploadUtil.uploadFileInternal(
                    localMedia = authDetailLiveData.value!!, isPrivate = false, isImage = true, scene = UploadScene.COMPANY_AUTH_EVIDENCE)
                // Runs only after the upload has finished, because the uploaded image URL is part
                // of the request.
                val result = repository.applyCompany(name, intro, leader, leaderPhone, tel.orEmpty(), media.url.orEmpty())
                res.value = Resource.success(result)
            } catch (e: Exception) {
                // Any failure, in the upload or in the request, ends here as an error whose
                // message may be null.
                res.value = Resource.error(e.message)
            }
        }

        // Returned while the work is still pending, so callers must observe it to get the outcome.
        return res
    }


    fun applyCompanyDetail(): MutableLiveData<Resource<ApplyCompanyDetail>> {
        val res = MutableLiveData<Resource<ApplyCompanyDetail>>()

        res.value = Resource.loading()

        viewModelScope.launch {
            try {
                val result = repository.applyCompanyDetail()
                res.value = Resource.success(result)
            } catch (e: Exception) {
                res.value = Resource.error(e.message)
            }
        }

        return res
    }


    fun applyRealnameDetail(): MutableLiveData<Resource<ApplyRealnameDetail>> {
        val res = MutableLiveData<Resource<ApplyRealnameDetail>>()

        res.value = Resource.loading()

        viewModelScope.launch {
            try {
                val result = repository.applyRealnameDetail()
                res.value = Resource.success(result)
            } catch (e: Exception) {
                res.value = Resource.error(e.message)
            }
        }

        return res
    }


}
