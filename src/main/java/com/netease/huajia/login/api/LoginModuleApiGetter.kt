/*
 * Hands the router its login popups API by returning the LoginPopupsDisplayer object each time
 * getImpl is called.
 */
package com.netease.huajia.login.api

import androidx.annotation.Keep
import app.login3.LoginPopupsDisplayer
import app.route.api.ApiRouter
import login.popup.LoginPopupsHelper

@Keep
object LoginModuleApiGetter : ApiRouter.GetImpl<LoginPopupsHelper.LoginPopupsApi> {
    override fun getImpl(): LoginPopupsHelper.LoginPopupsApi {
        return LoginPopupsDisplayer
    }
}
