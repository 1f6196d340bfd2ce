/*
 * Backs the post editor: it exports a drawing draft to a cover PNG plus an archive, loads the
 * topic list, and submits a post. Each operation returns its own LiveData, which starts as loading
 * and later becomes success or error. Callers fill in selectedMedia, drawDraftFilePath, draftId
 * and watermarkEnabled before calling submitPost. submitPost first uploads any local media and the
 * draft archive, then issues a new post when draftId is null, or otherwise updates the existing
 * post with that id.
 */
package com.netease.huajia.ui.post.edit

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.netease.huajia.api.ApiException
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.model.PostTopic
import com.netease.huajia.model.UploadFile
import com.netease.huajia.model.UploadFileExtraInfo
import com.netease.huajia.post.model.PostImageExtraInfo
import resource.Resource
import community.post.CommunityPostApi
import coroutine.launchOn
import draft2.DraftArchive
import draft2.DraftStorage
import app.media3.FileType
import app.json.JsonHelper
import kotlinx.coroutines.launch
import app.media2.LocalMedia
import app.media2.MediaSelection
import app.media2.UploadScene
import app.network.ApiResponse2
import app.network.FailureResult
import okio.Buffer
import app.repository.PostIssueRepository
import app.repository.TopicRepository
import app.storage2.CacheDirectory
import upload.UploadParams
import media.download.FileUploadUtil
import app.watermark2.WatermarkHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PostEditViewModel : BaseViewModel() {
  companion object {
    /**
     * Used for the post's images: they are watermarked and not compressed.
     */
    private val postUploadConfig = UploadParams(
      enableCompress = false,
      enableWatermark = true,
      scene = UploadScene.POST
    )
    /**
     * Used for the draft archive, which is uploaded without a watermark.
     */
    private val postDrawDraftUploadConfig = UploadParams(
      enableCompress = false,
      enableWatermark = false,
      scene = UploadScene.POST_DRAW_DRAFT
    )
  }

  val selectedMedia = MutableLiveData<List<MediaSelection>>()

  /**
   * Local archive path waiting to be uploaded. submitPost sets it to null after the upload, so a
   * retry does not upload the archive again.
   */
  var drawDraftFilePath: String? = null

  /**
   * Set from the uploaded archive's URL. A non-empty value is attached as extra info on the post.
   */
  var drawDraftUrl: String? = null

  var draftId: String? = null

  /**
   * Sent as hasDraftWatermark whenever a draft URL is attached.
   */
  var watermarkEnabled: Boolean = true

  data class DrawDraftProcessData(val coverImagePath: String, val drawDraftProcessFilePath: String)

  fun exportDrawDraftProcess(
    context: Context,
    drawDraft: DrawDraft,
    addWatermark: Boolean
  ): MutableLiveData<Resource<DrawDraftProcessData>> {
    val result = MutableLiveData<Resource<DrawDraftProcessData>>()
    result.value = Resource.loading()

    /**
     * Results are sent with postValue, which can be called from any thread.
     */
    viewModelScope.launchOn {
      try {
        val draftStorage = DraftStorage(context, drawDraft.id)
        var coverBitmap =
          draftStorage.getCoverBitmap() ?: run {
            result.postValue(Resource.error("导出画作失败"))
            // If there is no cover, the coroutine stops here, before any file is written.
            return@launchOn
          }
        // Only the cover gets the watermark; the archive is exported unchanged.
        if (addWatermark) {
          coverBitmap = WatermarkHelper.applyWatermark(
            context,
            coverBitmap,
            WatermarkHelper.userWatermark
          )
        }
        // Both output files are named after the draft id, so exporting the same draft again
        // overwrites them.
        val coverImageFile = CacheDirectory.PAINTING_PROCESS_CACHE.ensureDir()
          .resolve(drawDraft.id + ".cover")
        // 保存封面
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect.
        coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        FileOutputStream(coverImageFile).use { fos -> fos.write(baos.toByteArray()) }

        val processDraftFile =
          CacheDirectory.PAINTING_PROCESS_CACHE.ensureDir().resolve(drawDraft.id + ".huajia")
        DraftArchive.exportDraft(context, drawDraft.id, processDraftFile, true)

        val coverImagePath = coverImageFile.absolutePath
        val path = processDraftFile.absolutePath
        result.postValue(
          Resource.success(
            DrawDraftProcessData(
              coverImagePath = coverImagePath,
              drawDraftProcessFilePath = path
            )
          )
        )
      } catch (e: IOException) {
        // Only IOException is turned into an error result here; any other exception leaves the
        // coroutine.
        e.printStackTrace()
        result.postValue(Resource.error("导出画作失败"))
      }
    }
    return result
  }

  fun getPostTopicList(): MutableLiveData<Resource<List<PostTopic>>> {
    val result = MutableLiveData<Resource<List<PostTopic>>>()
    result.value = Resource.loading()

    viewModelScope.launch {
      try {
        val data = TopicRepository.getPostTopicList()
        result.value = Resource.success(data = data)
      } catch (e: Exception) {
        result.value = Resource.error(e.message)
      }
    }
    return result
  }

  fun submitPost(content: String): MutableLiveData<Resource<Any>> {
    val result = MutableLiveData<Resource<Any>>()
    result.value = Resource.loading()

    viewModelScope.launch {
      try {
        selectedMedia.value?.let {
          // Uploads run one after another. Each item swaps its localMedia for the uploaded media
          // as soon as it is done, so after a failure a retry only uploads what is left.
          for (mediaSelection in it) {
            mediaSelection.localMedia?.let { localMedia ->
              val media = FileUploadUtil.uploadFile(localMedia, postUploadConfig)
              mediaSelection.localMedia = null
              mediaSelection.media = media
            }
          }
        }

        drawDraftFilePath?.let {
          val drawDraftFile = File(it)
          val localMedia = LocalMedia(
            drawDraftFile.absolutePath,
            drawDraftFile.name,
            drawDraftFile.length(),
            FileType.ZIP
          )
          val media = FileUploadUtil.uploadFile(localMedia, postDrawDraftUploadConfig)
          drawDraftUrl = media.url
          drawDraftFilePath = null
        }

        // The id is copied to a local val so the null check and the update call see the same
        // value.
        val currentDraftId = draftId
        if (currentDraftId == null) {
          // One extraInfo object is shared by every file. For example, two images plus a draft URL
          // give two entries that carry the same draft URL.
          val extraInfo = drawDraftUrl?.takeIf { it.isNotEmpty() }?.let {
            UploadFileExtraInfo(drawDraftUrl = it, hasDraftWatermark = watermarkEnabled)
          }
          val uploadFiles = selectedMedia.value?.map {
            // A selection with no uploaded media is sent with an empty url.
            UploadFile(url = it.media?.url ?: "", extraInfo = extraInfo)
          } ?: listOf()
          val buffer = Buffer()
          JsonHelper.writeJsonTo(
            uploadFiles,
            List::class.java,
            buffer,
            JsonHelper.getDefaultMoshi(),
            null,
            null
          )
          // The list is serialized to JSON with Moshi into an okio Buffer, then read back as a
          // UTF-8 string.
          val jsonString = buffer.readUtf8()
          val postId = PostIssueRepository.issuePost(content, jsonString)
          result.value = Resource.success(postId = postId)
          // The draft URL is cleared only after the post has been issued.
          drawDraftUrl = null
        } else {
          // Unlike the new-post branch, selections without uploaded media are left out here.
          val images = selectedMedia.value?.mapNotNull { mediaSelection -> mediaSelection.media }
            ?: listOf()
          val extraInfo = drawDraftUrl?.takeIf { it.isNotEmpty() }?.let {
            PostImageExtraInfo(drawDraftUrl = it, hasDraftWatermark = watermarkEnabled)
          } ?: images.getOrNull(0)?.extraInfo?.let {
            PostImageExtraInfo(drawDraftUrl = it.drawDraftUrl, hasDraftWatermark = it.hasDraftWatermark)
          }
          when (val response = CommunityPostApi.updatePost(currentDraftId, content, images, extraInfo)) {
            is ApiResponse2 -> {
              result.value = Resource.success()
            }
            is FailureResult -> {
              result.value = Resource.error(response.message)
            }
          }
        }
      } catch (e: ApiException) {
        // Only API and upload exceptions become error results; any other exception is not caught
        // here.
        result.value = Resource.error(e.message)
      } catch (e: UploadException) {
        result.value = Resource.error(e.message)
      }
    }
    return result
  }
}
