/*
 * Reads the navigation arguments from the activity's launch intent and throws NullPointerException
 * when the intent carries none.
 */
package com.netease.huajia.product_order_preview

import android.app.Activity
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

internal class IntentProductProvider(private val activity: Activity) : Function0<ActivityArgs> {
    override fun invoke(): ActivityArgs {
        return ActivityNavigator.getArgs(activity.intent)!!
    }
}
