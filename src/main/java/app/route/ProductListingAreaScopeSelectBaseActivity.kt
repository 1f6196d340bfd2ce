/*
 * Declares the area scope selection screen contract, which takes no arguments (UnitArg) and
 * returns ProductListingAreaScopeSelectResults to the caller.
 */
package app.route

import app.callback.ActivityCallbacks
import app.nav.ExtraArgContract
import app.nav.UnitArg

abstract class ProductListingAreaScopeSelectBaseActivity: ExtraArgContract<UnitArg, ProductListingAreaScopeSelectResults>(
    className = "com.netease.huajia.product_listing.ui.ProductListingAreaScopeSelectActivity",
), ActivityCallbacks<ProductListingAreaScopeSelectResults>
