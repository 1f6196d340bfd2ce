/*
 * Saves the second step of a business project and reports the outcome through the given LiveData.
 * For a personal publish type, it first creates a personal project from the current image list and
 * stops with an error resource if that returns an ApiError. After that, isStepMode decides between
 * updating step 2 of the existing project and creating the business project. Both calls use the
 * same view-model selections. The LiveData then receives either success with the returned string
 * or error with the exception message.
 */
package com.netease.huajia.ui.projects.create

import androidx.lifecycle.MutableLiveData
import api.ApiError
import business.BusinessPublishType
import config.ApiConfigHolder
import creator.ProjectCreator
import designation.DesignationType
import resource.Resource
import session.BaseMessage

internal suspend fun updateBusinessProjectStep2Coroutine(
    businessType: BusinessPublishType,
    model: CreateProjectViewModel,
    liveData: MutableLiveData<Resource<String>>
) {
    if (businessType == BusinessPublishType.PERSONAL) {
        // 如果是个人
        val createResult = ProjectCreator.createPersonalProject(
            model.projectId!!,
            model.imageList.value ?: listOf()
        )
        // On this early return the LiveData holds the ApiError message, and neither repository
        // call is made.
        if (createResult is ApiError) {
            liveData.value = Resource.error(createResult.message)
            return
        }
    }
    val result = try {
        val designation = model.designationType.value!!
        // The update call is positional: step number 2, then eight null arguments, then the same
        // selections that createBusinessProject receives by name below.
        val res = if (model.isStepMode) {
            model.repository.updateProjectStep(
                model.projectId!!,
                2,
                null, null, null, null, null, null, null, null,
                model.selectedLevel.value?.b() ?: 0,
                model.selectedTag.value?.a() ?: 0,
                model.filteredTagConfigs.value?.map { it.b() },
                model.selectedStageConfig.value?.b(),
                model.extraInfo,
                model.selectedTagConfig.value?.b() ?: 0,
                model.secondaryDetail,
                model.filteredConfigs.value?.map { it.b() },
                if (model.isSupported) 1 else 0,
                model.filteredSupports.value?.map { it.b() } ?: emptyList(),
                model.selectedDuration.value?.b() ?: model.durationConfigs[0].b(),
                model.isRequired.value,
                designation,
                listOfNotNull(
                    ApiConfigHolder.instance().state.account.userId,
                    if (businessType == BusinessPublishType.PERSONAL) {
                        BaseMessage.instance().session.profile.personalId
                    } else {
                        null
                    }
                ),
            )
        } else {
            model.run {
                repository.createBusinessProject(
                    projectId = projectId!!,
                    chargingType = selectedLevel.value?.b() ?: 0,
                    tagId = selectedTag.value?.a() ?: 0,
                    tagConfigIds = filteredTagConfigs.value?.map { it.b() },
                    stageId = selectedStageConfig.value?.b(),
                    extraInfo = extraInfo,
                    applicationTagId = selectedTagConfig.value?.b() ?: 0,
                    secondaryClickConfigContent = secondaryDetail,
                    primaryConfigIds = filteredConfigs.value?.map { it.b() },
                    isSupportNsfw = if (isSupported) 1 else 0,
                    nsfwTypes = filteredSupports.value?.map { it.b() } ?: emptyList(),
                    characterId = selectedDuration.value?.b() ?: durationConfigs[0].b(),
                    isCommercePublic = isRequired.value,
                    designationType = designation ?: DesignationType.REGULAR,
                )
            }
        }
        Resource.success(res)
    } catch (e: Exception) {
        Resource.error(e.message)
    }
    // LiveData.setValue must run on the main thread, so this coroutine has to be resumed there.
    liveData.value = result
}
