/*
 * Submits the current project through the repository and posts the response as the success
 * message.
 */
package com.netease.huajia.ui.projects.create

import androidx.lifecycle.MutableLiveData
import resource.Resource

internal suspend fun CreateProjectViewModelSubmit(
    out: MutableLiveData<Resource<Any?>>,
    vm: CreateProjectViewModel,
) {
    out.value =
        try {
            val repo = vm.getRepository()
            // A null project id makes the non-null assertion throw, and the catch below turns that
            // into an error Resource.
            val resp = repo.submitProject(vm.getProjectId()!!)
            Resource.success(message = resp)
        } catch (e: Exception) {
            Resource.error(e.message)
        }
}
