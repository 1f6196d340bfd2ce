/*
 * Loads a topic's details each time refreshTrigger fires, and builds two paged post feeds ("hot"
 * and "newest") that leave out posts listed in PostRepository.hiddenPostIds. Like, unlike, follow
 * and unfollow requests each return their own LiveData, which starts at loading and ends at
 * success or error. topicId must be set before refreshTrigger fires or initPagingData runs,
 * because every request reads it only when it is sent.
 */
package app.topic2

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import app.paging.PagingConfigs
import app.post.PostRepository
import app.repository.TopicRepository
import resource.Resource
import app.ui.base.BaseViewModel
import com.netease.huajia.api.NetworkException
import com.netease.huajia.model.Topic
import com.netease.huajia.post.model.PostLikeResp
import com.netease.huajia.post.model.UserPost
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ixsaria.TopicPostListSource
import ixsaria.TopicPostPageHolder
import ui.util.SingleLiveEvent

class TopicDetailViewModel : BaseViewModel() {

    private val repository = TopicRepository
    var topicId: String = ""
    val refreshTrigger = SingleLiveEvent<Boolean>()
    /**
     * Each value posted to refreshTrigger swaps in a new LiveData from loadTopicDetail, so every
     * trigger sends a fresh request and the posted Boolean is ignored.
     */
    val topicDetail: LiveData<Resource<Topic>> =
        refreshTrigger.switchMap { loadTopicDetail() }
    /**
     * Stays null until initPagingData runs, so collectors must wait for that call.
     */
    var hotPosts: Flow<PagingData<UserPost>>? = null
        private set
    var newestPosts: Flow<PagingData<UserPost>>? = null
        private set
    /**
     * Keeps no replay and has a buffer of 3; once the buffer is full the oldest signal is dropped,
     * so emit never suspends.
     */
    val followEvents = MutableSharedFlow<Any>(0, 3, BufferOverflow.DROP_OLDEST)
    val loading = mutableStateOf(false)

    /**
     * The loading value is set at once, before the coroutine starts; success can carry a null
     * topic when the response or its topic is null.
     */
    private fun loadTopicDetail(): MutableLiveData<Resource<Topic>> {
        return MutableLiveData<Resource<Topic>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                value = try {
                    repository.getTopicDetail(topicId).run {
                        Resource.success(this?.topic)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Only NetworkException keeps its error code in the resulting Resource.
                    if (e is NetworkException) {
                        Resource.error(e.message, code = e.code)
                    } else {
                        Resource.error(e.message)
                    }
                }
            }
        }
    }

    /**
     * Each call builds new pagers and replaces any earlier flows. The first cachedIn shares the
     * loaded pages, so a change to hiddenPostIds filters the cached pages again without fetching
     * again. The last cachedIn keeps the filtered result across recollection.
     */
    fun initPagingData() {
        hotPosts = Pager(PagingConfigs.createConfig(6)) {
            TopicPostListSource(
                topicId,
                "hot"
            )
        }.flow
            .cachedIn(viewModelScope)
            .combine(PostRepository.hiddenPostIds) { pagingData, hiddenIds ->
                pagingData.filter {
                    // For example, if hiddenIds holds "p2", a page of p1, p2 and p3 is shown as p1
                    // and p3.
                    !hiddenIds.contains(it.postId)
                }
            }.cachedIn(viewModelScope)

        newestPosts = Pager(PagingConfigs.createConfig(6)) {
            TopicPostListSource(
                topicId,
                "newest"
            )
        }.flow
            .cachedIn(viewModelScope)
            .combine(PostRepository.hiddenPostIds) { pagingData, hiddenIds ->
                pagingData.filter {
                    !hiddenIds.contains(it.postId)
                }
            }.cachedIn(viewModelScope)

        // Set only after both flows are assigned, so a reader that sees true can collect either
        // one.
        loading.value = true
    }

    fun postLike(postId: String): MutableLiveData<Resource<PostLikeResp>> {

        return MutableLiveData<Resource<PostLikeResp>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                value = try {
                    PostRepository.postLike(postId).run {
                        // Both the response's data and its info are passed on to the caller.
                        Resource.success(data, info)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is NetworkException) {
                        Resource.error(e.message, code = e.code)
                    } else {
                        Resource.error(e.message)
                    }
                }
            }
        }
    }

    fun postUnLike(postId: String): MutableLiveData<Resource<Any>> {
        return MutableLiveData<Resource<Any>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                value = try {
                    PostRepository.postUnLike(postId).run {
                        // The whole response becomes the success payload.
                        Resource.success(this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is NetworkException) {
                        Resource.error(e.message, code = e.code)
                    } else {
                        Resource.error(e.message)
                    }
                }
            }
        }
    }

    suspend fun emitFollowSignal() {
        // The TopicPostPageHolder object itself is the signal, and listeners on followEvents get
        // that same object.
        followEvents.emit(TopicPostPageHolder)
    }

    fun topicFollow(): MutableLiveData<Resource<Any>> {
        return MutableLiveData<Resource<Any>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                value = try {
                    repository.topicFollow(topicId).run {
                        Resource.success(info = this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Unlike the like and detail calls, follow errors drop any NetworkException
                    // code and keep only the message.
                    Resource.error(e.message)
                }
            }
        }
    }

    fun topicUnFollow(): MutableLiveData<Resource<Any>> {
        return MutableLiveData<Resource<Any>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                value = try {
                    repository.topicUnFollow(topicId).run {
                        Resource.success(info = this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Failures are reported the same way as in topicFollow, with only the message
                    // kept.
                    Resource.error(e.message)
                }
            }
        }
    }
}
