/*
 * Holds one AppLinkNavigator, obtained from ApiRouter.loadImpl and cast on the first
 * getAppLinkHelper call, then reused.
 */
package app.nav

import app.route.api.ApiRouter

private val appLinkHelper = lazy { createAppLinkHelper() }

private fun createAppLinkHelper(): AppLinkNavigator {
    return ApiRouter.loadImpl("com.netease.huajia.api.AppLinkHelperAPIGetter") as AppLinkNavigator
}

/**
 * 获取全局Native路由帮助类接口
 */
fun getAppLinkHelper(): AppLinkNavigator {
    return appLinkHelper.value
}
