/*
 * Route contract that takes ProductListingArgs and returns a StringResult, bound to the
 * submit-success activity by its class name.
 */
package app.route

import app.callback.ActivityCallbacks
import app.nav.ExtraArgContract
import app.nav.StringResult

abstract class SubmitSuccessActivityBase :
    ExtraArgContract<ProductListingArgs, StringResult>("com.netease.huajia.product_listing.SubmitSuccessActivity"),
    ActivityCallbacks<StringResult>
