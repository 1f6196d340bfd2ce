/*
 * Reacts to a project lookup result. It shows loading while the lookup is pending, then opens the
 * project detail or project home screen depending on the returned code.
 */
package com.netease.huajia.ui.chat.contact

import resource.Resource
import resource.ResourceStatus
import router.ProjectRouter
import app.common.showToast
import toast.toastMessage

internal class ProjectStateHandler(
    private val activity: ChatActivity,
    private val projectId: String
) {
    fun handleState(state:Resource<Int>) {

        when(state.status()){
            ResourceStatus.LOADING -> activity.showLoading()
            ResourceStatus.SUCCESS -> {
                activity.hideLoading()
                // A value of 1 opens detail and 2 opens home; any other value, including null,
                // shows a fixed toast instead.
                when(state.data()){
                    1 ->{
                        ProjectRouter.startProjectDetail(activity,projectId)
                    }
                    2 ->{
                        ProjectRouter.startProjectHome(activity,projectId)
                    }
                    else ->{
                        activity.showToast("您不属于此项目")
                    }
                }
            }
            // Loading is hidden first, and then the resource's own message is toasted.
            ResourceStatus.ERROR -> {
                activity.hideLoading()
                activity.toastMessage(state.message())
            }
            else -> {}
        }
    }
}
