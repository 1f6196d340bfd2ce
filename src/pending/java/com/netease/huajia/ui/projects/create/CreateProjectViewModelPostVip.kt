/*
 * Creates a project from the name, requirement and contact through the view model's repository,
 * and posts the returned project id or the exception message to LiveData.
 */
package com.netease.huajia.ui.projects.create

import androidx.lifecycle.MutableLiveData
import com.netease.huajia.model.CreateProjectConfig
import resource.Resource

internal suspend fun CreateProjectViewModelPostVip(
    out: MutableLiveData<Resource<String>>,
    vm: CreateProjectViewModel,
    name: String,
    requirement: String,
    contact: String,
) {
    out.value =
        try {
            val repo = vm.getRepository()
            // With no selected category, the category id sent falls back to 0.
            val config = vm.getSelectedCategory().value as CreateProjectConfig?
            val projectId = repo.createProject(name, config?.id ?: 0, requirement, contact)
            Resource.success(projectId)
        } catch (e: Exception) {
            Resource.error(e.message)
        }
}
