/*
 * Fetches the create-project configuration through CreateProjectConfigService and returns its
 * ApiResult to the caller unchanged.
 */
package com.netease.huajia.ui.projects.create

import app.network.ApiResult
import com.netease.huajia.model.CreateProjectConfigResp
import qk.CreateProjectConfigService

internal suspend fun CreateProjectViewModelLoadConfig(): ApiResult<CreateProjectConfigResp> {
    return CreateProjectConfigService.fetch()
}
