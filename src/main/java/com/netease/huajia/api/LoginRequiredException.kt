package com.netease.huajia.api

/**
 * ApiException with neither message nor cause, behind a protected constructor.
 */
class LoginRequiredException protected constructor() : ApiException(null, null)
