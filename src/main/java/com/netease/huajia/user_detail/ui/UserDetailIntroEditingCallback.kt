/*
 * Intro-editing route callback: only a non-null true result reloads the user detail, and a null or
 * false result changes nothing.
 */
package com.netease.huajia.user_detail.ui

import com.netease.huajia.route.UserDetailRouter
import app.nav.BooleanResult

class UserDetailIntroEditingCallback internal constructor(
    private val activity: UserDetailActivity,
) : UserDetailRouter.IntroEditingActivity() {
    override fun onResult(result: BooleanResult?) {
        if (result != null && result.value) {
            activity.refreshUserDetail()
        }
    }
}
