/*
 * Maps the string returned by the listing page to a tab switch on the activity, passing the stored
 * switchToOvsTab flag; any other value, including null, does nothing.
 */
package com.netease.huajia.product_management

import app.route.ProductListingActivityBase
import app.nav.StringResult

class ListingTabResultCallback(
    private val activity: ProductManagementActivity
) : ProductListingActivityBase() {
    override fun onResult(result: StringResult?) {
        when (result?.value) {
            "view_audit_progress" ->
                activity.onRouteToUnaudited(activity.switchToOvsTab)

            "view_on_sale" ->
                activity.onSwitchToOvs(activity.switchToOvsTab)
        }
    }

}
