package com.netease.huajia.ui.station.artist.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.media2.LocalMedia
import app.media2.UploadScene
import app.repository.StationRepo
import com.netease.huajia.model.ArtistStationDetailResp
import com.netease.huajia.model.OrderReviewResp
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import resource.Resource

/**
 * The station detail of one project's order. An artist id is given only when the employer looks at
 * one artist's order, so [artistInfo] is null on the artist's own station.
 */
class ArtistStationDetailViewModel : ViewModel() {

    private var projectId: String? = null

    var artistInfo: String? = null
        private set

    val viewState = MutableLiveData<Resource<ArtistStationDetailResp>>()

    val request = Request()

    val projectConfig: LiveData<Resource<OrderReviewResp>> = liveData {
        emit(Resource.loading())
        emit(
            try {
                Resource.success(StationRepo.asyncCommentConfig())
            } catch (e: Exception) {
                Resource.error(e.message)
            }
        )
    }

    fun setProjectId(id: String?) {
        projectId = id
    }

    fun setArtistId(id: String?) {
        artistInfo = id
    }

    /** The employer reviews the artist of [artistInfo]; the artist reviews the employer. */
    fun submitComment(score1: Int, score2: Int, score3: Int, content: String?) = liveData {
        emit(Resource.loading())
        emit(
            try {
                val id = projectId.orEmpty()
                val artistId = artistInfo
                Resource.success(
                    if (artistId != null) {
                        StationRepo.submitEmployerComment(id, artistId, score1, score2, score3, content.orEmpty())
                    } else {
                        StationRepo.submitArtistComment(id, score1, score2, score3, content.orEmpty())
                    }
                )
            } catch (e: Exception) {
                Resource.error(e.message)
            }
        )
    }

    /** The artist's picked files, each sent to the file service, then added to the order's current step. */
    fun uploadWorks(files: List<LocalMedia>) = send {
        files.forEach { file ->
            val media = FileUploadUtil.uploadFileInternal(file, true, false, UploadScene.UNDEFINED)
            StationRepo.projectWorkAdd(projectId.orEmpty(), media.url, file.name, media.size ?: file.size, media.mimeType ?: file.fileType?.mimeType.orEmpty())
        }
        ""
    }

    /** The artist takes work [id] off its step. */
    fun deleteWork(id: Long) = send { StationRepo.projectWorkDel(id) }

    /** The artist sends the current step's works for checking. */
    fun submit() = send { StationRepo.projectWorkSubmit(projectId.orEmpty()) }

    private fun send(call: suspend () -> String) = liveData {
        emit(Resource.loading())
        emit(
            try {
                Resource.success(call())
            } catch (e: Exception) {
                Resource.error(e.message)
            }
        )
    }

    inner class Request {
        /** Loads the detail again, keeping the last one shown while it loads. */
        fun refresh() {
            viewState.value = Resource.loading(viewState.value?.data)
            viewModelScope.launch {
                viewState.value = try {
                    Resource.success(StationRepo.artistStationDetail(projectId.orEmpty(), artistInfo.orEmpty()))
                } catch (e: Exception) {
                    Resource.error(e.message, viewState.value?.data)
                }
            }
        }
    }
}
