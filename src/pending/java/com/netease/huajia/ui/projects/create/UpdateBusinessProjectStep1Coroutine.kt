/*
 * Runs the first publishing step of a business project from a coroutine and reports the outcome
 * through a LiveData. It makes sure the view model holds a project id, creating a project if none
 * exists yet. It then turns each image path into a work record, uploading local files and reusing
 * the loaded project's examples for everything else. The records are serialized to JSON with Moshi
 * and sent with the view model's form values through one of two repository update calls, chosen by
 * edit mode.
 */
package com.netease.huajia.ui.projects.create

import account.AccountManager
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import com.netease.huajia.api.ApiException
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.model.ProjectWorkAddRequest
import config.ApiConfigHolder
import media.MediaInfo
import media.UploadType
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import publish.BusinessPublishType
import resource.Resource
import source.UploadSourceFactory
import time.DateFormatter
import upload.FileUploadRepository
import logging.Logger
import util.StringListJoiner
import java.io.File

/**
 * The constructor carries only the text fields and images. invoke also reads startDate,
 * selectedConfig, budgetRange, selectedStagesType and stationDetail from the view model, so those
 * should be set before it runs.
 */
class UpdateBusinessProjectStep1Coroutine(
    val name: String,
    val description: String,
    val imagePaths: List<String>,
    val viewModel: CreateProjectViewModel,
    val publishType: BusinessPublishType,
    val result: MutableLiveData<Resource<String>>,
    val extraId: String?
) {

    /**
     * On every normal exit this sets result exactly once, either to an error or to a success.
     * Exceptions other than ApiException and UploadException leave result untouched and propagate
     * to the caller.
     */
    suspend operator fun invoke() {
        try {
            Logger.log("project name : ${name} projectDesc: ${description} imageSize : ${imagePaths.size} endDate : ${viewModel.startDate.value} price : ${viewModel.selectedConfig.value} plans : ${viewModel.selectedStagesType.value?.stages}")
            // The new id is stored on the shared view model, so a later call reuses it instead of
            // creating another project.
            if (viewModel.projectId == null) {
                val result = viewModel.repository.createProject(
                    publishType, listOf(
                        ApiConfigHolder.config().session().account().uid(),
                        if (publishType == BusinessPublishType.PERSONAL) AccountManager.manager()
                            .state().profile().personalId() else null
                    )
                )
                // If createProject returns null, projectId stays null and an error is reported.
                viewModel.projectId = result?.projectId
                if (viewModel.projectId == null) {
                    // The property is qualified with this because the local val result above
                    // shadows it.
                    this.result.value = Resource.error(null)
                    return
                }
            }
            // The list keeps the order of imagePaths, minus any remote entries that matched no
            // example.
            var list = imagePaths.map {
                val file = File(it)
                // A path that is not an existing regular file is treated as the URL of an already
                // uploaded image.
                if (file.isFile && file.exists()) {
                    val extension =
                        MimeTypeMap.getFileExtensionFromUrl(it)
                            ?.takeUnless { it.isBlank() } ?: "jpeg"
                    // The upload name is the current millisecond timestamp followed by the
                    // extension.
                    val uploadName = System.currentTimeMillis().toString() + "." + extension
                    try {
                        val size = file.length()
                        val source = UploadSourceFactory.create(file)
                        val mediaInfo = MediaInfo(it, uploadName, size, source)
                        // The file is uploaded as is, without JPEG conversion but with a
                        // sensitivity check, and the returned URL goes into the record.
                        val result = FileUploadRepository.upload(
                            mediaInfo,
                            convertToJpeg = false,
                            checkSensitive = true,
                            uploadType = UploadType.DEPRECATED_PROJECT_PUBLISH
                        )
                        ProjectWorkAddRequest(
                            uploadName,
                            size,
                            result.url,
                            1
                        )
                    } catch (e: UploadException) {
                        // a failed upload aborts the whole update
                        this.result.value = Resource.error(e.message)
                        // map is inline, so this returns from invoke itself. The remaining images
                        // are skipped and no update request is sent.
                        return
                    }
                } else {
                    // already uploaded image: reuse the matching example of the existing project
                    val detail = viewModel.stationDetail?.project
                    // An example matches only when its URL equals the path string exactly, and
                    // missing name, size or url fields are replaced by fixed defaults.
                    val example = detail?.examples
                        ?.firstOrNull { candidate -> candidate.url == it }
                    // When no existing example has this URL, the entry is dropped.
                    if (example == null) null else ProjectWorkAddRequest(
                        example.name ?: "known",
                        example.size ?: 2L,
                        example.url ?: "known",
                        1
                    )
                }
            }.filterNotNull()
            // The parameterized type tells Moshi the element type of the list, which erasure would
            // otherwise hide.
            val listAdapter = Moshi.Builder().build().adapter<List<ProjectWorkAddRequest>>(
                Types.newParameterizedType(List::class.java, ProjectWorkAddRequest::class.java)
            )
            val liststr = listAdapter.toJson(list)
            // In edit mode the step-2 call is used with step 1 and the privacy list, otherwise the
            // step-1 call with extraId. Both send startDate as yyyy-MM-dd, a price of 0 when no
            // config is selected, and the stage ids joined into one string.
            val result = if (viewModel.isEditMode) {
                viewModel.repository.updateBusinessProjectStep2(
                    projectId = viewModel.projectId!!,
                    step = 1,
                    name = name,
                    description = description,
                    projectWorkAddRequestsJson = liststr,
                    endDate = DateFormatter.format(viewModel.startDate.value, "yyyy-MM-dd"),
                    price = viewModel.selectedConfig.value?.price ?: 0,
                    priceMin = viewModel.budgetRange?.first,
                    priceMax = viewModel.budgetRange?.second,
                    stages = StringListJoiner.join(
                        viewModel.selectedStagesType.value?.stages?.map { it.id }
                    ),
                    privacyLevelInput = listOf(
                        ApiConfigHolder.config().session().account().uid(),
                        if (publishType == BusinessPublishType.PERSONAL) AccountManager.manager()
                            .state().profile().personalId() else null
                    )
                )
            } else {
                viewModel.repository.updateBusinessProjectStep1(
                    projectId = viewModel.projectId!!,
                    extraId = extraId,
                    name = name,
                    description = description,
                    projectWorkAddRequestsJson = liststr,
                    endDate = DateFormatter.format(viewModel.startDate.value, "yyyy-MM-dd"),
                    price = viewModel.selectedConfig.value?.price ?: 0,
                    priceMin = viewModel.budgetRange?.first,
                    priceMax = viewModel.budgetRange?.second,
                    stages = StringListJoiner.join(
                        viewModel.selectedStagesType.value?.stages?.map { it.id }
                    )
                )
            }
            // The success carries whatever value the chosen repository call returned.
            this.result.value = Resource.success(result)
        } catch (e: ApiException) {
            // API failures from project creation or from either update call end up here as an
            // error carrying the exception message.
            this.result.value = Resource.error(e.message)
        }
    }

}
