/*
 * Exposes station, order-abort, review and work-upload requests to the UI as LiveData streams of
 * Resource values. Each request method creates its own LiveData, posts a loading state, runs one
 * or two StationRepo calls in viewModelScope, and then posts either success or an error built from
 * the exception message. The fields content, comment and paid are read inside each coroutine, so
 * callers must set them before triggering a request. Together they supply the request arguments
 * and, through comment and paid, choose between employer and artist endpoints. Project detail and
 * unread counts are reloaded by posting to their trigger events, and some successful actions also
 * add points to RatingStore.
 */
package artist.station.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.repository.StationRepo
import app.ui.base.BaseViewModel
import com.netease.huajia.core.network.ArtistResponse
import com.netease.huajia.model.ArtistStationDetailResp
import com.netease.huajia.model.OrderReviewResp
import com.netease.huajia.model.ProjectWorkAddResp
import com.netease.huajia.model.StationUnreadMessage
import resource.Resource
import kotlinx.coroutines.launch
import rating.RatingStore
import ui.util.SingleLiveEvent

class ArtistStationViewModel : BaseViewModel() {

    /**
     * Every network call in this class goes through this one repository reference.
     */
    private val repository = StationRepo

    /**
     * Used as the project id: it is the first argument of most repository calls and the projectId
     * of projectWorkAdd. It stays empty until a caller assigns it.
     */
    var content: String = ""
    /**
     * A non-null value makes submitComment use the employer endpoint and is forwarded to the
     * detail and unread requests. When null, abortBeforePay sends an empty string in its place.
     */
    var comment: String? = null
    /**
     * When true, abortBeforePay and the three dalvoVia methods call the employer variant;
     * otherwise they call the artist variant.
     */
    var paid: Boolean = false
    var confirmed: Boolean = false

    val projectDetailTrigger = SingleLiveEvent<Boolean>()
    /**
     * Each value posted to the trigger starts a new loadProjectDetail request and switches
     * observers to its result. The Boolean value itself is ignored.
     */
    val projectDetail = Transformations.switchMap(projectDetailTrigger) {
        loadProjectDetail()
    }

    val unreadTrigger = SingleLiveEvent<Boolean>()
    val unreadMessages = Transformations.switchMap(unreadTrigger) {
        getUnreadMessage()
    }

    /**
     * Loading is posted before the coroutine starts, so observers see it before the result. Any
     * Exception is caught and becomes an error whose message may be null.
     */
    private fun loadProjectDetail() = MutableLiveData<Resource<ArtistStationDetailResp>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                Resource.success(
                    repository.artistStationDetail(content, comment)
                )
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            postValue(mapped)
        }
    }

    /**
     * Works like loadProjectDetail, but it is public, so it can also be called directly without
     * the trigger.
     */
    fun getUnreadMessage() = MutableLiveData<Resource<StationUnreadMessage>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                Resource.success(repository.getStationUnreadMessage(content, comment))
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            postValue(mapped)
        }
    }

    /**
     * Does not depend on the view model fields; the ids are forwarded unchanged.
     */
    fun readMessage(msgIds: List<Long>) = MutableLiveData<Resource<String>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                Resource.success(repository.readStationMessage(msgIds))
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            postValue(mapped)
        }
    }

    /**
     * Unlike the detail and unread loads, a null exception message is turned into an empty string
     * here.
     */
    fun submit() = MutableLiveData<Resource<String>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                Resource.success(repository.projectWorkSubmit(content))
            } catch (e: Exception) {
                Resource.error(e.message ?: "")
            }
            postValue(mapped)
        }
    }

    fun submitComment(
        score1: Int,
        score2: Int,
        score3: Int,
        content: String?
    ) = MutableLiveData<Resource<ArtistResponse<String>>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                // The qualified references are needed because the content parameter shadows the
                // content field. The field is the project id, while the parameter is the review
                // text.
                if (this@ArtistStationViewModel.comment != null) {
                    val response = repository.submitEmployerComment(
                        this@ArtistStationViewModel.content,
                        this@ArtistStationViewModel.comment!!,
                        score1,
                        score2,
                        score3,
                        content
                    )
                    Resource.success(null, response)
                } else {
                    // The artist branch is taken whenever the comment field is null.
                    val response = repository.submitArtistComment(
                        this@ArtistStationViewModel.content,
                        score1,
                        score2,
                        score3,
                        content)
                    // The sum of the three scores decides the bonus. For example, 5+5+4 = 14
                    // awards 50 points, while 5+4+4 = 13 awards nothing. The bonus is only reached
                    // if the artist submission returned without throwing.
                    val score = score1 + score2 + score3
                    if (score >= 14) {
                        // write review give 50 points
                        RatingStore.addScore(50)
                    }
                    Resource.success(null, response)
                }
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            postValue(mapped)
        }
    }

    /**
     * The file metadata is passed through unchanged, and the current content field is used as the
     * project id.
     */
    fun uploadWork(
        url: String,
        name: String,
        size: Long,
        mimeType: String?
    ) = MutableLiveData<Resource<ProjectWorkAddResp>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                Resource.success(
                    repository.projectWorkAdd(
                        projectId = content,
                        url = url,
                        name = name,
                        size = size,
                        mime = mimeType
                    )
                )
            } catch (e: Exception) {
                Resource.error(e.message ?: "")
            }
            postValue(mapped)
        }
    }

    fun abortBeforePay() = MutableLiveData<Resource<String>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                // The branch is chosen when the coroutine runs, so a change to paid made after
                // this call but before the coroutine runs can still change the endpoint.
                val response = if (paid) {
                    repository.employerAbortBeforePay(content, comment ?: "")
                } else {
                    repository.artistAbortBeforePay(content)
                }
                Resource.success(response)
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            postValue(mapped)
        }
    }

    /**
     * dalvoViaAccept, dalvoViaCancel and dalvoViaReject share this shape: both ids go to the
     * employer or artist endpoint, selected by paid.
     */
    fun dalvoViaAccept(abortId: Long, msgId: Long) = MutableLiveData<Resource<String>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                val response = if (paid) {
                    repository.employerOrderAbortAccept(abortId, msgId)
                } else {
                    repository.artistOrderAbortAccept(abortId, msgId)
                }
                Resource.success(response)
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            postValue(mapped)
        }
    }

    fun dalvoViaCancel(abortId: Long, msgId: Long) = MutableLiveData<Resource<String>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                val response = if (paid) {
                    repository.employerOrderAbortCancel(abortId, msgId)
                } else {
                    repository.artistOrderAbortCancel(abortId, msgId)
                }
                Resource.success(response)
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            postValue(mapped)
        }
    }

    fun dalvoViaReject(abortId: Long, msgId: Long) = MutableLiveData<Resource<String>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                val response = if (paid) {
                    repository.employerOrderAbortReject(abortId, msgId)
                } else {
                    repository.artistOrderAbortReject(abortId, msgId)
                }
                Resource.success(response)
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            postValue(mapped)
        }
    }

    /**
     * Needs no view model state and wraps the repository result as it is.
     */
    fun asyncCommentConfig() = MutableLiveData<Resource<OrderReviewResp>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                Resource.success(repository.asyncCommentConfig())
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            postValue(mapped)
        }
    }

    /**
     * The id is passed directly to projectWorkDel. A null exception message becomes an empty
     * string.
     */
    fun deleteWork(id: Long) = MutableLiveData<Resource<String>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                Resource.success(repository.projectWorkDel(id))
            } catch (e: Exception) {
                Resource.error(e.message ?: "")
            }
            postValue(mapped)
        }
    }

    fun pass(historyId: Long) = MutableLiveData<Resource<String>>().apply {
        postValue(Resource.loading())
        viewModelScope.launch {
            val mapped = try {
                // Points are added only after projectWorkPass returns. If either that call or
                // addScore throws, the whole result is posted as an error, even when the pass
                // itself went through.
                val response = repository.projectWorkPass(historyId)
                // passing the work gives 100 points
                RatingStore.addScore(100)
                Resource.success(response)
            } catch (e: Exception) {
                Resource.error(e.message ?: "")
            }
            postValue(mapped)
        }
    }
}
