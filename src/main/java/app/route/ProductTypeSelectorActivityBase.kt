/*
 * Route contract that takes no argument (UnitArg) and returns ProductTypeSelectorResults, bound to
 * the selector activity by its class-name string.
 */
package app.route

import app.callback.ActivityCallbacks
import app.nav.ExtraArgContract
import app.nav.UnitArg

abstract class ProductTypeSelectorActivityBase :
    ExtraArgContract<UnitArg, ProductTypeSelectorResults>(
        "com.netease.huajia.product_listing.ProductTypeSelectorActivity"
    ), ActivityCallbacks<ProductTypeSelectorResults>
