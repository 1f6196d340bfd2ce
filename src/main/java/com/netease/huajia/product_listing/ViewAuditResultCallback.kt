/*
 * Handles the return from the submit-success page by always finishing the listing activity,
 * forwarding view_audit_progress to its caller with RESULT_OK; any other value, or null, sets no
 * result here.
 */
package com.netease.huajia.product_listing

import android.app.Activity
import android.content.Intent
import app.nav.ActivityNavigator
import app.nav.StringResult
import app.route.SubmitSuccessActivityBase

class ViewAuditResultCallback(private val activity: ProductListingActivity) : SubmitSuccessActivityBase() {
    override fun onResult(result: StringResult?) {
        if (result?.value == "view_audit_progress") {
            val intent = Intent()
            ActivityNavigator.putResult(intent, StringResult("view_audit_progress"))
            activity.setResult(Activity.RESULT_OK, intent)
        }
        activity.finish()
    }
}
