/*
 * Login-failure ApiException holding a private status code, -1 by default.
 */
package com.netease.huajia.api

class YunxinLoginException(private val code: Int = -1, message: String? = "云信登录失败") : ApiException(message)
