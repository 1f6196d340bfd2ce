/*
 * Loads the station detail for the view model's project id and publishes it to the given LiveData
 * as a success or error Resource.
 */
package com.netease.huajia.ui.projects.create

import androidx.lifecycle.MutableLiveData
import com.netease.huajia.model.EmployerStationDetailResp
import resource.Resource

internal suspend fun CreateProjectViewModelLoadDetail(
    out: MutableLiveData<Resource<EmployerStationDetailResp>>,
    vm: CreateProjectViewModel,
) {
    out.value =
        try {
            val repo = CreateProjectViewModel.getStationRepository(vm)
            // A null project id is sent as an empty string.
            val result = repo.getStationDetail(vm.getProjectId() ?: "")
            Resource.success(result)
        } catch (e: Exception) {
            Resource.error(e.message)
        }
}
